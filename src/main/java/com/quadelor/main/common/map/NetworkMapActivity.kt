/*
 * Map screen that loads its points from the network. The MapRequestForm comes from the launching
 * intent, and addMarkersToMap starts an async task that shows a progress dialog, runs MapRequest
 * in the background and, on a MapResponse, replaces geoPointList's contents before drawing
 * markers. On an error the dialog is dismissed and an alert is shown; both callbacks do nothing
 * once the activity is finishing.
 */
package com.quadelor.main.common.map

import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.api.MapRequest
import com.quadelor.main.common.api.MapResponse
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.models.MapRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.repository.net.BaseApiResponse

class NetworkMapActivity : SimpleMapActivity(), LoaderTaskCallback {

    companion object {
        val REQUEST_FORM: String = "request_form"
    }

    private var progress: MaterialDialog? = null
    private var requestForm: MapRequestForm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list must exist before onTaskFinish replaces its contents through the !! call.
        if (geoPointList == null) {
            geoPointList = arrayListOf()
        }
        requestForm = intent.getParcelableExtra(REQUEST_FORM)
    }

    override fun addMarkersToMap() {
        if (requestForm == null) {
            showAlert(getString(R.string.internal_error))
            return
        }
        executeAsync(this)
    }

    override fun onPreExecute() {
        progress = showProgress(getString(R.string.loading))
    }

    /**
     * addMarkersToMap starts the task only after checking that requestForm is non-null.
     */
    override fun runTaskBody(): BaseApiResponse? = MapRequest(requestForm!!).executeRequest()

    override fun onTaskFinish(response: BaseApiResponse) {
        if (isFinishing) return
        if (response is MapResponse) {
            geoPointList!!.replace(response.geoPoints)
        }
        progress?.dismiss()
        showMarkers()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (isFinishing) return
        progress?.dismiss()
        showAlert(getErrorMessage(errorCode))
    }
}
