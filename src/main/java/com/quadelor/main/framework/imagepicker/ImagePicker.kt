/*
 * Lets the user pick one image, several gallery images or a file by starting HiddenActivity for a
 * result. Each request puts what to pick into intent extras. The calling activity tells the
 * results apart by request code: 82 for one image, 83 for several, 84 for a file.
 */
package com.quadelor.main.framework.imagepicker

import android.app.Activity
import android.content.Intent

/***
 *  Request an image from the user
 *
 */
object ImagePicker {
    val REQUEST_CODE_SELECT_IMAGE = 82
    val REQUEST_CODE_SELECT_IMAGES = 83
    val REQUEST_CODE_SELECT_FILE = 84
    val RESULT_KEY = "result_uri"

    fun requestFile(target: Activity) {
        startFilePickHiddenActivity(target)
    }

    fun requestImage(target: Activity, imageSource: Sources) {
        // The source is sent as its enum ordinal, so reordering Sources changes what
        // HiddenActivity receives.
        startImagePickHiddenActivity(target, imageSource.ordinal, false)
    }

    fun requestMultipleImages(target: Activity) {
        // Multiple selection always uses the gallery source.
        startImagePickHiddenActivity(target, Sources.GALLERY.ordinal, true)
    }

    private fun startImagePickHiddenActivity(activity: Activity, imageSource: Int, allowMultipleImages: Boolean) {
        Intent(activity, HiddenActivity::class.java).run {
            putExtra(HiddenActivity.ALLOW_MULTIPLE_IMAGES, allowMultipleImages)
            putExtra(HiddenActivity.IMAGE_SOURCE, imageSource)
            putExtra(HiddenActivity.EXTRA_CHOOSE_CODE, HiddenActivity.SELECT_PHOTO)
            activity.startActivityForResult(this, if (allowMultipleImages) REQUEST_CODE_SELECT_IMAGES else REQUEST_CODE_SELECT_IMAGE)
        }
    }

    private fun startFilePickHiddenActivity(activity: Activity) {
        Intent(activity, HiddenActivity::class.java).run {
            // File picks send only the choose code, with no source or multiple-image extras.
            putExtra(HiddenActivity.EXTRA_CHOOSE_CODE, HiddenActivity.SELECT_FILE)
            activity.startActivityForResult(this, REQUEST_CODE_SELECT_FILE)
        }
    }
}
