/*
 * Holds one catalog entry (a business listing) as filled by Gson from JSON, with contact details,
 * addresses, social links, counters and rating, and passes it between Android components as a
 * Parcelable. The getters turn null values into empty strings or lists, so the has and with checks
 * only need to test emptiness. Address lists are sorted in place by a private comparator that puts
 * map-usable addresses first and, given a location, orders them by distance. The same addresses
 * feed the map layer through geoPoints and the static map image URLs, which use the first address
 * in the list, so an earlier sort changes which address is shown.
 */
package com.quadelor.main.catalog.model

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.findDistance
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.IGeoPointCollection
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.quadelor.main.main.search.models.Searchable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Collections

class CatalogModel : AbstractModel, IGeoPointCollection, IMainBlockItem, Searchable,
    IPromoBlockAssignedObject {
    /**
     * Sorts catalogAddresses in place with no location, so map-usable addresses move ahead of the
     * rest. Collections.sort is stable, so each group keeps its relative order. The returned list
     * is the same object as catalogAddresses.
     */
    val sortedCatalogAddresses: List<CatalogAddress?>?
        get() {
            Collections.sort(catalogAddresses, AddressComparator())
            return catalogAddresses
        }
    /**
     * Name and url on two lines, used as the text to share.
     */
    val shareText: String
        get() = name.toString() + "\n" + url
    /**
     * Gson assigns fields by reflection and can store null from an explicit JSON null, so each
     * getter falls back to an empty string or list; the checks below rely on this.
     */
    var name: String = ""
        get() = field ?: ""
    var url: String = ""
        get() = field ?: ""
    var id: String = ""
        get() = field ?: ""
    var icq: String = ""
        get() = field ?: ""
    var skype: String = ""
        get() = field ?: ""

    /**
     * The JSON key "site" can list several sites; hasWebSite is true when at least one is present.
     */
    @SerializedName("site")
    var sites: List<String> = emptyList<String>()
        get() = field ?: emptyList()
    var email: String = ""
        get() = field ?: ""

    @SerializedName("time_work")
    var timeWork: String = ""
        get() = field ?: ""

    @SerializedName("name_contact")
    var contactName: String = ""
        get() = field ?: ""
    var summary: String = ""
        get() = field ?: ""
    var icon: String = ""
        get() = field ?: ""
    var phones: List<String> = emptyList<String>()
        get() = field ?: emptyList()
    var catalogAddresses: List<CatalogAddress> = emptyList()
        get() = field ?: emptyList()
    var catalogSocialNetworks: List<CatalogSocialNetwork> = emptyList()
        get() = field ?: emptyList()
    var distance: String = ""
        get() = field ?: ""

    @SerializedName("counter")
    var viewsCount: String = ""
        get() = field ?: ""

    @SerializedName("comments_count")
    var commentsCount: String = ""
        get() = field ?: ""
    /**
     * These have no annotation, so Gson reads them under their own names; both are carried through
     * the parcel.
     */
    var isCommented = false
    var rating = 0f

    @SerializedName("is_rate_available")
    var isRatable = false

    @SerializedName("packet")
    var packageType: CatalogPackageType? = null

    constructor() : super() {}

    /**
     * Same in-place sort, but with the given location, so usable addresses come out nearest first.
     * Example: usable addresses 2 km and 0.5 km from the location come out 0.5 km first. A null
     * location gives the same order as sortedCatalogAddresses.
     */
    fun getSortedCatalogAddresses(location: Location?): List<CatalogAddress> {
        Collections.sort(catalogAddresses, AddressComparator(location))
        return catalogAddresses
    }

    fun withAddress(): Boolean {
        return catalogAddresses.isNotEmpty()
    }

    /**
     * An address counts when both its latitude and longitude strings are non-empty; the values are
     * not parsed here.
     */
    fun hasCoordinates(): Boolean {
        val catalogAddressesWithCoordinates: MutableList<CatalogAddress?> =
            ArrayList<CatalogAddress?>()
        for (address in catalogAddresses!!) {
            if (address.latitude.isNotEmpty()
                && address.longitude.isNotEmpty()
            ) {
                catalogAddressesWithCoordinates.add(address)
            }
        }
        return catalogAddressesWithCoordinates.isNotEmpty()
    }

    fun withPhones(): Boolean {
        return phones.isNotEmpty()
    }

    fun withSocial(): Boolean {
        return catalogSocialNetworks.isNotEmpty()
    }

    fun hasLogo(): Boolean {
        // An icon ending with the placeholder logo path counts as no logo, the same as an empty
        // icon.
        return icon.isNotEmpty() && !icon.endsWith("/design/img/company/logo_small_empty.jpg")
    }

    fun hasEmail(): Boolean {
        return isNotNullOrEmpty(email)
    }

    fun hasWebSite(): Boolean {
        return sites.isNotEmpty()
    }

    fun hasWorkingHours(): Boolean {
        return isNotNullOrEmpty(timeWork)
    }

    fun hasSkype(): Boolean {
        return isNotNullOrEmpty(skype)
    }

    fun hasIcq(): Boolean {
        return isNotNullOrEmpty(icq)
    }

    fun hasContactFace(): Boolean {
        return isNotNullOrEmpty(contactName)
    }

    fun hasAdditionalContacts(): Boolean {
        // True when either Skype or ICQ is set; email and phones are not counted.
        return hasSkype() || hasIcq()
    }

    fun hasDistance(): Boolean {
        return isNotNullOrEmpty(distance)
    }

    /**
     * Equality uses only name, url and id, matching hashCode. Two entries with the same three
     * strings are equal even if their other fields differ. The getters never return null, so each
     * null branch falls through to a plain string comparison.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CatalogModel) return false
        if (if (name != null) name != o.name else null != o.name) return false
        if (if (url != null) url != o.url else null != o.url) return false
        return if (id != null) id == o.id else null == o.id
    }

    /**
     * Combines the same three fields with the 31 multiplier, so equal models hash alike.
     */
    override fun hashCode(): Int {
        var result = if (name != null) name.hashCode() else 0
        result = 31 * result + if (url != null) url.hashCode() else 0
        result = 31 * result + if (id != null) id.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "CatalogModel{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", commentsCount='" + commentsCount + '\'' +
                '}'
    }

    /**
     * Only addresses that pass isAddressValidForMap become points, each built with this model as
     * its owner. An entry whose addresses are all invalid yields an empty list.
     */
    override val geoPoints: List<GeoPoint<*>> get() {
        return if (catalogAddresses.isNotEmpty()) {
            val result: MutableList<GeoPoint<*>> = ArrayList<GeoPoint<*>>()
            for (catalogAddress in catalogAddresses!!) {
                if (catalogAddress.isAddressValidForMap) {
                    result.add(catalogAddress.toGeoPoint(this))
                }
            }
            return result
        } else {
            emptyList()
        }
    }

    override val searchTitle: String
        get() = name

    /**
     * Builds a static map image URL centred on and marking the first address, at fixed zoom 16 and
     * 550x350 pixels, with the key from string resources. Returns an empty string when there is no
     * address.
     */
    fun getUrlForGoogleMapsScreenShot(context: Context): String? {
        if (withAddress()) {
            val catalogAddress = catalogAddresses[0]
            return String.format(
                "https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=16&size=550x350&markers=%s,%s&key=%s",
                catalogAddress.latitude,
                catalogAddress.longitude,
                catalogAddress.latitude,
                catalogAddress.longitude,
                context.getString(R.string.google_key)
            )
        }
        return ""
    }

    /**
     * Same URL, but with the caller's size and zoom plus scale=2. It also requires a non-empty
     * latitude on the first address, otherwise it returns "". Example: width 300, height 200 and
     * zoom 15 give zoom=15&size=300x200.
     */
    fun getUrlForGoogleMapsScreenShot(
        width: Int,
        height: Int,
        zoom: Int,
        context: Context
    ): String? {
        if (withAddress()) {
            val catalogAddress = catalogAddresses[0]
            if (catalogAddress.latitude != null && !catalogAddress.latitude!!.isEmpty() && catalogAddress.longitude != null) {
                return String.format(
                    "https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=%s&size=%sx%s&scale=2&markers=%s,%s&key=%s",
                    catalogAddress.latitude,
                    catalogAddress.longitude,
                    zoom.toString(),
                    width.toString(),
                    height.toString(),
                    catalogAddress.latitude,
                    catalogAddress.longitude,
                    context.getString(R.string.google_key)
                )
            }
        }
        return ""
    }

    override val searchIconUrl: String
        get() = icon

    override val searchSummary: String
        get() = summary

    val logo: String
        get() = icon

    /**
     * The logo is stored in icon, so setting it also changes searchIconUrl and hasLogo.
     */
    fun setLogo(logo: String) {
        icon = logo
    }

    /**
     * Treats distance as kilometers. Below 1 it formats whole meters; otherwise it formats
     * kilometers rounded to two decimals, each through a resource format string. Example: "0.4567"
     * gives round(456.7) = 457 meters; "12.3456" gives round(1234.56) = 1235, then 1235 / 100 =
     * 12.35 km. An empty distance returns "0", and a non-numeric value makes toFloat throw
     * NumberFormatException.
     */
    fun formattedDistance(context: Context): String? {
        if (distance.isEmpty()) return "0"
        val distanceFloat = distance.toFloat()
        val distString: String
        distString = if (distanceFloat < 1) {
            var mts = context.getString(R.string.meters)
            val metersDistance = Math.round(distanceFloat * 1000)
            java.lang.String.format(mts, metersDistance)
        } else {
            var kmst = context.getString(R.string.kilometers)
            val kmDistance = Math.round(distanceFloat * 100) / 100f
            java.lang.String.format(kmst, kmDistance)
        }
        return distString
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in the same order
     * and with the same types. Adding or moving a field requires changing both, or every later
     * read gets shifted data. Each boolean is written as one byte.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(id)
        dest.writeString(icq)
        dest.writeString(skype)
        dest.writeStringList(sites)
        dest.writeString(email)
        dest.writeString(timeWork)
        dest.writeByte((if (isCommented) 1 else 0).toByte())
        dest.writeString(contactName)
        dest.writeString(summary)
        dest.writeString(icon)
        dest.writeStringList(phones)
        dest.writeFloat(rating)
        dest.writeByte((if (isRatable) 1 else 0).toByte())
        dest.writeTypedList(catalogAddresses)
        dest.writeTypedList(catalogSocialNetworks)
        dest.writeString(distance)
        dest.writeParcelable(packageType, flags)
        dest.writeString(viewsCount)
        dest.writeString(commentsCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mirrors writeToParcel. Each read falls back to an empty string or list if the parcel holds
     * null, which keeps the getters non-null.
     */
    protected constructor(`in`: Parcel) : super() {
        name = `in`.readString() ?: ""
        url = `in`.readString() ?: ""
        id = `in`.readString() ?: ""
        icq = `in`.readString() ?: ""
        skype = `in`.readString() ?: ""
        sites = `in`.createStringArrayList() ?: emptyList()
        email = `in`.readString() ?: ""
        timeWork = `in`.readString() ?: ""
        // Any non-zero byte reads as true.
        isCommented = `in`.readByte().toInt() != 0
        contactName = `in`.readString() ?: ""
        summary = `in`.readString() ?: ""
        icon = `in`.readString() ?: ""
        phones = `in`.createStringArrayList() ?: emptyList()
        rating = `in`.readFloat()
        isRatable = `in`.readByte().toInt() != 0
        catalogAddresses = `in`.createTypedArrayList(CatalogAddress.CREATOR) ?: emptyList()
        catalogSocialNetworks = `in`.createTypedArrayList(CatalogSocialNetwork.CREATOR) ?: emptyList()
        distance = `in`.readString() ?: ""
        // Uses the class loader of CatalogPackageType so the nested Parcelable class can be found;
        // the result can be null.
        packageType =
            `in`.readParcelable<CatalogPackageType?>(CatalogPackageType::class.java.classLoader)
        viewsCount = `in`.readString() ?: ""
        commentsCount = `in`.readString() ?: ""
    }

    // Puts addresses usable on the map first; with a location, nearer ones go first.
    private class AddressComparator : Comparator<CatalogAddress?> {
        /**
         * Stays null when the comparator is built with the no-argument constructor, which turns
         * distance ordering off.
         */
        private var myLocation: Location? = null

        constructor(myLocation: Location?) {
            this.myLocation = myLocation
        }

        constructor()

        override fun compare(
            leftAddress: CatalogAddress?,
            rightAddress: CatalogAddress?
        ): Int {
            return if (leftAddress!!.isAddressValidForMap) {
                if (rightAddress!!.isAddressValidForMap) {
                    if (myLocation == null) {
                        0
                    } else {
                        findDistance(
                            myLocation!!.latitude,
                            myLocation!!.longitude,
                            leftAddress.latitude!!.toDouble(),
                            leftAddress.longitude!!.toDouble()
                        ).compareTo(
                            findDistance(
                                myLocation!!.latitude,
                                myLocation!!.longitude,
                                rightAddress.latitude!!.toDouble(),
                                rightAddress.longitude!!.toDouble()
                            )
                        )
                    }
                } else {
                    -1
                }
            } else {
                if (rightAddress!!.isAddressValidForMap) {
                    1
                } else {
                    0
                }
            }
        }
    }

    companion object {
        /**
         * Readable from outside the class but settable only inside it.
         */
        var COLUMN_ID: String = "model_id"
            private set
        private val GSON: Gson = Gson()
        /**
         * TypeToken keeps the generic element type, which Gson needs to parse a JSON array into
         * List<String>. The two tokens below do the same for addresses and social networks.
         */
        private val TYPE_LIST_STRING: Type =
            object : TypeToken<List<String>>() {}.getType()
        private val TYPE_ADDRESS: Type =
            object : TypeToken<List<CatalogAddress>>() {}.getType()
        private val TYPE_SOCIAL: Type =
            object : TypeToken<List<CatalogSocialNetwork>>() {}.getType()

        @SuppressLint("ParcelCreator")
        @JvmField
        val CREATOR: Parcelable.Creator<CatalogModel> = object : Parcelable.Creator<CatalogModel> {
            override fun createFromParcel(source: Parcel): CatalogModel {
                return CatalogModel(source)
            }

            override fun newArray(size: Int): Array<CatalogModel?> {
                return arrayOfNulls<CatalogModel?>(size)
            }
        }
    }
}
