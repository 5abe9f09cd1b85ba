/*
 * Holds a board category's id and name, filled by Gson from "id" and "name" or rebuilt from a
 * Parcel. The parcel constructor must read the fields in the order writeToParcel writes them, and
 * last builds a fixed entry from a string resource.
 */
package com.quadelor.main.splash.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class BoardCategory
    : AbstractModel {

    // Gson sets fields by reflection and can store null despite the non-null type, so the getter
    // falls back to an empty string.
    @SerializedName("id")
    var categoryId: String = ""
        get() = field ?: ""

    @SerializedName("name")
    var categoryName: String = ""
        get() = field ?: ""

    constructor()

    protected constructor(parcel: Parcel) : this() {
        this.categoryId = parcel.readString() ?: ""
        this.categoryName = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.categoryId)
        dest.writeString(this.categoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoardCategory> =
            object : Parcelable.Creator<BoardCategory> {
                override fun createFromParcel(source: Parcel): BoardCategory {
                    return BoardCategory(source)
                }

                override fun newArray(size: Int): Array<BoardCategory?> {
                    return arrayOfNulls(size)
                }
            }

        private val COLUMN_ID = "_ID"

        /**
         * Returns a new entry on each call, with id "-100" and the localized R.string.last name.
         */
        fun last(context: Context): BoardCategory =
            BoardCategory().apply {
                categoryName = context.getString(R.string.last)
                categoryId = "-100"
            }

    }

}
