/*
 * Hosts MapFilterFragment, built from the GetMapFilterRequestForm passed as the request_form
 * extra; a missing extra throws at the !!.
 */
package com.quadelor.main.catalog.search

import androidx.fragment.app.Fragment
import com.quadelor.main.catalog.api.GetMapFilterRequestForm
import com.quadelor.main.common.view.base.SingleFragmentActivity

class MapFilterActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return MapFilterFragment.getInstance(intent
                .getParcelableExtra<GetMapFilterRequestForm>("request_form")!!)
    }
}
