/*
 * Holds an event category's id and name, filled by Gson from the JSON keys "id" and "name" and
 * carried between Android components as a Parcel. The parcel constructor reads the two strings
 * back in the order writeToParcel wrote them. CREATOR is the static hook the platform uses to
 * rebuild instances.
 */
package com.quadelor.main.splash.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class EventsCategory : AbstractModel {

    @SerializedName("id")
    var categoryId: String = ""
        get() {
            // Gson sets fields by reflection, so a JSON null can land in this non-null field; the
            // getter hands out an empty string instead.
            return field ?: ""
        }

    @SerializedName("name")
    var categoryName: String = ""
        get() {
            return field ?: ""
        }

    constructor()

    protected constructor(parcel: Parcel) {
        // Reads must follow the write order of writeToParcel; swapping them would put the name
        // into categoryId.
        categoryId = parcel.readString() ?: ""
        categoryName = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val COLUMN_ID = "_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<EventsCategory> = object : Parcelable.Creator<EventsCategory> {
            override fun createFromParcel(source: Parcel): EventsCategory {
                return EventsCategory(source)
            }

            override fun newArray(size: Int): Array<EventsCategory?> {
                return arrayOfNulls(size)
            }

        }
    }
}
