/*
 * Hosts one CatalogFavoritesFragment, obtained from its getInstance factory.
 */
package com.quadelor.main.catalog

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity

class CatalogFavoritesActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return CatalogFavoritesFragment.getInstance()
    }

}
