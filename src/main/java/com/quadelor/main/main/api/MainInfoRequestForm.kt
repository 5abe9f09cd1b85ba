/*
 * Holds the latitude, longitude and distance sent with the main-info request as the lat, lng and
 * distance parameters, and can be passed through a Parcel.
 */
package com.quadelor.main.main.api

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class MainInfoRequestForm() : BaseRequestForm() {

    companion object {
        private const val DEFAULT_DISTANCE = "10"

        @JvmField
        val CREATOR: Parcelable.Creator<MainInfoRequestForm?> =
            object : Parcelable.Creator<MainInfoRequestForm?> {
                override fun createFromParcel(
                    source: Parcel
                ): MainInfoRequestForm {
                    return MainInfoRequestForm(source)
                }

                override fun newArray(size: Int): Array<MainInfoRequestForm?> {
                    return arrayOfNulls(size)
                }
            }


        /**
         * Coordinates become decimal strings, so a latitude of 55.75 is sent as "55.75"; distance
         * keeps its default of "10".
         */
        fun buildForLocation(location: Location): MainInfoRequestForm {
            val form = MainInfoRequestForm()
            form.latitude = location.latitude.toString()
            form.longitude = location.longitude.toString()
            return form
        }
    }

    @RequestParameter(name = "lat")
    private var latitude: String? = null

    @RequestParameter(name = "lng")
    private var longitude: String? = null

    @RequestParameter(name = "distance")
    private var distance: String = DEFAULT_DISTANCE



    /**
     * Fields are written as latitude, longitude, distance; the Parcel constructor must read them
     * back in exactly that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(latitude)
        dest.writeString(longitude)
        dest.writeString(distance)
    }

    protected constructor(parcel: Parcel) : this() {
        latitude = parcel.readString()
        longitude = parcel.readString()
        // A null distance read from the parcel falls back to the default "10", so the field stays
        // non-null.
        distance = parcel.readString() ?: DEFAULT_DISTANCE
    }

    override fun describeContents(): Int {
        return 0
    }
}
