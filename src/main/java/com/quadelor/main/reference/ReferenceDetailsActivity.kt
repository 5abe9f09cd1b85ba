/*
 * Shows one reference entry's details: onCreate reads the "model" extra and logs a screen view
 * plus a catalog-view event carrying the entry's id and name. createFragment picks the tablet or
 * phone details fragment from isTablet, and call-button clicks coming back from the fragment open
 * a dialog listing the phones.
 */
package com.quadelor.main.reference

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.reference.model.ReferenceModel

class ReferenceDetailsActivity : SingleFragmentActivity(),
        ReferenceDetailsFragment.ReferenceDetailsFragmentInteraction {

    override fun getScreenName() = "Details"
    override fun getSection() = FAManager.Section.REFERENCE

    private var model: ReferenceModel? = null

    override fun createFragment(): Fragment {
        return if (isTablet)
            ReferenceDetailsTabletFragment.getInstance(model!!)
        else
            ReferenceDetailsFragment.getInstance(model!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both createFragment branches and the analytics calls below assert this value is
        // non-null.
        model = intent.getParcelableExtra("model")
        sendFAScreen()
        faSender(FAManager.Event.CATALOG_VIEW)
                .addParameter(FAManager.Param.CATALOG_ID, model!!.id.toString())
                .addParameter(FAManager.Param.CATALOG_NAME, model!!.name)
                .send()
    }

    override fun onCallButtonClick(phones: Array<String>) {
        showPhonesDialog(phones)
    }
}
