/*
 * Hosts one job-addition fragment and handles its requests to pick images. createFragment uses the
 * type extra to choose between the vacancy fragment and the resume fragment. A call to
 * onShowSelectionFragment runs in a fixed order: a permission check, then a gallery-or-camera
 * dialog, then ImagePicker. The picked images come back in onActivityResult and are passed on
 * through postEvent, either as one path or as a list of URIs.
 */
package com.quadelor.main.job

import android.annotation.SuppressLint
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

class JobAdditionActivity : SingleFragmentActivity(), JobVacancyAdditionFragment.JobAdditionalFragmentInteraction {

    private var message: String? = null

    companion object {

        /**
         * Intent extra key whose value is compared, ignoring case, with the vacancy string
         * resource.
         */
        val KEY_TYPE = "type"
    }

    override fun createFragment(): Fragment {

        // The extra is required; if it is missing, this line throws.
        val type = intent.getStringExtra(KEY_TYPE)!!

        // Any other value, such as "resume", yields the resume fragment.
        return if (type.equals(getString(R.string.vacancy), true)) {
            JobVacancyAdditionFragment.newInstance()
        } else {
            JobResumeAdditionFragment.newInstance()
        }

    }

    override fun onShowSelectionFragment(message: String) {

        // The selection dialog is shown only after the permission is granted; a denial just shows
        // a toast.
        requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {

            onGranted {
                onStartImageSelection(message)
            }

            onDenied {

                showToast(getString(R.string.error_no_access))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGE) {

            if (resultCode == RESULT_OK) {
                // Only RESULT_OK is handled, so a cancelled pick posts nothing; on success the
                // extra's toString becomes the posted path.
                val newPath = data!!.getParcelableExtra<Parcelable>(ImagePicker.RESULT_KEY)!!.toString()

                sendSelectionEvent(newPath)
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGES) {

            if (resultCode == RESULT_OK) {
                // The multi-pick result must carry a Uri list under RESULT_KEY.
                val uriList = data!!.getParcelableArrayListExtra<Uri>(ImagePicker.RESULT_KEY)!!

                postEvent(OnFewImagesSelectedEvent(uriList))
            }
        }
    }

    private fun sendSelectionEvent(newPath: String) {

        postEvent(OnNewImageSelectedEvent(newPath))
    }

    /**
     * Показывает диалог выбора фото. Выполняет либо съемку фото с камеры,
     * либо выбор из галереи
     *
     */
    @SuppressLint("NewApi")
    internal fun onStartImageSelection(message: String?) {

        // message must be non-null; the positive button opens the gallery and the negative button
        // opens the camera.
        showAlert(
                message = message!!,
                positiveTitle = getString(R.string.gallery),
                negativeTitle = getString(R.string.camera),
                listener = object : BaseView.OnAlertClickListener {

                    override fun onClickPositive() {

                        // When isJellyBean holds, the gallery allows several images, otherwise
                        // just one; the camera button calls requestImage in both cases.
                        if (isJellyBean) {

                            ImagePicker.requestMultipleImages(this@JobAdditionActivity)
                        } else {

                            ImagePicker.requestImage(this@JobAdditionActivity, Sources.GALLERY)
                        }
                    }

                    override fun onClickNegative() {

                        ImagePicker.requestImage(this@JobAdditionActivity, Sources.CAMERA)
                    }
                }
        )
    }

}
