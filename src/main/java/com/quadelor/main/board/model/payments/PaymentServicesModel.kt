/*
 * Parcelable list of payment services plus the currency their prices use. hasAvailableServices
 * reports whether any listed service passes AdsService.isValidService. The parcel constructor
 * reads the list and then the currency, the same order writeToParcel writes them.
 */
package com.quadelor.main.board.model.payments

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

/**
 * Model which describes all available payment services
 */
class PaymentServicesModel() : AbstractModel() {

    var serviceList: List<AdsService> = emptyList()

    var currency: String = ""

    /**
     * currency stays "" when built this way.
     */
    constructor(serviceList: List<AdsService>) : this() {
        this.serviceList = serviceList
    }

    /**
     * A null list read from the parcel becomes empty, and a null currency becomes "".
     */
    protected constructor(parcel: Parcel) : this() {
        serviceList = parcel.createTypedArrayList(AdsService.CREATOR) ?: emptyList()
        currency = parcel.readString() ?: ""
    }

    /**
     * True when at least one service of the list is valid
     */
    fun hasAvailableServices() : Boolean {
        if (serviceList.isEmpty()) {
            return false
        }

        // Counts every valid service rather than stopping at the first; for three services with
        // one valid, countServices is 1 and the result is true.
        val countServices = serviceList.count {
            it.isValidService()
        }

        return countServices > 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(serviceList)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * currency is not included in this text.
     */
    override fun toString(): String {
        return "PaymentServicesModel{" +
                "serviceList=" + serviceList +
                '}'
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentServicesModel> = object : Parcelable.Creator<PaymentServicesModel> {
            override fun createFromParcel(source: Parcel): PaymentServicesModel = PaymentServicesModel(source)
            override fun newArray(size: Int): Array<PaymentServicesModel?> = arrayOfNulls(size)
        }
    }
}
