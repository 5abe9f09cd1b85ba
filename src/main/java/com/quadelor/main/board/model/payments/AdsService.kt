/*
 * Parcelable model of a paid ads service, holding display texts, identifiers and the tariffs it
 * offers. The parcel constructor and writeToParcel must use the same field order, which differs
 * from the declaration order. isValidService decides whether the service can be offered. FREE is a
 * preset instance with only adsTypeName set, so it never passes isValidService.
 */
package com.quadelor.main.board.model.payments

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

/**
 * Paid ads service together with its available tariffs
 */
class AdsService() : AbstractModel() {

    var name: String = ""

    var description: String = ""

    var info: String = ""

    var serviceId: Int = 0

    var tariffList: List<AdsTariff> = emptyList()

    var serviceName: String = ""

    var tariffName: String = ""

    var adsTypeName: String = ""

    /**
     * Reads name, serviceId, tariffs, serviceName, tariffName, adsTypeName, description and info
     * in that order, matching writeToParcel; a null string read becomes "" and a null list becomes
     * empty.
     */
    protected constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        serviceId = parcel.readInt()
        tariffList = parcel.createTypedArrayList(AdsTariff.CREATOR) ?: emptyList()
        serviceName = parcel.readString() ?: ""
        tariffName = parcel.readString() ?: ""
        adsTypeName = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        info = parcel.readString() ?: ""
    }

    /**
     * All five conditions must hold; for example FREE has only adsTypeName set, so this returns
     * false for it.
     */
    fun isValidService(): Boolean {
        return serviceName.isNotEmpty() &&
               adsTypeName.isNotEmpty() &&
               tariffName.isNotEmpty() &&
               tariffList.isNotEmpty() &&
               serviceId != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(serviceId)
        parcel.writeTypedList(tariffList)
        parcel.writeString(serviceName)
        parcel.writeString(tariffName)
        parcel.writeString(adsTypeName)
        parcel.writeString(description)
        parcel.writeString(info)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * description and info are not included in this text.
     */
    override fun toString(): String {
        return "AdsService{" +
                "name='" + name + '\'' +
                ", serviceId=" + serviceId +
                ", serviceName='" + serviceName + '\'' +
                ", tariffName='" + tariffName + '\'' +
                ", adsTypeName='" + adsTypeName + '\'' +
                ", tariffList=" + tariffList +
                '}'
    }

    companion object {

        /**
         * FREE is a single shared instance with mutable fields, so any change made through it is
         * seen by every user of FREE.
         */
        val FREE = AdsService().apply {
            adsTypeName = "adsFree"
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AdsService> = object : Parcelable.Creator<AdsService> {
            override fun createFromParcel(source: Parcel): AdsService = AdsService(source)
            override fun newArray(size: Int): Array<AdsService?> = arrayOfNulls(size)
        }
    }
}
