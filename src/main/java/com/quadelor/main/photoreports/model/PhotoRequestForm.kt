/*
 * Holds the query values for a photo report request and survives Android recreation as a
 * Parcelable. Fields marked with RequestParameter carry the parameter name used for the request.
 * placeName has no such mark and is only carried along in the parcel. The page value is kept as
 * text and can be set from outside only through setPage.
 */
package com.quadelor.main.photoreports.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class PhotoRequestForm() : BaseRequestForm() {
    @RequestParameter(name = "palma")
    var palma: String = ""

    @RequestParameter(name = "place_id")
    var placeId: String = ""

    /**
     * Carries no RequestParameter annotation, unlike its neighbours.
     */
    var placeName: String = ""

    /**
     * Kept as a String to match the other parameters; outside callers must go through
     * setPage(Int).
     */
    @RequestParameter(name = "page")
    var page: String = ""
        protected set

    /**
     * Converts the number to text, e.g. setPage(3) stores "3".
     */
    fun setPage(page: Int) {
        this.page = "$page"
    }

    /**
     * Must match the writeToParcel order: palma, placeId, placeName, page. A null read becomes "".
     */
    protected constructor(`in`: Parcel) : this() {
        palma = `in`.readString() ?: ""
        placeId = `in`.readString() ?: ""
        placeName = `in`.readString() ?: ""
        page = `in`.readString() ?: ""
    }

    /**
     * Order must match the parcel constructor or fields land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(palma)
        dest.writeString(placeId)
        dest.writeString(placeName)
        dest.writeString(page)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PhotoRequestForm> = object : Parcelable.Creator<PhotoRequestForm> {
            override fun createFromParcel(`in`: Parcel): PhotoRequestForm {
                return PhotoRequestForm(`in`)
            }

            override fun newArray(size: Int): Array<PhotoRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
