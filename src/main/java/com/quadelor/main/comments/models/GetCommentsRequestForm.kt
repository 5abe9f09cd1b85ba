/*
 * Holds the query for fetching comments: the page type and id, plus either a page number or a
 * result limit. The page and limit parameters carry rules that name the RuleField flags
 * isPagination and isLimitedRequest. setPage and setLimit each set one flag and clear the other,
 * so the two flags are never both true after either call. Parcelling writes and reads all six
 * fields in one fixed order.
 */
package com.quadelor.main.comments.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

class GetCommentsRequestForm: BaseRequestForm {

    @RequestParameter(name = "page_type")
    var pageType = ""
    @RequestParameter(name = "page_id")
    var itemId = ""
    @RequestParameter(name = "page", rules = arrayOf("isPagination"))
    var page = ""
        /**
         * Changed only through setPage, which also switches the flags.
         */
        protected set
    @RequestParameter(name = "limit", rules = arrayOf("isLimitedRequest"))
    var limit = ""
        /**
         * Changed only through setLimit, which also switches the flags.
         */
        protected set
    @RuleField(rule = "isLimitedRequest")
    protected var isLimitedRequest = false
    @RuleField(rule = "isPagination")
    protected var isPagination = false

    protected constructor(parcel: Parcel) : super() {
        pageType = parcel.readString() ?: ""
        itemId = parcel.readString() ?: ""
        page = parcel.readString() ?: ""
        limit = parcel.readString() ?: ""
        // Any nonzero stored byte reads back as true.
        isLimitedRequest = parcel.readByte().compareTo(0) != 0
        isPagination = parcel.readByte().compareTo(0) != 0
    }

    constructor() {}

    fun setPage(page: Int) {
        // For example, setPage(3) stores "3" and leaves the last limit value in place, with only
        // its flag cleared.
        this.page = page.toString()
        isLimitedRequest = false
        isPagination = true
    }

    fun setLimit(limit: Int) {
        this.limit = limit.toString()
        isLimitedRequest = true
        isPagination = false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageType)
        dest.writeString(itemId)
        dest.writeString(page)
        dest.writeString(limit)
        // Booleans are written as bytes 1 or 0, after the strings, matching the read order in the
        // parcel constructor.
        dest.writeByte((if (isLimitedRequest) 1 else 0).toByte())
        dest.writeByte((if (isPagination) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetCommentsRequestForm> =
            object : Parcelable.Creator<GetCommentsRequestForm> {
                override fun createFromParcel(source: Parcel): GetCommentsRequestForm {
                    return GetCommentsRequestForm(source)
                }

                override fun newArray(size: Int): Array<GetCommentsRequestForm?> {
                    return arrayOfNulls<GetCommentsRequestForm>(size)
                }
            }
    }
}
