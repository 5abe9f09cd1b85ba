/*
 * Common view of a search list row: title, icon URL and summary.
 */
package com.quadelor.main.main.search.models

interface Searchable {

    val searchTitle: String

    val searchIconUrl: String

    val searchSummary: String
}
