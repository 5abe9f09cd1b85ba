/*
 * Carries one weather entry: Gson fills its string fields from the JSON keys named in the
 * annotations, and it can be sent through a Parcel. The Parcel constructor reads the seven fields
 * in exactly the order writeToParcel writes them, so adding or moving a field means changing both
 * together.
 */
package com.quadelor.main.weather.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.main.models.IMainBlockItem
import com.google.gson.annotations.SerializedName

class WeatherModel : AbstractModel, IMainBlockItem, ViewModel {

    @SerializedName("daytime_name")
    var dayTime: String = ""
        get() = field ?: ""

    @SerializedName("type_name")
    var featuresWeather: String = ""
        get() = field ?: ""

    @SerializedName("pict")
    var image: String = ""
        get() = field ?: ""

    @SerializedName("davl")
    var pressure: String = ""
        get() = field ?: ""

    @SerializedName("temp")
    var temperature: String = ""
        get() = field ?: ""

    @SerializedName("ov")
    var airHumidity: String = ""
        get() = field ?: ""

    @SerializedName("wind")
    var windSpeed: String = ""
        get() = field ?: ""

    /**
     * Gson can create the instance through this no-argument constructor, and the Parcel
     * constructor starts from it, so each field begins as an empty string.
     */
    constructor()

    protected constructor(parcel: Parcel) : this() {
        dayTime = parcel.readString() ?: ""
        featuresWeather = parcel.readString() ?: ""
        image = parcel.readString() ?: ""
        pressure = parcel.readString() ?: ""
        temperature = parcel.readString() ?: ""
        airHumidity = parcel.readString() ?: ""
        windSpeed = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(dayTime)
            writeString(featuresWeather)
            writeString(image)
            writeString(pressure)
            writeString(temperature)
            writeString(airHumidity)
            writeString(windSpeed)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherModel> = object : Parcelable.Creator<WeatherModel> {
            override fun createFromParcel(parcel: Parcel): WeatherModel {
                return WeatherModel(parcel)
            }

            override fun newArray(size: Int): Array<WeatherModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
