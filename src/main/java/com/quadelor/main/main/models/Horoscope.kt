/*
 * Carries one horoscope entry of six string fields as a parcelable main-screen item that Gson can
 * also fill from JSON. The parcel constructor reads the six strings in the same order
 * writeToParcel writes them, and CREATOR routes unparcelling to that constructor.
 */
package com.quadelor.main.main.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class Horoscope : AbstractModel, IMainBlockItem {

    var sign: String = ""
        get() = field.orEmpty()
        private set

    var signLocal: String = ""
        get() = field.orEmpty()
        private set

    var days: String = ""
        get() = field.orEmpty()
        private set

    var date: String = ""
        get() = field.orEmpty()
        private set

    var text: String = ""
        get() = field.orEmpty()
        private set

    /**
     * Gson fills this property from the JSON key "img" rather than "icon".
     */
    @SerializedName("img")
    var icon: String = ""
        get() = field.orEmpty()
        private set

    constructor() : super() {
        sign = ""
        signLocal = ""
        days = ""
        date = ""
        text = ""
        icon = ""
    }

    protected constructor(parcel: Parcel) : super() {
        // Every field is first reset and then overwritten from the parcel, so each ends up holding
        // the parcel value, or an empty string when the parcel holds null.
        sign = ""
        signLocal = ""
        days = ""
        date = ""
        text = ""
        icon = ""
        sign = parcel.readString() ?: ""
        signLocal = parcel.readString() ?: ""
        days = parcel.readString() ?: ""
        date = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        icon = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here must match the read order in the parcel constructor, or fields
        // would be swapped on unparcelling.
        dest.writeString(sign)
        dest.writeString(signLocal)
        dest.writeString(days)
        dest.writeString(date)
        dest.writeString(text)
        dest.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Horoscope> = object : Parcelable.Creator<Horoscope> {
            override fun createFromParcel(source: Parcel): Horoscope {
                return Horoscope(source)
            }

            override fun newArray(size: Int): Array<Horoscope?> {
                return arrayOfNulls(size)
            }
        }
    }
}
