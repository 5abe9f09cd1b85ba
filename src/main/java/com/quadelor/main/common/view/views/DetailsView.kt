/*
 * Contract for a view that is inflated against an activity, attached with a fragment manager,
 * filled from a model and then torn down.
 */
package com.quadelor.main.common.view.views

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.quadelor.main.common.view.base.BaseActivity

interface DetailsView<T> {

    fun build(model: T)

    fun inflate(context: BaseActivity): View

    fun onAttach(activity: Activity, manager: FragmentManager)

    fun onDestroyView()

}
