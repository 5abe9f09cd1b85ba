/*
 * Holds job-list query values as strings, each tagged with the request parameter name it is sent
 * under, and carries them between Android components as a Parcelable. Setting categoryId also
 * recomputes categoryRule, the flag tied to the rule named on that parameter. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.quadelor.main.job.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

class JobRequestForm() : BaseRequestForm() {

    // Params
    @RequestParameter(name = "page")
    var page: String = ""
        set(value) { field = value }

    @RequestParameter(name = "paid")
    var paid: String = ""

    @RequestParameter(name = "job_type")
    var jobType: String = ""

    @RequestParameter(name = "cat_id", rules = ["categoryRule"])
    var categoryId: String = ""
        set(value) {
            field = value
            // A category id of "-100" switches the category rule off
            categoryRule = !value.equals("-100", ignoreCase = true)
        }

    @RequestParameter(name = "s")
    var searchQuery: String = ""

    @RequestParameter(name = "palma")
    var palma: String = ""

    // Rules
    @RuleField(rule = "categoryRule")
    protected var categoryRule: Boolean = false

    // Parcel
    protected constructor(source: Parcel) : this() {
        page = source.readString() ?: ""
        paid = source.readString() ?: ""
        jobType = source.readString() ?: ""
        // Assigning through the setter recomputes categoryRule here, but the next byte read then
        // overwrites it, so the restored flag always matches the sender's value.
        categoryId = source.readString() ?: ""
        searchQuery = source.readString() ?: ""
        palma = source.readString() ?: ""
        categoryRule = source.readByte().toInt() != 0
    }

    fun setPage(page: Int) {
        // Stores the number as its decimal text, e.g. 3 becomes "3".
        this.page = page.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page)
        dest.writeString(paid)
        dest.writeString(jobType)
        dest.writeString(categoryId)
        dest.writeString(searchQuery)
        dest.writeString(palma)
        // The flag travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((if (categoryRule) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JobRequestForm> = object : Parcelable.Creator<JobRequestForm> {
            override fun createFromParcel(source: Parcel): JobRequestForm? {
                return JobRequestForm(source)
            }

            override fun newArray(size: Int): Array<JobRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
