/*
 * Collects resume fields as strings, each tagged with the parameter name given by its
 * RequestParameter annotation, along with a list of tagged bitmaps. Callers obtain an instance
 * through create(), which fills the token only for an authenticated user. Images are keyed by tag,
 * compared without regard to case, so each tag holds at most one bitmap. Parceling carries only
 * the images and the token, so every other field is back at its empty default after a round trip.
 */
package com.quadelor.main.job.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class JobAddResumeRequestForm private constructor() : BaseRequestForm() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JobAddResumeRequestForm> = object : Parcelable.Creator<JobAddResumeRequestForm> {
            override fun createFromParcel(source: Parcel): JobAddResumeRequestForm {
                return JobAddResumeRequestForm(source)
            }

            override fun newArray(size: Int): Array<JobAddResumeRequestForm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Leaves userToken empty when the user is not authenticated.
         */
        fun create(authManager: AuthSettings): JobAddResumeRequestForm {
            val form = JobAddResumeRequestForm()
            if (authManager.isUserAuth) {
                form.userToken = authManager.userToken
            }
            return form
        }
    }

    /**
     * Counts the stored tag and bitmap pairs, which equals the number of distinct tags.
     */
    val imagesCount: Int
        get() {
            return this.images.size
        }

    @RequestParameter(name = "horse")
    var userToken: String = ""

    @RequestParameter(name = "fio")
    var fullName: String = ""
        set(value) {
            field = value
            this.contact = value
        }

    @RequestParameter(name = "birthday")
    var birthday: String = ""

    @RequestParameter(name = "experience")
    var experience: String = ""

    @RequestParameter(name = "education")
    var education: String = ""

    @RequestParameter(name = "post")
    var position: String = ""

    @RequestParameter(name = "payment")
    var salary: String = ""

    @RequestParameter(name = "txt")
    var description: String = ""

    @RequestParameter(name = "phone")
    var phone: String = ""

    @RequestParameter(name = "email")
    var email: String = ""

    @RequestParameter(name = "hidden_email")
    var hiddenEmail: String = ""

    @RequestParameter(name = "contact")
    var contact: String = ""

    /**
     * Has no RequestParameter annotation and is not written to the parcel.
     */
    var rubrics = emptyList<String>()
    var images: MutableList<BitmapTagPair> = mutableListOf()

    /**
     * A tag that is already present is ignored: adding "Photo" and then "photo" keeps only the
     * first bitmap.
     */
    fun addImage(tag: String, source: Bitmap) {

        if (!containsImage(tag)) {
            this.images.add(BitmapTagPair(source, tag))
        }
    }

    private fun containsImage(tag: String): Boolean {
        return if (images.isEmpty()) {
            false
        } else {
            for (pair in this.images) {
                if (pair.tag.equals(tag, true)) {
                    return true
                }
            }
            false
        }
    }

    /**
     * Removes at most the first pair whose tag matches without regard to case. The break ends the
     * loop right after the removal, so the iterator never advances over the changed list.
     */
    fun deleteImage(tag: String) {
        if (!this.images.isEmpty()) {
            for (pair in this.images) {
                if (pair.tag.equals(tag, true)) {
                    this.images.remove(pair)
                    break
                }
            }

        }
    }

    /**
     * Returns a fresh list of the bitmaps in insertion order, without their tags.
     */
    fun getImages(): ArrayList<Bitmap> {
        val images = arrayListOf<Bitmap>()

        this.images.forEach {
            images.add(it.image)
        }
        return images
    }

    /**
     * Writes the images first and then the token; the Parcel constructor must read them in this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(images)
        dest.writeString(userToken)
    }

    /**
     * A null list read back becomes an empty ArrayList, and a null token becomes an empty string.
     */
    protected constructor(`in`: Parcel) : this() {
        this.images = `in`.createTypedArrayList(BitmapTagPair.CREATOR) ?: ArrayList<BitmapTagPair>()
        this.userToken = `in`.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }
}
