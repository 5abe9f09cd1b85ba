/*
 * Holds a catalog category with its name, icon and subcategories, filled by Gson or rebuilt from a
 * Parcel. writeToParcel writes the id, name and icon, then the subcategory list, and the parcel
 * constructor reads them back in that same order, using CatalogSubCategory.CREATOR for the list.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IMainBlockItem
import com.google.gson.annotations.SerializedName

class CatalogCategory() : AbstractModel(), ICategory, IMainBlockItem {

    /**
     * The getters on these fields turn nulls that Gson's reflective writes can leave into empty
     * values.
     */
    @SerializedName("id")
    override var categoryId: String = ""
        get() = field ?: ""

    @SerializedName("name")
    override var categoryName: String = ""
        get() = field ?: ""

    @SerializedName("mobile_pict")
    override var icon: String = ""
        get() = field ?: ""

    @SerializedName("sub_cats")
    var subCategories: List<CatalogSubCategory> = emptyList()
        get() = field ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    protected constructor(parcel: Parcel) : this() {
        this.categoryId = parcel.readString() ?: ""
        this.categoryName = parcel.readString() ?: ""
        this.icon = parcel.readString() ?: ""
        // A null list read from the parcel becomes an empty list.
        this.subCategories =
            parcel.createTypedArrayList(CatalogSubCategory.CREATOR) ?: emptyList()
    }

    /**
     * This Int overload stores the decimal text, so 42 becomes "42".
     */
    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.categoryId)
        dest.writeString(this.categoryName)
        dest.writeString(this.icon)
        // Each subcategory is written through its own writeToParcel.
        dest.writeTypedList(this.subCategories)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CatalogCategory> =
            object : Parcelable.Creator<CatalogCategory> {
                override fun createFromParcel(parcel: Parcel): CatalogCategory {
                    return CatalogCategory(parcel)
                }

                override fun newArray(size: Int): Array<out CatalogCategory?> {
                    return arrayOfNulls(size)
                }
            }

        private val COLUMN_ID = "_ID"
    }

}
