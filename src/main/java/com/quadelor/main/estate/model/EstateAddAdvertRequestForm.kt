/*
 * Collects the fields of a new estate advert, the images attached to it and a map from paid ads
 * services to tariff ids. Forms are built by the companion create, which fills the user token only
 * for an authorised user. Callers then set the string fields, add or remove images by tag, and for
 * paid ads clear and refill the payment map. Parcelling writes only the user token, the image list
 * and the payment map, in that order, so the other string fields do not survive a trip through a
 * Parcel.
 */
package com.quadelor.main.estate.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class EstateAddAdvertRequestForm : BaseRequestForm
{
    // Only create and the parcel constructor can build a form, and this one starts with an empty,
    // non-null payment map, which the non-null assertion in addPaymentType relies on.
    private constructor() : super()
    {
        paymentServicesMap = HashMap()
        images = ArrayList()
    }

    protected constructor(parcel: Parcel) : super()
    {
        // A null string from the parcel becomes an empty token, matching the property's default.
        userToken = parcel.readString() ?: ""
        images = parcel.createTypedArrayList(BitmapTagPair.CREATOR) ?:
                ArrayList()
        // Reads the map back at the position writeToParcel wrote it, after the image list; the
        // cast is unchecked.
        paymentServicesMap = parcel.readSerializable() as HashMap<AdsService, Int>
    }

    @RequestParameter(name = "horse")
    var userToken: String = ""

    @RequestParameter(name = "txt")
    var description: String = ""

    @RequestParameter(name = "contact")
    var contact: String = ""

    @RequestParameter(name = "captcha")
    var captcha: String = ""

    @RequestParameter(name = "currency_id")
    var currency: String = ""

    @RequestParameter(name = "operation")
    var operation: String = ""

    @RequestParameter(name = "estate_type_id")
    var estateType: String = ""

    @RequestParameter(name = "estate_subtype_id")
    var estateSubtype: String = ""

    @RequestParameter(name = "phone[]")
    var phone: String = ""

    @RequestParameter(name = "email")
    var email: String = ""

    @RequestParameter(name = "price")
    var price: String = ""

    @RequestParameter(name = "price_from")
    var priceFrom: String = ""

    @RequestParameter(name = "price_to")
    var priceTo: String = ""

    @RequestParameter(name = "negotiable_price")
    var priceNegotiable: String = ""

    @RequestParameter(name = "bargain_possible")
    var bargainPossible: String = ""

    @RequestParameter(name = "credit_possible")
    var creditPossible: String = ""

    @RequestParameter(name = "without_broker")
    var withoutBroker: String = ""

    @RequestParameter(name = "with_pet")
    var withPets: String = ""

    @RequestParameter(name = "with_child")
    var withChildren: String = ""

    @RequestParameter(name = "house_type_id")
    var houseType: String = ""

    @RequestParameter(name = "year_first_rent")
    var yearOfConstruction: String = ""

    @RequestParameter(name = "condition_id")
    var state: String = ""

    @RequestParameter(name = "rooms")
    var rooms: String = ""

    @RequestParameter(name = "level")
    var floor: String = ""

    @RequestParameter(name = "number_of_levels")
    var numberOfFloors: String = ""

    @RequestParameter(name = "building")
    var building: String = ""

    @RequestParameter(name = "area")
    var area: String = ""

    @RequestParameter(name = "district_id[]")
    var district: String = ""

    @RequestParameter(name = "address")
    var address: String = ""

    @RequestParameter(name = "hidden_email")
    var hiddenEmail: String = ""

    @RequestParameter(name = "people_count")
    var numberOfTenant: String = ""

    @RequestParameter(name = "living_area")
    var livingArea: String = ""

    @RequestParameter(name = "kitchen_area")
    var kitchenArea: String = ""

    @RequestParameter(name = "complex_id")
    var complex: String = ""

    @RequestParameter(name = "cars_count")
    var numberOfCars: String = ""

    @RequestParameter(name = "appointment")
    var appointment: String = ""

    @RequestParameter(name = "area_land_plot")
    var landPlot: String = ""

    @RequestParameter(name = "area_unit")
    var landPlotAreaUnit: String = ""

    @RequestParameter(name = "period")
    var publicationPeriod: String = ""

    @RequestParameter(name = "session_id")
    var sessionId: String = ""

    // Tags are unique ignoring case, because addImage skips any tag that containsImage already
    // finds.
    private var images: MutableList<BitmapTagPair> = ArrayList()
    var paymentServicesMap: HashMap<AdsService, Int>? = null
        protected set

    // A form counts as paid only when the map has at least one entry, so after preparePaymentMap
    // with no later addPaymentType this returns false.
    fun isPaidAds(): Boolean {
        return paymentServicesMap != null && paymentServicesMap!!.isNotEmpty()
    }

    fun getImagesCount() = images.size

    fun preparePaymentMap() {
        paymentServicesMap?.clear()
    }

    // A second call for the same service replaces its tariff id, so each service keeps exactly one
    // tariff.
    fun addPaymentType(adsService: AdsService, adsTariffId: Int) {
        paymentServicesMap!!.put(adsService, adsTariffId)
    }

    fun addImage(tag: String, source: Bitmap)
    {
        // A repeated tag is ignored even when the bitmap differs; for example, "Photo1" after
        // "photo1" adds nothing.
        if (!containsImage(tag)) images.add(BitmapTagPair(source, tag))
    }

    private fun containsImage(tag: String): Boolean
    {
        if (images.isNullOrEmpty()) return false

        images.forEach {
            if (it.tag!!.equals(tag, true)) return true
        }

        return false
    }

    fun deleteImage(tag: String)
    {
        if(images.isNullOrEmpty()) return

        // Only the first image whose tag matches ignoring case is removed. The return right after
        // the remove stops the loop from going on over the list it has just changed.
        images.forEach {
            if(it.tag!!.equals(tag, true)) {
                images.remove(it)
                return
            }
        }
    }

    // Returns a fresh list of bitmaps in insertion order without their tags, so changing it does
    // not change the form's images.
    fun getImages() : ArrayList<Bitmap>
    {
        val list = ArrayList<Bitmap>()
        images.forEach{ list.add(it.image) }

        return list
    }

    // The write order must match the reads in the parcel constructor: token, then images, then the
    // payment map.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(userToken)
        dest.writeTypedList(images)
        dest.writeSerializable(paymentServicesMap)
    }

    override fun describeContents() = 0

    companion object {

        @JvmStatic
        fun create(authManager: AuthSettings) : EstateAddAdvertRequestForm {
            val form = EstateAddAdvertRequestForm()

            // For a user who is not authorised, the token keeps its empty default.
            if(authManager.isUserAuth)
                form.userToken = authManager.userToken

            return form
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<EstateAddAdvertRequestForm> {

            override fun createFromParcel(source: Parcel): EstateAddAdvertRequestForm
                    = EstateAddAdvertRequestForm(source)

            override fun newArray(size: Int): Array<EstateAddAdvertRequestForm?>
                    = arrayOfNulls(size)
        }
    }
}
