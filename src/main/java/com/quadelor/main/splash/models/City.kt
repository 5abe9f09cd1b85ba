/*
 * Holds a city's name, site name, URL and id, decoded by Gson and passed along either as a
 * Parcelable or as a Serializable. Parceling writes and reads the four strings in one fixed order.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class City
    : AbstractModel, Serializable {

    // Without a @SerializedName, Gson maps this field, url and id by their own names.
    var name: String = ""
        get() = field ?: ""

    @SerializedName("site_name")
    var siteName: String = ""
        get() = field ?: ""

    var url: String =""
        get() = field ?: ""

    var id: String = ""
        get() = field ?: ""

    constructor()

    protected constructor(parcel: Parcel) : this() {
        this.name = parcel.readString() ?: ""
        this.siteName = parcel.readString() ?: ""
        this.url = parcel.readString() ?: ""
        this.id = parcel.readString() ?: ""
    }

    // A name of "A" with id "1" and url "u" prints as "A  id: 1, url: u", with two spaces after
    // the name.
    override fun toString(): String {
        return "$name  id: $id, url: $url"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.siteName)
        dest.writeString(this.url)
        dest.writeString(this.id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
            override fun createFromParcel(source: Parcel): City {
                return City(source)
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }

}
