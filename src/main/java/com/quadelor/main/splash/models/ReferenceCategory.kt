/*
 * Holds one reference category that Gson reads from the "id" and "name" keys and that is passed
 * between Android components as a Parcelable, exposing both values through ReferenceItem as itemId
 * and itemName. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * id then name, so any new field has to be added at matching positions in both.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.reference.model.ReferenceItem
import com.google.gson.annotations.SerializedName

class ReferenceCategory() : AbstractModel(), ReferenceItem {
    @SerializedName("id")
    var categoryId = ""
        get() = field ?: ""

    @SerializedName("name")
    var categoryName = ""
        get() = field ?: ""

    override val itemName: String
        get() = categoryName

    override val itemId: String
        get() = categoryId

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) : this() {
        categoryId = `in`.readString() ?: ""
        categoryName = `in`.readString() ?: ""
    }

    companion object {
        private val COLUMN_ID = "_ID"
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReferenceCategory> {
            override fun createFromParcel(source: Parcel): ReferenceCategory {
                return ReferenceCategory(source)
            }

            override fun newArray(size: Int): Array<ReferenceCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
