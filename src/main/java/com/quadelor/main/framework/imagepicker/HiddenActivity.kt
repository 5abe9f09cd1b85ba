/*
 * onCreate picks the request from the extras: a file picker for SELECT_FILE, otherwise the camera
 * or an image picker chosen by the Sources ordinal. onActivityResult turns the answer into the
 * result Intent. cancel removes any media store entry made for the camera and finishes with
 * RESULT_CANCELED. cameraUri is the only state, and it is saved so it outlives recreation while
 * the other app is open.
 */
package com.quadelor.main.framework.imagepicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import java.util.ArrayList

/**
 * Invisible activity started by ImagePicker: opens the camera, the gallery or a file picker, then
 * finishes with the picked Uri (or, for several images, an ArrayList of them) under
 * ImagePicker.RESULT_KEY.
 */
class HiddenActivity : Activity() {

    private var cameraUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the request was already started before recreation. Starting it again
        // would open a second picker, so only the camera Uri is restored.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(CAMERA_URI)
            return
        }
        try {
            when {
                // EXTRA_CHOOSE_CODE is checked first: with SELECT_FILE any type is offered and
                // IMAGE_SOURCE is ignored.
                intent.getIntExtra(EXTRA_CHOOSE_CODE, SELECT_PHOTO) == SELECT_FILE -> startActivityForResult(
                    Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK)
                intent.getIntExtra(IMAGE_SOURCE, Sources.GALLERY.ordinal) == Sources.CAMERA.ordinal -> {
                    // The camera app writes the photo into a new media store entry.
                    cameraUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                    startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA)
                }
                else -> startActivityForResult(
                    Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra(ALLOW_MULTIPLE_IMAGES, false)), REQUEST_PICK)
            }
        } catch (e: ActivityNotFoundException) {
            // With no app to handle the request, the activity cancels at once, and any camera
            // entry already inserted is deleted.
            cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(CAMERA_URI, cameraUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera shot goes through cancel too, so the entry made for it is not left
        // behind.
        if (resultCode != RESULT_OK) {
            cancel()
            return
        }
        val result = Intent()
        if (requestCode == REQUEST_CAMERA) {
            result.putExtra(ImagePicker.RESULT_KEY, cameraUri)
        } else if (intent.getBooleanExtra(ALLOW_MULTIPLE_IMAGES, false)) {
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            // Several picked images arrive in clipData, while a single pick may fill only data, so
            // both are read. The result is an ArrayList even for one image or none.
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data?.data?.let { uris.add(it) }
            }
            result.putParcelableArrayListExtra(ImagePicker.RESULT_KEY, uris)
        } else {
            result.putExtra(ImagePicker.RESULT_KEY, data?.data)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    private fun cancel() {
        cameraUri?.let { contentResolver.delete(it, null, null) }
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val ALLOW_MULTIPLE_IMAGES = "allow_multiple_images"
        const val IMAGE_SOURCE = "image_source"
        const val EXTRA_CHOOSE_CODE = "extra_choose_code"
        const val SELECT_PHOTO = 1
        const val SELECT_FILE = 2

        private const val CAMERA_URI = "camera_uri"
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_PICK = 2
    }
}
