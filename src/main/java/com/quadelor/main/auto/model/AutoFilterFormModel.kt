/*
 * Holds the option lists for a vehicle search form, namely marks with their models, currencies and
 * years. It turns them into string arrays for list dialogs and maps ids or names back to items.
 * The arrays for marks, models and years start with the localized all entry, so their positions
 * are shifted by one against the source lists. Currencies are StringPair items read as id then
 * display name. Years are generated once and cached, and the three lists go into a Parcel in the
 * same order they are read back.
 */
package com.quadelor.main.auto.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractModel
import java.util.Calendar

class AutoFilterFormModel : AbstractModel {

    var autoMarks: ArrayList<AutoMark>? = null

    var currency: ArrayList<StringPair>? = null

    var years: ArrayList<String>? = null
        protected set

    /**
     * Lists the display names of currencies, skipping empty ones, or returns null when there are
     * none; a skipped name makes positions differ from the currency list.
     */
    val currencyForListDialog: Array<String>?
        get() {
            if (withCurrency()) {
                val list = ArrayList<String>()
                for ((_, second) in currency!!) {
                    if (second.isNotNullOrEmpty()) {
                        list.add(second)
                    }
                }
                return list.toTypedArray()
            }
            return null
        }

    /**
     * Marks without a name are left out, so dialog position i matches autoMarks[i - 1] only while
     * every mark has a name.
     */
    fun getMarksForListDialog(context: Context): Array<String>? {
        if (withAutoMarks()) {
            val list = ArrayList<String>()
            list.add(context.getString(R.string.all))
            for (mark in autoMarks!!) {
                mark.name?.let { list.add(it) }
            }

            return list.toTypedArray()
        }
        return null
    }

    /**
     * Returns null for a missing mark or one with no models; models with a null or empty name are
     * skipped after the leading all entry.
     */
    fun getModelsForListDialog(autoMark: AutoMark?, context: Context): Array<String>? {
        if (autoMark == null || !autoMark.withAutoModels())
            return null
        val list = ArrayList<String>()
        list.add(context.getString(R.string.all))
        autoMark.models?.let {
            for (autoModel in it) {
                if (autoModel.name.isNotNullOrEmpty()) {
                    list.add(autoModel.name!!)
                }
            }
        }
        return list.toTypedArray()
    }

    /**
     * Matches ids ignoring case and returns the first hit; an empty id or a missing or empty mark
     * list gives null.
     */
    fun getMarkById(id: String): AutoMark? {
        if (!withAutoMarks() || id.isEmpty())
            return null

        for (mark in autoMarks!!) {
            if (mark.id.equals(id, ignoreCase = true))
                return mark
        }
        return null
    }

    /**
     * Same case-insensitive first-match lookup as getMarkById, run over the given mark's models.
     */
    fun getModelById(autoMark: AutoMark?, id: String): AutoModel? {
        if (autoMark == null || id.isEmpty() || !autoMark.withAutoModels())
            return null

        for (model in autoMark.models!!) {
            if (model.id.equals(id, ignoreCase = true))
                return model
        }

        return null
    }

    /**
     * Matches the first part of each pair against the id, ignoring case, and returns the second
     * part; getCurrencyIdByName does the reverse lookup.
     */
    fun getCurrencyById(id: String): String? {
        if (currency.isNotNullOrEmpty() && id.isNotNullOrEmpty()) {
            for ((first, second) in currency!!) {
                if (first.equals(id, ignoreCase = true)) {
                    return second
                }
            }
        }
        return null
    }

    /**
     * Builds the list only on the first call and reuses it afterwards, including a list restored
     * from a Parcel, so context is read only then. With current year Y the array has Y - 1939
     * entries: the all entry, Y - 1950 single years and ten five-year steps.
     */
    fun generateYears(context: Context): Array<String> {
        if (years == null) {
            years = ArrayList()
            years!!.add(context.getString(R.string.all))
            // every year down to 1951, then in steps of five down to 1905
            for (i in Calendar.getInstance().get(Calendar.YEAR) downTo 1951 step 1) {
                years!!.add(i.toString())
            }
            for (i in 1950 downTo 1901 step 5) {
                years!!.add(i.toString())
            }
        }
        return years!!.toTypedArray()
    }

    fun getCurrencyIdByName(name: String): String? {
        if (withCurrency()) {
            for ((first, second) in currency!!) {
                if (name.equals(second, ignoreCase = true)) {
                    return first
                }
            }
        }
        return null
    }

    fun withAutoMarks(): Boolean {
        return autoMarks.isNotNullOrEmpty()
    }

    fun withCurrency(): Boolean {
        return currency.isNotNullOrEmpty()
    }

    /** Parcelable methods **/
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order autoMarks, currency, years must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this.autoMarks)
        dest.writeTypedList(this.currency)
        dest.writeStringList(this.years)
    }

    constructor() {}

    protected constructor(`in`: Parcel) {
        // Each list is rebuilt with the CREATOR of its element type.
        this.autoMarks = `in`.createTypedArrayList(AutoMark.CREATOR)
        this.currency = `in`.createTypedArrayList(StringPair.CREATOR)
        this.years = `in`.createStringArrayList()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AutoFilterFormModel> = object : Parcelable.Creator<AutoFilterFormModel> {
            override fun createFromParcel(source: Parcel): AutoFilterFormModel {
                return AutoFilterFormModel(source)
            }

            override fun newArray(size: Int): Array<AutoFilterFormModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
