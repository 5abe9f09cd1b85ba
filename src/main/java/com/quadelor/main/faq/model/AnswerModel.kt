/*
 * Holds one answer parsed from JSON through Gson key mappings, and moves it between Android
 * components as a Parcelable. The parcel constructor reads fields in the exact order writeToParcel
 * writes them, and CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.quadelor.main.faq.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class AnswerModel : AbstractModel {

    var id: Int = 0

    @SerializedName("subs")
    var author: String = ""

    @SerializedName("txt")
    var text: String = ""

    @SerializedName("date_time")
    var date: String = ""

    @SerializedName("uphoto")
    var userPhoto: String = ""

    /**
     * Has no SerializedName, so Gson looks for a key named parent; null means the answer has no
     * parent.
     */
    var parent: AnswerModel? = null

    constructor()

    protected constructor(`in`: Parcel) {
        id = `in`.readInt()
        // A null string in the parcel becomes an empty string, so the properties stay non-null.
        author = `in`.readString() ?: ""
        text = `in`.readString() ?: ""
        date = `in`.readString() ?: ""
        userPhoto = `in`.readString() ?: ""
        // The nested answer is rebuilt recursively, with the class loader taken from this class; a
        // parent written as null reads back as null.
        parent = `in`.readParcelable(AnswerModel::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(author)
        dest.writeString(text)
        dest.writeString(date)
        dest.writeString(userPhoto)
        dest.writeParcelable(parent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnswerModel> = object : Parcelable.Creator<AnswerModel> {
            override fun createFromParcel(`in`: Parcel): AnswerModel {
                return AnswerModel(`in`)
            }

            override fun newArray(size: Int): Array<AnswerModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
