/*
 * Parcelable author model. The Parcel constructor reads id, name, position, rating and avatar in
 * exactly the order writeToParcel writes them, and the CREATOR companion rebuilds instances
 * through that constructor. Full extends it with four extra text fields.
 */
package com.quadelor.main.authors

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.framework.base.AbstractModel

open class Author(
        val id: Int,
        val name: String,
        val position: String?,
        val rating: Float,
        val avatar: String?) : AbstractModel() {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readFloat(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.run {
            writeInt(id)
            writeString(name)
            writeString(position)
            writeFloat(rating)
            writeString(avatar)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }

    class Full(id: Int, name: String, position: String?,
               val expirience: String, val education: String,
               val contacts: String, val about: String, rating: Float, avatar: String?) : Author(id, name, position, rating, avatar)
}
