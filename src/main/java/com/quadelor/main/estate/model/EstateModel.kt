/*
 * Holds one real-estate listing filled by Gson from JSON, and its getters turn nulls into empty
 * strings or lists for those fields. Derived properties and builder methods combine the raw
 * strings into display text: a title, a date line, share text, a description rendered from HTML
 * and an urgency flag. When coordinates and an address are present, createDataForMap wraps the
 * listing in a GeoPoint with icon and phone options for a map. The listing moves between Android
 * components as a Parcelable, so the parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Two listings are equal when their number fields match.
 */
package com.quadelor.main.estate.model

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.GeoPointUIBindingOptions
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.google.gson.annotations.SerializedName

@Suppress("unused")
class EstateModel() : AbstractModel(), IPromoBlockAssignedObject {

    // Gson can write nulls into these fields, so the getters fall back to empty values
    @SerializedName("main_image")
    var previewImage: String = ""
        get() = field ?: ""

    var price: String = ""
        get() = field ?: ""

    var urgent: String = ""
        get() = field ?: ""

    var mediumPhotos: List<String> = emptyList()
        get() = field ?: emptyList()

    var phones: List<String> = emptyList()
        get() = field ?: emptyList()

    var email: String = ""
        get() = field ?: ""

    @SerializedName("seller_name")
    var contactName: String = ""
        get() = field ?: ""

    var date: String = ""
        get() = field ?: ""

    var number: String = ""
        get() = field ?: ""

    @SerializedName("estate_type")
    var estateType: String = ""
        get() = field ?: ""

    var type: String = ""
        get() = field ?: ""

    var region: String = ""
        get() = field ?: ""

    @SerializedName("rooms")
    var roomsCount: String = ""
        get() = field ?: ""

    @SerializedName("total_area")
    var totalArea: String = ""
        get() = field ?: ""

    var operation: String = ""
        get() = field ?: ""

    var address: String = ""
        get() = field ?: ""

    /**
     * Unlike the other fields, coordinates stays nullable and has no fallback getter, so
     * isValidDataForMap checks it before any map use.
     */
    var coordinates: StringPair? = null

    var condition: String = ""
        get() = field ?: ""

    var floor: String = ""
        get() = field ?: ""

    var description: String = ""
        get() = field ?: ""

    var building: String = ""
        get() = field ?: ""

    var destination: String = ""
        get() = field ?: ""

    var url: String = ""
        get() = field ?: ""

    /**
     * Parses description as HTML into styled text, and returns null rather than empty text when
     * there is no description.
     */
    val formattedDescription: CharSequence?
        get() = if (description.isNotNullOrEmpty())
            Html.fromHtml(description)
        else
            null

    /**
     * True only for "1" compared ignoring case, so "0", "yes" or an empty value all give false.
     */
    val isUrgent: Boolean
        get() = urgent.isNotNullOrEmpty() && "1".equals(urgent, true)

    val shareText: String
        get() {
            // Appends price with a leading space only when price is present, then a line break and
            // url; operation "Sale", price "100" and url "U" give "Sale 100\nU", and without a
            // price the result is "Sale\nU".
            return StringBuilder()
                    .append(operation)
                    .also {
                        if (price.isNotNullOrEmpty()) {
                            it.append(" ").append(price)
                        }
                    }
                    .append("\n")
                    .append(url)
                    .toString()
        }

    /**
     * All four parts must be non-empty because createDataForMap passes both coordinate parts and
     * the address straight into GeoPoint.from.
     */
    val isValidDataForMap: Boolean
        get() = (coordinates != null
                && coordinates?.first.isNotNullOrEmpty()
                && coordinates?.second.isNotNullOrEmpty()
                && address.isNotNullOrEmpty())

