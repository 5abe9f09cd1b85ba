/*
 * Carries one nullable content string through an Android Parcel: the constructor reads it,
 * writeToParcel writes it back, and CREATOR rebuilds instances from a parcel.
 */
package com.quadelor.main.whats_new.model.descriptions

import android.os.Parcel
import android.os.Parcelable

class DescriptionList(source: Parcel) : Parcelable
{

    val content: String?
    var contentType: ContentType? = null

    // Only content is read here; contentType is not in the parcel, so it stays null on every
    // rebuilt instance until set.
    init
    {
        this.content = source.readString()
    }

    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(content)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<DescriptionList> = object : Parcelable.Creator<DescriptionList>
        {
            override fun createFromParcel(source: Parcel): DescriptionList
            {
                return DescriptionList(source)
            }

            override fun newArray(size: Int): Array<DescriptionList?>
            {
                return arrayOfNulls(size)
            }
        }
    }
}
