/*
 * Holds one what's-new announcement: its type, icon, texts, buttons and descriptions. It is
 * Parcelable so it can be passed to WhatsNewActivity as an intent extra. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. buttons and descriptionType are
 * not parceled, so a copy read back from a Parcel keeps their defaults: an empty array and LIST.
 */
package com.quadelor.main.whats_new.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.whats_new.model.descriptions.DescriptionList
import com.quadelor.main.whats_new.model.descriptions.DescriptionPager
import com.quadelor.main.whats_new.model.descriptions.DescriptionType
import com.quadelor.main.whats_new.model.descriptions.DescriptionWeb

class WhatsNew private constructor() : Parcelable {
    var type: WhatsNewType = WhatsNewType.SHORT
    var icon: String = ""
    var title: String = ""
    var text: String = ""
    var buttons: Array<Buttons> = arrayOf()
    var descriptionType: DescriptionType = DescriptionType.LIST
    var descriptionsList: Array<DescriptionList> = arrayOf()
    var descriptionsPager: Array<DescriptionPager> = arrayOf()
    var isNeedToShow = false
    var descriptionWeb: DescriptionWeb? = null

    protected constructor(`in`: Parcel) : this() {
        // Stored as byte 1 or 0.
        isNeedToShow = `in`.readByte().toInt() != 0
        // Throws if the string is null or not a WhatsNewType name; writeToParcel always writes
        // type.name.
        type = WhatsNewType.valueOf(`in`.readString()!!)
        icon = `in`.readString() ?: ""
        title = `in`.readString() ?: ""
        text = `in`.readString() ?: ""
        descriptionsList = `in`.createTypedArray<DescriptionList>(DescriptionList.CREATOR) ?: arrayOf()
        descriptionsPager = `in`.createTypedArray<DescriptionPager>(DescriptionPager.CREATOR) ?: arrayOf()
        // Yields null when null was written.
        descriptionWeb = `in`.readParcelable(DescriptionWeb::class.java.getClassLoader())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (isNeedToShow) 1 else 0).toByte())
        dest.writeString(type.name)
        dest.writeString(icon)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeTypedArray(descriptionsList, flags)
        dest.writeTypedArray(descriptionsPager, flags)
        dest.writeParcelable(descriptionWeb, flags)
    }

    /**
     * No file descriptors are parceled.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Android uses this to rebuild the object from an intent extra.
         */
        @JvmField val CREATOR: Parcelable.Creator<WhatsNew> = object : Parcelable.Creator<WhatsNew> {
            override fun createFromParcel(`in`: Parcel): WhatsNew {
                return WhatsNew(`in`)
            }

            override fun newArray(size: Int): Array<WhatsNew?> {
                return arrayOfNulls(size)
            }
        }
    }
}
