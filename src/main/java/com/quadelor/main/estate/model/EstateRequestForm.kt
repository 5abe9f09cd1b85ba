/*
 * Holds real-estate search criteria as strings, each tagged with a request parameter name and, for
 * some, a rule name that matches one of the Boolean flag fields. Turning a flag off through its
 * setter blanks every field tagged with that rule, so a disabled criterion cannot keep a stale
 * value. The object is passed between components as a Parcelable. The parcel constructor and
 * writeToParcel must keep the same field order, with all strings first and then the five flags.
 */
package com.quadelor.main.estate.model

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

class EstateRequestForm() : BaseRequestForm(), Parcelable {

    @RequestParameter(name = "page")
    var page = ""

    @RequestParameter(name = "palma")
    var typeNameId = ""

    @RequestParameter(name = "operation")
    var operationId = ""

    @RequestParameter(name = "rayon_id")
    var areaId = ""

    /**
     * Shares the rule name "floorRule" with the floorRule flag below, which empties this value
     * when set to false.
     */
    @RequestParameter(name = "level", rules = ["floorRule"])
    var floor = ""

    @RequestParameter(name = "komnat", rules = ["roomsRule"])
    var rooms = ""

    @RequestParameter(name = "price_from", rules = ["priceRule"])
    var priceFrom = ""

    @RequestParameter(name = "price_to", rules = ["priceRule"])
    var priceTo = ""

    @RequestParameter(name = "currency_id", rules = ["priceRule"])
    var currencyId = ""

    @RequestParameter(name = "area_from", rules = ["squareRule"])
    var squareFrom = ""

    @RequestParameter(name = "area_to", rules = ["squareRule"])
    var squareTo = ""

    @RequestParameter(name = "cars_count", rules = ["autoPlacesRule"])
    var autoPlacesCount = ""

    @RuleField(rule = "floorRule")
    var floorRule: Boolean = false
        set(value) {
            field = value
            if (!value) {
                floor = ""
            }
        }

    @RuleField(rule = "roomsRule")
    var roomsRule: Boolean = false
        set(value) {
            field = value
            if (!value) {
                rooms = ""
            }
        }

    /**
     * One flag governs three fields. Setting priceRule = false empties priceFrom, priceTo and
     * currencyId together.
     */
    @RuleField(rule = "priceRule")
    var priceRule: Boolean = false
        set(value) {
            field = value
            if (!value) {
                priceFrom = ""
                priceTo = ""
                currencyId = ""
            }
        }

    @RuleField(rule = "squareRule")
    var squareRule: Boolean = false
        set(value) {
            field = value
            if (!value) {
                squareFrom = ""
                squareTo = ""
            }
        }

    @RuleField(rule = "autoPlacesRule")
    var autoPlacesRule: Boolean = false
        set(value) {
            field = value
            if (!value) {
                autoPlacesCount = ""
            }
        }

    /**
     * Reads values in exactly the order writeToParcel writes them, and a null string becomes "".
     * The flags are read after the strings and go through their setters. A zero byte therefore
     * blanks the dependent values read just before it: floor "3" with a floorRule byte of 0 ends
     * up as "".
     */
    constructor(parcel: Parcel) : this() {
        page = parcel.readString() ?: ""
        typeNameId = parcel.readString() ?: ""
        operationId = parcel.readString() ?: ""
        areaId = parcel.readString() ?: ""
        floor = parcel.readString() ?: ""
        rooms = parcel.readString() ?: ""
        priceFrom = parcel.readString() ?: ""
        priceTo = parcel.readString() ?: ""
        currencyId = parcel.readString() ?: ""
        squareFrom = parcel.readString() ?: ""
        squareTo = parcel.readString() ?: ""
        autoPlacesCount = parcel.readString() ?: ""
        floorRule = parcel.readByte() != 0.toByte()
        roomsRule = parcel.readByte() != 0.toByte()
        priceRule = parcel.readByte() != 0.toByte()
        squareRule = parcel.readByte() != 0.toByte()
        autoPlacesRule = parcel.readByte() != 0.toByte()
    }

    /**
     * Int overload of the page property's setter, storing the number as text: setPage(2) leaves
     * page == "2".
     */
    fun setPage(page: Int) {
        this.page = (page).toString()
    }

    /**
     * The filter strings such as floor, rooms and the price fields are not assigned here. They are
     * emptied through the rule setters, which blank their fields when each flag is set to false.
     */
    fun clear() {
        page = ""
        typeNameId = ""
        operationId = ""
        areaId = ""
        floorRule = false
        roomsRule = false
        priceRule = false
        squareRule = false
        autoPlacesRule = false
    }

    /**
     * Must mirror the parcel constructor field for field; each flag is written as one byte, 1 for
     * true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(page)
        parcel.writeString(typeNameId)
        parcel.writeString(operationId)
        parcel.writeString(areaId)
        parcel.writeString(floor)
        parcel.writeString(rooms)
        parcel.writeString(priceFrom)
        parcel.writeString(priceTo)
        parcel.writeString(currencyId)
        parcel.writeString(squareFrom)
        parcel.writeString(squareTo)
        parcel.writeString(autoPlacesCount)
        parcel.writeByte(if (floorRule) 1 else 0)
        parcel.writeByte(if (roomsRule) 1 else 0)
        parcel.writeByte(if (priceRule) 1 else 0)
        parcel.writeByte(if (squareRule) 1 else 0)
        parcel.writeByte(if (autoPlacesRule) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EstateRequestForm> = object : Parcelable.Creator<EstateRequestForm> {
            override fun createFromParcel(parcel: Parcel): EstateRequestForm {
                return EstateRequestForm(parcel)
            }

            override fun newArray(size: Int): Array<EstateRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
