/*
 * Holds a company package type as id, title and icon strings, and derives a fixed Type tier from
 * the id each time type is read. It moves between Android components as a Parcelable:
 * writeToParcel writes the three strings, and CREATOR rebuilds the object through the parcel
 * constructor in the same order. equals and hashCode use all three fields, while toString shows
 * only the title.
 */
package com.quadelor.main.catalog.model

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.framework.base.AbstractModel

/**
 * Тип пакета компании.
 *
 * Класс предназначен для представления модели данных типа пакета.
 */
class CatalogPackageType : AbstractModel{

    var id: String = ""

    var title: String = ""

    var icon: String = ""

    /**
     * Computed on every access with no caching, so a later change to id changes the tier at once.
     */
    val type: Type
        get() = Type.fromId(id)

    /**
     * Reads the fields in the order writeToParcel writes them. A null string read from the parcel
     * becomes an empty string.
     */
    protected constructor(parcel: Parcel) {
        this.id = parcel.readString() ?: ""
        this.title = parcel.readString() ?: ""
        this.icon = parcel.readString() ?: ""
    }

    constructor()

    override fun toString(): String {
        return "CatalogPackageType{" +
                "title='" + title + '\''.toString() +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Requires exactly the same runtime class, so a subclass instance never equals a
        // CatalogPackageType.
        if (o == null || javaClass != o.javaClass) return false

        val type = o as CatalogPackageType?

        if (id != type!!.id) return false
        return title == type.title && icon == type.icon
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }

    /**
     * Перечисление типов пакета.
     */
    enum class Type {
        LUX, PREMIUM, STANDARD, ONE_LINE;

        companion object {

            /**
             * Получить объект перечисления [Type] по id пакета.
             *
             * @param id id пакета из [CatalogPackageType.id]
             *
             * @return тип пакета
             */
            fun fromId(id: String): Type {
                // Ids "3", "2" and "7" give LUX, STANDARD and PREMIUM. "0" and every other id give
                // ONE_LINE, so "5" also yields ONE_LINE.
                when (id) {
                    "3" -> return LUX
                    "2" -> return STANDARD
                    "7" -> return PREMIUM
                    "0" -> return ONE_LINE
                    else -> return ONE_LINE
                }
            }
        }
    }

    /**
     * The order id, title, icon must match the parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.title)
        dest.writeString(this.icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CatalogPackageType> = object : Parcelable.Creator<CatalogPackageType> {
            override fun createFromParcel(source: Parcel): CatalogPackageType {
                return CatalogPackageType(source)
            }

            override fun newArray(size: Int): Array<CatalogPackageType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
