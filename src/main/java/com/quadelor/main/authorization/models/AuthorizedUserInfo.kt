/*
 * Holds the profile and token returned after a login attempt, plus an AuthorizationError when the
 * attempt failed; isAuthSuccess reports success purely as the absence of that error. Fields cross
 * Android parcels in a fixed order, with the nested error written as a Parcelable between email
 * and userId, so both directions must change together.
 */
package com.quadelor.main.authorization.models

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.framework.base.AbstractModel

class AuthorizedUserInfo(): AbstractModel() {

    var name: String? = null

    var picture: String? = null

    var authToken: String? = null

    var regType: String? = null

    var email: String? = null

    var userId: String? = null

    var authorizationError: AuthorizationError? = null

    val isAuthSuccess: Boolean get() {
        return authorizationError == null
    }

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        picture = parcel.readString()
        authToken = parcel.readString()
        regType = parcel.readString()
        email = parcel.readString()
        // Uses AuthorizationError's class loader so its CREATOR can be found; a null written by
        // writeParcelable reads back as null.
        authorizationError = parcel.readParcelable(AuthorizationError::class.java.classLoader)
        userId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(picture)
        parcel.writeString(authToken)
        parcel.writeString(regType)
        parcel.writeString(email)
        parcel.writeParcelable(authorizationError, 0)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorizedUserInfo> = object : Parcelable.Creator<AuthorizedUserInfo> {
            override fun createFromParcel(parcel: Parcel): AuthorizedUserInfo {
                return AuthorizedUserInfo(parcel)
            }

            override fun newArray(size: Int): Array<AuthorizedUserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
