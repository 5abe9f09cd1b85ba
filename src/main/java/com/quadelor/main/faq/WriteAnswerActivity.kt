/*
 * Collects a display name and answer text for a FAQ question, posts them, and reports the result.
 * newInstance packs the quote, question id and optional answer id into the intent; onCreate reads
 * them back, prefills the name for signed-in users, and initViews wires the clicks and empty-field
 * validators. Tapping send fills the shared requestForm and calls executeAsync with this activity
 * as the callback. onPreExecute then shows the progress dialog, runTaskBody sends the request, and
 * onTaskFinish or onTaskFinishWithError dismisses the dialog and closes the screen.
 */
package com.quadelor.main.faq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.faq.api.PostAnswerRequest
import com.quadelor.main.faq.api.PostAnswerResponse
import com.quadelor.main.faq.events.OnUpdateAnswerEvent
import com.quadelor.main.faq.model.PostAnswerRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.common.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso

class WriteAnswerActivity : CISBaseActivity(), View.OnClickListener, LoaderTaskCallback {

    @BindView(R.id.avatar)
    lateinit var avatar: ImageView
    @BindView(R.id.question)
    lateinit var question: TextView
    @BindView(R.id.user_name)
    lateinit var userName: MaterialEditText
    @BindView(R.id.answer)
    lateinit var answer: MaterialEditText
    @BindView(R.id.send)
    lateinit var send: TextView
    @BindView(R.id.cancel)
    lateinit var cancel: TextView
    @BindView(R.id.close)
    lateinit var close: ImageView

    private var quote: String? = null
    private var questionId: String? = null
    /**
     * Stays null when newInstance was given no answer id, and is copied into the form as it is.
     */
    private var answerId: String? = null
    private lateinit var requestForm: PostAnswerRequestForm
    /**
     * Assigned only in onPreExecute, so both finish callbacks rely on it having run first; reading
     * it earlier throws because it is lateinit.
     */
    private lateinit var progress: MaterialDialog


    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView(R.layout.dialog_write_answer)
        ButterKnife.bind(this)

        quote = intent.getStringExtra(KEY_QUOTE)
        questionId = intent.getStringExtra(KEY_QUESTION_ID)
        answerId = intent.getStringExtra(KEY_ANSWER_ID)
        // Without a quote or question id there is nothing to answer, so the screen finishes, but
        // execution still continues through the rest of onCreate.
        if (quote == null || questionId == null) {
            close()
        }

        requestForm = PostAnswerRequestForm()

        // The status bar colour is applied from Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.statusBarColor = ContextCompat.getColor(this, R.color.green_primary)
        }

        // Signed-in users post under their stored account name, so the field is filled and locked;
        // it then passes the empty check in onClick only if that stored name is non-empty.
        if(authSettings.isUserAuth){
            userName.setText(authSettings.userName)
            userName.isEnabled = false
        }

        initViews()

        sendFAScreen()
    }

    override fun onClick(v: View) {
        if(v == close || v == cancel) {
            close()
        } else if(v == send) {
            // Validation stops at the first failing field, so an empty name keeps the answer
            // field's error from showing until the name is filled in.
            if(!userName.validate()) return
            if(!answer.validate()) return

            requestForm.userName = userName.text!!.toString()
            requestForm.text = answer.text!!.toString()
            // The empty-string fallback only satisfies the form's non-null field; a missing id
            // already finished the screen in onCreate.
            requestForm.questionId = questionId?: ""
            requestForm.answerId = answerId
            // The token is set only for signed-in users; guests send the form without one.
            if(authSettings.isUserAuth){
                requestForm.userToken = authSettings.userToken
            }

            executeAsync(this)
        }
    }

    override fun onPreExecute() {
        progress = showProgress(getString(R.string.sending))
    }

    override fun runTaskBody(): BaseApiResponse {
        val request = PostAnswerRequest(requestForm)
        return request.executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        progress.dismiss()
        // Assumes runTaskBody's request yields a PostAnswerResponse; any other BaseApiResponse
        // subtype would throw ClassCastException here.
        val response = response as PostAnswerResponse
        if(response.isSuccess) {
            showToast(getString(R.string.send_success))
            // Sent only on success and before closing, so bus subscribers can reload the answers.
            BusProvider.post(OnUpdateAnswerEvent())
            close()
        } else {
            // A rejected answer closes the screen once the alert's button is pressed, so the typed
            // text is not kept.
            showAlert(getString(R.string.answer_send_fail), MaterialDialog.SingleButtonCallback { _, _ -> close() })
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        progress.dismiss()
        // A failed request is handled like a rejected one: same message, same close.
        showAlert(getString(R.string.answer_send_fail), MaterialDialog.SingleButtonCallback { _, _ -> close() })
    }

    override fun getSection(): FAManager.Section {
        return FAManager.Section.FAQ
    }

    override fun getScreenName(): String? {
        return "Adding answer"
    }

    private fun initViews(){

        close.setOnClickListener(this)
        send.setOnClickListener(this)
        cancel.setOnClickListener(this)

        question.text = quote

        userName.addValidator(EmptyValidator(app.resources.getString(R.string.empty_name)))
        answer.addValidator(EmptyValidator(app.resources.getString(R.string.empty_text)))

        // The avatar is resized to 64 dp square and center-cropped before CircleTransform rounds
        // it, with the default icon shown while loading and on error.
        if(authSettings.isUserAuth && authSettings.userPic != null && authSettings.userPic.isNotEmpty()) {
            Picasso.get()
                    .load(authSettings.userPic)
                    .resize(dpToPixels(64f).toInt(), dpToPixels(64f).toInt())
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle)
                    .error(R.drawable.ic_account_circle)
                    .transform(CircleTransform())
                    .into(avatar)
        } else {
            avatar.setImageResource(R.drawable.ic_account_circle)
        }
    }

    private fun close(){
        finish()
        // The 0 gives the screen underneath no enter animation while this one slides out toward
        // the top.
        overridePendingTransition(0, R.anim.slide_out_from_top)
    }

    companion object {

        private const val KEY_QUOTE = "form"
        private const val KEY_QUESTION_ID = "question_id"
        private const val KEY_ANSWER_ID = "answer_id"

        /**
         * Starts the screen rather than returning an instance; the slide-in transition is applied
         * only when the context is an Activity.
         */
        fun newInstance(context: Context, quote: String, questionId: String, answerId: String?){
            val intent = Intent(context, WriteAnswerActivity::class.java)
            intent.putExtra(KEY_QUOTE, quote)
            intent.putExtra(KEY_QUESTION_ID, questionId)
            intent.putExtra(KEY_ANSWER_ID, answerId)
            context.startActivity(intent)
            if(context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay)
            }
        }
    }
}
