/*
 * Collects a user name, comment text and one star rating per category in a dialog, then posts the
 * comment and hands the ratings to the event bus. Category titles arrive in the arguments, and the
 * keys array fixes their page order in a ViewPager, with one rating bar per page.
 * RatingChangeListener records each user rating under the current page's key and moves to the next
 * page shortly after. On the go button, both fields are validated and copied into the request
 * form, and an AsyncLoader drives the LoaderTaskCallback methods below. The hosting activity must
 * implement WriteCommentsDialog.DialogInteractionListener, which shows progress, toasts, alerts
 * and errors for the finished request.
 */
package com.quadelor.main.catalog.geofence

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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.catalog.events.OnSendRatingEvent
import com.quadelor.main.comments.WriteCommentsDialog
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
import com.quadelor.main.widget.CISRatingBar
import com.quadelor.main.widget.WrapContentViewPager
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso

class RatingDialogWithComments : DialogFragment(), LoaderTaskCallback {
    val authSettings: AuthSettings = App.injector.authSettings
    /**
     * Set in onAttach and cleared in onDetach; every task callback reaches the host UI through it.
     */
    private var listener: WriteCommentsDialog.DialogInteractionListener? = null

    private var requestForm: PostCommentsRequestForm? = null
    private var progress: MaterialDialog? = null
    /**
     * Maps a category id to the title shown in the subtitle.
     */
    private var categories = HashMap<Int, String>()
    /**
     * Maps a category id to the doubled star value picked by the user; pages the user never rates
     * have no entry.
     */
    private var ratings = HashMap<Int, Int>()
    /**
     * Page index i shows category keys[i]; the order comes from the HashMap key set, so it is not
     * sorted by id.
     */
    private var keys: Array<Int>? = null

    @JvmField @BindView(R.id.rating_container) var ratingContainer: LinearLayout? = null
    @JvmField @BindView(R.id.text) var textField: MaterialEditText? = null
    @JvmField @BindView(R.id.user_name) var userNameField: MaterialEditText? = null
    @JvmField @BindView(R.id.avatar) var avatar: ImageView? = null
    @JvmField @BindView(R.id.subtitle) var subtitle: TextView? = null
    @JvmField @BindView(R.id.view_pager) var viewPager: WrapContentViewPager? = null

