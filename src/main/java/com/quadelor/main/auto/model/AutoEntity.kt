/*
 * Holds one vehicle listing whose fields can be written to and rebuilt from a Parcel, with Gson
 * SerializedName annotations giving JSON keys where they differ from the field names. Most fields
 * are nullable strings with protected setters, so outside code reads them but does not assign
 * them. Derived getters turn the raw fields into display values: phone numbers pulled from one
 * text field, HTML-rendered description, share text and a combined date line. Identity rests only
 * on the order number, and writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.quadelor.main.auto.model

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.util.Patterns
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.google.gson.annotations.SerializedName

class AutoEntity: AbstractModel, IPromoBlockAssignedObject {

    @SerializedName("main_image")
    var previewImage: String? = null
        protected set

    var title: String? = null
        protected set

    var description: String? = null
        protected set

    var price: String? = null
        protected set

    var date: String? = null
        protected set

    @SerializedName("number_order")
    var orderNumber: String? = null
        protected set

    var year: String? = null
        protected set

    /**
     * Outside code replaces this list through setPhotos, and withPhoto treats null and empty the
     * same way.
     */
    var mediumPhotos: ArrayList<String>? = null
        protected set

    var color: String? = null
        protected set

    var doors: String? = null
        protected set

    @SerializedName("eng_volume")
    var engineCapacity: String? = null
        protected set

    @SerializedName("cont_fio")
    var contactName: String? = null
        protected set

    @SerializedName("cont_phone")
    protected var contactPhone: String? = null

    @SerializedName("cont_email")
    var contactEmail: String? = null
        protected set

    @SerializedName("drive_type")
    var driveType: String? = null
        protected set

    @SerializedName("race")
    var mileage: String? = null
        protected set

    @SerializedName("gearbox")
    var transmission: String? = null
        protected set

    @SerializedName("body_type")
    var bodyType: String? = null
        protected set

    var fuel: String? = null
        protected set

    var options: String? = null
        protected set

    var mark: String? = null
        protected set

    var model: String? = null
        protected set

    @SerializedName("url_ads")
    var url: String? = null
        protected set

    /**
     * Scans the raw phone text with the platform phone pattern and returns every qualifying match
     * in order of appearance; a null field is scanned as an empty string and gives an empty array.
     */
    val contactPhones: Array<String> get() {
        var phones: String? = contactPhone ?: ""
        val spannable = SpannableString(phones)
        val matcher = Patterns.PHONE.matcher(phones)
        val contactPhonesList = ArrayList<String>()

        while (matcher.find()) {
            val matchStart = matcher.start()
            val matchEnd = matcher.end()

            // only matches longer than 6 characters count as phone numbers
            if (matchEnd - matchStart > 6) {
                // A match spanning indexes 3 to 15, which is 12 characters, is kept; one spanning
                // 5 characters never reaches this line.
                val phone = spannable.subSequence(matchStart, matchEnd).toString()
                contactPhonesList.add(phone)
            }
        }
        return contactPhonesList.toTypedArray()
    }

    /**
     * Parses the description as HTML into styled text; null and empty descriptions both give null
     * instead of being parsed.
     */
    val formattedDescription: CharSequence?
        get() {
            return if (description.isNotNullOrEmpty()) {
                Html.fromHtml(description)
            } else {
                null
            }
        }

    /**
     * Builds the title, then a space and the price only when a price is present, then a newline
     * and the url; for example title Sedan, price 900 and url u give Sedan 900 with u on the next
     * line.
     */
    val shareText: String
        get() {
            return StringBuilder().apply {
                append(title)
                if (price.isNotNullOrEmpty()) {
                    append(" ")
                    append(price)
                }
                append("\n").append(url)
            }.toString()
        }

    /**
     * Public way to replace the photo list, because the property setter is protected; the list is
     * stored as given.
     */
    fun setPhotos(photos: ArrayList<String>) {
        mediumPhotos = photos
    }

    /**
     * Checks only that raw phone text exists, so this can be true while contactPhones returns an
     * empty array when no match is longer than six characters.
     */
    fun withPhones(): Boolean {
        return contactPhone.isNotNullOrEmpty()
    }

    /**
     * Joins date and order number as date | number when both are non-empty, otherwise returns
     * whichever one is present, otherwise null; for example date D with an empty order number
     * gives just D.
     */
    fun buildDate(): String? {
        return if (date.isNotNullOrEmpty() && orderNumber.isNotNullOrEmpty()) {
            String.format("%s | %s", date, orderNumber)
        } else {
            if (date.isNotNullOrEmpty())
                date
            else {
                if (orderNumber.isNotNullOrEmpty())
                    orderNumber
                else
                    null
            }
        }
    }

    fun withPhoto(): Boolean {
        return mediumPhotos != null && !mediumPhotos!!.isEmpty()
    }

    /**
     * Two listings are equal when their classes match exactly and their order numbers are equal,
     * so listings that differ in every other field still match, and two listings whose order
     * numbers are both null also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AutoEntity
        return !(orderNumber != other.orderNumber)
    }

    /**
     * Hashes the same single field that equals compares, so equal listings share a hash; a null
     * order number hashes to 0.
     */
    override fun hashCode(): Int {
        return orderNumber?.hashCode() ?: 0
    }

    /** Parcelable methods **/

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a field here without the same change there shifts every later
     * value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.previewImage)
        dest.writeString(this.title)
        dest.writeString(this.description)
        dest.writeString(this.price)
        dest.writeString(this.date)
        dest.writeString(this.orderNumber)
        dest.writeString(this.year)
        dest.writeStringList(this.mediumPhotos)
        dest.writeString(this.color)
        dest.writeString(this.doors)
        dest.writeString(this.engineCapacity)
        dest.writeString(this.contactName)
        dest.writeString(this.contactPhone)
        dest.writeString(this.contactEmail)
        dest.writeString(this.driveType)
        dest.writeString(this.mileage)
        dest.writeString(this.transmission)
        dest.writeString(this.bodyType)
        dest.writeString(this.fuel)
        dest.writeString(this.options)
        dest.writeString(this.mark)
        dest.writeString(this.model)
        dest.writeString(this.url)
    }

    constructor() {}

    protected constructor(`in`: Parcel) {
        this.previewImage = `in`.readString()
        this.title = `in`.readString()
        this.description = `in`.readString()
        this.price = `in`.readString()
        this.date = `in`.readString()
        this.orderNumber = `in`.readString()
        this.year = `in`.readString()
        // Pairs with writeStringList in writeToParcel and rebuilds the photos as an ArrayList.
        this.mediumPhotos = `in`.createStringArrayList()
        this.color = `in`.readString()
        this.doors = `in`.readString()
        this.engineCapacity = `in`.readString()
        this.contactName = `in`.readString()
        this.contactPhone = `in`.readString()
        this.contactEmail = `in`.readString()
        this.driveType = `in`.readString()
        this.mileage = `in`.readString()
        this.transmission = `in`.readString()
        this.bodyType = `in`.readString()
        this.fuel = `in`.readString()
        this.options = `in`.readString()
        this.mark = `in`.readString()
        this.model = `in`.readString()
        this.url = `in`.readString()
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks it up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AutoEntity> = object : Parcelable.Creator<AutoEntity> {
            override fun createFromParcel(source: Parcel): AutoEntity {
                return AutoEntity(source)
            }

            override fun newArray(size: Int): Array<AutoEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
