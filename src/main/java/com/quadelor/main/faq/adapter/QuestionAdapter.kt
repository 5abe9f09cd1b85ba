/*
 * Shows FAQ questions in a RecyclerView, each row with author, text, answer count, a round avatar
 * and a horizontal strip of image thumbnails. Rows are inflated in onCreateViewHolder and filled
 * by ViewHolder.bind from the questions list, which addItems and replaceItems change before
 * redrawing every row. The adapter is itself the click listener for rows and thumbnails. onClick
 * tells the two apart by view type and passes them to the optional Callback: a row carries its
 * QuestionModel in its tag, and a thumbnail carries an ImageData.
 */
package com.quadelor.main.faq.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.faq.model.QuestionModel
import com.quadelor.main.widget.common.TextView
import com.squareup.picasso.Picasso

class QuestionAdapter(
    context: Context,
    private val questions : MutableList<QuestionModel>,
    private val listener: Callback?
) : BaseAdapter<QuestionAdapter.ViewHolder>(context), View.OnClickListener {


    /**
     * Avatar size, 40dp converted to pixels once when the adapter is built; bind passes both
     * values to Picasso's resize before the circle crop.
     */
    private val width = dpToPixels(40f).toInt()
    private val height = dpToPixels(40f).toInt()

    /**
     * onImageClicked gets every image URL of the question plus the index of the tapped thumbnail;
     * onItemClicked gets the row view, whose tag holds the QuestionModel set in bind.
     */
    interface Callback {
        fun onImageClicked(imageUrls: List<String>, position: Int)
        fun onItemClicked(view: View)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflate(R.layout.item_faq_question, parent))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(questions[position])
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    /**
     * The list is the one given to the constructor, so the caller's list changes too; every row is
     * redrawn afterwards.
     */
    fun addItems(list : List<QuestionModel>) {
        questions.addUnique(list)
        notifyDataSetChanged()
    }

    fun replaceItems(list: List<QuestionModel>) {
        questions.replace(list)
        notifyDataSetChanged()
    }

    /**
     * With no listener, clicks are dropped; thumbnails made in bind always carry an ImageData tag,
     * so the cast holds for them.
     */
    override fun onClick(v: View) {
        listener?.let { handler ->

            if( v is ImageView) {

                val data = (v.tag as ImageData)
                listener.onImageClicked(data.imageUrls, data.position)

            } else {
                listener.onItemClicked(v)
            }
        }
    }

    /**
     * Inner so it can reach the adapter's pixel sizes and context and register the adapter as
     * click listener.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        @BindView(R.id.avatar) @JvmField var mAvatar: ImageView? = null
        @BindView(R.id.author) @JvmField var mAuthor: TextView? = null
        @BindView(R.id.text) @JvmField var mText: TextView? = null
        @BindView(R.id.answers) @JvmField var mAnswers: TextView? = null
        @BindView(R.id.image_container) @JvmField var mImageContainer: LinearLayout? = null
        @BindView(R.id.image_scroll_view) @JvmField var mImageScrollView : HorizontalScrollView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(question: QuestionModel) {
            // Listener and tag are set on every bind because a recycled holder shows a different
            // question each time.
            itemView.setOnClickListener(this@QuestionAdapter)
            itemView.tag = question

            mAuthor?.text = question.author
            mText?.text = question.text
            mAnswers?.text = question.answers.size.toString()

            // For an empty photo URL, any pending load is cancelled first; otherwise a previous
            // question's avatar could arrive after the placeholder is set.
            if(question.userPhoto.isNotEmpty()) {
                Picasso.get().load(question.userPhoto)
                    .resize(width, height)
                    .transform(CircleTransform())
                    .centerCrop()
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .into(mAvatar)
            } else {
                mAvatar?.let {
                    Picasso.get().cancelRequest(it)
                    it.setImageResource(R.drawable.ic_person)
                }
            }

            if(question.images.isNotEmpty()) {
                mImageScrollView?.visibility = View.VISIBLE
                // Clears thumbnails from an earlier bind of this recycled holder; without it,
                // images would pile up.
                mImageContainer?.removeAllViews()

                question.images.forEachIndexed { index, image ->
                    val imageView = ImageView(context)
                    // The tag carries the full URL list and this index, e.g. tapping the third of
                    // four thumbnails reports position 2.
                    imageView.tag = ImageData(question.images, index)
                    imageView.setOnClickListener(this@QuestionAdapter)
                    mImageContainer?.addView(imageView)

                    // Size is set after addView, because a new ImageView has no layoutParams until
                    // the LinearLayout gives it default ones.
                    imageView.layoutParams.width = dpToPixels(70f).toInt()
                    imageView.layoutParams.height = dpToPixels(70f).toInt()
                    Picasso.get().load(image).resize(dpToPixels(70f).toInt(), dpToPixels(70f).toInt()).centerCrop().into(imageView)

                }

            } else {
                // The strip is only hidden; its old thumbnails stay until a later bind with images
                // clears them.
                mImageScrollView?.visibility = View.GONE
            }
        }
    }
    private data class ImageData(val imageUrls: List<String>, var position: Int)



}
