/*
 * Hosts the estate addition fragment and handles its requests to pick images. A request checks
 * storage permission, then shows an alert whose positive choice opens the gallery and whose
 * negative choice opens the camera. The picker's result comes back in onActivityResult and is
 * posted as an event: one path for a single image, or a list of URIs for several.
 */
package com.quadelor.main.estate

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

class EstateAdditionActivity : SingleFragmentActivity(), EstateAdditionFragment.EstateAdditionalFragmentInteraction {

    private  var message: String? = null
    override fun createFragment(): Fragment = EstateAdditionFragment.newInstance()

    override fun onShowSelectionFragment(message: String) {
        // Selection starts only when permission is granted. On denial a toast is shown and nothing
        // else happens.
        requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
            onGranted {
                onStartImageSelection(message)
            }
            onDenied {
                showToast(getString(R.string.error_no_access))
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code tells a single-image pick from a multi-image pick. A result that is not
        // RESULT_OK posts no event.
        if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned Parcelable is turned into a string with toString, and that string
                // is sent as the image path.
                val newPath: String = data!!.getParcelableExtra<Parcelable>(ImagePicker.RESULT_KEY)!!.toString()
                sendSelectionEvent(newPath)
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                val images: List<Uri> = data!!.getParcelableArrayListExtra(ImagePicker.RESULT_KEY)!!
                postEvent(OnFewImagesSelectedEvent(images))
            }
        }
    }

    private fun sendSelectionEvent(newPath: String) {
        postEvent(OnNewImageSelectedEvent(newPath))
    }

    internal fun onStartImageSelection(message: String) {
        val camera = getString(R.string.camera)
        val gallery = getString(R.string.gallery)
        showAlert(message, camera, gallery, object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                // Multiple selection is offered only when isJellyBean is true. Otherwise the
                // gallery returns one image.
                if (isJellyBean) {
                    ImagePicker.requestMultipleImages(this@EstateAdditionActivity)
                } else {
                    ImagePicker.requestImage(this@EstateAdditionActivity, Sources.GALLERY)
                }
            }

            override fun onClickNegative() {
                ImagePicker.requestImage(this@EstateAdditionActivity, Sources.CAMERA)
            }
        })

    }
}
