/*
 * A Searchable row that shows only a type's display name, with an empty icon URL and summary.
 */
package com.quadelor.main.main.search.models

class Header(val type: SearchableType): Searchable {
    override val searchTitle: String
        get() = type.toString()

    override val searchIconUrl: String
        get() = ""

    override val searchSummary: String
        get() = ""
}
