/*
 * Pairs a bitmap with a text tag so the pair can be passed inside an Android Parcel. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them: the image first,
 * then the tag.
 */
package com.quadelor.main.common.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class BitmapTagPair(val image: Bitmap, val tag: String) : Parcelable {
    /**
     * Reads the bitmap and then the tag. The non-null assertion throws if the parcel held a null
     * image.
     */
    protected constructor(`in`: Parcel) : this(
        `in`.readParcelable<Bitmap>(Bitmap::class.java.classLoader)!!,
        `in`.readString() ?: ""
    )

    override fun toString(): String {
        return "BitmapTagPair{" +
                "image=" + image +
                ", tag='" + tag + '\''.toString() +
                '}'.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(image, flags)
        dest.writeString(tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BitmapTagPair> = object : Parcelable.Creator<BitmapTagPair> {
            override fun createFromParcel(`in`: Parcel): BitmapTagPair {
                return BitmapTagPair(`in`)
            }

            override fun newArray(size: Int): Array<BitmapTagPair?> {
                return arrayOfNulls(size)
            }
        }
    }
}
