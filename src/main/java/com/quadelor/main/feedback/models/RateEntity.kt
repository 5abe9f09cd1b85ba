/*
 * Rating category with an id, a name and the value the user gave it, parceled as two strings and
 * an int. Equality and hashing use only id and name, so two entries for the same category with
 * different values are equal.
 */
package com.quadelor.main.feedback.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

class RateEntity() : AbstractModel() {

    /**
     * The getter maps a null backing field to an empty string; a null can only get there by
     * bypassing Kotlin's null checks, for example through reflection.
     */
    var id: String = ""
        get() = if (field == null) "" else field
    var name: String = ""
        get() = if (field == null) "" else field
    var userRateValue = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(userRateValue)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false

        if (other is RateEntity) {
            return !(id != other.id || name != other.name)
        }

        return false
    }

    override fun hashCode(): Int {
        // Combines the two hashes as 31 * hash(id) + hash(name), matching the fields that equals
        // compares.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        userRateValue = parcel.readInt()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RateEntity> {
            override fun createFromParcel(parcel: Parcel): RateEntity {
                return RateEntity(parcel)
            }

            override fun newArray(size: Int): Array<RateEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
