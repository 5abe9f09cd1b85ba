/*
 * Hosts the event details fragment in a single-fragment activity. The activity handles the
 * callbacks from that fragment and from the comment dialog, mostly by opening other screens.
 * onCreate reads the "model_id" and "event_type" extras into fields, and createFragment relies on
 * those fields to build the fragment. Other callbacks open video, sharing, catalog details, the
 * feedback list, the feedback writer or the gallery. The error, alert, toast and progress
 * overrides turn string resource ids into text before calling the string-based versions.
 */
package com.quadelor.main.events.details

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.comments.WriteCommentsDialog
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.feedback.FeedbackListActivity
import com.quadelor.main.feedback.WriteFeedbackDialogActivity
import com.quadelor.main.feedback.models.PostFeedbackRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import java.util.ArrayList
import java.util.Date

class EventDetailsActivity : SingleFragmentActivity(),
        EventDetailsFragment.EventDetailsFragmentInteraction,
        EventDetailsFragment.EventDetailsTabletInteraction,
        WriteCommentsDialog.DialogInteractionListener {
    private var modelId: String? = null
    private var eventType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only non-tablet devices are locked to portrait, so tablets still rotate.
        if (!isTablet) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        modelId = intent.getStringExtra("model_id")
        eventType = intent.getStringExtra("event_type")
    }

    override fun createFragment(): Fragment? {
        // Returns null when either extra is missing. The optional "date" extra is passed on as is
        // and may be null.
        return if (modelId != null && eventType != null) EventDetailsFragment.getInstance(modelId!!, eventType!!, intent.getSerializableExtra("date") as Date?) else null
    }

    override fun onOpenVideo(videoId: String) {
        onSendYouTubeIntent(videoId)
    }

    override fun onShare(text: String, image: Bitmap?) {
        // Shares the text together with the image when a bitmap is given, and the text alone
        // otherwise.
        if (image != null) share(text, image) else share(text)
    }

    override fun onPlaceSectionClick(model: CatalogModel) {
        startActivity(Intent(this, CatalogDetailsActivity::class.java)
                .putExtra("selected", model))
    }

    override fun onOpenAllComments(eventId: String) {
        val intent = Intent(this, FeedbackListActivity::class.java)
        intent.putExtra("id", eventId)
        // The EVENTS page type tells the feedback list that the id belongs to an event.
        intent.putExtra("page_type", ApiManager.Feedback.PageType.EVENTS.toString())
        startActivity(intent)
    }

    override fun onWriteComment(eventId: String) {
        // Opens the feedback writer with a request form tied to this event id and the EVENTS page
        // type.
        WriteFeedbackDialogActivity.newInstance(this, PostFeedbackRequestForm.create(eventId, ApiManager.Feedback.PageType.EVENTS.toString()))
    }

    override fun onOpenGallery(imagesUrl: List<String>, position: Int) {
        val intent = Intent(this, GalleryActivity::class.java)
        // The list is copied into an ArrayList because putStringArrayListExtra only accepts that
        // type. The gallery starts at the given position.
        intent.putStringArrayListExtra("images", ArrayList(imagesUrl))
        intent.putExtra("image_selected", position)
        startActivity(intent)
    }

    override fun showError(resId: Int, errorCode: Int) {
        // Only connection errors add the detailed message, on a new line after the resource text,
        // as in "Title: \nDetail". Any other code shows the resource text alone.
        if (errorCode == BaseApiResponse.ErrorCodes.CONNECTION_ERROR) {
            showAlert(String.format("%s: \n%s", getString(resId), getErrorMessage(errorCode)))
        } else {
            showAlert(getString(resId))
        }
    }

    override fun showAlert(messageId: Int) {
        showAlert(getString(messageId))
    }

    override fun showToast(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun showProgress(): MaterialDialog {
        // Progress always uses the fixed "sending" label.
        return showProgress(getString(R.string.sending))
    }

    /**
     * This ArrayList overload passes the list straight through, with the same extra keys as the
     * List overload above.
     */
    override fun onOpenGallery(imagesUrl: ArrayList<String>, position: Int) {
        val intent = Intent(this, GalleryActivity::class.java)
        intent.putStringArrayListExtra("images", imagesUrl)
        intent.putExtra("image_selected", position)
        startActivity(intent)
    }
}
