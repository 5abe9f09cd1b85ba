package com.quadelor.main.auto

import android.app.Activity
import android.content.Intent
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

    override fun onShowSelectionFragment(message: String) {
        // Image selection starts only after write-storage permission is granted; a denial just
        // shows a toast.
        requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
            it.onGranted {
                onStartImageSelection(message)//it's means if permission granted
            }

            it.onDenied {
                showToast(getString(R.string.error_no_access))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and any non-OK result are ignored.
        when (requestCode) {
            ImagePicker.REQUEST_CODE_SELECT_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result without data or extra throws; the Parcelable is passed on as
                    // its toString() text.
                    val extra = data!!.getParcelableExtra<Parcelable>(ImagePicker.RESULT_KEY)
                    sendSelectionEvent(extra!!.toString())
                }
            }

            ImagePicker.REQUEST_CODE_SELECT_IMAGES -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Multiple selections are posted unchanged as the Parcelable list.
                    val images = data!!.getParcelableArrayListExtra<Parcelable>(ImagePicker.RESULT_KEY)!!
                    postEvent(OnFewImagesSelectedEvent(images))
                }
            }
        }
    }

    private fun sendSelectionEvent(newPath: String) {
        postEvent(OnNewImageSelectedEvent(newPath))
    }

    fun onStartImageSelection(message: String?) {
        // A null message throws here. The positive button, labelled camera, starts a gallery pick;
        // the negative one, labelled gallery, starts the camera.
        showAlert(message = message!!, positiveText = getString(R.string.camera), negativeText = getString(R.string.gallery), listener = object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                // When isJellyBean() holds several images can be picked; otherwise only one from
                // the gallery.
                if (isJellyBean())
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
