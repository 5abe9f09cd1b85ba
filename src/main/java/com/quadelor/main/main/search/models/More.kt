/*
 * A Searchable row for a type and its count. For NEWS with 40, the title is "News 40>>".
 */
package com.quadelor.main.main.search.models

class More(val type: SearchableType, val count: Int): Searchable {
    override val searchTitle: String
        get() = "$type $count>>"

    override val searchIconUrl: String
        get() = ""

    override val searchSummary: String
        get() = ""
}
