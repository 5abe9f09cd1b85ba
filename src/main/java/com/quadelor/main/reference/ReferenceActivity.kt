/*
 * Hosts a single reference list fragment, built from the model passed in the "reference_item"
 * intent extra, which must be present.
 */
package com.quadelor.main.reference

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.framework.base.AbstractModel

class ReferenceActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val model: AbstractModel? = intent.getParcelableExtra("reference_item")
        return ReferenceListFragment.getInstance(model!!)
    }
}
