/*
 * Hosts the car details screen in a single fragment and handles the actions that fragment reports.
 * onCreate reads the car from the "model" extra and, from the "deep_link" extra, picks how back
 * and the toolbar home button behave: normal back navigation or just finishing. Tablets get
 * AutoDetailsTabletFragment and other devices get AutoDetailsFragment, both built from that car.
 */
package com.quadelor.main.auto

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.SingleFragmentActivity

class AutoDetailsActivity : SingleFragmentActivity(), AutoDetailsFragment.AutoDetailsFragmentInteraction {

  override fun getSection(): FAManager.Section? {
    return FAManager.Section.AUTO
  }

  /**
   * Defers to the superclass back handling, bypassing this class's own onBackPressed, which would
   * otherwise call back into the strategy.
   */
  private val STACK = object : BackPressingStrategy {
    override fun onBackPress() {
      super@AutoDetailsActivity.onBackPressed()
    }

    override fun toString(): String {
      return "{Stack}"
    }
  }

  /**
   * Used when the activity is opened from a deep link: back only finishes this activity.
   */
  private val DEEP_LINK = object : BackPressingStrategy {
    override fun onBackPress() {
      this@AutoDetailsActivity.finish()
    }

    override fun toString(): String {
      return "{Top}"
    }
  }

  override fun createFragment(): Fragment {
    return if (isTablet) {
      AutoDetailsTabletFragment.getInstance(model)
    } else {
      AutoDetailsFragment.getInstance(model)
    }
  }

  private lateinit var model: AutoEntity
  private var strategy: BackPressingStrategy? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing extra yields an empty AutoEntity instead of a failure.
    model = intent.getParcelableExtra("model") as AutoEntity? ?: AutoEntity()
    strategy = if (intent.getBooleanExtra("deep_link", false)) DEEP_LINK else STACK
    sendFAScreen()
  }

  /**
   * imagesUrl must not be null; it is copied into an ArrayList because the intent extra requires
   * that type.
   */
  override fun onImageClick(imagesUrl: List<String>?, position: Int) {
    startActivity(Intent(this, GalleryActivity::class.java).apply {
      putStringArrayListExtra("images", ArrayList(imagesUrl!!))
      putExtra("image_selected", position)
    })
  }

  override fun onSectionClick(email: String) {
    // Text that is not a well-formed email address is ignored.
    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      onWriteEmail(email)
    }
  }

  override fun onPhoneButtonClick(phones: Array<String>) {
    if (phones.isNotEmpty()) {
      showPhonesDialog(phones)
    }
  }

  override fun onShare(text: String, image: Bitmap?) {
    if (text.isNotNullOrEmpty()) {
      if (image != null) {
        share(text, image)
      } else {
        share(text)
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        strategy!!.onBackPress()
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    // Both back and toolbar home go through the strategy chosen in onCreate, so onCreate must have
    // run first.
    strategy!!.onBackPress()
  }

  override fun getScreenName(): String {
    return "Details"
  }

  private interface BackPressingStrategy {
    fun onBackPress()
  }
}
