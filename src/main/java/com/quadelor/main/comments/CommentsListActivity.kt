/*
 * Hosts the comment list fragment for one page and handles callbacks from that fragment, from
 * dialogs and from the comments adapter. The page id and type come from the launching intent, are
 * passed to the fragment, and are reused when a reply form is built. Writing and replying open the
 * write-comment screen with a request form, and showing a parent comment opens the details dialog
 * with the user's font size.
 */
package com.quadelor.main.comments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.comments.adapters.CommentsAdapter
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.repository.net.BaseApiResponse

class CommentsListActivity : SingleFragmentActivity(),
        CommentsListFragment.OnCommentsListFragmentListener,
        DialogInteractionListener,
        CommentsAdapter.ICommentsAdapterListener {

    private var id: String = ""
    private var pageType: String = ""

    override fun getSection(): FAManager.Section {
        return FAManager.Section.COMMENTS
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait; tablets keep free rotation.
        if (!isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        title = getString(R.string.comments)

        // A missing extra becomes an empty string, not null.
        id = intent.getStringExtra("id") ?: ""
        pageType = intent.getStringExtra("page_type") ?: ""

        sendFAScreen()
    }

    override fun createFragment(): Fragment {
        return CommentsListFragment.getInstance(id, pageType)
    }

    override fun onWriteComment(newsId: String?, pageType: String?) {
        // Uses the ids passed by the fragment; a null newsId or pageType throws
        // NullPointerException at the non-null assertion.
        WriteCommentDialogActivity.newInstance(this,
                PostCommentsRequestForm.create(newsId!!, pageType!!, authSettings))
    }

    override fun getScreenName() = "List"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun showError(resId: Int, errorCode: Int) {
        // Only connection errors add the detail text, as the resource string, a colon, then the
        // message on a new line; other codes show the resource string alone.
        if (errorCode == BaseApiResponse.ErrorCodes.CONNECTION_ERROR) {
            val errorMessage = String.format("%s: \n%s",
                    getString(resId),
                    getErrorMessage(errorCode))
            showAlert(errorMessage)
        } else showAlert(getString(resId))
    }

    override fun showAlert(messageId: Int) {
        showAlert(getString(messageId))
    }

    override fun showToast(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun showProgress(): MaterialDialog {
        return showProgress(getString(R.string.sending))
    }

    override fun showWriteCommentsDialog(commentModel: CommentModel) {
        // A reply form uses this activity's page id and type plus the comment being answered.
        val form = PostCommentsRequestForm.create(id, pageType, authSettings, commentModel)
        WriteCommentDialogActivity.newInstance(this, form)
    }

    override fun showFullParentCommentDialog(commentModel: CommentModel) {
        // The font size comes from user settings; a value of 0 keeps the dialog's layout text
        // sizes.
        showDialog(CommentDetailsDialog.newInstance(commentModel, userSettings.commentsFontSize))
    }
}
