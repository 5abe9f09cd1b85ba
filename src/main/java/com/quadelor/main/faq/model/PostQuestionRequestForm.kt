/*
 * Gathers the token, user name, text and rubric for posting a question, each tagged with a request
 * parameter name, plus a list of tagged bitmaps held only in memory. Images are keyed by tag
 * without regard to case: addImage skips a tag that is already present, and deleteImage removes
 * the first matching entry. getImages returns just the bitmaps, in insertion order, as a new list.
 */
package com.quadelor.main.faq.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class PostQuestionRequestForm : BaseRequestForm {

    @RequestParameter(name = "horse")
    var userToken: String = ""

    @RequestParameter(name = "subs")
    var userName: String = ""

    @RequestParameter(name = "txt")
    var text: String = ""

    @RequestParameter(name = "rubric")
    var rubric: String = ""

    // Images are not written to the parcel
    private var images: MutableList<BitmapTagPair> = ArrayList()

    constructor()

    protected constructor(parcel: Parcel) {
        userToken = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        rubric = parcel.readString() ?: ""
    }

    fun addImage(tag: String, source: Bitmap) {
        // A repeated tag is ignored, so adding "Front" after "front" keeps the first bitmap.
        if (!containsImage(tag)) {
            images.add(BitmapTagPair(source, tag))
        }
    }

    private fun containsImage(tag: String): Boolean {
        if (images.isNotEmpty()) {
            // Destructures each pair as (bitmap, tag) and compares only the tag.
            for ((_, tag2) in images) {
                if (tag2!!.equals(tag, ignoreCase = true)) return true
            }
        }
        return false
    }

    fun deleteImage(tag: String) {
        if (images.isNotEmpty()) {
            val iterator = images.iterator()
            while (iterator.hasNext()) {
                val pair = iterator.next()
                val (_, tag2) = pair
                if (tag2!!.equals(tag, ignoreCase = true)) {
                    // The break directly after this removal means the iterator is never advanced
                    // once the list has changed.
                    images.remove(pair)
                    break
                }
            }
        }
    }

    /**
     * Returns a fresh list, so changing it does not affect the images stored in the form.
     */
    fun getImages(): ArrayList<Bitmap> {
        val result = ArrayList<Bitmap>()
        for ((image) in images) {
            result.add(image)
        }
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userToken)
        parcel.writeString(userName)
        parcel.writeString(text)
        parcel.writeString(rubric)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostQuestionRequestForm> = object : Parcelable.Creator<PostQuestionRequestForm> {
            override fun createFromParcel(parcel: Parcel): PostQuestionRequestForm {
                return PostQuestionRequestForm(parcel)
            }

            override fun newArray(size: Int): Array<PostQuestionRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