    /**
     * Reads fields in exactly the order writeToParcel writes them, and moving or adding a field on
     * only one side shifts every later read onto the wrong value. Null strings and lists read back
     * as empty values.
     */
    protected constructor(parcel: Parcel) : this() {
        previewImage = parcel.readString() ?: ""
        price = parcel.readString() ?: ""
        urgent = parcel.readString() ?: ""
        mediumPhotos = parcel.createStringArrayList() ?: emptyList()
        phones = parcel.createStringArrayList() ?: emptyList()
        email = parcel.readString() ?: ""
        contactName = parcel.readString() ?: ""
        date = parcel.readString() ?: ""
        number = parcel.readString() ?: ""
        estateType = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        region = parcel.readString() ?: ""
        roomsCount = parcel.readString() ?: ""
        totalArea = parcel.readString() ?: ""
        operation = parcel.readString() ?: ""
        address = parcel.readString() ?: ""
        coordinates = parcel.readParcelable(StringPair::class.java.classLoader)
        condition = parcel.readString() ?: ""
        floor = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        building = parcel.readString() ?: ""
        destination = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
    }

    /**
     * Identity rests on number alone, so two instances with the same number are equal whatever
     * their other fields hold, and hashCode uses the same field so hash-based collections stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EstateModel) return false
        return this.number == other.number
    }

    override fun hashCode(): Int = number.hashCode()

    fun hasPhones(): Boolean = !phones.isEmpty()

    /**
     * Date "D" with number "N" gives "D | N"; when one of them is empty the other is returned
     * alone, and when both are empty the result is null.
     */
    fun buildDate(): String? {
        return when {
            date.isNotNullOrEmpty() && number.isNotNullOrEmpty() -> {
                String.format("%s | %s", date, number)
            }
            date.isNotNullOrEmpty() -> {
                date
            }
            number.isNotNullOrEmpty() -> {
                number
            }
            else -> null
        }
    }

    /**
     * Operation "Sale" with price "100" gives "Sale (100)"; when one is missing the other stands
     * alone, and when both are missing the result is an empty string rather than null.
     */
    fun buildTitle(): String {
        return when {
            operation.isNotEmpty() && price.isNotEmpty() -> {
                String.format("%s (%s)", operation, price)
            }
            operation.isNotEmpty() -> {
                operation
            }
            price.isNotEmpty() -> {
                price
            }
            else -> ""
        }
    }

    /**
     * Returns null unless isValidDataForMap holds, so the non-null assertions on coordinates run
     * only after that check has passed. The built title, the address and the listing itself go to
     * GeoPoint.from.
     */
    fun createDataForMap(): GeoPoint<*>? {
        return if (isValidDataForMap)
            GeoPoint.from(coordinates!!.first,
                    coordinates!!.second,
                    buildTitle(),
                    address,
                    this,
                    false).addUIOptions(buildUIOptions())
        else null
    }

    /**
     * The map marker takes the preview image as its icon URL and carries the listing's phone list.
     */
    private fun buildUIOptions(): GeoPointUIBindingOptions {
        return GeoPointUIBindingOptions.Builder()
                .withIconImageUrl(previewImage)
                .withPhones(phones)
                .build()
    }

    fun hasPhoto(): Boolean = !mediumPhotos.isEmpty()

    /**
     * An image URL that ends with the no-photo image path counts as having no preview image.
     */
    fun hasPreviewImage(): Boolean = (previewImage.isNotNullOrEmpty()
            && !previewImage.endsWith("/design/img/nophoto_65x65.png"))

    /**
     * The field order here is the format the parcel constructor reads back, so both must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(previewImage)
        writeString(price)
        writeString(urgent)
        writeStringList(mediumPhotos)
        writeStringList(phones)
        writeString(email)
        writeString(contactName)
        writeString(date)
        writeString(number)
        writeString(estateType)
        writeString(type)
        writeString(region)
        writeString(roomsCount)
        writeString(totalArea)
        writeString(operation)
        writeString(address)
        writeParcelable(coordinates, flags)
        writeString(condition)
        writeString(floor)
        writeString(description)
        writeString(building)
        writeString(destination)
        writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Android finds this static CREATOR field by name when it rebuilds instances from a
         * parcel, which is why JvmField exposes it without a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EstateModel> = object : Parcelable.Creator<EstateModel> {
            override fun createFromParcel(source: Parcel): EstateModel {
                return EstateModel(source)
            }

            override fun newArray(size: Int): Array<EstateModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
