/*
 * Gathers the token, user name, text, question id and answer id for posting an answer, each tagged
 * with the request parameter name it is sent under, and parcels them as five strings. The parcel
 * constructor must read the fields in the same order writeToParcel writes them, or values land in
 * the wrong properties.
 */
package com.quadelor.main.faq.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class PostAnswerRequestForm : BaseRequestForm {

    @RequestParameter(name = "horse")
    var userToken: String = ""

    @RequestParameter(name = "subs")
    var userName: String = ""

    @RequestParameter(name = "txt")
    var text: String = ""

    @RequestParameter(name = "questionId")
    var questionId: String = ""

    /**
     * The only nullable field in this form; it stays null until a caller sets it.
     */
    @RequestParameter(name = "answerId")
    var answerId: String? = null

    constructor()

    protected constructor(parcel: Parcel) {
        userToken = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        questionId = parcel.readString() ?: ""
        answerId = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userToken)
        parcel.writeString(userName)
        parcel.writeString(text)
        parcel.writeString(questionId)
        // writeString accepts a null value here.
        parcel.writeString(answerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostAnswerRequestForm> = object : Parcelable.Creator<PostAnswerRequestForm> {
            override fun createFromParcel(parcel: Parcel): PostAnswerRequestForm {
                return PostAnswerRequestForm(parcel)
            }

            override fun newArray(size: Int): Array<PostAnswerRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
