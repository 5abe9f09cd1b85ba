/*
 * Holds one job vacancy that Gson fills from JSON, where @SerializedName maps differing JSON keys,
 * and passes it between Android components as a Parcelable. The raw comma-separated phone and
 * email strings become lists on first read, and those lists are then kept in their fields. The
 * parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.quadelor.main.job.model

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class JobVacancyModel() : AbstractModel(), IJobModel {

    // Gson may leave fields null, so the getters fall back to empty values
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
    override var categories: List<JobCategory> = emptyList()
        get() = field ?: emptyList()
        protected set

    /**
     * Raw comma-separated strings from JSON, read by callers through phones and emails.
     */
    protected var phone: String = ""
        get() = field ?: ""
    protected var email: String = ""
        get() = field ?: ""

    var address: String = ""
        get() = field ?: ""
    var employment: String = ""
        get() = field ?: ""
    var experience: String = ""
        get() = field ?: ""
    var education: String = ""
        get() = field ?: ""
    var age: String = ""
        get() = field ?: ""
    var sex: String = ""
        get() = field ?: ""

    @SerializedName("url_job")
    var url: String = ""
        get() = field ?: ""

    var description: String = ""
        get() = field ?: ""

    /**
     * On a read while the list is empty and email is set, splits email and keeps entries up to the
     * last non-empty one. For example, "a@x,,b@y,," splits to five entries, the last non-empty
     * index is 3, and the list becomes ["a@x","","b@y"]. A list assigned non-empty is returned
     * unchanged and email is ignored.
     */
    var emails: MutableList<String> = ArrayList()
        get() {
            if (field == null) {
                field = ArrayList()
            }
            if (field.isEmpty() && email.isNotEmpty()) {
                val emails = email.split(",")
                val lastIndex = emails.indexOfLast { it.isNotEmpty() }
                val emailList = if (lastIndex >= 0) {
                    emails.take(lastIndex + 1)
                } else emptyList()

                field.addAll(emailList)
            }
            return field
        }

    var phones: MutableList<String> = ArrayList()
        get() {
            if (field == null) {
                field = ArrayList()
            }
            // Unlike emails, there is no check on phone here. An empty phone splits to [""],
            // indexOfLast gives -1 and nothing is added, so the list stays empty and is split
            // again on every read.
            if (field.isEmpty()) {
                val phoneNumbers = phone.split(",")
                val lastIndex = phoneNumbers.indexOfLast { it.isNotEmpty() }
                val phoneList = if (lastIndex >= 0) {
                    phoneNumbers.take(lastIndex + 1)
                } else emptyList()

                field.addAll(phoneList)
            }
            return field
        }

    /**
     * Returns null when there is no description; otherwise the HTML markup is parsed into styled
     * text.
     */
    fun getFormattedDescription(): CharSequence? {
        return if (description.isNotNullOrEmpty()) Html.fromHtml(description) else null
    }

    /**
     * With title "Driver", payment "500" and url "u", this gives "Driver 500\nu"; with no payment
     * it gives "Driver\nu".
     */
    fun getShareText(): String {
        val sb = StringBuilder()
        sb.append(title)
        if (payment.isNotNullOrEmpty()) {
            sb.append(" ").append(payment)
        }
        sb.append("\n").append(url)
        return sb.toString()
    }

    /**
     * Checks the raw phone string, not the phones list, so a non-empty list with an empty phone
     * still gives false.
     */
    fun hasPhones() = phone.isNotNullOrEmpty()

    override val searchTitle get() = title

    override val searchSummary get() = description

    override val searchIconUrl get() = icon

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field in only one of
     * them shifts every later value. The emails and phones lists are restored as stored, so their
     * getters do not split again.
     */
    protected constructor(parcel: Parcel) : this() {
        icon = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        payment = parcel.readString() ?: ""
        dateNumber = parcel.readString() ?: ""
        contactName = parcel.readString() ?: ""
        categories = parcel.createTypedArrayList(JobCategory.CREATOR) ?: emptyList()
        phone = parcel.readString() ?: ""
        email = parcel.readString() ?: ""
        address = parcel.readString() ?: ""
        employment = parcel.readString() ?: ""
        experience = parcel.readString() ?: ""
        education = parcel.readString() ?: ""
        age = parcel.readString() ?: ""
        sex = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        emails = parcel.createStringArrayList() ?: ArrayList()
        phones = parcel.createStringArrayList() ?: ArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(payment)
        dest.writeString(dateNumber)
        dest.writeString(contactName)
        dest.writeTypedList(categories)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(address)
        dest.writeString(employment)
        dest.writeString(experience)
        dest.writeString(education)
        dest.writeString(age)
        dest.writeString(sex)
        dest.writeString(url)
        dest.writeString(description)
        dest.writeStringList(emails)
        dest.writeStringList(phones)
    }

    /**
     * Zero because the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<JobVacancyModel> = object : Parcelable.Creator<JobVacancyModel> {

            override fun createFromParcel(source: Parcel) = JobVacancyModel(source)

            override fun newArray(size: Int) = arrayOfNulls<JobVacancyModel>(size)
        }
    }
}
