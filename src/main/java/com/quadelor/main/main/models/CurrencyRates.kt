/*
 * Holds one exchange-rate entry for the main screen, made of a label, an official numeric rate and
 * buy and sell strings, and passes it between Android components as a Parcelable. CREATOR hands
 * unparcelling to the parcel constructor, which reads the four fields in exactly the order
 * writeToParcel writes them, so both sides must change together.
 */
package com.quadelor.main.main.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel

class CurrencyRates : AbstractModel, IMainBlockItem {

    var rateLabel: String = ""
        get() = field.orEmpty()
        private set

    var official: Double = 0.0
        private set

    var buyValue: String = ""
        get() = field.orEmpty()
        private set

    var sellValue: String = ""
        get() = field.orEmpty()
        private set

    constructor() : super()

    protected constructor(parcel: Parcel) : super() {
        // A null string read from the parcel is stored as an empty string, and the getters add
        // orEmpty on top, so callers never see null.
        rateLabel = parcel.readString() ?: ""
        official = parcel.readDouble()
        buyValue = parcel.readString() ?: ""
        sellValue = parcel.readString() ?: ""
    }

    /**
     * Because && binds tighter than ||, this is true when official is positive on its own, or when
     * both buy and sell strings are non-empty. For example, official 2.5 with no buy or sell
     * passes, while official 0.0 with only buyValue set fails.
     */
    val isValidState: Boolean
        get() = official > 0 || buyValue.isNotNullOrEmpty() && sellValue.isNotNullOrEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rateLabel)
        dest.writeDouble(official)
        dest.writeString(buyValue)
        dest.writeString(sellValue)
    }

    override fun toString(): String {
        return "CurrencyRates{" +
                "rateLabel='" + rateLabel + '\''.toString() +
                ", official=" + official +
                ", buyValue='" + buyValue + '\''.toString() +
                ", sellValue='" + sellValue + '\''.toString() +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CurrencyRates> = object : Parcelable.Creator<CurrencyRates> {
            override fun createFromParcel(source: Parcel): CurrencyRates {
                return CurrencyRates(source)
            }

            override fun newArray(size: Int): Array<CurrencyRates?> {
                return arrayOfNulls(size)
            }
        }
    }
}