    companion object {
        private const val KEY_REQUEST_FORM = "form"
        private const val KEY_CATEGORIES = "categories"

        fun newInstance(form: PostCommentsRequestForm, categories: HashMap<Int, String>): RatingDialogWithComments {
            val fragment = RatingDialogWithComments()
            val args = Bundle()
            args.putParcelable(KEY_REQUEST_FORM, form)
            args.putSerializable(KEY_CATEGORIES, categories)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // A saved form takes priority over the arguments, so name and text already copied in by
        // onPostComment survive recreation.
        requestForm = if (savedState != null) savedState.getParcelable(
                KEY_REQUEST_FORM) else arguments!!.getParcelable(
                KEY_REQUEST_FORM)
        // Only the form is saved, so categories always come from the arguments and ratings start
        // empty on every create.
        categories = arguments!!.getSerializable(KEY_CATEGORIES) as HashMap<Int, String>
        ratings = HashMap()
        keys = categories.keys.toTypedArray()
        BusProvider.register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same key as KEY_REQUEST_FORM, which onCreate reads back.
        outState.putParcelable("form", requestForm)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that lacks the listener interface fails at attach time with a descriptive
            // message rather than later in a callback.
            listener = activity as WriteCommentsDialog.DialogInteractionListener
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
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // No dialog exists when the fragment is shown as an embedded view, and then there is no
        // window to style.
        if (dialog == null) {
            return
        }
        dialog!!.window!!.setWindowAnimations(R.style.DialogAnimationSlide)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the dialog receives its content view, which requestFeature requires.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val v = inflater.inflate(R.layout.dialog_rating_with_comments, null)
        ButterKnife.bind(this, v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userNameField?.addValidator(EmptyValidator(
                context?.resources?.getString(R.string.empty_name) ?: ""))
        textField?.addValidator(
                EmptyValidator(context?.resources?.getString(R.string.empty_text) ?: ""))
        // Pre-fills the fields from the form, skipping null or empty values.
        requestForm?.let { form ->
            if (form.userName.isNotNullOrEmpty()) {
                userNameField!!.setText(form.userName)
            }
            if (form.commentText.isNotNullOrEmpty()) {
                textField!!.setText(form.commentText)
            }
        }
        if (authSettings.isUserAuth) {
            // 64 dp is converted to pixels so the avatar is cropped to a square and circled at the
            // size it is shown; the account icon appears while loading and on failure.
            val avatarSize = dpToPixels(64f).toInt()
            Picasso.get()
                    .load(authSettings.userPic)
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle)
                    .error(R.drawable.ic_account_circle)
                    .transform(CircleTransform())
                    .into(avatar)
        }
        // One listener instance is shared by the rating bars on all pages and reads the pager's
        // current page when a rating changes.
        val ratingChangeListener = RatingChangeListener(viewPager!!, subtitle!!)

        viewPager!!.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                // One page per category key.
                return keys!!.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val subView = LayoutInflater.from(context).inflate(R.layout.item_rating_dialog,
                        container, false)
                val bar = subView.findViewById<CISRatingBar>(R.id.ratingBar)!!
                bar.setOnRatingBarChangeListener(ratingChangeListener)
                container.addView(subView)
                return subView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                if (`object` is View) {
                    container.removeView(`object`)
                }
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }
        }
        // Sets the title for the first shown page; getOrNull leaves the subtitle empty when there
        // are no categories.
        subtitle!!.text = keys!!.getOrNull(viewPager!!.currentItem)?.let { categories[it] }
    }

    @OnClick(R.id.go)
    fun onPostComment() {

        // Validation stops at the first failing field, and its EmptyValidator message is shown on
        // that field.
        if (!userNameField!!.validate()) {
            return
        }

        if (!textField!!.validate()) {
            return
        }

        requestForm!!.userName = userNameField!!.text!!.toString()
        requestForm!!.commentText = textField!!.text!!.toString()

        // Starts the request; its result arrives in onTaskFinish or onTaskFinishWithError.
        AsyncLoader(this).execute()

        // The ratings are posted right after the request starts, whatever its outcome.
        BusProvider.post(OnSendRatingEvent(ratings))
    }

    @OnClick(R.id.cancel)
    fun onCancel() {
        dismiss()
    }

    override fun onPreExecute() {
        // The host supplies the progress dialog, which both finish callbacks dismiss.
        progress = listener!!.showProgress()
    }

    override fun runTaskBody(): BaseApiResponse {
        // Sends the form with the name and text copied in by onPostComment.
        return PostCommentRequest(requestForm!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        progress!!.dismiss()
        // The response is expected to be a PostCommentResponse; a successful post also tells
        // comment lists to refresh.
        val isPosted = (response as PostCommentResponse).isSuccess
        if (isPosted) {
            listener!!.showToast(R.string.send_success)
            BusProvider.post(OnUpdateCommentsEvent())
        } else {
            listener!!.showAlert(R.string.comments_send_fail)
        }
        // Allows state loss because the result can arrive after the activity has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        progress!!.dismiss()
        listener!!.showError(R.string.comments_send_fail, errorCode)
        dismissAllowingStateLoss()
    }

    internal inner class RatingChangeListener(private val pager: ViewPager,
                                              private val subtitle: TextView) :
            CISRatingBar.OnRatingBarChangeListener {

        override fun onRatingChanged(ratingBar: CISRatingBar, rating: Float, fromUser: Boolean) {
            // Ignores changes not made by the user, so setting a bar from code records nothing.
            if (!fromUser) {
                return
            }
            // The fraction is dropped before doubling, e.g. 3.5 stars becomes 3 and then 6.
            ratings[keys!![pager.currentItem]] = rating.toInt() * 2
            // The last page never advances; removing the pending runnable first means several
            // quick changes schedule only one move, 200 ms after the last.
            if (pager.currentItem + 1 != keys!!.size) {
                pager.removeCallbacks(run)
                pager.postDelayed(run, 200)
            }
        }

        // Moves to the next category page and shows its title
        private val run = Runnable {
            pager.currentItem = pager.currentItem + 1
            // Reads the title for the page just reached.
            subtitle.text = categories[keys!![pager.currentItem]]
        }
    }
}
