/*
 * Carries filter choices as StringPair lists plus three flag strings, survives Parcel round trips,
 * and turns option lists into label arrays for list dialogs. Each builder returns null when its
 * list is empty and drops blank labels. The operation, room and floor builders also put a fixed
 * label first, so a dialog index does not map straight onto the source list. The lookups by name
 * or id search the same lists, so a picked label can be turned back into its pair.
 */
package com.quadelor.main.estate.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractModel

class EstateFilterFormModel : AbstractModel {

    var areaOptions: List<StringPair> = emptyList()
    var operationOptions: List<StringPair> = emptyList()
    var currencyOptions: List<StringPair> = emptyList()
    var floorOptions: List<StringPair> = emptyList()
    var roomOptions: List<StringPair> = emptyList()
    var autoplaces: String = ""
    var square: String = ""
    var price: String = ""

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them: five typed lists, then
     * autoplaces, square and price. A null list falls back to an empty list and a null string to
     * "".
     */
    protected constructor(source: Parcel) {
        this.areaOptions = source.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
        this.operationOptions = source.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
        this.currencyOptions = source.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
        this.floorOptions = source.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
        this.roomOptions = source.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
        this.autoplaces = source.readString() ?: ""
        this.square = source.readString() ?: ""
        this.price = source.readString() ?: ""
    }

    fun hasFloorOptions(): Boolean {
        return !this.floorOptions.isEmpty()
    }

    fun hasRoomOptions(): Boolean {
        return !this.roomOptions.isEmpty()
    }

    fun hasCurrencyOptions(): Boolean {
        return !this.currencyOptions.isEmpty()
    }

    fun hasAreaOptions(): Boolean {
        return !this.areaOptions.isEmpty()
    }

    fun hasOperationOptions(): Boolean {
        return !this.operationOptions.isEmpty()
    }

    /**
     * Each of the three flag strings counts as enabled only when it equals "1"; any other value,
     * including the default, means disabled.
     */
    fun isFilterWithAutoPlaces(): Boolean {
        return this.autoplaces.equals("1", ignoreCase = true)
    }

    fun isFilterWithSquare(): Boolean {
        return this.square.equals("1", ignoreCase = true)
    }

    fun isFilterWithPrice(): Boolean {
        return this.price.equals("1", ignoreCase = true)
    }

    /**
     * Example: operation labels ["A", ""] give [text of R.string.all, "A"], because the blank
     * label is dropped. Returns null, not an empty array, when there are no options.
     */
    fun getOperationOptionsForListDialog(context: Context): Array<String>? {
        if (this.hasOperationOptions()) {
            val options = ArrayList<String>()

            options.add(context.getString(R.string.all))

            for (item in operationOptions) {
                if (item.second.isNotNullOrEmpty()) {
                    options.add(item.second)
                }
            }

            return options.toTypedArray()
        }

        return null
    }

    /**
     * Unlike the other builders, this adds no leading label, so index i in the result is the i-th
     * non-blank currency label.
     */
    fun getCurrencyOptionsForListDialog(context: Context): Array<String>? {
        if (this.hasCurrencyOptions()) {
            val options = ArrayList<String>()

            for (item in currencyOptions) {
                if (item.second.isNotNullOrEmpty()) {
                    options.add(item.second)
                }
            }

            return options.toTypedArray()
        }

        return null
    }

    /**
     * The not_chosen entry takes index 0, so each room label sits one position higher than in the
     * filtered list.
     */
    fun getRoomOptionsForListDialog(context: Context): Array<String>? {
        if (this.hasRoomOptions()) {
            val options = ArrayList<String>()

            options.add(context.getString(R.string.not_chosen))

            for (item in roomOptions) {
                if (item.second.isNotNullOrEmpty()) {
                    options.add(item.second)
                }
            }

            return options.toTypedArray()
        }

        return null
    }

    /**
     * Same shape as the room builder, applied to floorOptions.
     */
    fun getFloorOptionsForListDialog(context: Context): Array<String>? {
        if (this.hasFloorOptions()) {
            val options = ArrayList<String>()

            options.add(context.getString(R.string.not_chosen))

            for (item in floorOptions) {
                if (item.second.isNotNullOrEmpty()) {
                    options.add(item.second)
                }
            }

            return options.toTypedArray()
        }

        return null
    }

    /**
     * Compares the second value without regard to case and returns the first match. An empty list
     * or an empty name gives null.
     */
    fun getOptionByName(optionsList: List<StringPair>, name: String): StringPair? {
        if (!optionsList.isEmpty() && name.isNotNullOrEmpty()) {
            for (option in optionsList) {
                if (option.second.equals(name, ignoreCase = true)) {
                    return option
                }
            }
        }

        return null
    }

    /**
     * Same search as getOptionByName, but on the first value, also without regard to case.
     */
    fun getOptionById(optionsList: List<StringPair>, id: String): StringPair? {
        if (!optionsList.isEmpty() && id.isNotNullOrEmpty()) {
            for (option in optionsList) {
                if (option.first.equals(id, ignoreCase = true)) {
                    return option
                }
            }
        }

        return null
    }

    /**
     * This write order must match the Parcel constructor's read order, so adding or moving a field
     * needs the same change in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this.areaOptions)
        dest.writeTypedList(this.operationOptions)
        dest.writeTypedList(this.currencyOptions)
        dest.writeTypedList(this.floorOptions)
        dest.writeTypedList(this.roomOptions)
        dest.writeString(this.autoplaces)
        dest.writeString(this.square)
        dest.writeString(this.price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EstateFilterFormModel> = object : Parcelable.Creator<EstateFilterFormModel> {
            override fun createFromParcel(source: Parcel): EstateFilterFormModel {
                return EstateFilterFormModel(source)
            }

            override fun newArray(size: Int): Array<EstateFilterFormModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
