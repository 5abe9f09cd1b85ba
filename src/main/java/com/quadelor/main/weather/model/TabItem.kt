/*
 * Holds a pair of strings that can travel through an Android Parcel. writeToParcel writes first
 * and then second, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order; a null read becomes an empty string.
 */
package com.quadelor.main.weather.model

import android.os.Parcel
import android.os.Parcelable

class TabItem(val first: String,
              val second: String) : Parcelable {

    protected constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(first)
            writeString(second)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabItem> = object : Parcelable.Creator<TabItem> {
            override fun createFromParcel(parcel: Parcel): TabItem {
                return TabItem(parcel)
            }

            override fun newArray(size: Int): Array<TabItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
