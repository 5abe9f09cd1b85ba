/*
 * Hosts the search screen. It starts with a MainSearchFragment built from the "query" extra, can
 * push a DetailsSearchFragment over it and pop it again, and turns each ACTION_SEARCH intent it
 * receives into an OnSearchQuerySubmitEvent once the query is long enough.
 */
package com.quadelor.main.main.search

import android.app.SearchManager
import android.content.Intent
import androidx.fragment.app.Fragment
import com.quadelor.main.R
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.main.search.models.SearchRequestForm

class SearchActivity : SingleFragmentActivity() {

    /**
     * getStringExtra returns null when the launching intent has no "query" extra, so the fragment
     * factory can receive null.
     */
    override fun createFragment(): Fragment =
        MainSearchFragment.getInstance(intent.getStringExtra("query"))

    override fun hideSearch() {
        title = ""
        finish()
    }

    fun showDetailsSearch(form: SearchRequestForm) {
        fragHelper.addFragment(
            DetailsSearchFragment.getInstance(form),
            R.id.container,
            true
        )
    }

    fun returnToMainSearch() {
        fragHelper.pop()
    }

    override fun onBackPressed() {
        // When the back stack has entries, back pops one through fragHelper. Only with an empty
        // stack does it close the screen through hideSearch.
        if (supportFragmentManager.backStackEntryCount > 0)
            fragHelper.pop()
        else
            hideSearch()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.action == Intent.ACTION_SEARCH) {
            val query = intent.getStringExtra(SearchManager.QUERY)

            // A null, empty or short query shows the short_query toast instead. For example, "ab"
            // fails and "abc" passes. The !! is reached only after the null check has passed.
            if (query.isNotNullOrEmpty() && query!!.length >= 3) {
                postEvent(OnSearchQuerySubmitEvent(query))
            } else {
                val text = getString(R.string.short_query)
                showToast(text)
            }
        }
    }

}
