/*
 * Represents a picked photo as an adapter item that can be parceled. A photo is identified by its
 * Uri together with a random id, so equality, hashing and parceling all use both fields.
 */
package com.quadelor.main.offer.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.security.SecureRandom

class OfferPhoto : IOfferPhotoAdapterItem, Parcelable {

    val uri: Uri
    val id: String

    /**
     * Reads in writeToParcel's order; a missing id becomes empty.
     */
    protected constructor(`in`: Parcel) {
        uri = `in`.readParcelable(Uri::class.java.classLoader)!!
        id = `in`.readString() ?: ""
    }

    /**
     * Without an id, generateId(8) gives a fresh one, so two photos made from the same Uri are not
     * equal.
     */
    constructor(uri: Uri, id: String = generateId(8)) {
        this.uri = uri
        this.id = id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return when (other) {
            is OfferPhoto -> uri == other.uri && id == other.id
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoardPhoto{" +
            "uri=" + uri +
            ", id='" + id + '\''.toString() +
            '}'.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OfferPhoto> = object : Parcelable.Creator<OfferPhoto> {
            override fun createFromParcel(`in`: Parcel): OfferPhoto {
                return OfferPhoto(`in`)
            }

            override fun newArray(size: Int): Array<OfferPhoto?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Draws each character from 26 letters and 10 digits with SecureRandom; a length of 8
         * gives 36^8, about 2.8 trillion, possible ids.
         */
        fun generateId(id_length: Int): String {
            val chars = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").toCharArray()
            val rand = SecureRandom()
            val id = CharArray(id_length)
            for (i in 0 until id_length) {
                id[i] = chars[rand.nextInt(chars.size)]
            }
            return String(id)
        }
    }
}
