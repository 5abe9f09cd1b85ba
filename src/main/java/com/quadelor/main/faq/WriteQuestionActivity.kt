/*
 * Lets the user write a question with a rubric, the question text and optional photos, and submits
 * it in the background. A single PostQuestionRequestForm holds the shared state. Photo adapter
 * callbacks add and remove images by tag, and the send click copies in the two text fields and the
 * user's credentials. The activity then passes itself to executeAsync as the LoaderTaskCallback:
 * onPreExecute shows progress, runTaskBody sends the form, and one of the finish hooks reports the
 * outcome and closes the screen. Picked images come back through onActivityResult into the
 * adapter, which feeds them to the form.
 */
package com.quadelor.main.faq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.faq.api.PostAnswerResponse
import com.quadelor.main.faq.api.PostQuestionRequest
import com.quadelor.main.faq.model.PostQuestionRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.imagepicker.ImagePicker
import com.quadelor.main.framework.imagepicker.Sources
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.offer.adapter.OfferPhotoAdapter
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.common.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso

/**
 * Question add screen
 */
class WriteQuestionActivity : CISBaseActivity(), View.OnClickListener, LoaderTaskCallback {

    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate, which is why the code
     * reaches them through ?. or !!.
     */
    @JvmField
    @BindView(R.id.avatar)
    var avatar: ImageView? = null
    @JvmField
    @BindView(R.id.rubrica)
    var rubrica: MaterialEditText? = null
    @JvmField
    @BindView(R.id.question)
    var question: MaterialEditText? = null
    @JvmField
    @BindView(R.id.send)
    var send: TextView? = null
    @JvmField
    @BindView(R.id.cancel)
    var cancel: TextView? = null
    @JvmField
    @BindView(R.id.close)
    var close: ImageView? = null
    @JvmField
    @BindView(R.id.photo_list)
    var photoList: RecyclerView? = null

    override fun getSection(): FAManager.Section = FAManager.Section.FAQ


    override fun getScreenName(): String = "Adding question"

    /**
     * This form is the one request the screen builds. The photo callbacks and onClick write to it,
     * and runTaskBody reads it.
     */
    private var form = PostQuestionRequestForm()

