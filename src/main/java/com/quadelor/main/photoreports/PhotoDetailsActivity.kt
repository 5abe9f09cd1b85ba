/*
 * Shows the details of one photoreport in a single fragment: the tablet or phone variant, chosen
 * by isTablet, both built from the "model" parcelable extra. The activity also receives the
 * fragment's callbacks: image taps open GalleryActivity at the tapped index, and share requests go
 * to share with or without a bitmap.
 */
package com.quadelor.main.photoreports

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.photoreports.model.PhotoreportModel

class PhotoDetailsActivity : SingleFragmentActivity(), PhotoDetailsFragment.PhotoDetailsFragmentInteraction {

    override fun getSection(): FAManager.Section {
        return FAManager.Section.PHOTOREPORT
    }

    override fun getScreenName(): String {
        return "Details"
    }

    override fun createFragment(): Fragment = if (isTablet) {
        // The "model" extra is required; !! throws if the launching intent omits it.
        val model = intent.getParcelableExtra<PhotoreportModel>("model")!!
        PhotoDetailsTabletFragment.getInstance(model)
    } else {
        val model = intent.getParcelableExtra<PhotoreportModel>("model")!!
        PhotoDetailsFragment.getInstance(model)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    override fun onImageClick(imagesUrl: List<String>, position: Int) {
        val intent = Intent(this, GalleryActivity::class.java)
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        intent.putStringArrayListExtra("images", ArrayList(imagesUrl))
        intent.putExtra("image_selected", position)
        startActivity(intent)
    }

    override fun onPhotoShare(title: String, image: Bitmap?) {
        // A null bitmap falls back to sharing the title alone.
        if (image == null) {
            share(title)
        } else {
            share(title, image)
        }
    }
}
