/*
 * An immutable Facebook user with nullable name, email and id, which can be parceled and turned
 * into a profile photo URL.
 */
package com.quadelor.main.authorization.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty

/**
 * Модель пользователя, который входит через Facebook
 */
class FbUser(val userName: String?, val userEmail: String?, val userId: String?): Parcelable {

    /**
     * Formats the facebook_graph_url resource with the id; without an id it returns an empty
     * string instead of a URL.
     */
    fun getPhotoUrl(context: Context): String {
        return if(userId.isNotNullOrEmpty()) {
            context.getString(R.string.facebook_graph_url, userId)
        } else {
            ""
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        dest.writeString(userEmail)
        dest.writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FbUser> = object : Parcelable.Creator<FbUser> {
            override fun createFromParcel(parcel: Parcel): FbUser {
                return FbUser(parcel)
            }

            override fun newArray(size: Int): Array<FbUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads in the same order writeToParcel writes: name, email, id.
     */
    protected constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString())


}
