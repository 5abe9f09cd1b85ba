/*
 * Collects vacancy fields as strings, each tagged with the parameter name given by its
 * RequestParameter annotation, along with tagged bitmaps, and is created through create(), which
 * sets the token only for an authenticated user. Images follow a one-bitmap-per-tag rule, with
 * tags compared without regard to case. Only the token and the images survive parceling, written
 * in that order, which is the reverse of the resume form's order.
 */
package com.quadelor.main.job.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class JobAddVacancyRequestForm : BaseRequestForm {

    /**
     * This body runs after the property initializers and resets every field to empty.
     */
    constructor(): super() {
        userToken = ""
        salaryFrom = ""
        salaryTo = ""
        currency = ""
        employment = ""
        experience = ""
        education = ""
        description = ""
        contact = ""
        name = ""
        address = ""
        phone = ""
        email = ""
        hiddenEmail = ""
        rubrics = emptyList()
        images = ArrayList()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JobAddVacancyRequestForm> = object : Parcelable.Creator<JobAddVacancyRequestForm> {
            override fun createFromParcel(source: Parcel): JobAddVacancyRequestForm {
                return JobAddVacancyRequestForm(source)
            }

            override fun newArray(size: Int): Array<JobAddVacancyRequestForm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * If the user is not authenticated, the token stays as the empty string set by the
         * constructor.
         */
        fun create(authManager: AuthSettings): JobAddVacancyRequestForm {
            val form = JobAddVacancyRequestForm()
            if (authManager.isUserAuth) {
                form.userToken = authManager.userToken
            }
            return form
        }
    }

    @RequestParameter(name = "horse")
    var userToken: String = ""

    @RequestParameter(name = "post")
    var position: String = ""

    @RequestParameter(name = "priceFrom")
    var salaryFrom: String = ""

    @RequestParameter(name = "priceTo")
    var salaryTo: String = ""

    @RequestParameter(name = "currency_id")
    var currency: String = ""

    @RequestParameter(name = "graph_job")
    var employment: String = ""

    @RequestParameter(name = "experience")
    var experience: String = ""

    @RequestParameter(name = "education")
    var education: String = ""

    @RequestParameter(name = "txt")
    var description: String = ""

    @RequestParameter(name = "contact")
    var contact: String = ""

    @RequestParameter(name = "name")
    var name: String = ""

    @RequestParameter(name = "address")
    var address: String = ""

    @RequestParameter(name = "phone")
    var phone: String = ""

    @RequestParameter(name = "email")
    var email: String = ""

    @RequestParameter(name = "hidden_email")
    var hiddenEmail: String = ""

    var rubrics = emptyList<String>()
    /**
     * Kept protected, so outside code reaches the images only through the add, delete and read
     * methods below.
     */
    protected var images: MutableList<BitmapTagPair> = mutableListOf()

    /**
     * Writes the token before the images; the Parcel constructor reads them back in exactly this
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userToken)
        dest.writeTypedList(images)
    }

    /**
     * Delegating to this() runs the resetting constructor first; afterwards the token and the
     * images are overwritten from the parcel, and null values fall back to empty ones.
     */
    protected constructor(`in`: Parcel) : this() {
        this.userToken = `in`.readString() ?: ""
        this.images = `in`.createTypedArrayList(BitmapTagPair.CREATOR) ?: ArrayList<BitmapTagPair>()
    }

    override fun describeContents(): Int {
        return 0
    }

    val imagesCount: Int
        get() {
            return this.images.size
        }

    /**
     * Skips the add when the tag already exists, ignoring case, so the first bitmap stored for a
     * tag wins.
     */
    fun addImage(tag: String, source: Bitmap) {

        if (!containsImage(tag)) {
            this.images!!.add(BitmapTagPair(source, tag))
        }
    }

    private fun containsImage(tag: String): Boolean {
        return if (images!!.isEmpty()) {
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
     * Removes only the first pair whose tag matches, then breaks so that iteration does not go on
     * over the modified list.
     */
    fun deleteImage(tag: String) {
        if (!this.images!!.isEmpty()) {
            for (pair in this.images!!) {
                if (pair.tag.equals(tag, true)) {
                    this.images!!.remove(pair)
                    break
                }
            }

        }
    }

    /**
     * Builds a new list of bitmaps in insertion order; the tags are not included.
     */
    fun getImages(): ArrayList<Bitmap> {
        val images = arrayListOf<Bitmap>()

        this.images!!.forEach {
            images.add(it.image)
        }
        return images
    }
}
