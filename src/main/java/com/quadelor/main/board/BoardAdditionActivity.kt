/*
 * Hosts the board-addition fragment and turns its request to pick images into a permission check,
 * then a two-choice alert, then an image picker launch. The picker's result comes back through
 * onActivityResult and is rebroadcast with postEvent: one image as OnNewImageSelectedEvent
 * carrying its string form, several as OnFewImagesSelectedEvent carrying the Uri list. The
 * fragment starts this flow through its interaction interface.
 */
package com.quadelor.main.board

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

class BoardAdditionActivity : SingleFragmentActivity(), BoardAdditionFragment.BoardAdditionalFragmentInteraction {

    private var message: String? = null

    override fun createFragment(): Fragment {
        return BoardAdditionFragment.getInstance()
    }

    private fun sendSelectionEvent(newPath: String) {
        postEvent(OnNewImageSelectedEvent(newPath))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null intent ends handling before the request code is checked, so an empty result posts
        // no event.
        if (data == null) {
            return
        }

        when (requestCode) {
            ImagePicker.REQUEST_CODE_SELECT_IMAGE -> {
                if (resultCode == RESULT_OK) {
                    // The !! makes a successful result without this extra throw instead of posting
                    // an event.
                    val path       = data.getParcelableExtra<Parcelable>(ImagePicker.RESULT_KEY)!!
                    sendSelectionEvent(path.toString())
                }
            }

            ImagePicker.REQUEST_CODE_SELECT_IMAGES -> {
                if (resultCode == RESULT_OK) {
                    val parcelables = data.getParcelableArrayListExtra<Uri>(ImagePicker.RESULT_KEY)!!
                    postEvent(OnFewImagesSelectedEvent(parcelables))
                }
            }

        }

    }

    /**
     * Selection starts only after write-storage permission is granted; a denial shows a toast and
     * launches nothing.
     */
    override fun onShowSelectionFragment(message: String) {
        requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
            onGranted { onStartImageSelection(message) }
            onDenied {
                val error = getString(R.string.error_no_access)
                showToast(error)
            }
        }
    }

    private fun onStartImageSelection(message: String?) {
        message?.let {
            val cameraLabel  = getString(R.string.camera)
            val galleryLabel = getString(R.string.gallery)

            showAlert(it, cameraLabel, galleryLabel, object :
                BaseView.OnAlertClickListener {
                // With isJellyBean the positive choice asks for several images, otherwise for one
                // gallery image; onActivityResult tells the two apart by request code.
                override fun onClickPositive() {
                    if (isJellyBean) {
                        ImagePicker.requestMultipleImages(this@BoardAdditionActivity)
                    } else {
                        ImagePicker.requestImage(this@BoardAdditionActivity, Sources.GALLERY)
                    }
                }

                // The negative choice requests a single image from the camera.
                override fun onClickNegative() {
                    ImagePicker.requestImage(this@BoardAdditionActivity, Sources.CAMERA)
                }

            })
        }
    }

}
