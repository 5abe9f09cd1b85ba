/*
 * Hosts the place search screen as a single fragment created by PhotoPlacesFragment.getInstance.
 */
package com.quadelor.main.photoreports

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity

/**
 * Activity for searching in places
 */
class PhotoPlacesActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return PhotoPlacesFragment.getInstance()
    }
}
