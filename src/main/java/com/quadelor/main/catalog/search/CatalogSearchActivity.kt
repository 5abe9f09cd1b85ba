/*
 * Hosts the catalog search fragment and passes it the tag extra as a starting query. It checks
 * each new search intent before posting the query as an event to that fragment. It also opens the
 * details screen for any item the fragment reports as selected.
 */
package com.quadelor.main.catalog.search

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.SingleFragmentActivity

class CatalogSearchActivity : SingleFragmentActivity(), CatalogSearchFragment.OnCatalogSearchFragmentListener {

    override fun createFragment(): Fragment {
        val arguments = Bundle().apply {
            // A missing tag extra stores null, which the fragment reads as an empty query, so it
            // shows the start-search title instead of searching.
            putString("tag", intent.getStringExtra("tag"))
        }
        return CatalogSearchFragment.getInstance(arguments)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // A query needs at least three characters: "ab" shows the short-query toast, while
            // "abc" is posted as an OnSearchQuerySubmitEvent and handled by onSearchQuerySubmit in
            // CatalogSearchFragment.
            if (isNotNullOrEmpty(query) && query!!.length >= 3) {
                postEvent(OnSearchQuerySubmitEvent(query))
            } else {
                showToast(getString(R.string.short_query))
            }
        }
    }

    override fun onItemSelected(model: CatalogModel) {
        val intent = Intent(this, CatalogDetailsActivity::class.java)
                .putExtra("selected", model)
        startActivity(intent)
    }
}
