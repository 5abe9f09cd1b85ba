/*
 * Hosts one fragment in R.id.container, taken from saved state after recreation or else built by
 * createFragment. onSaveInstanceState stores it under FRAGMENT_TAG so onPostCreate can find it
 * again.
 */
package com.quadelor.main.common.view.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadelor.main.R

abstract class SingleFragmentActivity : CISBaseActivity() {

    protected var fragment: Fragment? = null

    abstract fun createFragment(): Fragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_single_fragment)
    }

    /**
     * Runs after onCreate has set the layout, so the container exists; a restored fragment stops a
     * second copy from being created and added.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.getFragment(savedInstanceState, FRAGMENT_TAG)
        }
        if (fragment == null) {
            fragment = createFragment()
            if (fragment != null) {
                replaceFragment(R.id.container, fragment!!, FRAGMENT_TAG)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the fragment only when one exists, so a null from createFragment saves nothing.
        fragment?.let { supportFragmentManager.putFragment(outState, FRAGMENT_TAG, it) }
    }

    companion object {
        protected const val FRAGMENT_TAG = "single_fragment"
    }
}
