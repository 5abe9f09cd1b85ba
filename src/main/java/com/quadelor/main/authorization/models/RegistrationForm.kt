/*
 * Carries registration data as the request parameters fio, username, email and password for a
 * BaseRequestForm. Values are set only by the public constructor or restored from a parcel,
 * because every setter is private.
 */
package com.quadelor.main.authorization.models

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

/**
 * Форма, отправляемая на сервер при регистрации
 */
class RegistrationForm : BaseRequestForm {

    @RequestParameter(name = "fio")
    var name: String? = null
        private set

    @RequestParameter(name = "username")
    var login: String? = null
        private set

    @RequestParameter(name = "email")
    var email: String? = null
        private set

    @RequestParameter(name = "password")
    var password: String? = null
        private set

    /**
     * Arguments come in login, email, password, name order, which differs from both the property
     * order and the parcel order, so positional calls must follow this list.
     */
    constructor(
            login: String,
            email: String,
            password: String,
            name: String): super() {
        this.name = name
        this.login = login
        this.email = email
        this.password = password
    }

    /**
     * Written in name, login, email, password order; the Parcel constructor reads the same order,
     * so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(login)
        parcel.writeString(email)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationForm> = object : Parcelable.Creator<RegistrationForm> {
            override fun createFromParcel(parcel: Parcel): RegistrationForm {
                return RegistrationForm(parcel)
            }

            override fun newArray(size: Int): Array<RegistrationForm?> {
                return arrayOfNulls(size)
            }
        }
    }

    protected constructor(parcel: Parcel) : super() {
        name = parcel.readString()
        login = parcel.readString()
        email = parcel.readString()
        password = parcel.readString()
    }

}
