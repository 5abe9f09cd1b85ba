/*
 * Groups three contact strings, email, phone and web, into one object that can be sent between
 * Android components as a Parcel. All three are written and read in the same fixed order. Unlike
 * the category models, none of the fields carries a @SerializedName annotation.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

class GlobalContacts : AbstractModel {

    var email: String = ""
        get() {
            // Returns an empty string if reflection has left the backing field null; phone and web
            // behave the same way.
            return field ?: ""
        }

    var phone: String = ""
        get() {
            return field ?: ""
        }

    var web: String = ""
        get() {
            return field ?: ""
        }

    constructor()

    protected constructor(parcel: Parcel) {
        // The order must stay email, phone, web to match writeToParcel, or the values would shift
        // into the wrong fields.
        email = parcel.readString() ?: ""
        phone = parcel.readString() ?: ""
        web = parcel.readString() ?: ""

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(phone)
        dest.writeString(web)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GlobalContacts> = object : Parcelable.Creator<GlobalContacts> {
            override fun createFromParcel(source: Parcel): GlobalContacts {
                return GlobalContacts(source)
            }

            override fun newArray(size: Int): Array<GlobalContacts?> {
                return arrayOfNulls(size)
            }

        }

    }
}
