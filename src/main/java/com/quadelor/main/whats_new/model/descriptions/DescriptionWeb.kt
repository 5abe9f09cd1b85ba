/*
 * Holds a single URL string that can cross an Android Parcel. The no-argument constructor leaves
 * it empty, while the parcel constructor reads it and maps null to empty. writeToParcel writes it
 * back for CREATOR to read, and the private setter means url changes only through the parcel
 * constructor.
 */
package com.quadelor.main.whats_new.model.descriptions

import android.os.Parcel
import android.os.Parcelable

class DescriptionWeb : Parcelable {

    var url: String = ""
        private set

    constructor()

    constructor(source: Parcel) {
        url = source.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DescriptionWeb> = object : Parcelable.Creator<DescriptionWeb> {
            override fun createFromParcel(source: Parcel): DescriptionWeb {
                return DescriptionWeb(source)
            }

            override fun newArray(size: Int): Array<DescriptionWeb?> {
                return arrayOfNulls(size)
            }
        }
    }
}
