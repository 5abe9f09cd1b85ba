/*
 * Unpacks four strings from a Parcel in fixed order, icon, title, text, colour, mapping null to
 * empty, and writeToParcel writes them back in that same order for CREATOR to read. Title and text
 * are stored raw and cleaned on each read, and the colour getter turns the raw hex into an ARGB
 * int.
 */
package com.quadelor.main.whats_new.model.descriptions

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class DescriptionPager(source: Parcel) : Parcelable
{
    val icon = source.readString() ?: ""
    private val rawTitle = source.readString() ?: ""
    private val rawText = source.readString() ?: ""
    private val rawColor = source.readString() ?: ""

    val title: String get()
    {
        return this.rawTitle.replace("\\p{C}".toRegex(), "")
    }

    val text: String get()
    {
        return this.rawText.replace("\\p{C}".toRegex(), "") // Strip control and invisible format characters
    }

    val color: Int get()
    {
        // A rawColor of "FF0000" becomes "#FF0000", opaque red; an empty or malformed value makes
        // parseColor throw IllegalArgumentException.
        return Color.parseColor("#" + this.rawColor)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(this.icon)
        dest.writeString(this.rawTitle)
        dest.writeString(this.rawText)
        dest.writeString(this.rawColor)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<DescriptionPager> = object : Parcelable.Creator<DescriptionPager>
        {
            override fun createFromParcel(source: Parcel): DescriptionPager
            {
                return DescriptionPager(source)
            }

            override fun newArray(size: Int): Array<DescriptionPager?>
            {
                return arrayOfNulls(size)
            }
        }
    }
}
