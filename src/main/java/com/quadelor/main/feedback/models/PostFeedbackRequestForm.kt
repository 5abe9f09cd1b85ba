/*
 * Request form for posting feedback on a page: annotated string fields become request parameters
 * under the names given in RequestParameter, while attached bitmaps and chosen rates live in
 * lists. create sets page id and type, images are added or removed by tag, and rates are added
 * without duplicates. Parceling writes the five strings, the rates and then the images in one
 * fixed order that the parcel constructor mirrors.
 */
package com.quadelor.main.feedback.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class PostFeedbackRequestForm() : BaseRequestForm() {

    @RequestParameter(name = "page_id")
    var pageId: String = ""
    @RequestParameter(name = "page_type")
    var pageType: String = ""
    @RequestParameter(name = "subs")
    var userName: String = ""
    @RequestParameter(name = "txt")
    var feedbackText: String = ""
    @RequestParameter(name = "horse")
    var userToken: String = ""

    /**
     * Images are keyed by tag, compared case-insensitively, so at most one bitmap exists per tag;
     * "Photo" and "photo" count as the same tag.
     */
    private val images = arrayListOf<BitmapTagPair>()
    var rates: MutableList<RateEntity> = arrayListOf()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(pageType)
        dest.writeString(userName)
        dest.writeString(feedbackText)
        dest.writeString(userToken)
        dest.writeTypedList(rates)
        dest.writeTypedList(images)
    }

    /**
     * A second image under a tag already in use is dropped without notice, and the first bitmap
     * stays.
     */
    fun addImage(tag: String, source: Bitmap) {
        if (!containsImage(tag)) {
            images.add(BitmapTagPair(source, tag))
        }
    }

    private fun containsImage(tag: String): Boolean {
        if (images.isNotEmpty()) {
            for (pair in images) {
                if (pair.tag.equals(tag, true)) {
                    return true
                }
            }
        }
        return false
    }

    fun deleteImage(tag: String) {
        if (images.isNotEmpty()) {
            for (pair in images) {
                if (pair.tag.equals(tag, true)) {
                    // The break right after the removal matters: going on with the for-each
                    // iterator after changing the list would throw
                    // ConcurrentModificationException.
                    images.remove(pair)
                    break
                }
            }
        }
    }

    /**
     * Builds a new list holding only the bitmaps, in insertion order, so changes to it do not
     * touch the form's images.
     */
    fun getImages(): ArrayList<Bitmap> {
        val arrayOfBitmapss = ArrayList<Bitmap>()
        for (pair in images) {
            arrayOfBitmapss.add(pair.image)
        }
        return arrayOfBitmapss
    }

    override fun describeContents(): Int {
        return 0
    }

    fun hasRates(): Boolean {
        return rates.isNotEmpty()
    }

    fun addRate(rate: RateEntity?) {
        if (rate == null) return
        // contains relies on RateEntity.equals, which compares only id and name, so a rate for an
        // already added category is ignored even when its userRateValue differs.
        if (!rates.contains(rate)) {
            this.rates.add(rate)
        }
    }

    protected constructor(parcel: Parcel) : this() {
        pageId = parcel.readString() ?: ""
        pageType = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        feedbackText = parcel.readString() ?: ""
        userToken = parcel.readString() ?: ""
        rates = parcel.createTypedArrayList(RateEntity.CREATOR) ?: arrayListOf()
        // readTypedList fills the existing images list, which is still empty right after this()
        // runs.
        parcel.readTypedList(images, BitmapTagPair.CREATOR)
    }

    companion object {
        /**
         * Returns a feedback form for the given page id and page type
         */
        fun create(pageId: String, pageType: String): PostFeedbackRequestForm {
            return PostFeedbackRequestForm().apply {
                this@apply.pageId = pageId
                this@apply.pageType = pageType
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PostFeedbackRequestForm> {
            override fun createFromParcel(parcel: Parcel): PostFeedbackRequestForm {
                return PostFeedbackRequestForm(parcel)
            }

            override fun newArray(size: Int): Array<PostFeedbackRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
