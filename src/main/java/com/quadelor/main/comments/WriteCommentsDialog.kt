/*
 * Shows a dialog where the user writes a comment or a reply and posts it in the background.
 * newInstance puts a PostCommentsRequestForm into the arguments, and onCreate reads it back from
 * saved state or those arguments. onViewCreated fills the fields from the form. The post button
 * validates the input, copies it into the form and starts an AsyncLoader with this fragment as its
 * LoaderTaskCallback. Those hooks show progress, send a PostCommentRequest and report the result
 * through the host activity, which must implement DialogInteractionListener. The fragment stays on
 * the BusProvider bus from onCreate to onDestroy.
 */
package com.quadelor.main.comments

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.comments.api.PostCommentRequest
import com.quadelor.main.comments.api.PostCommentResponse
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.framework.async.AsyncLoader
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.BaseApiResponse
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso

class WriteCommentsDialog : DialogFragment(), LoaderTaskCallback {
    /**
     * Read once when the fragment is constructed; isUserAuth decides whether the avatar image is
     * loaded.
     */
    val authSettings: AuthSettings = App.injector.authSettings

    @JvmField
    @BindView(R.id.avatar)
    var avatar: ImageView? = null

    @JvmField
    @BindView(R.id.parent_comment_container)
    var parentCommentContainer: RelativeLayout? = null

    @JvmField
    @BindView(R.id.reply_to)
    var replyTo: TextView? = null

    @JvmField
    @BindView(R.id.text_of_reply)
    var replyText: TextView? = null

    @JvmField
    @BindView(R.id.user_name)
    var userNameField: MaterialEditText? = null

    @JvmField
    @BindView(R.id.text)
    var textField: MaterialEditText? = null

    private var progress: MaterialDialog? = null
    /**
     * Set in onAttach and cleared in onDetach; the loader hooks dereference it with !!, so they
     * expect the fragment to be attached.
     */
    private var listener: DialogInteractionListener? = null
    /**
     * The form being edited; onPostComment writes name and text into it before sending, and
     * onSaveInstanceState keeps it across recreation.
     */
    private var requestForm: PostCommentsRequestForm? = null

    /**
     * Contract the host activity must satisfy; every user-visible result of posting goes through
     * it.
     */
    interface DialogInteractionListener {
        fun showProgress(): MaterialDialog
        fun showToast(messageId: Int)
        fun showAlert(messageId: Int)
        fun showError(resId: Int, errorCode: Int)
    }

    companion object {
        private var KEY_REQUEST_FORM = "form"

        /**
         * The only way to get the form into arguments; onCreate fails on arguments!! for an
         * instance created without it and without saved state.
         */
        fun newInstance(form: PostCommentsRequestForm): WriteCommentsDialog {
            val fragment = WriteCommentsDialog()
            val args = Bundle()
            args.putParcelable(KEY_REQUEST_FORM, form)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Saved state wins over arguments, so a form saved with user input replaces the original
        // one.
        val args = if (savedState != null) savedState else arguments!!
        requestForm = args.getParcelable(KEY_REQUEST_FORM)

        // Registered here and unregistered in onDestroy, so the two calls stay balanced over the
        // fragment's life.
        BusProvider.register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_REQUEST_FORM, requestForm)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails at attach time rather than later
            // in a callback.
            listener = activity as DialogInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        BusProvider.unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            if (dialog.window != null) {
                dialog.window!!.setWindowAnimations(R.style.DialogAnimationSlide)
                // Wraps the width to the content and stretches the height to the full window.
                dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.MATCH_PARENT)
                // A transparent window background lets only the inflated layout's own background
                // show.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val window = dialog?.window
        // requestFeature must run before content is set on the window, which is why it is called
        // here; window!! assumes the fragment is shown as a dialog.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_write_comments, null)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty string is used as the message when there is no context to read the resource
        // from.
        userNameField?.addValidator(EmptyValidator(context?.resources?.getString(R.string.empty_name) ?: ""))
        textField?.addValidator(EmptyValidator(context?.resources?.getString(R.string.empty_text) ?: ""))

        if (requestForm != null) {
            if (isNotNullOrEmpty(requestForm!!.userName)) {
                userNameField?.setText(requestForm!!.userName)
            }

            if (isNotNullOrEmpty(requestForm!!.commentText)) {
                textField!!.setText(requestForm!!.commentText)
            }

            val parentComment = requestForm!!.parentComment
            if (parentComment != null) {
                replyTo!!.text = parentComment.userName
                replyText!!.text = parentComment.text
            } else {
                //hide parent comment view
                if (parentCommentContainer != null) {
                    // Collapses the container by changing its existing LayoutParams, so the view
                    // must already have params from inflation.
                    parentCommentContainer!!.layoutParams.height = 0
                }
            }
        }

        if (authSettings.isUserAuth) {
            // A 64 dp square in pixels; on a density of 2.0 this gives 128, used for both width
            // and height of the resize.
            val pc = dpToPixels(64.0f).toInt()
            Picasso.get()
                    .load(authSettings.userPic)
                    .resize(pc, pc).centerCrop()
                    .placeholder(R.drawable.ic_account_circle)
                    .error(R.drawable.ic_account_circle)
                    .transform(CircleTransform())
                    .into(avatar)
        }
    }

    @OnClick(R.id.button_post_comment)
    fun onPostComment() {
        // Name is checked before text; while the name is invalid, the text field is not validated
        // at all.
        val nameValid = userNameField!!.validate()
        if (!nameValid) {
            return
        }

        val emptyText = textField!!.validate()
        if (!emptyText) {
            return
        }

        // Copied into the form so runTaskBody sends these values and a saved state keeps them.
        requestForm!!.userName = userNameField!!.text!!.toString()
        requestForm!!.commentText = textField!!.text!!.toString()

        val loader = AsyncLoader(this)
        loader.execute()
    }

    @OnClick(R.id.cancel)
    fun onCancel() {
        dismiss()
    }

    //mark: LoaderTaskCallback

    override fun onPreExecute() {
        // Stored so that both finish hooks can dismiss it; they use !! and expect this hook to
        // have run first.
        progress = listener!!.showProgress()
    }

    override fun runTaskBody(): BaseApiResponse? {
        // Built from the form as updated in onPostComment.
        val req = PostCommentRequest(requestForm!!)
        return req.executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        progress!!.dismiss()

        // Casts the response, so this hook expects the request to return a PostCommentResponse.
        if ((response as PostCommentResponse).isSuccess) {
            listener!!.showToast(R.string.send_success)
            // Posts an event to the bus so that subscribers can refresh the comment list.
            BusProvider.post(OnUpdateCommentsEvent())
        } else {
            listener!!.showAlert(R.string.comments_send_fail)
        }

        // Allows dismissal even if the host has already saved its state, where plain dismiss would
        // throw.
        dismissAllowingStateLoss()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        progress!!.dismiss()
        // A failed task reports the same message as an unsuccessful response, plus the error code,
        // then closes the dialog the same way.
        listener!!.showError(R.string.comments_send_fail, errorCode)
        dismissAllowingStateLoss()
    }
}
