/*
 * A user's rating for one category, whose id and name are read from the JSON keys rate_id and
 * rate_name; the score is kept as a raw int and exposed halved as a float. Parceling writes the
 * raw int, so the halving happens only when read through getRate.
 */
package com.quadelor.main.feedback.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class UserRateEntity() : AbstractModel() {

    @SerializedName("rate_id")
    var id: String = ""
        get() = if (field == null) "" else field

    @SerializedName("rate_name")
    var name: String = ""
        get() = if (field == null) "" else field

    private var rate: Int = 0

    fun getRate(): Float {
        // Each stored unit is half a point: a stored 7 yields 3.5, and 10 yields 5.0.
        return rate / 2f
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(rate)
    }

    override fun toString(): String {
        return "UserRateEntity{" +
                "id='" + id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", rate=" + rate +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads id, name and the raw rate in the same order writeToParcel wrote them.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        rate = parcel.readInt()
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserRateEntity> {
            override fun createFromParcel(parcel: Parcel): UserRateEntity {
                return UserRateEntity(parcel)
            }

            override fun newArray(size: Int): Array<UserRateEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
