/*
 * Shows one board item's details in a single fragment: the tablet or phone fragment, built from
 * the BoardModel in the intent. It handles the fragment's callbacks by sharing text, writing
 * email, calling a number or opening the gallery. Back and Up go through a BackPressingStrategy
 * picked in onCreate from the intent.
 */
package com.quadelor.main.board

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.Config
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.SingleFragmentActivity
import java.util.ArrayList

class BoardDetailsActivity: SingleFragmentActivity(), BoardDetailsFragment.BoardDetailsFragmentInteraction {

    private var model: BoardModel? = null
    /**
     * Chosen in onCreate and used unchecked with !! by back handling.
     */
    private var strategy: BackPressingStrategy? = null

    override fun getSection(): FAManager.Section = FAManager.Section.BOARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the "model" extra is missing, createFragment returns null and no details fragment is
        // created.
        model = intent.getParcelableExtra("model") as BoardModel?
        strategy = when{
            intent.getBooleanExtra("deep_link", false) -> DEEP_LINK
            else -> STACK
        }

        sendFAScreen()
    }

    override fun getScreenName() = "Details"

    override fun createFragment(): Fragment? = if (model == null)
        null
    else if (isTablet)
        BoardTabletDetailsFragment.getInstance(model!!)
    else
        BoardDetailsFragment.getInstance(model!!)


    /**
     * Empty text shares nothing; the image is added only when present.
     */
    override fun onShare(text: String, image: Bitmap?) {
        if (text.isNotNullOrEmpty()) {
            if (image != null)
                share(text, image)
            else
                share(text)
        }
    }

    /**
     * Only values that match the email pattern start an email; anything else is ignored.
     */
    override fun onBoardSectionClick(value: String) {
        if (Patterns.EMAIL_ADDRESS.matcher(value).matches())
            onWriteEmail(value)
    }

    /**
     * With several numbers a dialog passes the chosen index to the call; otherwise the first
     * number is called, so the list must have at least one.
     */
    override fun onBoardPhoneButtonClick(phones: List<String>) {
        if (phones.size > 1)
            showListDialog(getString(R.string.chose_number), phones.toTypedArray(), MaterialDialog.ListCallback { _, _, which, _ -> onCallNumber(phones[which]) })
        else
            onCallNumber(phones[0])
    }

    /**
     * The gallery gets all URLs plus the index of the tapped image.
     */
    override fun onImageClick(imagesUrl: List<String>, position: Int) {
        val intent = Intent(this, GalleryActivity::class.java)
        intent.putStringArrayListExtra("images", ArrayList(imagesUrl))
        intent.putExtra("image_selected", position)
        startActivity(intent)
    }

    /**
     * Up is handled the same way as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            strategy!!.onBackPress()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        strategy!!.onBackPress()
    }

    private interface BackPressingStrategy {

        fun onBackPress()
    }

    private val TOP = object : BackPressingStrategy {
        override fun onBackPress() {
            if (Config.SITE_URL.isEmpty())
                finish()
            else {
                val intent = Intent(this@BoardDetailsActivity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("StartMain", true)
                startActivity(intent)
                finish()
            }
        }

        override fun toString() = "{Top}"
    }

    /**
     * Just closes this screen.
     */
    private val DEEP_LINK = object : BackPressingStrategy {
        override fun onBackPress() {
            finish()
        }

        override fun toString() = "{DEEP_LINK}"
    }

    /**
     * Calls the superclass back handling directly, since this class's onBackPressed would route
     * back into the strategy.
     */
    private val STACK = object : BackPressingStrategy{
        override fun onBackPress() {
            super@BoardDetailsActivity.onBackPressed()
        }

        override fun toString() = "{Stack}"
    }
}
