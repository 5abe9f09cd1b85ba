/*
 * A variant of TitleValueView that inflates a layout with an extra image button and adds calls for
 * the button's image, visibility, click listener and tag. It replaces the parent's init() and
 * extends update(), so the button's drawable is refreshed together with the rest of the row.
 */
package com.quadelor.main.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.quadelor.main.R
import com.quadelor.main.common.themeColor

class TitleValueViewWithButton : TitleValueView {
    private var buttonImage: Drawable? = null

    protected var button: ImageButton? = null

    constructor(context: Context) : super(context) {
        // init() runs inside the parent constructor, before this class's field initializers, and
        // those initializers then reset button to null. The lookup is repeated here so the field
        // holds the view.
        button = findViewById(R.id.button)
    }

    fun setOnButtonClickListener(block: (View) -> Unit) {
        button?.setOnClickListener { block(it) }
    }

    fun setOnButtonClickListener(onClickListener: View.OnClickListener) {
        button?.setOnClickListener(onClickListener)
    }

    fun setButtonImage(resId: Int) {
        buttonImage = resources.getDrawable(resId)
        update()
    }

    fun showButton(isShow: Boolean) {
        button?.apply {
            // Hiding uses GONE, so the button gives up its layout space.
            if (isShow) isVisible = true else isGone = true
        }
    }

    override fun setTag(tag: Any) {
        super.setTag(tag)
        // The button carries the same tag as the row, so a listener that receives the button can
        // read it.
        button!!.tag = tag
    }

    /**
     * Unlike the parent's init(), this one does not move a platform-set background onto the
     * container.
     */
    override fun init() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.layout_title_value_view_with_button,
            this,
            true
        )
        mDivider = findViewById(R.id.divider)
        mTitle = findViewById(R.id.title)
        mValue = findViewById(R.id.value)
        mIcon = findViewById(R.id.icon)
        mContainer = findViewById(R.id.container)
        button = findViewById(R.id.button)
        mDividerColor = context.themeColor(R.attr.divider)
    }

    override fun update() {
        super.update()
        button?.apply {
            // A null buttonImage clears the button's drawable.
            setImageDrawable(buttonImage)
        }
    }
}
