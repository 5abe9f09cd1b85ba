/*
 * Hosts the feedback list screen: onCreate sets the title, reads an item id and page type from the
 * launching intent into fields, and sends the analytics screen report. createFragment passes those
 * two fields to the feedback list fragment.
 */
package com.quadelor.main.feedback

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.quadelor.main.R
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.SingleFragmentActivity

class FeedbackListActivity : SingleFragmentActivity() {
    private var pageType = ""
    private var id = ""

    override fun getSection(): FAManager.Section = FAManager.Section.FEEDBACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = getString(R.string.feedback)
        setTitle(title)

        // Missing extras become empty strings, so the fragment never receives null values.
        id = intent.getStringExtra(FeedbackListFragment.ARG_ID) ?: ""
        pageType = intent.getStringExtra(FeedbackListFragment.ARG_PAGE_TYPE) ?: ""

        sendFAScreen()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow closes this activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createFragment(): Fragment {
        return FeedbackListFragment.getInstance(id, pageType)
    }

    override fun getScreenName(): String? = "List"
}
