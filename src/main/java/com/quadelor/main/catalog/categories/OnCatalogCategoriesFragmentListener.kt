/*
 * Declares two callbacks, one for catalog favorites and one for search.
 */
package com.quadelor.main.catalog.categories

interface OnCatalogCategoriesFragmentListener {

    fun onStartCatalogFavorites()

    fun onStartCatalogSearch()

}
