/*
 * Models one shopping category read by Gson, with id, name, the "mobile_pict" value as icon, and a
 * nested list of ShoppingSubCategory, and passes it between Android components as a Parcelable.
 * The three strings and then the list are written and read in the same order, and each child is
 * flattened and rebuilt through ShoppingSubCategory's own parcel code.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class ShoppingCategory() : AbstractModel(), ICategory {
    @SerializedName("id")
    override var categoryId = ""
        get() = field ?: ""

    @SerializedName("name")
    override var categoryName = ""
        get() = field ?: ""

    @SerializedName("mobile_pict")
    override var icon = ""
        get() = field ?: ""

    /**
     * Stays null when the JSON has no "sub_cats" key, so callers must handle a missing list.
     */
    @SerializedName("sub_cats")
    var subCategories: List<ShoppingSubCategory>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
        dest.writeString(icon)
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // absence survives the round trip.
        dest.writeTypedList(subCategories)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) : this() {
        categoryId = `in`.readString() ?: ""
        categoryName = `in`.readString() ?: ""
        icon = `in`.readString() ?: ""
        subCategories = `in`.createTypedArrayList(ShoppingSubCategory.CREATOR)
    }

    companion object {
        private val COLUMN_ID = "_ID"
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShoppingCategory> {
            override fun createFromParcel(source: Parcel): ShoppingCategory {
                return ShoppingCategory(source)
            }

            override fun newArray(size: Int): Array<ShoppingCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
