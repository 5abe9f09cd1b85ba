/*
 * Wraps a single tag string as a main-screen block item that can be parceled, writing and reading
 * just that one string.
 */
package com.quadelor.main.main.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

class HashTag : AbstractModel, IMainBlockItem {
    var tag: String = ""
        get() = field.orEmpty()
        private set

    constructor() : super()

    protected constructor(parcel: Parcel) : super() {
        // A null string in the parcel becomes an empty tag rather than null.
        tag = parcel.readString() ?: ""
    }

    /**
     * Builds a tag straight from the given text, storing it unchanged.
     */
    constructor(hashTag: String) {
        tag = hashTag
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
    }

    override fun toString(): String {
        return "HashTag{" +
                "hashTag='" + tag + '\''.toString() +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HashTag> = object : Parcelable.Creator<HashTag> {
            override fun createFromParcel(source: Parcel): HashTag {
                return HashTag(source)
            }

            override fun newArray(size: Int): Array<HashTag?> {
                return arrayOfNulls(size)
            }
        }
    }
}
