/*
 * Parcelable tariff of an ads service with an id, a name and a price, all settable only inside the
 * class, that is from a parcel. Equality and hashing use the id alone, so tariff lookups match by
 * id.
 */
package com.quadelor.main.board.model.payments

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

/**
 * Represents tariff entity which is a part of [AdsService]
 */
class AdsTariff() : AbstractModel() {

    var id: Int = 0
        private set

    var name: String = ""
        private set

    var price: Double = 0.0
        private set

    /**
     * Reads id, name and price in the order writeToParcel writes them; a null name becomes "".
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString() ?: ""
        price = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeDouble(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id is compared, so two tariffs with id 5 but different names or prices are equal; this
     * lets indexOf in the view holder find a tariff by id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdsTariff) return false
        return id == other.id
    }

    /**
     * Returning id keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "AdsTariff{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", price=" + price +
                '}'
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AdsTariff> = object : Parcelable.Creator<AdsTariff> {
            override fun createFromParcel(source: Parcel): AdsTariff = AdsTariff(source)
            override fun newArray(size: Int): Array<AdsTariff?> = arrayOfNulls(size)
        }
    }
}
