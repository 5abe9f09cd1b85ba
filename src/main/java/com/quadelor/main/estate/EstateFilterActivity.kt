/*
 * Hosts the estate filter screen, building its fragment from the EstateRequestForm passed as the
 * "request_form" extra, or no fragment when that extra is missing.
 */
package com.quadelor.main.estate

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.estate.model.EstateRequestForm

class EstateFilterActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment? {
        val requestForm = intent.getParcelableExtra<EstateRequestForm>("request_form")
        return if (requestForm != null) {
            EstateFilterFragment.getInstance(requestForm)
        } else {
            null
        }
    }
}
