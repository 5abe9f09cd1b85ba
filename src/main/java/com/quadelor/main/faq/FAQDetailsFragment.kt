/*
 * Shows one FAQ question with its images and answers in a vertical container, and lets the user
 * answer it, reply to an answer or open an image in a gallery. onViewCreated builds the question
 * view and then the answer rows from the argument question, without a request. A retry or an
 * OnUpdateAnswerEvent fetches the question again by id through the LoaderTaskCallback methods,
 * replaces the field with the first returned item, clears the container and rebuilds both parts.
 * The single onClick tells the answer button, reply links and thumbnails apart by view identity
 * and tag type.
 */
package com.quadelor.main.faq

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.faq.api.FAQDataRequest
import com.quadelor.main.faq.api.FAQDataResponse
import com.quadelor.main.faq.events.OnUpdateAnswerEvent
import com.quadelor.main.faq.model.AnswerModel
import com.quadelor.main.faq.model.FAQRequestForm
import com.quadelor.main.faq.model.QuestionModel
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.SectionHeaderView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

@InjectContent(R.layout.fragment_faq_details)
class FAQDetailsFragment : BaseFourStatesFragment(), View.OnClickListener, LoaderTaskCallback {

    /**
     * The key matches the one newInstance stores the parcel under; onTaskFinish later replaces
     * this value with fresh data.
     */
    @Arg("question")
    private lateinit var question: QuestionModel

    /**
     * Vertical list holding the question view, the answers header and one row per answer, in that
     * order; onTaskFinish empties it before rebuilding.
     */
    private var container: LinearLayout? = null
    /**
     * Floating button that starts a new top-level answer, passing null as the parent id.
     */
    private var answer: FloatingActionButton? = null



    override fun getSection(): FAManager.Section = FAManager.Section.FAQ
    override fun getScreenName(): String = "Details"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        if (v != null) {
            this.container = v.findViewById(R.id.container)
            answer = v.findViewById(R.id.answer)
        }

        return v
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        enableToolbar(true, false)
        UIController.colorizeToolbarActions(toolbar)
        if (activity != null) {
            activity!!.setTitle(R.string.title_faq)
        }

        if (answer != null) {
            answer!!.setOnClickListener(this)
        }

        // The question goes in first so it sits above the answers; both read only the argument
        // question, so content shows without a request.
        buildQuestionView()
        buildAnswerViews()

