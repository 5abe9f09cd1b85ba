/*
 * Describes one venue's showings of a film: place details, a tickets string and a list of
 * SessionInfo entries, each with a time, a passed string and a show type. Both classes are
 * Parcelable, and each parcel constructor reads fields in the order its writeToParcel writes them.
 * The session list travels through writeTypedList and createTypedArrayList with
 * SessionInfo.CREATOR. SessionInfo maps its type string to a badge drawable.
 */
package com.quadelor.main.events.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class CinemaSessionModel : AbstractModel {

    @SerializedName("place_name")
    var placeName: String = ""
        protected set

    @SerializedName("place_id")
    var placeId: String = ""
        protected set

    @SerializedName("place_url")
    var placeUrl: String = ""
        protected set

    @SerializedName("place_is_commented")
    var placeIsCommented: String = ""
        protected set

    var tickets: String = ""
        protected set

    @SerializedName("seanses")
    var sessionInfoList: List<SessionInfo> = listOf()
        protected set

    constructor() : super()

    /**
     * Neither this constructor nor writeToParcel involves the superclass, so the parcel holds only
     * these six fields, in this order.
     */
    protected constructor(parcel: Parcel) : super() {
        placeName = parcel.readString() ?: ""
        placeId = parcel.readString() ?: ""
        placeUrl = parcel.readString() ?: ""
        placeIsCommented = parcel.readString() ?: ""
        tickets = parcel.readString() ?: ""
        // Must use SessionInfo.CREATOR to match writeTypedList in writeToParcel; a null list is
        // turned into an empty one.
        sessionInfoList = parcel.createTypedArrayList(SessionInfo.CREATOR) ?: listOf()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placeName)
        dest.writeString(placeId)
        dest.writeString(placeUrl)
        dest.writeString(placeIsCommented)
        dest.writeString(tickets)
        // Entries are written through each SessionInfo's own writeToParcel, as time, passed and
        // type.
        dest.writeTypedList(sessionInfoList)
    }

    override fun describeContents(): Int = 0

    class SessionInfo : Parcelable {

        var time: String = ""
        var passed: String = ""
        var type: String = ""    //тип показа

        constructor()

        protected constructor(parcel: Parcel) {
            time = parcel.readString() ?: ""
            passed = parcel.readString() ?: ""
            type = parcel.readString() ?: ""
        }

        /**
         * Matches type exactly and case-sensitively against the TYPE_ constants. "imax-3d" gives
         * the imax_three_d drawable, while "IMAX-3D", "no", an empty string or any unknown value
         * give null.
         */
        fun getImageForType(context: Context): Drawable? {
            if (type.isNotNullOrEmpty()) {
                when (type) {
                    TYPE_NO -> return null
                    TYPE_3D -> return ContextCompat.getDrawable(context, R.drawable.ic_three_d)
                    TYPE_IMAX_3d -> return ContextCompat.getDrawable(context, R.drawable.imax_three_d)
                    TYPE_4K -> return ContextCompat.getDrawable(context, R.drawable.ic_four_k)
                    TYPE_4DX -> return ContextCompat.getDrawable(context, R.drawable.ic_four_dx)
                }
            }
            return null
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(time)
            dest.writeString(passed)
            dest.writeString(type)
        }

        override fun describeContents(): Int = 0

        companion object {

            /**
             * Values compared against type in getImageForType; TYPE_NO is listed so that "no"
             * explicitly yields no badge.
             */
            val TYPE_NO = "no"
            val TYPE_3D = "3d"
            val TYPE_IMAX_3d = "imax-3d"
            val TYPE_4K = "4k"
            val TYPE_4DX = "4dx"

            /**
             * Pairs with the protected parcel constructor so that the platform, and
             * createTypedArrayList above, can rebuild SessionInfo entries.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SessionInfo> {
                override fun createFromParcel(parcel: Parcel): SessionInfo {
                    return SessionInfo(parcel)
                }

                override fun newArray(size: Int): Array<SessionInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CinemaSessionModel> {
            override fun createFromParcel(parcel: Parcel): CinemaSessionModel {
                return CinemaSessionModel(parcel)
            }

            override fun newArray(size: Int): Array<CinemaSessionModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
