/*
 * Represents one leisure subcategory that fulfils ISubCategory: its own id and name plus the
 * parentId taken from "parent_id", which ties it to a category. Instances arrive through Gson,
 * often nested in a LeisureCategory's "sub_cats" list, and are parcelled as three strings in a
 * fixed order. The companion exposes CREATOR for rebuilding and a PARENT_ID string.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class LeisureSubCategory : AbstractModel, ISubCategory {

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

    @SerializedName("parent_id")
    override var parentId: String = ""
        get() {
            // Like the other getters, it returns an empty string when Gson has stored null through
            // reflection.
            return field ?: ""
        }

    constructor()


    protected constructor(parcel: Parcel) {
        categoryId = parcel.readString() ?: ""
        categoryName = parcel.readString() ?: ""
        // The read order id, name, parentId mirrors writeToParcel and must change together with
        // it.
        parentId = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
        dest.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val COLUMN_ID = "_ID"

        var PARENT_ID = "parentId"
            /**
             * Readable from outside, but only code within this class and its companion can
             * reassign the value.
             */
            private set

        @JvmField
        val CREATOR: Parcelable.Creator<LeisureSubCategory> = object : Parcelable.Creator<LeisureSubCategory> {
            override fun createFromParcel(source: Parcel): LeisureSubCategory {
                return LeisureSubCategory(source)
            }

            override fun newArray(size: Int): Array<LeisureSubCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
