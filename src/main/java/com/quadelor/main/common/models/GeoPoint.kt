/*
 * Describes a named map location with an address, an optional Parcelable payload and optional
 * display options, and carries it through Android Parcels. Instances come from the from factory,
 * which takes longitude before latitude. Coordinates stay as strings and are parsed to doubles
 * only when lat or lng is read. Display options are attached afterwards through the chaining
 * addUIOptions call. writeToParcel and the parcel constructor must list the fields in the same
 * order for a point to survive the round trip.
 */
package com.quadelor.main.common.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class GeoPoint<T : Parcelable> : Parcelable {
    /**
     * Kept as text. The lat getter parses it on every read and throws NumberFormatException if the
     * text is not a number.
     */
    private val latValue: String
    private val lngValue: String
    val name: String
    val address: String
    val `object`: T?
    val isClickable: Boolean

    /**
     * Set only by the constructor or when read back from a parcel. It stays null for non-clickable
     * points and for points without an object.
     */
    var action: String? = null
        private set

    var uiBindingOptions: GeoPointUIBindingOptions? = null
        private set

    private constructor(
        lng: String,
        lat: String,
        name: String, address: String,
        `object`: T?,
        isClickable: Boolean
    ) {
        this.latValue = lat
        this.lngValue = lng
        this.name = name
        this.address = address
        this.`object` = `object`
        this.isClickable = isClickable
        // An action is built only for clickable points that carry an object. For example, a
        // payload of class Shop gives "com.quadelor.russia.action.ACTION_VIEW_SHOP".
        if (isClickable
            && `object` != null
        ) {
            action = String.format("%s.%s%s", "com.quadelor.russia", "action.ACTION_VIEW_",
                `object`.javaClass.simpleName.toUpperCase(Locale.ROOT))
        }
    }

    protected constructor(`in`: Parcel) {
        latValue = `in`.readString() ?: ""
        lngValue = `in`.readString() ?: ""
        name = `in`.readString() ?: ""
        address = `in`.readString() ?: ""
        // the object's class is written first so its class loader can be used to read it
        val objectClass = `in`.readSerializable() as? Class<*>
        `object` = if (objectClass != null) `in`.readParcelable<T>(objectClass.classLoader) else null
        action = `in`.readString()
        isClickable = `in`.readByte() != 0.toByte()
        uiBindingOptions = `in`.readParcelable(GeoPointUIBindingOptions::class.java.classLoader)
    }

    /**
     * Returns the same instance so the call can be chained after from.
     */
    fun addUIOptions(geoPointUIBindingOptions: GeoPointUIBindingOptions?): GeoPoint<T> {
        uiBindingOptions = geoPointUIBindingOptions
        return this
    }

    /**
     * get lat
     * @return lat
     */
    val lat: Double get() = latValue.toDouble()

    /**
     * get lng
     * @return lng
     */
    val lng: Double get() = lngValue.toDouble()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(latValue)
        dest.writeString(lngValue)
        dest.writeString(name)
        dest.writeString(address)
        // The payload's class is written just before the payload itself, matching what the parcel
        // constructor reads.
        if (`object` != null) {
            dest.writeSerializable(`object`!!.javaClass)
        }
        dest.writeParcelable(`object`, flags)
        dest.writeString(action)
        dest.writeByte((if (isClickable) 1 else 0).toByte())
        dest.writeParcelable(uiBindingOptions, flags)
    }

    companion object {
        val GEO_POINTS: String = "geo_points"
        val GEO_POINT: String = "geo_point"

        @JvmField
        val CREATOR: Parcelable.Creator<GeoPoint<*>> = object : Parcelable.Creator<GeoPoint<*>> {
            override fun createFromParcel(`in`: Parcel): GeoPoint<*> {
                return GeoPoint<Parcelable>(`in`)
            }

            override fun newArray(size: Int): Array<GeoPoint<*>?> {
                return arrayOfNulls<GeoPoint<*>>(size)
            }
        }

        fun <T : Parcelable> from(
            lng: String,
            lat: String,
            name: String, address: String,
            `object`: T?,
            isClickable: Boolean
        ): GeoPoint<T> {
            return GeoPoint<T>(lng, lat, name, address, `object`, isClickable)
        }
    }
}
