/*
 * Activity that gives a new AuthorsRootFragment to the SingleFragmentActivity base through
 * createFragment.
 */
package com.quadelor.main.authors

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity

class AuthorsRootActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AuthorsRootFragment()
}
