/*
 * Carries a search query, type, current page and known item count, and can be passed through a
 * Parcel. nextPage advances the page in place, and hasNextPage decides from the item count whether
 * another page exists. The parcel is written and read in the same order: type ordinal, query,
 * items, page.
 */
package com.quadelor.main.main.search.models

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.repository.net.models.BaseRequestForm

class SearchRequestForm : BaseRequestForm {
    var page: Int = MIN_PAGE
    val type: SearchableType
    var query: String
    private var items = 0

    constructor(type: SearchableType, query: String = "", items: Int = 0) {
        this.type = type
        this.query = query
        this.items = items
    }

    protected constructor(parcel: Parcel) {
        // The ordinal indexes values(), so reordering the enum constants changes what a saved
        // parcel decodes to.
        type = SearchableType.values()[parcel.readInt()]
        query = parcel.readString() ?: ""
        items = parcel.readInt()
        page = parcel.readInt()
    }

    fun hasNextPage(): Boolean {
        // Another page exists if more items are known than pages times 25, or if the page is 0 and
        // there are any items. For example, 60 items on page 2 gives 60 > 50, which is true, but
        // on page 3 it is false.
        return page == 0 && items > 0 || items > ITEMS_PER_PAGE * (page)
    }

    fun nextPage(): SearchRequestForm {
        // Mutates and returns this same form rather than a copy.
        page++
        return this
    }

    var itemsCount: Int
        get() = items
        set(items) {
            this.items = items
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type.ordinal)
        dest.writeString(query)
        dest.writeInt(items)
        dest.writeInt(page)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private val ITEMS_PER_PAGE = 25
        val MIN_PAGE = 1
        @JvmField val CREATOR: Parcelable.Creator<SearchRequestForm> = object : Parcelable.Creator<SearchRequestForm> {
            override fun createFromParcel(source: Parcel): SearchRequestForm {
                return SearchRequestForm(source)
            }

            override fun newArray(size: Int): Array<SearchRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
