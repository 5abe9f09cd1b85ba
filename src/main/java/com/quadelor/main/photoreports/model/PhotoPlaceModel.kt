/*
 * Holds one photo place as parsed from JSON and passed between Android components as a Parcelable.
 * The SerializedName annotations map the place_id and albums_count JSON keys onto id and
 * albumsCount. The parcel constructor and writeToParcel exchange the four strings in one fixed
 * order, and CREATOR rebuilds the model from that stream.
 */
package com.quadelor.main.photoreports.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class PhotoPlaceModel() : AbstractModel() {
    @SerializedName("place_id")
    var id: String = ""

    var name: String = ""

    @SerializedName("albums_count")
    var albumsCount: String = ""

    var icon: String = ""

    /**
     * Any text rendering of the model, such as in a list, shows only the place name.
     */
    override fun toString(): String = name

    /**
     * Reads fields in the same order writeToParcel writes them; a null string becomes "".
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        albumsCount = parcel.readString() ?: ""
        icon = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(albumsCount)
        dest.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PhotoPlaceModel> = object : Parcelable.Creator<PhotoPlaceModel> {
            override fun createFromParcel(source: Parcel): PhotoPlaceModel = PhotoPlaceModel(source)
            override fun newArray(size: Int): Array<PhotoPlaceModel?> = arrayOfNulls(size)
        }
    }
}
