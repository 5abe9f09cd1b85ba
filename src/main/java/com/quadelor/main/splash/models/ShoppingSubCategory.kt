/*
 * Models one shopping sub-category read by Gson from "id", "name" and "parent_id" and made
 * Parcelable so it can travel inside ShoppingCategory's typed list. writeToParcel and the Parcel
 * constructor must keep the same order, id, name, parentId, because the parcel stream carries no
 * field names.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class ShoppingSubCategory() : AbstractModel(), ISubCategory {
    @SerializedName("id")
    override var categoryId = ""
        get() = field ?: ""

    @SerializedName("name")
    override var categoryName = ""
        get() = field ?: ""

    @SerializedName("parent_id")
    override var parentId = ""
        get() = field ?: ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
        dest.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) : this() {
        categoryId = `in`.readString() ?: ""
        categoryName = `in`.readString() ?: ""
        parentId = `in`.readString() ?: ""
    }

    companion object {
        private val COLUMN_ID = "_ID"
        var PARENT_ID = "parentId"
            private set

        @JvmField
        val CREATOR = object : Parcelable.Creator<ShoppingSubCategory> {
            override fun createFromParcel(source: Parcel): ShoppingSubCategory {
                return ShoppingSubCategory(source)
            }

            override fun newArray(size: Int): Array<ShoppingSubCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
