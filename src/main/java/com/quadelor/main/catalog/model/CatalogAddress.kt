/*
 * Holds a catalog entry's company name, address name and coordinate strings, and turns them into a
 * GeoPoint for the map, with display options taken from an attached CatalogModel. It also travels
 * through Parcel by writing and reading its four strings in one fixed order.
 */
package com.quadelor.main.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.GeoPointUIBindingOptions
import com.quadelor.main.framework.base.AbstractModel

class CatalogAddress() : AbstractModel() {

    var companyName: String = ""
    var name: String = ""
    var longitude: String = ""
    var latitude: String = ""

     /**
      * Both coordinate strings are only checked with isNotNullOrEmpty; nothing here parses them as
      * numbers.
      */
     val isAddressValidForMap: Boolean
        get() = latitude.isNotNullOrEmpty() && longitude.isNotNullOrEmpty()

    fun toGeoPoint(model: CatalogModel?): GeoPoint<CatalogModel> {
        // A point is clickable only when a model is given; with null the point also gets null UI
        // options.
        val clickable = model != null

        GeoPoint.from(longitude, latitude, companyName, name, model, clickable).action
        return GeoPoint.from(longitude, latitude, companyName, name, model, clickable)
            .addUIOptions(buildUIOptions(model))
    }

    /**
     * Returns null when there is no model; otherwise the icon is an empty string unless the model
     * has a logo.
     */
    private fun buildUIOptions(model: CatalogModel?): GeoPointUIBindingOptions? {
        var options: GeoPointUIBindingOptions? = null
        if (model != null) {
            val optionsBuilder = GeoPointUIBindingOptions.Builder()
            optionsBuilder.withIconImageUrl(if (model.hasLogo()) model.icon else "");
            optionsBuilder.withPhones(model.phones)
            optionsBuilder.withSocialNetworks(model.catalogSocialNetworks)
            optionsBuilder.withWorkingTimes(model.timeWork)
            options = optionsBuilder.build()
        }
        return options;
    }

    /**
     * Unlike the nullable overload, the caller picks clickability and options are always built.
     */
    fun toGeoPoint(model: CatalogModel, clickable: Boolean): GeoPoint<*> {
        return GeoPoint.from(longitude, latitude, companyName, name, model, clickable)
            .addUIOptions(buildUIOptions(model))
    }

    /**
     * The write order here must match the reads in the Parcel constructor, or fields swap on
     * restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(companyName)
        dest.writeString(name)
        dest.writeString(longitude)
        dest.writeString(latitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CatalogAddress> = object : Parcelable.Creator<CatalogAddress> {
            override fun createFromParcel(`in`: Parcel): CatalogAddress {
                return CatalogAddress(`in`)
            }

            override fun newArray(size: Int): Array<CatalogAddress?> {
                return arrayOfNulls(size)
            }
        }
    }

    protected constructor(`in`: Parcel) : this() {
        // A null string read back becomes empty, so restored fields are never null.
        companyName = `in`.readString() ?: ""
        name = `in`.readString() ?: ""
        longitude = `in`.readString() ?: ""
        latitude = `in`.readString() ?: ""
    }
}
