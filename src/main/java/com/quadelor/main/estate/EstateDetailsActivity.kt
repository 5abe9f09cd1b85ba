/*
 * Hosts the details screen for one EstateModel passed in the intent, choosing a tablet or phone
 * fragment. It also carries out that fragment's requests: opening the image gallery, writing an
 * email, showing phone numbers and sharing.
 */
package com.quadelor.main.estate

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Patterns

import androidx.fragment.app.Fragment

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.estate.model.EstateModel

class EstateDetailsActivity : SingleFragmentActivity(), EstateDetailsFragment.EstateDetailsFragmentInteraction {
    private var model: EstateModel? = null
    override fun getSection(): FAManager.Section = FAManager.Section.ESTATE

    /**
     * Without a model no fragment is created; tablets get EstateTabletDetailsFragment.
     */
    override fun createFragment(): Fragment? { return if (isTablet) {
        EstateTabletDetailsFragment.getInstance(model ?: return null)
    } else {
        EstateDetailsFragment.getInstance(model ?: return null)
    } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The estate comes from the "model" parcelable extra and is null if that extra is missing.
        model = intent.getParcelableExtra("model")
        sendFAScreen()
    }

    override fun onImageClick(imagesUrl: List<String>, position: Int) {
        // The gallery receives the URLs as an ArrayList extra plus the index of the tapped image.
        val i = Intent(this, GalleryActivity::class.java).apply {
            putStringArrayListExtra("images", ArrayList(imagesUrl))
            putExtra("image_selected", position)
        }
        startActivity(i)
    }

    override fun onEmailSectionClick(email: String) {
        // Addresses not matching Android's email pattern are ignored.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            onWriteEmail(email)
        }
    }

    override fun onPhoneButtonClick(phones: Array<String>) {
        showPhonesDialog(phones)
    }

    override fun onShare(text: String, image: Bitmap?) {
        // Text failing isNotNullOrEmpty shares nothing; the image is attached only when present.
        if (text.isNotNullOrEmpty()) {
            if (image != null) {
                share(text, image)
            } else {
                share(text)
            }
        }
    }

    override fun getScreenName(): String = "Details"
}
