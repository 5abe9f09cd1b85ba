/*
 * Lets the user pick one of four font sizes for news or comments by snapping a seek bar to the
 * dots 0, 35, 70 and 100. onCreate reads the mode from the intent and, for a known mode, sets the
 * title and calls initSeekBar, which maps the saved pixel size from userSettings to a dot and
 * shows a preview. When the thumb is released, switchPoint snaps it to a dot, and modifyFontForDot
 * updates the label and preview and saves the size in one step.
 */
package com.quadelor.main.settings

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import butterknife.BindView
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.DottedSeekBar

class ChangeFontSizeActivity : BaseActivity() {

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.font_text_info)
    var fontInfo: TextView? = null
    @JvmField
    @BindView(R.id.text_preview)
    var textPreview: TextView? = null
    @JvmField
    @BindView(R.id.seek_bar)
    var seekBar: DottedSeekBar? = null

    /**
     * Stays null when the intent has no EXTRA_MODE, in which case neither init method runs and the
     * seek bar gets no listener.
     */
    private var mode: Mode? = null
    private var dots: MutableList<Int>? = null
    /**
     * Holds the last dot the thumb snapped to, and switchPoint compares against it to choose the
     * direction of the snap.
     */
    var currentProgress: Int = 0

    enum class Mode {
        NEWS, COMMENTS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_font_size)
        injectViews()
        initToolbar(toolbar)

        if (intent != null) {
            if (intent.hasExtra(EXTRA_MODE)) mode = intent.extras!!.getSerializable(EXTRA_MODE) as Mode?
        }

        when (mode) {
            Mode.NEWS -> initModeNews()
            Mode.COMMENTS -> initModeComments()
            null -> {}
        }

        // This is assigned after initSeekBar has run, which works because dots is read only from
        // the touch listener, after onCreate has returned.
        this.dots = arrayListOf(0, 35, 70, 100)

        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initModeNews() {
        title = getString(R.string.font_size_news)
        initSeekBar()
    }

    private fun initModeComments() {
        title = getString(R.string.font_size_comments)
        initSeekBar()
    }

    private fun initSeekBar() {
        seekBar!!.setDots(intArrayOf(35, 70))
        if (isTablet) seekBar!!.setDotsRadius(4f.dpToPixels().toInt())

        seekBar!!.progressDrawable.setColorFilter(ContextCompat.getColor(this, R.color.green_primary), PorterDuff.Mode.SRC_IN)
        val currentFontSize: Int
        if (mode == Mode.NEWS) {
            currentFontSize = userSettings.newsFontSize
            // Matches the saved pixel size against the four news dimensions. A size that matches
            // none leaves the progress unchanged, and getNewsFontDescription then returns an empty
            // label.
            when (currentFontSize) {
                resources.getDimensionPixelSize(R.dimen.news_font_small) -> seekBar!!.progress = 0
                resources.getDimensionPixelSize(R.dimen.news_font_default) -> seekBar!!.progress = 35
                resources.getDimensionPixelSize(R.dimen.news_font_big) -> seekBar!!.progress = 70
                resources.getDimensionPixelSize(R.dimen.news_font_max) -> seekBar!!.progress = 100
            }
            fontInfo!!.text = getNewsFontDescription(this, currentFontSize)
        } else {
            currentFontSize = userSettings.commentsFontSize
            when (currentFontSize) {
                resources.getDimensionPixelSize(R.dimen.comment_font_small) -> seekBar!!.progress = 0
                resources.getDimensionPixelSize(R.dimen.comment_font_default) -> seekBar!!.progress = 35
                resources.getDimensionPixelSize(R.dimen.comment_font_big) -> seekBar!!.progress = 70
                resources.getDimensionPixelSize(R.dimen.comment_font_max) -> seekBar!!.progress = 100
            }

            fontInfo!!.text = getCommentsFontDescription(this, currentFontSize)
        }

        // Seeds the snap state from whatever progress the match above produced.
        currentProgress = seekBar!!.progress
        textPreview!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize.toFloat())

        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Snapping happens only when the finger lifts, so dragging moves the thumb freely
            // without changing the font.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                switchPoint(seekBar.progress)
            }
        })
    }

    /**
     * For example, from currentProgress 35 a release at 50 calls nextTo and lands on 70, while
     * from 70 a release at 50 calls prevTo and lands on 35. Releasing on the current dot does
     * nothing. A result of -1 means no dot was found, and then the thumb stays where it was
     * released.
     */
    private fun switchPoint(progress: Int) {
        if (progress == currentProgress) return
        val newPoint = if (progress > currentProgress) nextTo(progress) else prevTo(progress)
        if (newPoint != -1) {
            seekBar!!.progress = newPoint
            currentProgress = newPoint
            modifyFontForDot(newPoint)
        }
    }

    /**
     * Returns the first dot at or above progress, so any forward move reaches at least the next
     * dot. With 100 in dots, only a progress above 100 yields -1.
     */
    private fun nextTo(progress: Int): Int {
        for (i in dots!!.indices) {
            if (dots!![i] >= progress) return dots!![i]
        }
        return -1
    }

    /**
     * Returns the last dot at or below progress, and only a negative progress yields -1.
     */
    private fun prevTo(progress: Int): Int {
        for (i in dots!!.indices.reversed()) {
            if (dots!![i] <= progress) return dots!![i]
        }
        return -1
    }

    /**
     * Only the four dot values change anything. Each branch picks the news resources when mode is
     * NEWS and the comments resources otherwise.
     */
    private fun modifyFontForDot(progress: Int) {
        when (progress) {
            0 -> if (mode == Mode.NEWS) setNewsFont(R.string.font_size_small, R.dimen.news_font_small) else setCommentsFont(R.string.font_size_small, R.dimen.comment_font_small)
            35 -> if (mode == Mode.NEWS) setNewsFont(R.string.font_size_default, R.dimen.news_font_default) else setCommentsFont(R.string.font_size_default, R.dimen.comment_font_default)
            70 -> if (mode == Mode.NEWS) setNewsFont(R.string.font_size_big, R.dimen.news_font_big) else setCommentsFont(R.string.font_size_big, R.dimen.comment_font_big)
            100 -> if (mode == Mode.NEWS) setNewsFont(R.string.font_size_max, R.dimen.news_font_max) else setCommentsFont(R.string.font_size_max, R.dimen.comment_font_max)
        }
    }

    private fun setNewsFont(fontNameId: Int, fontSizeId: Int) {
        fontInfo!!.text = getString(fontNameId)
        textPreview!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSizeId).toFloat())

        // The pixel size is saved at once, with no confirm step, so leaving the screen keeps the
        // last chosen size.
        userSettings.newsFontSize = resources.getDimensionPixelSize(fontSizeId)
    }

    private fun setCommentsFont(fontNameId: Int, fontSizeId: Int) {
        fontInfo!!.text = getString(fontNameId)
        textPreview!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSizeId).toFloat())

        userSettings.commentsFontSize = resources.getDimensionPixelSize(fontSizeId)
    }


    companion object {
        val EXTRA_MODE = "extra_mode"

        /**
         * Branches are tried in order, so if two dimensions resolve to the same pixel count the
         * earlier name wins, and any other size gives an empty string.
         */
        fun getNewsFontDescription(context: Context, size: Int): String {
            return when (size) {
                context.resources.getDimensionPixelSize(R.dimen.news_font_small) -> context.getString(R.string.font_size_small)
                context.resources.getDimensionPixelSize(R.dimen.news_font_default) -> context.getString(R.string.font_size_default)
                context.resources.getDimensionPixelSize(R.dimen.news_font_big) -> context.getString(R.string.font_size_big)
                context.resources.getDimensionPixelSize(R.dimen.news_font_max) -> context.getString(R.string.font_size_max)
                else -> ""
            }
        }

        fun getCommentsFontDescription(context: Context, size: Int): String {
            return when (size) {
                context.resources.getDimensionPixelSize(R.dimen.comment_font_small) -> context.getString(R.string.font_size_small)
                context.resources.getDimensionPixelSize(R.dimen.comment_font_default) -> context.getString(R.string.font_size_default)
                context.resources.getDimensionPixelSize(R.dimen.comment_font_big) -> context.getString(R.string.font_size_big)
                context.resources.getDimensionPixelSize(R.dimen.comment_font_max) -> context.getString(R.string.font_size_max)
                else -> ""
            }
        }
    }

}
