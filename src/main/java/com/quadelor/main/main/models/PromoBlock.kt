/*
 * Models a promo block item whose fields Gson fills, with several properties mapped from
 * differently named JSON keys. Two values are derived lazily from raw strings and cached in their
 * backing fields: labelColor comes from the hex string via Color.parseColor, and objectType comes
 * from the type string via PromoBlockType.parse. An assignedObject can be attached after parsing,
 * and hasLabel and hasFallback report whether the optional label and fallback URL are present.
 */
package com.quadelor.main.main.models

import android.graphics.Color
import com.quadelor.main.common.attempt
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.google.gson.annotations.SerializedName

class PromoBlock : IMainBlockItem {

    /**
     * Unlike the other properties, this one has a public setter, so the linked object can be set
     * from outside after parsing.
     */
    var assignedObject: IPromoBlockAssignedObject? = null

    var title: String = ""
        get() = field.orEmpty()
        private set

    var description: String = ""
        get() = field.orEmpty()
        private set

    @SerializedName("img")
    var image: String = ""
        get() = field.orEmpty()
        private set

    @SerializedName("label_txt")
    var labelText: String = ""
        get() = field.orEmpty()
        private set

    @SerializedName("label_color")
    private var labelColorHex: String = ""
        get() = field.orEmpty()

    /**
     * A value of 0 means not parsed yet, so parsing happens at most once. A hex that parses to 0
     * itself is parsed again on every read.
     */
    var labelColor: Int = 0
        get() {
            if (field == 0 && labelColorHex.isNotNullOrEmpty()) {
                // unparsable colors are cached as -1
                field = attempt { Color.parseColor(labelColorHex) } ?: -1
            }
            return field
        }
        private set

    @SerializedName("type")
    private var objectTypeString: String = ""
        get() = field.orEmpty()

    /**
     * Parsed lazily and cached. With an empty type string this is null, while an unrecognised
     * string is cached as UNKNOWN.
     */
    var objectType: PromoBlockType? = null
        get() {
            if (field == null && objectTypeString.isNotNullOrEmpty()) {
                field = PromoBlockType.parse(objectTypeString)
            }
            return field
        }
        private set

    @SerializedName("fallback_url")
    var fallbackUrl: String = ""
        get() = field.orEmpty()
        private set

    fun hasLabel(): Boolean {
        // This checks the raw hex string, not the parsed color. A label whose hex string cannot be
        // parsed still counts as present, and labelColor returns -1 for it.
        return labelColorHex.isNotNullOrEmpty() && labelText.isNotNullOrEmpty()
    }

    fun hasFallback(): Boolean {
        return fallbackUrl.isNotNullOrEmpty()
    }

    override fun toString(): String {
        // Building this string reads labelColor and objectType, so calling toString triggers and
        // caches their parsing.
        return "PromoBlock{" +
                "title='" + title + '\''.toString() +
                ", description='" + description + '\''.toString() +
                ", image='" + image + '\''.toString() +
                ", labelText='" + labelText + '\''.toString() +
                ", labelColorHex='" + labelColorHex + '\''.toString() +
                ", labelColor=" + labelColor +
                ", objectTypeString='" + objectTypeString + '\''.toString() +
                ", objectType=" + objectType +
                ", fallbackUrl='" + fallbackUrl + '\''.toString() +
                ", assignedObject=" + assignedObject +
                '}'.toString()
    }

    enum class PromoBlockType {
        NEWS,
        AFISHA,
        CATALOG,
        ADS,
        ESTATE,
        AUTO,
        RESUME,
        VACANCY,
        CUSTOM,
        UNKNOWN;


        companion object {

            /**
             * Compares the input with the constant names, ignoring case, so "afisha" yields
             * AFISHA. Any string that matches no constant yields UNKNOWN.
             */
            fun parse(stringName: String): PromoBlockType {
                for (type in PromoBlockType.values()) {
                    if (type.toString().equals(stringName, ignoreCase = true)) return type
                }
                return UNKNOWN
            }
        }


    }
}
