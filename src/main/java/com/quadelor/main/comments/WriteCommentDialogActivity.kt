/*
 * Hosts a dialog-styled screen for writing and posting a comment described by a
 * PostCommentsRequestForm. The form comes from the saved state or the launching intent, and the
 * screen closes at once if neither has one. On send, the name and text fields are validated and
 * copied into the form. AsyncLoader is then given this activity as its LoaderTaskCallback, which
 * shows progress, posts the form and reports the result. A successful post broadcasts
 * OnUpdateCommentsEvent on the bus. Progress, toasts and alerts go through `listener`, which
 * points at the activity itself only between onStart and onStop.
 */
package com.quadelor.main.comments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.comments.api.PostCommentRequest
import com.quadelor.main.comments.api.PostCommentResponse
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.AsyncLoader
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.repository.net.BaseApiResponse
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso

/**
 * A dialog to write a comment.
 */
class WriteCommentDialogActivity : CISBaseActivity(), LoaderTaskCallback, DialogInteractionListener {

    /**
     * View fields stay null until ButterKnife.bind runs in onCreate, so later code dereferences
     * them with !!.
     */
    @BindView(R.id.avatar) @JvmField var avatar: ImageView? = null
    @BindView(R.id.user_name) @JvmField var userNameField: MaterialEditText? = null
    @BindView(R.id.text) @JvmField var textField: MaterialEditText? = null
    @BindView(R.id.close) @JvmField var close: ImageView? = null
    @BindView(R.id.parent_comment_container) @JvmField var parentCommentContainer: RelativeLayout? = null
    @BindView(R.id.reply_to) @JvmField var replyTo: TextView? = null
    @BindView(R.id.title) @JvmField var title: TextView? = null
    @BindView(R.id.text_of_reply) @JvmField var replyText: TextView? = null

    /**
     * Set to this activity in onStart and cleared in onStop, so listener?. calls do nothing while
     * the screen is stopped.
     */
    private var listener: DialogInteractionListener? = null

    /**
     * Created in onPreExecute and dismissed by both task-finish callbacks.
     */
    private var progress: MaterialDialog? = null
    /**
     * Holds the data that is posted; onPostComment writes the field values into it just before
     * sending.
     */
    private var requestForm: PostCommentsRequestForm? = null

    public override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView(R.layout.dialog_new_write_comments)
        ButterKnife.bind(this)
        BusProvider.register(this)

        // Saved state is checked before the intent, so a recreated screen keeps its form instead
        // of reading the original extra again.
        if (savedState != null) {
            requestForm = savedState.getParcelable(KEY_REQUEST_FORM)
        } else if (intent != null) {
            requestForm = intent.getParcelableExtra(KEY_REQUEST_FORM)
        }

