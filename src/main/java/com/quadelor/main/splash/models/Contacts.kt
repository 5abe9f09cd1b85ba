/*
 * Holds contact data: an email, an optional phone list and a website shown without its scheme.
 * Values come from Gson or a Parcel, and the parcel side writes and reads the email, phones and
 * website in that order.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class Contacts
    : AbstractModel {

    @SerializedName("email_info")
    var email: String = ""
        get() = field ?: ""

    // Stays null when absent; a null list is parceled as null and read back as null.
    var phones: MutableList<String>? = null

    // The getter strips schemes and stores the result, so writeToParcel sends the stripped value.
    @SerializedName("web")
    var webSite: String = ""
        get() {
            if (field == null) field = ""
            if (field.startsWith("http://")) {
                field = field.replace("http://", "")
            }
            if (field.startsWith("https://")) {
                field = field.replace("https://", "")
            }
            return field
        }

    constructor()

    protected constructor(parcel: Parcel) : this() {
        this.email = parcel.readString() ?: ""
        this.phones = parcel.createStringArrayList()
        this.webSite = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.email)
        dest.writeStringList(this.phones)
        dest.writeString(this.webSite)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contacts> =
            object : Parcelable.Creator<Contacts> {
                override fun createFromParcel(source: Parcel): Contacts {
                    return Contacts(source)
                }

                override fun newArray(size: Int): Array<Contacts?> {
                    return arrayOfNulls(size)
                }
            }

        private val COLUMN_ID = "_ID"


    }

}
