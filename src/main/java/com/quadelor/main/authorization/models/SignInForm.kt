/*
 * Holds a username and password as fields tagged with request parameter names, and makes the form
 * Parcelable so it can be passed in a Parcel. writeToParcel and the protected Parcel constructor
 * must keep the same order, username then password. CREATOR rebuilds instances through that
 * constructor.
 */
package com.quadelor.main.authorization.models

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class SignInForm : BaseRequestForm {

    @RequestParameter(name = "username")
    private var mUserName: String? = null

    @RequestParameter(name = "password")
    private var mUserPassword: String? = null

    constructor(userName: String, userPassword: String) {
        this.mUserName = userName
        this.mUserPassword = userPassword
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(mUserName)
        parcel.writeString(mUserPassword)
    }

    /**
     * Reads the strings in the order writeToParcel wrote them, so swapping either side would swap
     * the username and password.
     */
    protected constructor(`in`: Parcel) {
        this.mUserName = `in`.readString()
        this.mUserPassword = `in`.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SignInForm> = object : Parcelable.Creator<SignInForm> {
            override fun createFromParcel(`in`: Parcel): SignInForm {
                return SignInForm(`in`)
            }

            override fun newArray(size: Int): Array<SignInForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
