/*
 * Holds the parameters of a news list request, each bound by annotation to its request name. The
 * category parameter carries the rule "categoryRule", and the boolean field marked with that rule
 * tracks whether a real category is set. The form is Parcelable; its constructor restores the
 * fields in the same order writeToParcel writes them.
 */
package com.quadelor.main.news.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

class NewsRequestForm : BaseRequestForm {

    @RequestParameter(name = "palma")
    var palma: String = ""

    /**
     * Setting the value re-evaluates categoryRule: "-100" (in any letter case) clears it, and any
     * other value sets it.
     */
    @RequestParameter(name = "category", rules = ["categoryRule"])
    var category: String = ""
        set(value) {
            // The property initialiser does not run this setter, so a new form keeps categoryRule
            // false until category is assigned.
            field = value

            categoryRule = !value.equals("-100", ignoreCase = true)
        }

    @RequestParameter(name = "page")
    var page: String = ""

    @RequestParameter(name = "limit")
    var limit: String = ""

    @RequestParameter(name = "s")
    var searchQuery: String = ""

    @RequestParameter(name = "ids")
    var ids: String = ""

    @RuleField(rule = "categoryRule")
    protected var categoryRule: Boolean = false

    constructor() : super()

    /**
     * Stores the number as text, e.g. 3 becomes "3".
     */
    fun setPage(page: Int) {
        this.page = page.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(palma)
        dest.writeString(category)
        dest.writeString(page)
        dest.writeString(limit)
        dest.writeString(searchQuery)
        dest.writeString(ids)
        dest.writeByte(if (categoryRule) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Assigning category here runs its setter, and categoryRule is then overwritten from the
     * parcel. The written flag therefore wins, and it must be read last.
     */
    protected constructor(parcel: Parcel) : super() {
        palma = parcel.readString().orEmpty()
        category = parcel.readString().orEmpty()
        page = parcel.readString().orEmpty()
        limit = parcel.readString().orEmpty()
        searchQuery = parcel.readString().orEmpty()
        ids = parcel.readString().orEmpty()
        categoryRule = parcel.readByte() != 0.toByte()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsRequestForm> = object : Parcelable.Creator<NewsRequestForm> {
            override fun createFromParcel(source: Parcel): NewsRequestForm = NewsRequestForm(source)
            override fun newArray(size: Int): Array<NewsRequestForm?> = arrayOfNulls(size)
        }
    }
}
