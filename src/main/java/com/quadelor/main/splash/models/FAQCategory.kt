/*
 * Models an FAQ category with an id and a name, parsed by Gson from "id" and "name" and passed
 * across components as a Parcel. writeToParcel and the parcel constructor handle the two strings
 * in the same order. The companion offers CREATOR for unparcelling and a factory for a fixed extra
 * entry built from a string resource.
 */
package com.quadelor.main.splash.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class FAQCategory : AbstractModel {

    @SerializedName("id")
    var categoryId: String = ""
        get() {
            // A null written by Gson's reflection is turned into an empty string here, and the
            // same applies to categoryName.
            return field ?: ""
        }

    @SerializedName("name")
    var categoryName: String = ""
        get() {
            return field ?: ""
        }

    constructor()

    protected constructor(parcel: Parcel) {
        // A null string read from the parcel becomes an empty string, so a round trip never yields
        // null.
        categoryId = parcel.readString() ?: ""
        categoryName = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val COLUMN_ID = "_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<FAQCategory> = object : Parcelable.Creator<FAQCategory> {
            override fun createFromParcel(source: Parcel): FAQCategory {
                return FAQCategory(source)
            }

            override fun newArray(size: Int): Array<FAQCategory?> {
                return arrayOfNulls(size)
            }

        }

        // Synthetic "last" category with the fixed id -100
        fun last(context: Context): FAQCategory {
            val category = FAQCategory()
            // The name is looked up through the given context, so it comes out in that context's
            // language, and each call builds a new instance.
            category.categoryName = context.getString(R.string.last)
            category.categoryId = "-100"
            return category
        }
    }
}