    /**
     * The adapter is created once in initPhotoList. While it is null, onActivityResult drops any
     * picked images.
     */
    private var photoAdapter: OfferPhotoAdapter? = null
    /**
     * Set in onPreExecute and dismissed in whichever finish callback runs.
     */
    private var progress: MaterialDialog? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView(R.layout.dialog_write_question)
        // Binding must come before initViews, or the ?. calls there would silently skip attaching
        // listeners and validators.
        ButterKnife.bind(this)
        // Window.statusBarColor only exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.green_primary)
        }
        initViews()
        sendFAScreen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A single pick carries one Uri under RESULT_KEY, and a multiple pick carries an ArrayList
        // under the same key. Any result other than RESULT_OK, such as a cancel, is ignored.
        if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoAdapter != null) {
                    photoAdapter!!.addSinglePhoto(data!!.getParcelableExtra<Uri>(ImagePicker.RESULT_KEY))
                }
            }

        } else if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoAdapter != null) {
                    val paths = data!!.getParcelableArrayListExtra<Uri>(ImagePicker.RESULT_KEY)
                    photoAdapter!!.addPhotos(paths!!)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when {
            // Views are matched by identity. Close and cancel both leave without sending.
            v === close || v === cancel -> close()
            v === send -> {
                // Validation stops at the first failing field, so an empty rubric returns before
                // the question field is checked.
                if (!rubrica!!.validate())
                    return
                if (!question!!.validate())
                    return
                form.rubric = rubrica!!.text!!.toString()
                form.text = question!!.text!!.toString()
                // Credentials are read from authSettings at send time, not when the screen opens.
                form.userName = authSettings.userName
                form.userToken = authSettings.userToken
                executeAsync(this)
            }
        }
    }

    override fun onPreExecute() {
        progress = showProgress(getString(R.string.sending))
    }

    /**
     * The request is built from the form as it stands after onClick, including whatever images the
     * callbacks have added by then.
     */
    override fun runTaskBody(): BaseApiResponse {
        val request = PostQuestionRequest(form)
        return request.executeRequest()
    }

    /**
     * The screen closes on both success and failure. Only success sends the ADD_QUESTION analytics
     * event.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        progress?.dismiss()
        if ((response as PostAnswerResponse).isSuccess) {
            showToast(getString(R.string.question_created_success))
            faSender(FAManager.Event.ADD_QUESTION).send()
        } else {
            showAlert(getString(R.string.question_send_fail))
        }
        close()
    }

    /**
     * Unlike onTaskFinish, this path closes only from the alert's button callback.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        progress!!.dismiss()
        showAlert(getString(R.string.question_send_fail), MaterialDialog.SingleButtonCallback { _, _ ->
            close()
        })
    }

    private fun initViews() {
        close?.setOnClickListener(this)
        send?.setOnClickListener(this)
        cancel?.setOnClickListener(this)

        rubrica?.addValidator(EmptyValidator(app.resources.getString(R.string.empty_text)))
        question?.addValidator(EmptyValidator(app.resources.getString(R.string.empty_text)))

        initPhotoList()
        // The avatar is loaded from the network only for an authorised user with a non-empty
        // picture URL. It is cropped to a 64 dp square and circled, with the default icon as
        // placeholder and on error.
        if (authSettings.isUserAuth && authSettings.userPic.isNotEmpty()) {
            val dimension = dpToPixels(64f).toInt()
            Picasso.get().load(authSettings.userPic).resize(dimension, dimension).centerCrop().placeholder(R.drawable.ic_account_circle).error(R.drawable.ic_account_circle).transform(CircleTransform()).into(avatar)
        } else
            avatar?.setImageResource(R.drawable.ic_account_circle)
    }

    private fun initPhotoList() {
        photoList?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The guard stops the adapter from being recreated, but the layout manager is reassigned
        // on every call.
        if (photoAdapter == null) {
            photoAdapter = OfferPhotoAdapter(this, object : OfferPhotoAdapter.OfferPhotoAdapterListener {
                // Images with a null or empty tag are skipped, so every form entry can later be
                // deleted by the same tag.
                override fun onImageLoaded(tag: String, source: Bitmap) {
                    if (tag.isNotNullOrEmpty()) {
                        form.addImage(tag, source)
                    }
                }
                override fun onImageRemoved(tag: String) {
                    if (tag.isNotNullOrEmpty()) {
                        form.deleteImage(tag)
                    }
                }
                override fun onShowSelectionFragment(title: Int) {
                    // The source dialog opens only once the storage permission is granted. A
                    // denial shows a toast instead.
                    requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
                        onGranted {
                            onStartImageSelection()
                        }
                        onDenied {
                            showToast(getString(R.string.error_no_access))
                        }
                    }
                }
            }, photoList)
            photoAdapter?.setHasStableIds(true)
            // The limit of 20 is handed to the adapter, which decides how it is enforced.
            photoAdapter?.setImagesLimit(20)
            photoList?.adapter = photoAdapter
        }
    }

    private fun onStartImageSelection() {
        showAlert(getString(R.string.add_photo), getString(R.string.camera), getString(R.string.gallery),
                object : BaseView.OnAlertClickListener {
                    override fun onClickPositive() {
                        // The positive button asks for several images when isJellyBean is true and
                        // otherwise for one gallery image. Both results return through
                        // onActivityResult under their request codes.
                        if (isJellyBean) {
                            ImagePicker.requestMultipleImages(this@WriteQuestionActivity)
                        } else {
                            ImagePicker.requestImage(this@WriteQuestionActivity, Sources.GALLERY)
                        }
                    }
                    override fun onClickNegative() {
                        ImagePicker.requestImage(this@WriteQuestionActivity, Sources.CAMERA)
                    }
                })
    }

    /**
     * The exit slide-out pairs with the slide-in that newInstance applies on entry.
     */
    private fun close() {
        finish()
        this.overridePendingTransition(0, R.anim.slide_out_from_top)

    }

    companion object {

        /**
         * Despite its name, this returns nothing and only starts the activity. The entry animation
         * is applied only when the context is an Activity, since overridePendingTransition is an
         * Activity method.
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, WriteQuestionActivity::class.java))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay)
            }
        }
    }
}
