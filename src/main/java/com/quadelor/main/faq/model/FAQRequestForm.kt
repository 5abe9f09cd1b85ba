/*
 * Collects the page, category and question id values for a request, each under the name given in
 * its RequestParameter annotation, and can be passed through a Parcel. All three values are kept
 * as strings and are read back in the same order they are written.
 */
package com.quadelor.main.faq.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class FAQRequestForm : BaseRequestForm {

    @RequestParameter(name = "page")
    var page: String = ""
        /**
         * Code outside this class and its subclasses sets the page only through setPage(Int).
         */
        protected set

    @RequestParameter(name = "categoryId")
    var category: String = ""

    @RequestParameter(name = "id")
    var questionId: String = ""

    constructor()

    protected constructor(parcel: Parcel) {
        page = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        questionId = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(page)
        parcel.writeString(category)
        parcel.writeString(questionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Stores the number as text, so 3 becomes "3".
     */
    fun setPage(page: Int) {
        this.page = page.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FAQRequestForm> = object : Parcelable.Creator<FAQRequestForm> {
            override fun createFromParcel(parcel: Parcel): FAQRequestForm {
                return FAQRequestForm(parcel)
            }

            override fun newArray(size: Int): Array<FAQRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
