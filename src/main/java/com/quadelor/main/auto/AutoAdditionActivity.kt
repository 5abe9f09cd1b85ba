/*
 * Hosts AutoAdditionFragment and handles its requests to pick images. When the fragment asks, the
 * activity first requests write-storage permission and then offers a choice between camera and
 * gallery. The picker's result comes back through onActivityResult, which posts an event carrying
 * either one image as a string or a list of Uris. If permission is denied, the activity only shows
 * a toast.
 */
package com.quadelor.main.auto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.quadelor.main.R
import com.quadelor.main.common.events.OnFewImagesSelectedEvent
import com.quadelor.main.common.events.OnNewImageSelectedEvent
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.framework.imagepicker.ImagePicker
import com.quadelor.main.framework.imagepicker.Sources

class AutoAdditionActivity: SingleFragmentActivity(), AutoAdditionFragment.AutoAdditionalFragmentInteraction {

    private var message : String? = null

    override fun createFragment(): Fragment = AutoAdditionFragment.newInstance()

    /**
     * The source-choice alert opens only from onGranted, so a denial never reaches the picker.
     */
    override fun onShowSelectionFragment(message: String) {
        requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
            onGranted {
                onStartImageSelection(message)//it's means if permission granted
            }

            onDenied {
                showToast(getString(R.string.error_no_access))
            }
        }
    }

    /**
     * The base class sees every result first. Results with any other request code, or with a code
     * other than RESULT_OK, are then ignored here, and with RESULT_OK a null data Intent throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ImagePicker.REQUEST_CODE_SELECT_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A single image arrives as a Parcelable and is forwarded as its toString()
                    // text, and a missing extra throws.
                    val extra = data!!.getParcelableExtra<Parcelable>(ImagePicker.RESULT_KEY)
                    sendSelectionEvent(extra!!.toString())
                }
            }

            ImagePicker.REQUEST_CODE_SELECT_IMAGES -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Multiple selections are posted unchanged as the Uri list.
                    val images = data!!.getParcelableArrayListExtra<Uri>(ImagePicker.RESULT_KEY)!!
                    postEvent(OnFewImagesSelectedEvent(images))
                }
            }
        }
    }

    private fun sendSelectionEvent(newPath: String) {
        postEvent(OnNewImageSelectedEvent(newPath))
    }

    fun onStartImageSelection(message: String?) {
        // A null message throws here. The positive button, labelled gallery, starts a gallery pick;
        // the negative one, labelled camera, starts the camera.
        showAlert(message = message!!, negativeTitle = getString(R.string.camera), positiveTitle = getString(R.string.gallery), listener = object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                // When isJellyBean is true the gallery pick allows several images; otherwise only
                // one gallery image is requested.
                if (isJellyBean)
                    ImagePicker.requestMultipleImages(this@AutoAdditionActivity)
                else
                    ImagePicker.requestImage(this@AutoAdditionActivity, Sources.GALLERY)
            }

            override fun onClickNegative() {
                ImagePicker.requestImage(this@AutoAdditionActivity, Sources.CAMERA)
            }
        })
    }
}
