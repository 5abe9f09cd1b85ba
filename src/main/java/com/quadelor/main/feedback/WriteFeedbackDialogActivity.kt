/*
 * Runs a modal screen that collects a review or feedback for the page described by a
 * PostFeedbackRequestForm and posts it to the server. The form comes from the launch intent or the
 * saved state and is the single shared object: rating rows, the photo adapter callbacks and
 * bindRequestForm all write into it before FeedbackSender sends it. On start the screen shows a
 * waiting panel while RatingParamsLoader fetches the rating criteria for the form's page type,
 * then builds one rating row per criterion. Sending needs validate() to pass first, and it needs
 * at least one user-set rate. Signing in through AuthorizationActivity swaps the contact field for
 * the user's avatar and name.
 */
package com.quadelor.main.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.authorization.events.OnAuthFinishSuccessEvent
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.feedback.api.GetFeedbackRatesRequest
import com.quadelor.main.feedback.api.GetFeedbackRatesResponse
import com.quadelor.main.feedback.api.PostFeedbackRequest
import com.quadelor.main.feedback.api.PostFeedbackResponse
import com.quadelor.main.feedback.models.PostFeedbackRequestForm
import com.quadelor.main.feedback.models.RateEntity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.imagepicker.ImagePicker
import com.quadelor.main.framework.imagepicker.Sources
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.offer.adapter.OfferPhotoAdapter
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.CISRatingBar
import com.quadelor.main.widget.common.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.METValidator
import com.squareup.picasso.Picasso

class WriteFeedbackDialogActivity : CISBaseActivity() {

