/*
 * Represents a leisure category that fulfils ICategory: an id, name and icon string plus its
 * nested subcategories, all parsed by Gson from the JSON keys named in the annotations. When
 * parcelled, the three strings are written first and the subcategory list last. The parcel
 * constructor reads them back in that same order. It rebuilds the nested list through
 * LeisureSubCategory.CREATOR, so each child is parcelled by its own writeToParcel.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class LeisureCategory : AbstractModel, ICategory {

    @SerializedName("id")
    override var categoryId: String = ""
        get() {
            return field ?: ""
        }

    @SerializedName("name")
    override var categoryName: String = ""
        get() {
            return field ?: ""
        }

    @SerializedName("mobile_pict")
    override var icon: String = ""
        get() {
            return field ?: ""
        }


    @SerializedName("sub_cats")
    var subCategories: List<LeisureSubCategory> = emptyList()
        get() {
            // A missing or null "sub_cats" list left by Gson is returned as an empty list, so
            // callers can iterate without a null check.
            return field ?: emptyList()
        }

    constructor()

    protected constructor(parcel: Parcel) {
        categoryId = parcel.readString() ?: ""
        categoryName = parcel.readString() ?: ""
        icon = parcel.readString() ?: ""
        // Must come after the three strings. If the parcel holds no list, createTypedArrayList
        // returns null and the field falls back to an empty list.
        subCategories = parcel.createTypedArrayList(LeisureSubCategory.CREATOR) ?: emptyList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
        dest.writeString(icon)
        dest.writeTypedList(subCategories)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val COLUMN_ID = "_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<LeisureCategory> = object : Parcelable.Creator<LeisureCategory> {
            override fun createFromParcel(source: Parcel): LeisureCategory {
                return LeisureCategory(source)
            }

            override fun newArray(size: Int): Array<LeisureCategory?> {
                return arrayOfNulls(size)
            }

        }
    }
}
