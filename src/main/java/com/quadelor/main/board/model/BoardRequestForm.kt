/*
 * Carries the board search parameters as a Parcelable request form. Properties marked
 * @RequestParameter name their request keys, and palma and category also name boolean rule fields
 * that their setters recompute on every assignment. Paging is stored as a string but set from an
 * Int, and timeOut travels only through the parcel.
 */
package com.quadelor.main.board.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

class BoardRequestForm() : BaseRequestForm() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoardRequestForm> =
            object : Parcelable.Creator<BoardRequestForm> {
                override fun createFromParcel(source: Parcel): BoardRequestForm = BoardRequestForm(
                    source
                )

                override fun newArray(size: Int): Array<BoardRequestForm?> = arrayOfNulls(size)
            }
    }

    @RequestParameter(name = "palma", rules = ["palmaRule"])
    var palma: String = ""
        get() = if (field != null) field!! else ""
        set(value) {
            // Setting "last" in any letter case clears palmaRule; any other value sets it. The
            // initial "" skips the setter, so palmaRule stays false until a value is assigned.
            palmaRule = !"last".equals(value, true)
            field = value
        }

    @RequestParameter(name = "cat_id", rules = ["categoryRule"])
    var category: String = ""
        get() = if (field != null) field!! else ""
        set(value) {
            // A category of "-100" clears categoryRule; any other value, including an empty one,
            // sets it.
            categoryRule = !value.equals("-100", true)
            field = value
        }

    @RequestParameter(name = "s")
    var searchQuery: String = ""
        get() = if (field != null) field!! else ""

    /**
     * Set from outside only through setPage, e.g. setPage(3) stores "3".
     */
    @RequestParameter(name = "page")
    private var page: String = ""

    /**
     * Not annotated, so it is not one of the named request parameters; -1 is its default.
     */
    var timeOut: Int = -1

    @RuleField(rule = "categoryRule") protected var categoryRule: Boolean = false

    @RuleField(rule = "palmaRule") protected var palmaRule: Boolean = false


    fun getPage(): String {
        return if (page != null) page else ""
    }

    fun setPage(page: Int) {
        this.page = page.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(palma)
        dest.writeString(category)
        dest.writeString(searchQuery)
        dest.writeString(getPage())
        dest.writeByte((if (categoryRule) 1 else 0).toByte())
        dest.writeByte((if (palmaRule) 1 else 0).toByte())
        dest.writeInt(timeOut)
    }

    protected constructor(source: Parcel) : this() {
        palma = source.readString() ?: ""
        category = source.readString() ?: ""
        searchQuery = source.readString() ?: ""
        page = source.readString() ?: ""
        // Assigning palma and category above already ran their setters; these reads then replace
        // the computed flags with the stored ones. Only a byte equal to 1 counts as true.
        categoryRule = source.readByte() == (1).toByte()
        palmaRule = source.readByte() == (1).toByte()
        timeOut = source.readInt()
    }
}
