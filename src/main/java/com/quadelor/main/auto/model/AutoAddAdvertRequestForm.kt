/*
 * Collects the data for a new vehicle advert: string fields, each tagged with the request
 * parameter name it is sent under, plus tagged bitmaps and the chosen paid services. Instances
 * come from create, which copies the user token only for an authorized user, or from a parcel
 * through CREATOR. Parceling writes and reads only userToken, so a parcel round trip drops every
 * other field, the images and the payment map. Images stay unique by tag, compared ignoring case.
 */
package com.quadelor.main.auto.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

/**
 * Model for send information about advert which should be add in board list
 */
open class AutoAddAdvertRequestForm : BaseRequestForm {

    /**
     * Unlike the string fields below, this list has no RequestParameter annotation.
     */
    var additionalOptions: MutableList<String> = mutableListOf()

    /**
     * Private, so instances are built only through create or through CREATOR.
     */
    private constructor() : super()

    // Only the user token is carried through a parcel
    private constructor(parcel: Parcel) : this() {
        // Must mirror writeToParcel, which writes this single string and nothing else.
        userToken = parcel.readString()
    }

    /**
     * Bitmaps kept with their tags in insertion order; addImage allows at most one entry per tag,
     * ignoring case.
     */
    private val images: ArrayList<BitmapTagPair> = arrayListOf()

    @RequestParameter("captcha")
    var captcha: String? = null

    @RequestParameter("session_id")
    var sessionId: String? = null

    @RequestParameter("operation")
    var operationType: String? = null

    @RequestParameter("modelType")
    var transportType: String? = null

    @RequestParameter("mark_name")
    var markId: String? = null

    @RequestParameter("model_name")
    var modelId: String? = null

    @RequestParameter("note")
    var note: String? = null

    @RequestParameter("year")
    var year: String? = null

    @RequestParameter("fuel")
    var fuel: String? = null

    @RequestParameter("gearbox")
    var gearbox: String? = null

    @RequestParameter("engVolume")
    var engineCapacity: String? = null

    @RequestParameter("horsepower")
    var enginePower: String? = null

    @RequestParameter("race")
    var mileage: String? = null

    @RequestParameter("drive_type")
    var driveType: String? = null

    @RequestParameter("body_type")
    var bodyType: String? = null

    @RequestParameter("steering_type")
    var steeringType: String? = null

    @RequestParameter("color_id")
    var colorId: String? = null

    @RequestParameter("doors")
    var doors: String? = null

    @RequestParameter("price")
    var price: String? = null

    @RequestParameter("currency_id")
    var currencyId: String? = null

    @RequestParameter("contact")
    var contact: String? = null

    @RequestParameter("email")
    var email: String? = null

    /**
     * Sent under the name phone[] but holds a single string.
     */
    @RequestParameter("phone[]")
    var phone: String? = null

    @RequestParameter("txt")
    var description: String? = null

    @RequestParameter("hidden_email")
    var hiddenEmail: String? = null

    /**
     * The user token goes out under the parameter name horse; it is the only field that survives
     * parceling.
     */
    @RequestParameter("horse")
    var userToken: String? = null

    @RequestParameter("period")
    var publicationPeriod: String? = null

    /**
     * LinkedHashMap keeps services in the order they were added, with one tariff id per service.
     */
    val paymentServicesMap: MutableMap<AdsService, Int> = LinkedHashMap()

    fun isPaidAds(): Boolean {
        // True as soon as any service has been added through addPaymentType.
        return paymentServicesMap.isNotEmpty()
    }

    fun preparePaymentMap() {
        // Clears earlier choices, so services selected before this call are not sent with the new
        // selection.
        paymentServicesMap.clear()
    }

    fun addPaymentType(adsService: AdsService, adsTariffId: Int) {
        // A service that is already present has its tariff id replaced, not duplicated.
        paymentServicesMap[adsService] = adsTariffId
    }

    fun addImage(tag: String, source: Bitmap) {
        // A repeated tag is ignored: adding "Front" after "front" keeps the first bitmap.
        if (!containsImage(tag)) {
            images.add(BitmapTagPair(source, tag))
        }
    }

    private fun containsImage(tag: String): Boolean {
        if (images.isNotEmpty()) {
            // map is used only to iterate; the return inside the lambda leaves containsImage at
            // the first match.
            images.map {
                if (it.tag.equals(tag, true)) {
                    return true
                }
            }
        }
        return false
    }

    fun deleteImage(tag: String) {
        if (images.isNotEmpty()) {
            // An unknown tag returns without changes; since addImage blocks duplicates, at most
            // one pair can match.
            val pair = images.firstOrNull { it.tag.equals(tag, true) } ?: return
            images.remove(pair)
        }
    }

    fun getImages(): ArrayList<Bitmap> {
        val result: ArrayList<Bitmap> = arrayListOf()
        // Builds a new list on each call, so changing it does not change images, though the
        // bitmaps themselves are shared.
        images.map { result.add(it.image) }
        return result
    }

    class BitmapTagPair(val image: Bitmap, val tag: String) : Parcelable {

        /**
         * Reads the bitmap and then the tag, the same order writeToParcel writes them; a null for
         * either throws here.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)!!,
            parcel.readString()!!
        )

        override fun toString(): String {
            return "BitmapTagPair{image=$image, tag='$tag'}"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(image, flags)
            parcel.writeString(tag)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            var CREATOR: Parcelable.Creator<BitmapTagPair> = object : Parcelable.Creator<BitmapTagPair> {
                override fun createFromParcel(parcel: Parcel): BitmapTagPair {
                    return BitmapTagPair(parcel)
                }

                override fun newArray(size: Int): Array<BitmapTagPair?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the token is written; the matching parcel constructor reads just this one string.
        parcel.writeString(userToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AutoAddAdvertRequestForm> = object : Parcelable.Creator<AutoAddAdvertRequestForm> {
            override fun createFromParcel(parcel: Parcel): AutoAddAdvertRequestForm {
                return AutoAddAdvertRequestForm(parcel)
            }

            override fun newArray(size: Int): Array<AutoAddAdvertRequestForm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * For a user who is not authorized, userToken stays null.
         */
        fun create(authManager: AuthSettings): AutoAddAdvertRequestForm {
            val result = AutoAddAdvertRequestForm()
            if (authManager.isUserAuth) {
                result.userToken = authManager.userToken
            }
            return result
        }
    }

}
