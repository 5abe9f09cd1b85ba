/*
 * Holds an authorization error code and description as nullable strings, and lets them cross
 * Android parcels. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.quadelor.main.authorization.models

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.framework.base.AbstractModel

/**
 * Модель ошибки при авторизации
 */
class AuthorizationError(): AbstractModel() {

    /**
     * Код ошибки
     */
    var errorCode: String? = null

    /**
     * Описание ошибки
     */
    var errorDescription: String? = null

    /**
     * Reads the fields in the order writeToParcel writes them: the code first, then the
     * description.
     */
    constructor(parcel: Parcel) : this() {
        errorCode = parcel.readString()
        errorDescription = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        parcel.writeString(errorDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorizationError> = object : Parcelable.Creator<AuthorizationError> {
            override fun createFromParcel(parcel: Parcel): AuthorizationError {
                return AuthorizationError(parcel)
            }

            override fun newArray(size: Int): Array<AuthorizationError?> {
                return arrayOfNulls(size)
            }
        }
    }


}
