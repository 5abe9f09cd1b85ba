/*
 * Shows one comment in a dialog with the author's name, avatar, date and text, and makes web links
 * in the text tappable. The comment comes in through the fragment arguments built by newInstance
 * and is written back on save, so onCreate can restore it after the fragment is recreated.
 * onCreate also reads the optional font size and computes the avatar size; onViewCreated then
 * fills the bound views from these values. The two sizes live in the companion object, so they are
 * shared by every instance, and each onCreate overwrites them.
 */
package com.quadelor.main.comments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.quadelor.main.R
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.transforms.CircleTransform
import com.squareup.picasso.Picasso

class CommentDetailsDialog : DialogFragment() {

    @BindView(R.id.comments_user_pic)
    @JvmField
    var userPic: ImageView? = null
    @BindView(R.id.comments_user_name)
    @JvmField
    var userName: TextView? = null
    @BindView(R.id.comments_user_date)
    @JvmField
    var date: TextView? = null
    @BindView(R.id.comments_text)
    @JvmField
    var text: TextView? = null

    /**
     * Null until onCreate runs; if neither the saved state nor the arguments hold a model,
     * onViewCreated leaves every view unfilled.
     */
    private var commentModel: CommentModel? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // Saved state is read first, so a model restored after recreation wins over the one in the
        // original arguments.
        commentModel = if (savedState != null) {
            savedState.getParcelable(EXTRA_DATA)
        } else {
            arguments?.getParcelable(EXTRA_DATA)
        }

        // Avatar edge length in pixels, used for both width and height of the Picasso resize
        // below.
        userImageSize = dpToPixels(28f).toInt()
        // A missing key and missing arguments both give 0, which onViewCreated treats as keeping
        // the layout's own text sizes.
        commentFontSize = arguments?.let {
            if (it.containsKey(EXTRA_COMMENT_FONT_SIZE)) {
                it.getInt(EXTRA_COMMENT_FONT_SIZE)
            } else 0
        } ?: 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same key as the arguments, so onCreate can read it back from the saved bundle.
        outState.putParcelable(EXTRA_DATA, commentModel)
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            it.window?.let {
                // Width wraps the content and height fills the screen; the window background is
                // then set to transparent.
                it.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the layout is inflated, because window features must be requested before
        // content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.dialog_comment_details, null)
        ButterKnife.bind(this, root)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commentModel?.let { commentModel ->
            userName?.text = commentModel.userName
            date?.text = this.commentModel?.formattedDate(context!!)
            text?.text = this.commentModel?.formattedText
            // Text must already be set, because Linkify scans the current text for URLs using the
            // shared pattern and filter.
            Linkify.addLinks(text!!, ViewUtils.webURL, null, null, ViewUtils.urlFilter)
            text?.movementMethod = LinkMovementMethod.getInstance()

            // All sizes are in pixels; the date is 2dp smaller, so with a size of 42 px on a
            // screen where 2dp is 6 px, the date gets 36 px.
            if (commentFontSize != 0 && context != null) {
                text?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
                userName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
                date?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (commentFontSize - dpToPixels(2f)).toFloat())
            }

            // With a photo URL, the image is loaded square, centre-cropped and made circular, and
            // the person icon shows while loading and on error; without one, the icon is set
            // directly.
            if (this.commentModel?.photoUrl.isNotNullOrEmpty()) {
                Picasso.get().load(this.commentModel?.photoUrl)
                        .resize(userImageSize, userImageSize)
                        .centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(TRANSFORM)
                        .into(userPic)
            } else {
                userPic?.setImageResource(R.drawable.ic_person)
            }
        }
    }

    @OnClick(R.id.close)
    fun onCloseClick() {
        dismiss()
    }

    companion object {
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_COMMENT_FONT_SIZE = "extra_size"

        private val TRANSFORM = CircleTransform()

        private var commentFontSize = 0
        private var userImageSize = 0

        /**
         * The model and font size are packed into the arguments bundle, which the fragment manager
         * keeps across recreation, rather than into fields.
         */
        fun newInstance(commentModel: CommentModel, commentFontSize: Int): CommentDetailsDialog {
            val arguments = Bundle()
            arguments.putParcelable(EXTRA_DATA, commentModel)
            arguments.putInt(EXTRA_COMMENT_FONT_SIZE, commentFontSize)
            val dialog = CommentDetailsDialog()
            dialog.arguments = arguments

            return dialog
        }
    }
}
