/*
 * Represents one job entry with contact details, filled by Gson through the serialized names and
 * passed between Android components as a Parcelable. Comma-separated email and phone strings are
 * split into the emails and phones lists when those lists are read while empty. shareText and the
 * search properties build display text from title, payment, icon and url. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, so changing one means changing the
 * other.
 */
package com.quadelor.main.job.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class JobResumeModel: AbstractModel, IJobModel {

    // Getters fall back to defaults because Gson may write nulls into the fields
    override var icon: String = ""
        get() = field ?: ""
        protected set
    var id: String = ""
        get() = field ?: ""
    override var title: String = ""
        get() = field ?: ""
    override var payment: String = ""
        get() = field ?: ""
    @SerializedName("date_number")
    override var dateNumber: String = ""
        get() = field ?: ""
    @SerializedName("name")
    var contactName: String = ""
        get() = field ?: ""
    @SerializedName("categories")
    override var categories: List<JobCategory> = listOf()
        get() = field ?: listOf()
        protected set
    var phone: String = ""
        get() = field ?: ""
    var email: String = ""
        get() = field ?: ""
    var experience: String = ""
        get() = field ?: ""
    var education: String = ""
        get() = field ?: ""
    var age: String = ""
        get() = field ?: ""
    @SerializedName("url_job")
    var url: String = ""
        get() = field ?: ""
    // Filled from the comma-separated email when still empty
    var emails: MutableList<String> = ArrayList()
        get() {
            if (field == null) {
                field = ArrayList()
            }
            if (field.isEmpty() && email.isNotEmpty()) {
                field.addAll(email.split(",").dropLastWhile { it.isEmpty() })
            }
            return field
        }
    // Filled from the comma-separated phone when still empty
    var phones: MutableList<String> = ArrayList()
        get() {
            if (field == null) {
                field = ArrayList()
            }
            // Unlike emails, phone is not checked first; an empty phone splits to one blank item
            // that dropLastWhile removes, so the list stays empty and is rebuilt on the next read.
            if (field.isEmpty()) {
                field.addAll(phone.split(",").dropLastWhile { it.isEmpty() })
            }
            return field
        }
    val shareText: String
        get() {
            val builder = StringBuilder()
            builder.append(this.title)
            // Payment is added only when non-empty, e.g. title "Cook" and payment "500" give "Cook
            // 500", then a newline and the url.
            if (this.payment.isNotNullOrEmpty()) {
                builder.append(" ").append(payment)
            }
            return builder.append("\n").append(url).toString()
        }

    override val searchTitle: String
        get() = title
    /**
     * Always empty for this model.
     */
    override val searchSummary: String
        get() = ""
    override val searchIconUrl: String
        get() = icon

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(payment)
        dest.writeString(dateNumber)
        dest.writeString(contactName)
        // Written as a typed list; the Parcel constructor reads it back with JobCategory.CREATOR.
        dest.writeTypedList(categories)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(experience)
        dest.writeString(education)
        dest.writeString(age)
        dest.writeString(url)
        // Reading emails and phones here goes through their getters, so lists that are still empty
        // are first derived from email and phone.
        dest.writeStringList(emails)
        dest.writeStringList(phones)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor()

    /**
     * Checks the raw phone string, not the derived phones list.
     */
    fun hasPhones(): Boolean {
        return phone.isNotNullOrEmpty()
    }

    // Parcel
    protected constructor(source: Parcel) : this() {
        icon = source.readString() ?: ""
        id = source.readString() ?: ""
        title = source.readString() ?: ""
        payment = source.readString() ?: ""
        dateNumber = source.readString() ?: ""
        contactName = source.readString() ?: ""
        categories = source.createTypedArrayList(JobCategory.CREATOR) ?: listOf()
        phone = source.readString() ?: ""
        email = source.readString() ?: ""
        experience = source.readString() ?: ""
        education = source.readString() ?: ""
        age = source.readString() ?: ""
        url = source.readString() ?: ""
        // email and phone are already set by now, but these assignments replace the lists with the
        // parceled ones instead of re-splitting.
        emails = source.createStringArrayList() ?: ArrayList()
        phones = source.createStringArrayList() ?: ArrayList()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<JobResumeModel> = object : Parcelable.Creator<JobResumeModel> {
            override fun createFromParcel(source: Parcel): JobResumeModel? {
                return JobResumeModel(source)
            }

            override fun newArray(size: Int): Array<JobResumeModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
