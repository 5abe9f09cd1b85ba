/*
 * Holds a subcategory's id, name and parent id, filled by Gson from "id", "name" and "parent_id"
 * or rebuilt from a Parcel. The three strings are written and read in the same order, so changing
 * only one side would shift the values.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class CatalogSubCategory
    : AbstractModel, ISubCategory {

    @SerializedName("id")
    override var categoryId: String = ""
        get() = field ?: ""

    @SerializedName("name")
    override var categoryName: String = ""
        get() = field ?: ""

    // Links this entry to its parent category's id; as with the other fields, the getter turns a
    // Gson-set null into an empty string.
    @SerializedName("parent_id")
    override var parentId: String = ""
        get() = field ?: ""

    constructor()

    protected constructor(parcel: Parcel) : this() {
        this.categoryId = parcel.readString() ?: ""
        this.categoryName = parcel.readString() ?: ""
        this.parentId = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.categoryId)
        dest.writeString(this.categoryName)
        dest.writeString(this.parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CatalogSubCategory> =
            object : Parcelable.Creator<CatalogSubCategory> {
                override fun createFromParcel(source: Parcel): CatalogSubCategory {
                    return CatalogSubCategory(source)
                }

                override fun newArray(size: Int): Array<CatalogSubCategory?> {
                    return arrayOfNulls(size)
                }
            }

        private val COLUMN_ID = "_ID"
        /**
         * Anyone can read the name "parentId", but only this object can reassign it.
         */
        var PARENT_ID = "parentId"
            private set

    }

}
