/*
 * Holds one question with its answers and photo references, filled from JSON by Gson and moved
 * between Android components as a Parcelable. Where SerializedName is present, the Gson key
 * differs from the property name; for example, category comes from page_id. The parcel layout is
 * the id, five strings, the typed answer list and then the string list, and the constructor reads
 * them back in that order.
 */
package com.quadelor.main.faq.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class QuestionModel : AbstractModel {

    var id: Int = 0

    @SerializedName("page_id")
    var category: String = ""

    @SerializedName("subs")
    var author: String = ""

    @SerializedName("txt")
    var text: String = ""

    @SerializedName("date_time")
    var date: String = ""

    @SerializedName("uphoto")
    var userPhoto: String = ""

    /**
     * Has no SerializedName, so Gson reads this from a key named answers.
     */
    var answers: List<AnswerModel> = ArrayList()

    @SerializedName("photos")
    var images: List<String> = ArrayList()

    constructor()

    protected constructor(`in`: Parcel) {
        id = `in`.readInt()
        category = `in`.readString() ?: ""
        author = `in`.readString() ?: ""
        text = `in`.readString() ?: ""
        date = `in`.readString() ?: ""
        userPhoto = `in`.readString() ?: ""
        // Each answer is rebuilt by AnswerModel's CREATOR, and a missing list falls back to an
        // empty one.
        answers = `in`.createTypedArrayList(AnswerModel.CREATOR) ?: ArrayList()
        images = `in`.createStringArrayList() ?: ArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(category)
        dest.writeString(author)
        dest.writeString(text)
        dest.writeString(date)
        dest.writeString(userPhoto)
        dest.writeTypedList(answers)
        dest.writeStringList(images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionModel> = object : Parcelable.Creator<QuestionModel> {
            override fun createFromParcel(`in`: Parcel): QuestionModel {
                return QuestionModel(`in`)
            }

            override fun newArray(size: Int): Array<QuestionModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