    companion object {

        private const val KEY_REQUEST_FORM = "form"
        private const val AUTHORIZATION_REQUEST = 139

        /**
         * Starts the screen rather than returning an instance; the slide-in transition is applied
         * only when the context is an Activity, because overridePendingTransition exists only
         * there.
         */
        fun newInstance(context: Context, form: PostFeedbackRequestForm) {
            context.startActivity(Intent(context, WriteFeedbackDialogActivity::class.java).apply {
                putExtra(KEY_REQUEST_FORM, form)
            })
            (context as? Activity)?.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay)
        }
    }

    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.progressWait) lateinit var waitingProgress: ProgressBar
    @BindView(R.id.wait_container) lateinit var waitingContainer: LinearLayout
    @BindView(R.id.main_rating_container) lateinit var mainRatingContainer: LinearLayout
    @BindView(R.id.rating_container) lateinit var ratingContainer: LinearLayout
    @BindView(R.id.text_review) lateinit var review: MaterialEditText
    @BindView(R.id.email) lateinit var email: MaterialEditText
    @BindView(R.id.photo_list) lateinit var photoList: RecyclerView
    @BindView(R.id.pers_container) lateinit var personalizationContainer: LinearLayout
    @BindView(R.id.user_name) lateinit var userName: TextView
    @BindView(R.id.auth_container) lateinit var authorizationContainer: LinearLayout
    @BindView(R.id.avatar) lateinit var avatar: ImageView

    private var photoAdapter: OfferPhotoAdapter? = null

    override fun getScreenName() = "Adding feedback"
    override fun getSection() = FAManager.Section.FEEDBACK

    private var title: String? = null
    var progress: MaterialDialog? = null
    private var requestForm: PostFeedbackRequestForm? = null

    /**
     * Binding views and registering on the bus come before the form check. This way a missing form
     * still leaves a registration that onDestroy can undo.
     */
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView(R.layout.dialog_add_review)
        ButterKnife.bind(this)
        BusProvider.register(this)
        // A saved copy of the form takes precedence over the launch extra, so a recreated screen
        // keeps the form it held when it was destroyed rather than the original one.
        when {
            savedState != null -> requestForm = savedState.getParcelable(KEY_REQUEST_FORM)
            intent != null -> requestForm = intent.getParcelableExtra(KEY_REQUEST_FORM)
        }
        // With no form, every later step would fail on requestForm!!, so the screen closes before
        // any view setup or network load.
        if (requestForm == null) {
            close()
            return
        }

        initViews()
        loadRatingParams()

        sendFAScreen()
    }

    private fun loadRatingParams() {
        execute(RatingParamsLoader())
    }

    /**
     * Handles the results of the three flows this screen starts: one picked image, several picked
     * images, and sign-in. Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ImagePicker.REQUEST_CODE_SELECT_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    photoAdapter?.addSinglePhoto(data!!.getParcelableExtra<Uri>(ImagePicker.RESULT_KEY))
                }
            }

            ImagePicker.REQUEST_CODE_SELECT_IMAGES -> {
                if (resultCode == Activity.RESULT_OK && photoAdapter != null) {
                    val result = data?.getParcelableArrayListExtra<Uri>(ImagePicker.RESULT_KEY)
                    photoAdapter?.addPhotos(result!!)
                }
            }
            // After a successful sign-in the same panel swap as initViews is applied. The success
            // event is then posted so other bus subscribers can react.
            AUTHORIZATION_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                personalizationContainer.visibility = View.VISIBLE
                authorizationContainer.visibility = View.GONE
                fillPersonalizationData()
                postEvent(OnAuthFinishSuccessEvent())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dialog_review, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both the menu close item and the toolbar home button leave through close(), so the slide-out
     * animation is used either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.close || item.itemId == android.R.id.home) {
            close()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_REQUEST_FORM, requestForm)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.unregister(this)
    }

    /**
     * Nothing is sent unless validate() passes; the network call runs in FeedbackSender.
     */
    @OnClick(R.id.send) internal fun send() {
        if (validate()) {
            execute(FeedbackSender())
        }
    }

    /**
     * The contact field is checked only for signed-out users. If it fails, the rates check is
     * skipped and the method goes straight to the review check. review.validate() runs before the
     * && so its error still shows even when the contact check already failed. For example, a
     * signed-out user with a bad contact and an empty review sees both errors. A valid contact
     * with no rates shows the alert and stops there.
     */
    private fun validate(): Boolean {
        val result = if (!authSettings.isUserAuth) email.validate() else true
        if (result && !requestForm!!.hasRates()) {
            val emptyRate = getString(R.string.empty_raite)
            showAlert(emptyRate)
            return false
        }

        return review.validate() && result
    }

    @OnClick(R.id.authorize) internal fun authorize() {
        val intent = Intent(this, AuthorizationActivity::class.java)
        startActivityForResult(intent, AUTHORIZATION_REQUEST)
    }

    private fun initViews() {
        initToolbar(toolbar, false)

        initPhotoList()
        initTitle()

        // The waiting panel is shown and the rating block hidden until RatingParamsLoader finishes
        // and buildRating makes it visible.
        waitingContainer.visibility = View.VISIBLE
        mainRatingContainer.visibility = View.GONE

        // Contact field accepts either a phone number or an e-mail address
        email.addValidator(object : METValidator(getString(R.string.empty_email)) {
            override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
                return !isEmpty && (Patterns.PHONE.matcher(text).matches() || Patterns.EMAIL_ADDRESS.matcher(text).matches())
            }
        })
        review.addValidator(EmptyValidator(getString(R.string.empty_feedback)))

        // Signed-in users see their avatar and name and need no contact field; signed-out users
        // see the sign-in prompt instead.
        if (authSettings.isUserAuth) {
            personalizationContainer.visibility = View.VISIBLE
            authorizationContainer.visibility = View.GONE
            fillPersonalizationData()
        } else {
            personalizationContainer.visibility = View.GONE
            authorizationContainer.visibility = View.VISIBLE
        }
    }

    private fun initTitle() {
        // The comparison ignores case, so any casing of the EVENTS page type selects the feedback
        // title; every other page type gets the review title.
        val titleText: String = if (ApiManager.Feedback.PageType.EVENTS.toString().equals(requestForm!!.pageType, ignoreCase = true)) {
            getString(R.string.write_feedback)
        } else {
            getString(R.string.write_review)
        }
        setTitle(titleText)
    }

    private fun initPhotoList() {
        photoList.layoutManager = LinearLayoutManager(this@WriteFeedbackDialogActivity, RecyclerView.HORIZONTAL, false)
        // The adapter is created only once, so calling this again keeps the photos already added.
        if (photoAdapter == null) {
            photoAdapter = OfferPhotoAdapter(this, object : OfferPhotoAdapter.OfferPhotoAdapterListener {
                override fun onShowSelectionFragment(title: Int) {
                    // Picking images requires storage permission; without it only a toast is shown
                    // and no picker opens.
                    requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
                        onGranted {
                            onStartImageSelection()
                        }
                        onDenied {
                            showToast(getString(R.string.error_no_access))
                        }
                    }
                }

                // Images are stored in the form under their tag, so the request carries the same
                // photos the list shows. Images with an empty tag are not added or removed.
                override fun onImageLoaded(tag: String, source: Bitmap) {
                    if (tag.isNotNullOrEmpty()) {
                        requestForm!!.addImage(tag, source)
                    }
                }

                override fun onImageRemoved(tag: String) {
                    if (tag.isNotNullOrEmpty()) {
                        requestForm!!.deleteImage(tag)
                    }
                }
            }, photoList).apply {
                setHasStableIds(true)
                // Caps the list at 20 photos.
                setImagesLimit(20)
            }
            photoList.adapter = photoAdapter
        }
    }

    /**
     * In the dialog, the positive button opens the gallery and the negative button opens the
     * camera. The gallery allows multiple selection when isJellyBean is true and single selection
     * otherwise. Results arrive in onActivityResult under the matching ImagePicker request code.
     */
    fun onStartImageSelection() {
        val addPhotoTitle = getString(R.string.add_photo)
        val cameraLabel = getString(R.string.camera)
        val galleryLabel = getString(R.string.gallery)

        showAlert(addPhotoTitle, cameraLabel, galleryLabel, object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                if (isJellyBean) {
                    ImagePicker.requestMultipleImages(this@WriteFeedbackDialogActivity)
                } else {
                    ImagePicker.requestImage(this@WriteFeedbackDialogActivity, Sources.GALLERY)
                }
            }

            override fun onClickNegative() {
                ImagePicker.requestImage(this@WriteFeedbackDialogActivity, Sources.CAMERA)
            }
        })
    }

    /**
     * Pairs with the slide-in used by newInstance; passing 0 as the enter animation leaves the
     * screen underneath without its own transition.
     */
    private fun close() {
        finish()
        overridePendingTransition(0, R.anim.slide_out_from_top)
    }

    private fun fillPersonalizationData() {
        // The avatar is loaded as a 64 dp square, center-cropped and cut into a circle. The
        // account icon is used while loading, on error, and when the user has no picture.
        val dimen = dpToPixels(64f).toInt()
        if (!authSettings.userPic.isNullOrEmpty()) {
            Picasso.get().load(authSettings.userPic)
                    .resize(dimen, dimen)
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle)
                    .error(R.drawable.ic_account_circle)
                    .transform(CircleTransform())
                    .into(avatar)
        } else {
            avatar.setImageResource(R.drawable.ic_account_circle)
        }
        userName.text = authSettings.userName
    }

    /**
     * An empty or null list leaves the rating block hidden, so no rate can be given and validate()
     * will keep refusing to send.
     */
    private fun buildRating(ratings: List<RateEntity>?) {
        if (ratings.isNullOrEmpty()) {
            return
        }
        mainRatingContainer.visibility = View.VISIBLE
        // Clearing old rows first keeps a reload after a retry from stacking a second set of rows.
        ratingContainer.removeAllViews()
        ratings.forEach { rate ->
            val row = LayoutInflater.from(this@WriteFeedbackDialogActivity).inflate(R.layout.item_rating, ratingContainer, false)
            ratingContainer.addView(row)

            val description = row.findViewById<TextView>(R.id.description)!!
            val ratingBar = row.findViewById<CISRatingBar>(R.id.ratingBar)!!

            description.text = rate.name
            // Only changes made by the user count. The star value is doubled and rounded into
            // userRateValue: 3.5 stars becomes 7, and 2.5 becomes 5. The updated entity is then
            // handed to the form.
            ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    rate.userRateValue = Math.round(rating * 2)
                    requestForm!!.addRate(rate)
                }
            }
        }
    }

    /**
     * Copies the current field values into the form just before sending. A signed-in user is sent
     * with their stored name, or a single space when that name is empty, plus their token. For a
     * signed-out user the contact text from the email field goes into userName.
     */
    private fun bindRequestForm() {
        requestForm?.apply {
            feedbackText = review.text!!.toString()
            if (authSettings.isUserAuth) {
                userName = if (authSettings.userName.isNotNullOrEmpty()) authSettings.userName!! else " "
                userToken = authSettings.userToken!!
            } else {
                userName = email.text!!.toString()
            }
        }
    }

    /**
     * Loads the rating criteria for the form's page type off the main thread. It then either
     * builds the rating rows or offers a retry.
     */
    inner class RatingParamsLoader : LoaderTaskCallback {

        override fun onPreExecute() {
            waitingContainer.visibility = View.VISIBLE
            ratingContainer.visibility = View.VISIBLE
        }

        override fun runTaskBody(): BaseApiResponse {
            return GetFeedbackRatesRequest(requestForm!!.pageType).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            waitingContainer.visibility = View.GONE
            ratingContainer.visibility = View.VISIBLE
            // The cast assumes the request returns a GetFeedbackRatesResponse; its result list
            // goes straight to buildRating.
            buildRating((response as GetFeedbackRatesResponse).result)
        }

        /**
         * The error is shown with an offer to load the criteria again; until they load, no rate
         * can be set.
         */
        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            waitingContainer.visibility = View.GONE
            // The message joins the server or network error text with the retry question. Choosing
            // retry starts a new load through loadRatingParams, and the negative choice does
            // nothing.
            showAlert(String.format("%s\n\n%s?", getErrorMessage(errorCode), getString(R.string.try_again)), object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    loadRatingParams()
                }

                override fun onClickNegative() {
                }
            })
        }
    }

    /**
     * Posts the filled form and reports the outcome. The screen closes only on a successful
     * response.
     */
    inner class FeedbackSender : LoaderTaskCallback {

        /**
         * Runs before runTaskBody, so the form already holds the current text and user data when
         * the request is built from it.
         */
        override fun onPreExecute() {
            progress = showProgress(getString(R.string.sending))
            bindRequestForm()
        }

        override fun runTaskBody(): BaseApiResponse {
            return PostFeedbackRequest(requestForm!!).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            progress?.dismiss()
            if ((response as PostFeedbackResponse).isSuccess()) {
                // Signed-out users get the variant of the success text for the contact-email case.
                val successText = getString(if (authSettings.isUserAuth)
                    R.string.feedback_send_success
                else
                    R.string.feedback_send_success_with_email
                )
                showToast(successText, Toast.LENGTH_LONG)
                // Other bus subscribers are told to refresh their comments before the screen
                // closes.
                postEvent(OnUpdateCommentsEvent())
                close()
            } else {
                val failText = getString(R.string.feedback_send_fail)
                showAlert(failText)
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            progress?.dismiss()

            // Only a connection error adds the detailed error text to the failure message; every
            // other error shows the plain failure text.
            if (errorCode == BaseApiResponse.ErrorCodes.CONNECTION_ERROR) {
                val message = String.format("%s: \n%s", getString(R.string.feedback_send_fail), getErrorMessage(errorCode))
                showAlert(message)
            } else {
                val failText = getString(R.string.feedback_send_fail)
                showAlert(failText)
            }
        }
    }
}