        showContent()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (isAdded) {
                    activity!!.finish()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The AnswerModel check runs before the ImageView branch, so reply links tagged with their
     * answer and thumbnails tagged with ImageData never collide; avatars get no listener.
     */
    override fun onClick(v: View) {
        if (v == answer) {
            WriteAnswerActivity.newInstance(context!!, question.text, question.id.toString(), null)
        } else if (v.tag is AnswerModel) {
            val answer = v.tag as AnswerModel
            WriteAnswerActivity.newInstance(context!!, answer.text,
                question.id.toString(), answer.id.toString())
        } else if (v is ImageView && v.tag != null) {
            // Opens the gallery at the tapped thumbnail: for the second of three images,
            // image_selected is 1 and images holds all three URLs.
            val intent = Intent(context, GalleryActivity::class.java)
            val data = v.tag as ImageData
            intent.putStringArrayListExtra("images", ArrayList(data.imageUrls))
            val tag = v.tag as ImageData?
            intent.putExtra("image_selected", tag!!.position)
            startActivity(intent)
        }
    }

    /**
     * Retry and the bus event both fetch the question again by passing this fragment as the task
     * callback.
     */
    override fun onRetryClick() {
        executeAsync(this)
    }

    /**
     * Otto calls this for each posted OnUpdateAnswerEvent; the event's contents are not read, it
     * only triggers a reload.
     */
    @Subscribe
    fun refreshAnswer(event: OnUpdateAnswerEvent) {
        executeAsync(this)
    }

    override fun onPreExecute() {
        showLoading()
    }

    /**
     * Builds a request keyed by the question id as a string; the returned response is what
     * onTaskFinish casts to FAQDataResponse.
     */
    override fun runTaskBody(): BaseApiResponse {
        val form = FAQRequestForm()
        form.questionId = question.id.toString()
        val request = FAQDataRequest(form)
        return request.executeRequest()
    }

    override fun onTaskFinish(result: BaseApiResponse) {
        // Returns early when the fragment is detached, since the rebuild below needs its context
        // and container.
        if (!isAdded) {
            return
        }

        val response = result as FAQDataResponse
        if (response.result != null) {
            val answerData = response.result
            question = answerData!!.data[0]
            // Clearing first keeps the rebuild from appending a second copy of the question and
            // answers below the old ones.
            container!!.removeAllViews()
            buildQuestionView()
            buildAnswerViews()

            showContent()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }

        showError(getErrorMessage(errorCode))
    }

    /**
     * Adds the Answers header with a 16dp start and 10dp top margin, then one row per answer with
     * 40dp avatars.
     */
    private fun buildAnswerViews() {
        val sectionHeaderView = SectionHeaderView(context!!)
        sectionHeaderView.setShowDivider(false)
        sectionHeaderView.titleText = getString(R.string.answers)
        sectionHeaderView.setBackgroundColor(
            ContextCompat.getColor(context!!, R.color.transparent)
        )
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(dpToPixels(16f).toInt(), dpToPixels(10f).toInt(), 0, 0)
        container!!.addView(sectionHeaderView, params)

        val widht = dpToPixels(40f).toInt()
        val height = dpToPixels(40f).toInt()

        var i = 0
        // Every row but the last gets a divider: with three answers, rows 0 and 1 pass true and
        // row 2 passes false.
        while (i < question.answers.size) {
            val answer = question.answers[i]
            buildAnswer(answer, i != question.answers.size - 1, widht, height)
            i++
        }
    }

    /**
     * Inflates one answer row, fills author, text and date, wires its reply link and shows the
     * answer it replies to, if any.
     */
    private fun buildAnswer(answer: AnswerModel, needShowDivider: Boolean, width: Int, height: Int) {
        // Passing the container with attachToRoot false gives the row layout params from the
        // container; the row is added explicitly below.
        val answerView = LayoutInflater.from(context)
            .inflate(R.layout.item_faq_answer, container, false)
        val authorTv = answerView.findViewById<TextView>(R.id.author)
        val answerTv = answerView.findViewById<TextView>(R.id.text)
        val dateTv = answerView.findViewById<TextView>(R.id.date)
        val profileIv = answerView.findViewById<ImageView>(R.id.avatar)
        val divider = answerView.findViewById<FrameLayout>(R.id.divider)
        val parentContainer = answerView.findViewById<ConstraintLayout>(R.id.parent_container)
        val reply = answerView.findViewById<TextView>(R.id.reply)

        authorTv.text = answer.author
        answerTv.text = answer.text
        dateTv.text = answer.date

        if (!needShowDivider) {
            divider.visibility = View.GONE
        }

        container!!.addView(answerView)

        // With an empty photo URL no load starts and the avatar keeps what the layout sets;
        // otherwise Picasso crops it to a circle, falling back to ic_person.
        if (answer.userPhoto.isNotEmpty()) {
            Picasso.get().load(answer.userPhoto).resize(width, height).transform(
                CircleTransform()
            ).centerCrop().placeholder(
                R.drawable.ic_person
            ).error(
                R.drawable.ic_person
            ).into(profileIv)
        }

        // The tag lets onClick recognise this link as a reply to this answer; the OR keeps the
        // existing paint flags while adding the underline.
        reply.tag = answer
        reply.setOnClickListener(this)
        reply.paintFlags = reply.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // A parent answer is shown as a quoted block inside the same row; without one the whole
        // parent container is hidden.
        if (answer.parent != null) {
            val authorReplyTv = answerView.findViewById<TextView>(R.id.parent_author)
            val textReplyTv = answerView.findViewById<TextView>(R.id.parent_text)
            val replyDateTv = answerView.findViewById<TextView>(R.id.parent_date)
            val replyProfileIv = answerView.findViewById<ImageView>(R.id.parent_avatar)

            authorReplyTv.text = answer.parent!!.author
            textReplyTv.text = answer.parent!!.text
            replyDateTv.text = answer.parent!!.date

            if (answer.parent!!.userPhoto.isNotEmpty()) Picasso.get().load(answer.parent!!.userPhoto).resize(
                width, height
            ).transform(
                CircleTransform()
            ).centerCrop().placeholder(
                R.drawable.ic_person
            ).error(
                R.drawable.ic_person
            ).into(replyProfileIv)
        } else {
            UIController.hideView(parentContainer)
        }
    }

    /**
     * Inflates the question card with a 48dp avatar, adds it to the container, then fills the
     * horizontal thumbnail strip or hides it when there are no images.
     */
    private fun buildQuestionView() {
        val widht = dpToPixels(48f).toInt()
        val height = dpToPixels(48f).toInt()

        val questionView = LayoutInflater.from(context)
            .inflate(R.layout.item_faq_question_2, container, false)
        val questionAuthorTv = questionView.findViewById<TextView>(R.id.author)
        val questionTextTv = questionView.findViewById<TextView>(R.id.text)
        val profileIv = questionView.findViewById<ImageView>(R.id.avatar)
        val imageContainerSv = questionView.findViewById<HorizontalScrollView>(R.id.image_scroll_view)
        val imageContainerLl = questionView.findViewById<LinearLayout>(R.id.image_container)
        val header = questionView.findViewById<SectionHeaderView>(R.id.header)
        header.setBackgroundColor(
            ContextCompat.getColor(context!!, R.color.transparent)
        )

        questionAuthorTv.text = question.author
        questionTextTv.text = question.text

        if (question.userPhoto.isNotEmpty()) {
            Picasso.get().load(question.userPhoto).resize(widht, height).transform(
                CircleTransform()
            ).centerCrop().placeholder(
                R.drawable.ic_person
            ).error(
                R.drawable.ic_person
            ).into(profileIv)
        }
        container!!.addView(questionView)

        if (question.images.isNotEmpty()) {
            imageContainerSv.visibility = View.VISIBLE
            imageContainerLl.removeAllViews()
            var position = 0
            for (image in question.images) {
                val imageIv = ImageView(context)
                // Each thumbnail carries the full URL list and its own index so onClick can open
                // the gallery at that image.
                imageIv.tag = ImageData(question.images, position)
                imageIv.setOnClickListener(this)
                imageContainerLl.addView(imageIv)
                // Sizes are set after addView because a view has no layout params until its parent
                // assigns them.
                imageIv.layoutParams.width = dpToPixels(70f).toInt()
                imageIv.layoutParams.height = dpToPixels(70f).toInt()

                Picasso.get().load(image).resize(
                    dpToPixels(70f).toInt(), dpToPixels(70f).toInt()
                ).centerCrop().into(imageIv)

                position++
            }
        } else {
            imageContainerSv.visibility = View.GONE
        }
    }

    /**
     * Click tag for a question thumbnail: every image URL of the question plus the index of the
     * tapped one.
     */
    private class ImageData(
        val imageUrls: List<String>,
        val position: Int = 0)

    companion object {

        fun newInstance(question: QuestionModel): FAQDetailsFragment {
            val fragment = FAQDetailsFragment()

            val bundle = Bundle()
            bundle.putParcelable("question", question)
            fragment.arguments = bundle

            return fragment
        }
    }
}
