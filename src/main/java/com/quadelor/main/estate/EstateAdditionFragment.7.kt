package com.quadelor.main.estate

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.common.events.OnFewImagesSelectedEvent
import com.quadelor.main.common.events.OnNewImageSelectedEvent
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.WebPaymentActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.api.EstateAddAdvertRequest
import com.quadelor.main.estate.api.EstateAddAdvertResponse
import com.quadelor.main.estate.api.EstateAddingFormRequest
import com.quadelor.main.estate.api.EstateAddingFormResponse
import com.quadelor.main.estate.model.EstateAddAdvertRequestForm
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.otto.Subscribe

@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {
    private var mPhotoAdapter: BoardPhotoAdapter? = null
    private var addingFormModel: EstateAddingFormModel? = null
    private var mTotalPriceTitle: TextView? = null
    private var mRequestForm: EstateAddAdvertRequestForm? = null
    @Subscribe
    fun onNewImageSelected(event: OnNewImageSelectedEvent) {
        // Bus events can arrive while the fragment is detached, so they are dropped then.
        if (!isAdded()) {
            return
        }
        mPhotoAdapter!!.addSinglePhoto(event.getImagePath())
    }

    @Subscribe
    fun onFewImagesSelected(event: OnFewImagesSelectedEvent) {
        if (!isAdded()) {
            return
        }
        if (!event.getSelectedImagesList().isEmpty()) {
            // One image goes through addSinglePhoto using its toString(). Several go through
            // addPhotos. An empty list adds nothing.
            if (event.getSelectedImagesList().size == 1) {
                mPhotoAdapter!!.addSinglePhoto(event.getSelectedImagesList().get(0).toString())
            } else {
                mPhotoAdapter!!.addPhotos(event.getSelectedImagesList())
            }
        }
    }

    private fun boolToString(flag: Boolean): String {
        // Booleans are encoded as "1" or "0".
        return if (flag) "1" else "0"
    }

    interface EstateAdditionalFragmentInteraction {
        fun onShowSelectionFragment(message: String)
    }

    private inner class AddingFormLoader : LoaderTaskCallback {
        override fun onTaskFinish(response: BaseApiResponse) {
            addingFormModel = (response as EstateAddingFormResponse).getResult()
            initPeriodSelector()
            initPaymentUI()
            checkUIVisibility()
            // Content appears only after the period selector, payment UI and visibility have been
            // set up.
            showContent()
        }

        override fun runTaskBody(): BaseApiResponse {
            return EstateAddingFormRequest().executeRequest()
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded()) {
                return
            }
            showError(getErrorMessage(errorCode))
        }

        override fun onPreExecute() {}
    }

    override fun getScreenName(): String {
        return "Adding ad"
    }

    private inner class AddAdvertSender : LoaderTaskCallback {
        private var mProgress: MaterialDialog? = null
        override fun onPreExecute() {
            mProgress = baseActivity!!.showProgress(getString(R.string.sending))
        }

        override fun runTaskBody(): BaseApiResponse {
            return EstateAddAdvertRequest(mRequestForm!!).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            // The dialog is closed and the analytics event is sent for every completed request,
            // even when the result is null or not a success.
            mProgress!!.dismiss()
            faSender(FAManager.Event.ADD_ESTATE).send()
            val responseData = response as EstateAddAdvertResponse
            // With a null result or isSuccess false, nothing further happens and the screen stays
            // open.
            if (responseData.getResult() != null) {
                val result = responseData.getResult()
                if (result!!.isSuccess) {
                    if (result.isPaidAdvert) {
                        val intent = Intent(getActivity() as Context?, WebPaymentActivity::class.java)
                        // The sum passed on is whatever text the total price title shows at this
                        // moment.
                        intent.putExtra("extra_payment_sum", mTotalPriceTitle!!.text)
                        intent.putExtras(result.toPaymentBundle())
                        startActivity(intent)
                        // Finishing after starting payment keeps this form out of the back stack.
                        getActivity()!!.finish()
                    } else {
                        showToast(getString(R.string.board_success))
                        getActivity()!!.finish()
                    }
                }
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            mProgress!!.dismiss()
            // Validation failures show the server's own messages in an alert. Any other error
            // shows a generic message for its code.
            if (e is CISValidationException) {
                val errorBody = processValidationError(e)
                showAlert(errorBody)
            } else {
                showError(getErrorMessage(errorCode))
            }
        }

        // Joins every message under response.errors into one newline-separated string
        private fun processValidationError(e: CISValidationException): String {
            val sb = StringBuilder()
            val responseBody = e.getErrorBody()
            val parser = JsonParser()
            // The body must parse as a JSON object, otherwise Gson throws here.
            val tree = parser.parse(responseBody).getAsJsonObject()
            if (AbstractParser.hasNotNull(tree, "response")) {
                val response = tree.get("response").getAsJsonObject()
                if (AbstractParser.hasNotNull(response, TAG_ERRORS)) {
                    // Field names under the errors object are ignored and each value is read as an
                    // array of strings. For example, fields holding ["Required"] and ["Too long",
                    // "Bad format"] give "Required\nToo long\nBad format\n", with each message
                    // followed by a newline.
                    for ((_, value) in response.getAsJsonObject(TAG_ERRORS).entrySet()) {
                        val array = value.getAsJsonArray()
                        val size = array.size()
                        for (i in 0..size - 1) {
                            sb.append(array.get(i).getAsString())
                            sb.append("\n")
                        }
                    }
                }
            }
            // This is empty when "response" or the errors object is missing or JSON null.
            val errorBody = sb.toString()
            return errorBody
        }

        protected fun hasNotNull(`object`: JsonObject, tag: String): Boolean {
            if (`object`.has(tag)) {
                val res = `object`.get(tag)
                if (!res.isJsonNull()) {
                    return true
                }
            }
            return false
        }
    }

    companion object {
        private lateinit var TAG_ERRORS: String
        fun newInstance(): EstateAdditionFragment {
            return EstateAdditionFragment()
        }
    }
}
