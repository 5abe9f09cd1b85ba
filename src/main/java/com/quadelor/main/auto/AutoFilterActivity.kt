/*
 * Hosts the filter screen, building AutoFilterFragment from the "request_form" extra, or returning
 * null when that extra is missing.
 */
package com.quadelor.main.auto

import androidx.fragment.app.Fragment
import com.quadelor.main.auto.model.AutoRequestForm
import com.quadelor.main.common.view.base.SingleFragmentActivity

class AutoFilterActivity : SingleFragmentActivity() {

  override fun createFragment(): Fragment? {
    val requestForm = intent.getParcelableExtra<AutoRequestForm>("request_form") ?: return null
    return AutoFilterFragment.getInstance(requestForm)
  }
}