        // Without a form there is nothing to post, so the screen closes before any view setup.
        if (requestForm == null) {
            close()
            return
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.green_primary)
        }
        // Logged-in users post under their account name, and the field is locked so it cannot be
        // edited.
        if (authSettings.isUserAuth) {
            userNameField!!.setText(authSettings.userName)
            userNameField!!.isEnabled = false
        }
        // The page type is compared case-insensitively; other page types keep the title set by the
        // layout.
        if (requestForm!!.pageType.equals(ApiManager.Comments.PageType.NEWS.toString(), ignoreCase = true)) {
            title!!.text = getString(R.string.write_comment)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the intent extra, so onCreate reads either source the same way.
        outState.putParcelable(KEY_REQUEST_FORM, requestForm)
    }

    public override fun onDestroy() {
        super.onDestroy()
        BusProvider.unregister(this)
    }

    override fun onStart() {
        super.onStart()

        try {
            listener = this
        } catch (e: ClassCastException) {
            throw ClassCastException("$this must implement OnFragmentInteractionListener")
        }

        // Runs on every start, refilling the fields from the form.
        initViews()
    }

    override fun onStop() {
        listener = null
        super.onStop()
    }

    @OnClick(R.id.send)
    fun onPostComment() {
        // The name is checked first; if it fails, the text field is not validated on this tap.
        if (!userNameField!!.validate()) {
            return
        }
        if (!textField!!.validate()) {
            return
        }

        // The form must hold the current input before the loader reads it in runTaskBody.
        requestForm!!.userName = userNameField!!.text!!.toString()
        requestForm!!.commentText = textField!!.text!!.toString()
        AsyncLoader(this).execute()
    }

    @OnClick(R.id.cancel)
    fun onCancel() {
        close()
    }

    @OnClick(R.id.close)
    fun onClose() {
        close()
    }

    override fun onPreExecute() {
        progress = listener!!.showProgress()
    }

    override fun runTaskBody(): BaseApiResponse {
        // Builds the request from the form as filled in by onPostComment; onTaskFinish casts the
        // result to PostCommentResponse.
        return PostCommentRequest(requestForm!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        progress!!.dismiss()
        // A success shows a toast and posts OnUpdateCommentsEvent so comment lists can refresh; a
        // failure shows an alert. Either way the screen then closes.
        if ((response as PostCommentResponse).isSuccess) {
            listener?.showToast(R.string.send_success)
            BusProvider.post(OnUpdateCommentsEvent())
        } else {
            listener?.showAlert(R.string.comments_send_fail)
        }

        close()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        progress!!.dismiss()
        // The screen closes from the alert button callback rather than right away, so the user
        // sees the message first.
        showAlert(getString(R.string.comments_send_fail), MaterialDialog.SingleButtonCallback { dialog, which -> close() })
    }

    override fun showError(resId: Int, errorCode: Int) {
        // Connection errors get the detailed message on a new line, for example "<message>:
        // \n<error text>"; other codes show only the message.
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
        return showProgress(getString(R.string.sending))
    }

    private fun initViews() {
        // Each field gets an EmptyValidator, so validate() in onPostComment fails on blank input
        // and shows the given message.
        userNameField!!.addValidator(
                EmptyValidator(app.resources.getString(R.string.empty_name))
        )
        textField!!.addValidator(
                EmptyValidator(app.resources.getString(R.string.empty_text))
        )

        val form = requestForm
        if (form != null) {
            if (isNotNullOrEmpty(form.userName)) {
                userNameField!!.setText(form.userName)
            }
            if (isNotNullOrEmpty(form.commentText)) {
                textField!!.setText(form.commentText)
            }
            // A reply shows the parent comment's author and text.
            if (form.parentComment != null) {
                replyTo!!.text = form.parentComment!!.userName
                replyText!!.text = form.parentComment!!.text
            } else {
                // With no parent comment, the reply block is collapsed by giving it zero height.
                parentCommentContainer?.layoutParams?.height = 0
            }
        }

        val userPic = authSettings.userPic
        // The avatar is loaded only for logged-in users with a non-empty picture URL. It is
        // resized to 64dp square, center-cropped and made round, with the default icon shown while
        // loading and on error.
        if (authSettings.isUserAuth && userPic != null && userPic.isNotEmpty()) {
            val mImageSize = dpToPixels(64f).toInt()
            Picasso.get().load(userPic)
                    .resize(mImageSize, mImageSize)
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle)
                    .error(R.drawable.ic_account_circle)
                    .transform(CircleTransform())
                    .into(avatar)
        } else {
            avatar!!.setImageResource(R.drawable.ic_account_circle)
        }
    }

    private fun close() {
        finish()
        // No enter animation is used for the screen underneath; this screen slides out toward the
        // top.
        overridePendingTransition(0, R.anim.slide_out_from_top)
    }

    companion object {
        /**
         * Used both as the intent extra key and as the saved-state key.
         */
        private var KEY_REQUEST_FORM = "form"

        fun newInstance(context: Context,
                        form: PostCommentsRequestForm) {
            val intent = Intent(context, WriteCommentDialogActivity::class.java)
            intent.putExtra(KEY_REQUEST_FORM, form)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so the slide-in animation is
            // skipped for other contexts.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay)
            }
        }
    }
}
