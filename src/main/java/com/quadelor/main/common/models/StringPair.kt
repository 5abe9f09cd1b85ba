/*
 * Pairs two strings and can be sent both as a Parcelable and as a Serializable. The parcel
 * constructor reads first and then second, matching writeToParcel, and turns a null string read
 * from the parcel into an empty one.
 */
package com.quadelor.main.common.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class StringPair(val first: String, val second: String) : Parcelable, Serializable {
    protected constructor(`in`: Parcel) : this(
        `in`.readString() ?: "",
        `in`.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(first)
        dest.writeString(second)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StringPair> = object : Parcelable.Creator<StringPair> {
            override fun createFromParcel(`in`: Parcel): StringPair {
                return StringPair(`in`)
            }

            override fun newArray(size: Int): Array<StringPair?> {
                return arrayOfNulls(size)
            }
        }
    }
}
