/*
 * Holds a reference area's id and name, parsed by Gson from "id" and "name" and sent between
 * components as a Parcel. It also serves as a ReferenceItem by exposing itemId and itemName as
 * views of categoryId and categoryName. Code working with reference items can therefore read it
 * without knowing this type. Parcelling writes and reads the two strings in one fixed order.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.reference.model.ReferenceItem
import com.google.gson.annotations.SerializedName

class ReferenceArea : AbstractModel, ReferenceItem {

    @SerializedName("id")
    var categoryId: String = ""
        get() {
            // Returns an empty string when Gson has set null by reflection, and itemId inherits
            // that value.
            return field ?: ""
        }

    @SerializedName("name")
    var categoryName: String = ""
        get() {
            return field ?: ""
        }

    constructor()

    protected constructor(parcel: Parcel) {
        categoryId = parcel.readString() ?: ""
        // The read order must match writeToParcel, and null strings become empty.
        categoryName = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Computed on each access from categoryName, so it always mirrors the current name and keeps
     * no separate copy.
     */
    override val itemName: String get() {
        return categoryName
    }

    override val itemId: String get() {
        return categoryId
    }

    companion object {

        private const val COLUMN_ID = "_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<ReferenceArea> = object : Parcelable.Creator<ReferenceArea> {
            override fun createFromParcel(source: Parcel): ReferenceArea {
                return ReferenceArea(source)
            }

            override fun newArray(size: Int): Array<ReferenceArea?> {
                return arrayOfNulls(size)
            }

        }
    }
}
