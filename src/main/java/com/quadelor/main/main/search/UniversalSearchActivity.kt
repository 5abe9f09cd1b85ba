/*
 * Hosts a search screen limited to one SearchableType. The type passed through newIntent decides
 * which UniversalSearchFragment is built, and NEWS is used when the extra is absent. Back always
 * closes the screen. An ACTION_SEARCH intent posts an OnSearchQuerySubmitEvent for queries of
 * three or more characters and otherwise shows the short_query toast.
 */
package com.quadelor.main.main.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadelor.main.R
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.main.search.models.SearchableType

class UniversalSearchActivity : SingleFragmentActivity() {

    private var searchableType = SearchableType.NEWS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The type is assigned only after super.onCreate returns, so createFragment sees it only
        // if it runs after that point.
        if (intent != null && intent.getSerializableExtra(KEY_SEARCHABLE_TYPE) != null)
            searchableType = intent.getSerializableExtra(KEY_SEARCHABLE_TYPE) as SearchableType
    }

    override fun createFragment(): Fragment = UniversalSearchFragment.getInstance(searchableType)

    override fun hideSearch() {
        title = ""
        finish()
    }

    override fun onBackPressed() {
        hideSearch()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.action == Intent.ACTION_SEARCH) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            if (query.isNotNullOrEmpty() && query!!.length >= 3) {
                postEvent(OnSearchQuerySubmitEvent(query))
            } else {
                val text = getString(R.string.short_query)
                showToast(text)
            }
        }
    }

    companion object {

        const val KEY_SEARCHABLE_TYPE = "searchable_type"

        fun newIntent(context: Context, type: SearchableType): Intent {
            val intent = Intent(context, UniversalSearchActivity::class.java)
            // The enum goes in as a Serializable extra, which matches the getSerializableExtra
            // cast in onCreate.
            intent.putExtra(KEY_SEARCHABLE_TYPE, type)
            return intent
        }
    }

}
