/*
 * Describes one photo report, filled from JSON via the SerializedName keys and usable as a main
 * block item. Two derived values are built for display: shareTitle joins the title and url, and
 * buildSubTitle joins the place name and date. withPhoto reports whether any medium photo is
 * present. The parcel constructor and writeToParcel exchange all nine fields in one fixed order,
 * and CREATOR rebuilds the model from that stream.
 */
package com.quadelor.main.photoreports.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IMainBlockItem
import com.google.gson.annotations.SerializedName

class PhotoreportModel() : AbstractModel(), IMainBlockItem {

    @SerializedName("name")
    var title: String = ""

    var id: Int = 0

    var icon: String = ""

    @SerializedName("place_name")
    var placeName: String = ""

    /**
     * Protected, so within this class it is only read and written in the parcel round trip.
     */
    @SerializedName("place_id")
    protected var placeId: String = ""

    var date: String = ""

    /**
     * Starts empty, so withPhoto is false until photos are assigned.
     */
    var mediumPhotos: List<String> = mutableListOf()

    var url: String = ""

    var catalogItemUrl: String = ""

    /**
     * Adds a newline and the url only when the url is non-empty; title "T" with url "u" gives
     * "T\nu", with no url just "T".
     */
    val shareTitle: String get() = buildString {
        append(title)
        if (url.isNotNullOrEmpty()) {
            append("\n")
            append(url)
        }
    }

    /**
     * The divider follows the place name even when the date is empty; placeName "P", divider " |
     * ", no date gives "P | ".
     */
    fun buildSubTitle(divider: String): String = buildString {
        if (placeName.isNotNullOrEmpty()) {
            append(placeName)
            append(divider)
        }
        if (date.isNotNullOrEmpty()) {
            append(date)
        }
    }

    fun withPhoto(): Boolean = mediumPhotos.isNotEmpty()

    protected constructor(parcel: Parcel) : this() {
        title = parcel.readString() ?: ""
        id = parcel.readInt()
        icon = parcel.readString() ?: ""
        placeName = parcel.readString() ?: ""
        placeId = parcel.readString() ?: ""
        date = parcel.readString() ?: ""
        // A null list from the parcel becomes an empty list, keeping withPhoto valid.
        mediumPhotos = parcel.createStringArrayList() ?: mutableListOf()
        url = parcel.readString() ?: ""
        catalogItemUrl = parcel.readString() ?: ""
    }

    /**
     * Field order must match the parcel constructor exactly, including the Int id in second place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(id)
        parcel.writeString(icon)
        parcel.writeString(placeName)
        parcel.writeString(placeId)
        parcel.writeString(date)
        parcel.writeStringList(mediumPhotos)
        parcel.writeString(url)
        parcel.writeString(catalogItemUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PhotoreportModel> = object : Parcelable.Creator<PhotoreportModel> {
            override fun createFromParcel(`in`: Parcel): PhotoreportModel = PhotoreportModel(`in`)
            override fun newArray(size: Int): Array<PhotoreportModel?> = arrayOfNulls(size)
        }
    }
}
