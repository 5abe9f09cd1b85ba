/*
 * Holds the optional filters and page number of an auto listing query as nullable strings, each
 * tagged with a request parameter name, and makes the form Parcelable. writeToParcel and the
 * Parcel constructor move the same eight fields in the same order, and CREATOR rebuilds the form
 * through that constructor.
 */
package com.quadelor.main.auto.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class AutoRequestForm() : BaseRequestForm() {

    @RequestParameter(name = "page")
    var page: String? = null
        protected set

    @RequestParameter(name = "mark_id")
    var markId: String? = null

    @RequestParameter(name = "model_id")
    var modelId: String? = null

    @RequestParameter(name = "price_from")
    var priceFrom: String? = null

    @RequestParameter(name = "price_to")
    var priceTo: String? = null

    @RequestParameter(name = "year_to")
    var yearTo: String? = null

    @RequestParameter(name = "year_from")
    var yearFrom: String? = null

    @RequestParameter(name = "currency_id")
    var currencyId: String? = null

    /**
     * Stores the page as its decimal string, so 3 becomes "3"; the property's own setter is
     * protected, which makes this the public way to set it.
     */
    fun setPage(page: Int) {
        this.page = page.toString()
    }

    /**
     * Resets every filter and the page to null, leaving the form as a fresh instance would be.
     */
    fun clear() {
        page = null
        markId = null
        modelId = null
        priceFrom = null
        priceTo = null
        yearFrom = null
        yearTo = null
        currencyId = null
    }

    /**
     * The order here, with yearTo before yearFrom, must stay in step with the Parcel constructor,
     * which reads the strings back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page)
        dest.writeString(markId)
        dest.writeString(modelId)
        dest.writeString(priceFrom)
        dest.writeString(priceTo)
        dest.writeString(yearTo)
        dest.writeString(yearFrom)
        dest.writeString(currencyId)
    }

    override fun describeContents(): Int = 0

    protected constructor(parcel: Parcel) : this(){
        page = parcel.readString()
        markId = parcel.readString()
        modelId = parcel.readString()
        priceFrom = parcel.readString()
        priceTo = parcel.readString()
        yearTo = parcel.readString()
        yearFrom = parcel.readString()
        currencyId = parcel.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AutoRequestForm> = object : Parcelable.Creator<AutoRequestForm> {
            override fun createFromParcel(source: Parcel): AutoRequestForm = AutoRequestForm(source)
            override fun newArray(size: Int): Array<AutoRequestForm?> = arrayOfNulls(size)
        }
    }
}
