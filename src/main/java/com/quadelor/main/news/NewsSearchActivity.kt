/*
 * Hosts the news search screen as a single fragment, seeds it from the launching intent's query,
 * and forwards later search intents to it as events when they pass a length check.
 */
package com.quadelor.main.news

import android.app.SearchManager
import android.content.Intent
import androidx.fragment.app.Fragment
import com.quadelor.main.R
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.SingleFragmentActivity

class NewsSearchActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val query: String? = intent.getStringExtra(SearchManager.QUERY)

        return NewsSearchFragment.getInstance(query!!)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (Intent.ACTION_SEARCH == intent.action) {
            val query: String? = intent.getStringExtra(SearchManager.QUERY)

            when {
                // A query must be non-empty and at least three characters long: "ab" shows the
                // short-query toast, while "abc" posts OnSearchQuerySubmitEvent.
                query.isNotNullOrEmpty() && query!!.length >= 3 -> postEvent(OnSearchQuerySubmitEvent(query))

                else -> showToast(getString(R.string.short_query))
            }
        }
    }

    override fun hideSearch() {
        title = ""
        finish()
    }

}
