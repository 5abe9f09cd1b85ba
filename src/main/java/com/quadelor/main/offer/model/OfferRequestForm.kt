/*
 * Collects what a user enters for a news or event offer and carries it across parcels. Text fields
 * are plain properties, and some are tagged with RequestParameter names. Images are kept as
 * bitmap-and-tag pairs, where the tag is the key used to add or delete them, and at most one file
 * is attached. isNews and isEvent both derive from offerType, and images exposes just the bitmaps
 * in the order they were added.
 */
package com.quadelor.main.offer.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.offer.OfferType
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class OfferRequestForm : BaseRequestForm {
    /**
     * Заголовок объявления
     */
    var title: String = ""

    /**
     * Описание объявления
     */
    @RequestParameter(name = "text")
    var text: String = ""

    /**
     * Контактное лицо
     */
    @RequestParameter(name= "name")
    var contactName: String = ""

    /**
     * Контактные данные
     */
    @RequestParameter(name = "contacts")
    var contacts: String = ""

    /**
     * Tags are compared ignoring case, and addImage keeps them unique by that comparison.
     */
    protected var mImages: MutableList<BitmapTagPair> = ArrayList()

    var file: OfferFile? = null

    var offerType = OfferType.NEWS

    val isNews: Boolean
        get() = offerType == OfferType.NEWS

    val isEvent: Boolean
        get() = offerType == OfferType.EVENT

    /**
     * Builds a new list on every call, so changes to the returned list do not reach mImages.
     */
    val images: ArrayList<Bitmap>
        get() {
            val images = ArrayList<Bitmap>()
            for (image in mImages) {
                images.add(image.image)
            }
            return images
        }

    val imagesCount: Int
        get() = mImages.size

    /**
     * Must read in the same order writeToParcel writes: title, text, contact name, contacts,
     * images, type, file.
     */
    protected constructor(`in`: Parcel) {
        title = `in`.readString() ?: ""
        text = `in`.readString() ?: ""

        contactName = `in`.readString() ?: ""

        contacts = `in`.readString() ?: ""

        mImages = `in`.createTypedArrayList(BitmapTagPair.CREATOR) ?: ArrayList()

        offerType = `in`.readSerializable() as OfferType
        file = `in`.readParcelable(OfferFile::class.java.classLoader)
    }

    constructor()

    /**
     * A tag already present in any case is ignored: adding photo1 when Photo1 exists keeps the
     * first bitmap.
     */
    fun addImage(tag: String, source: Bitmap) {
        if (!containsImage(tag)) {
            mImages.add(BitmapTagPair(source, tag))
        }
    }

    private fun containsImage(tag: String): Boolean {
        if (mImages.isNotEmpty()) {
            for (image in mImages) {
                if (image.tag.equals(tag, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Scans for the first tag that matches ignoring case and returns quietly if none matches; only
     * that one pair is removed.
     */
    fun deleteImage(tag: String) {
        if (mImages.isNotEmpty()) {
            val iterator = mImages.iterator()

            var pair: BitmapTagPair

            do {
                if (iterator.hasNext()) {
                    pair = iterator.next()
                } else {
                    return
                }
            } while (!pair.tag.equals(tag, ignoreCase = true))

            mImages.remove(pair)
        }
    }

    fun removeFile() {
        file = null
    }

    fun hasFile(): Boolean {
        return file != null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(contactName)
        dest.writeString(contacts)
        dest.writeTypedList(mImages)
        dest.writeSerializable(offerType)
        dest.writeParcelable(file, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OfferRequestForm> = object : Parcelable.Creator<OfferRequestForm> {
            override fun createFromParcel(`in`: Parcel): OfferRequestForm {
                return OfferRequestForm(`in`)
            }

            override fun newArray(size: Int): Array<OfferRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
