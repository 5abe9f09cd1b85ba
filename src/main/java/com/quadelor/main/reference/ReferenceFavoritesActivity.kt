/*
 * Hosts ReferenceFavoritesFragment, supplied through SingleFragmentActivity's createFragment hook.
 */
package com.quadelor.main.reference

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity

class ReferenceFavoritesActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return ReferenceFavoritesFragment.getInstance()
    }
}
