/*
 * Holds the query parameters for an events request, each tagged with RequestParameter, with cat_id
 * gated by the categoryRule flag through RuleField. Setting date keeps date, the shared calendar
 * and the formatted dateParam in step. As a Parcelable, the form writes its fields in a fixed
 * order that the Parcel constructor reads back in the same order.
 */
package com.quadelor.main.events.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.utils.DateFormatter
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField
import java.util.Calendar
import java.util.Date

class EventsRequestForm() : BaseRequestForm() {

    /**
     * Stored as text, and setPage converts the integer, so 3 becomes "3".
     */
    @RequestParameter(name = "page")
    var page = ""
        protected set

    @RequestParameter(name = "sessions")
    var eventType = ""

    @RequestParameter(name = "id")
    var eventId = ""

    @RequestParameter(name = "date")
    var dateParam = ""

    /**
     * A non-null value also sets dateParam to the date without its time. Null is not stored: it
     * calls setTodayDate, so date becomes the current moment.
     */
    var date: Date? = null
        set(value) {
            if (value != null) {
                field = value
                calendar.time = value
                dateParam = DateFormatter.formatLocaleDateWithoutTime(value)
            } else {
                setTodayDate()
            }
        }

    companion object {
        /**
         * Shared by every form: each non-null date moves it.
         */
        protected var calendar: Calendar = Calendar.getInstance()

        @JvmField
        val CREATOR: Parcelable.Creator<EventsRequestForm> = object : Parcelable.Creator<EventsRequestForm> {
            override fun createFromParcel(source: Parcel): EventsRequestForm {
                return EventsRequestForm(source)
            }

            override fun newArray(size: Int): Array<EventsRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Empty strings are ignored, leaving the id and categoryRule unchanged. Any other value turns
     * categoryRule on except "-100", which turns it off; for example, "12" gives true.
     */
    @RequestParameter(name = "cat_id", rules = ["categoryRule"])
    var categoryId = ""
        set(value) {
            if (value.isNotEmpty()) {
                field = value
                categoryRule = !value.equals("-100", true)
            }
        }

    @RuleField(rule = "categoryRule")
    var categoryRule = false

    fun setPage(page: Int) {
        this.page = page.toString()
    }

    fun setTodayDate() {
        date = Calendar.getInstance().time
        dateParam = DateFormatter.formatLocaleDateWithoutTime(date)
    }

    /**
     * Assigning null to date goes through its setter, so the form is left with today's date rather
     * than none.
     */
    fun clear() {
        this.page = ""
        this.eventType = ""
        this.eventId = ""
        this.date = null
        this.categoryId = ""
    }

    /**
     * A stored -1 becomes a null assignment, which the date setter turns into today's date.
     */
    protected constructor(parcel: Parcel) : this() {
        this.page = parcel.readString() ?: ""
        this.eventType = parcel.readString() ?: ""
        this.eventId = parcel.readString() ?: ""
        this.dateParam = parcel.readString() ?: ""
        this.categoryId = parcel.readString() ?: ""
        val longTime = parcel.readLong()
        date = if (longTime == -1L) {
            null
        } else {
            Date(longTime)
        }
        // Runs after categoryId, so the written flag replaces the one that the categoryId setter
        // computed.
        this.categoryRule = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.page)
        dest.writeString(this.eventType)
        dest.writeString(this.eventId)
        dest.writeString(this.dateParam)
        dest.writeString(this.categoryId)
        // -1 marks a missing date
        dest.writeLong(date?.time ?: -1)
        dest.writeByte((if (this.categoryRule) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }
}
