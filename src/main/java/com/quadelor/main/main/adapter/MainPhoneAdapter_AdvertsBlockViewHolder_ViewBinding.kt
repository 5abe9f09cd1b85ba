/*
 * Binds an advert block holder to its inflated layout and wires the more button to the holder's
 * onMoreBtnClick. The constructor fills the holder's fields right away, so construct it once per
 * holder, after inflation. The three block containers and the first two dividers use plain
 * findViewById. The text and image views use optional typed lookups, and only more_button must
 * exist. unbind releases the holder and the button's listener, and may run only once.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

/**
 * Keeps the holder and the clickable view so unbind can detach them later.
 */
class `MainPhoneAdapter$AdvertsBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.AdvertsBlockViewHolder,
    source: View
) : Unbinder {
    /**
     * Null after unbind, and the unbind check uses that null to tell that the bindings were
     * already cleared.
     */
    private var target: MainPhoneAdapter.AdvertsBlockViewHolder?
    private var view7f0a029f: View?

    init {
        this.target = target
        // findViewById yields null when the id is missing and does no type check. The holder field
        // must accept whatever View this returns.
        target.mFirstAdvertBlock = source.findViewById(R.id.advert_first)
        target.mSecondAdvertBlock = source.findViewById(R.id.advert_second)
        target.mThirdAdvertBlock = source.findViewById(R.id.advert_third)
        // Optional lookup: a missing id gives null, and a view of the wrong type makes the cast
        // throw with this description.
        target.mFirstAdvertTitle = Utils.findOptionalViewAsType(source, R.id.advert_first_title, "field 'mFirstAdvertTitle'", TextView::class.java)
        target.mFirstAdvertSubTitle = Utils.findOptionalViewAsType(source, R.id.advert_first_sub_title, "field 'mFirstAdvertSubTitle'", TextView::class.java)
        target.mFirstAdvertImage = Utils.findOptionalViewAsType(source, R.id.advert_first_image, "field 'mFirstAdvertImage'", ImageView::class.java)
        target.mFirstAdvertDivider = source.findViewById(R.id.advert_first_divider)
        target.mSecondAdvertTitle = Utils.findOptionalViewAsType(source, R.id.advert_second_title, "field 'mSecondAdvertTitle'", TextView::class.java)
        target.mSecondAdvertSubTitle = Utils.findOptionalViewAsType(source, R.id.advert_second_sub_title, "field 'mSecondAdvertSubTitle'", TextView::class.java)
        target.mSecondAdvertImage = Utils.findOptionalViewAsType(source, R.id.advert_second_image, "field 'mSecondAdvertImage'", ImageView::class.java)
        target.mSecondAdvertDivider = source.findViewById(R.id.advert_second_divider)
        target.mThirdAdvertTitle = Utils.findOptionalViewAsType(source, R.id.advert_third_title, "field 'mThirdAdvertTitle'", TextView::class.java)
        target.mThirdAdvertSubTitle = Utils.findOptionalViewAsType(source, R.id.advert_third_sub_title, "field 'mThirdAdvertSubTitle'", TextView::class.java)
        target.mThirdAdvertImage = Utils.findOptionalViewAsType(source, R.id.advert_third_image, "field 'mThirdAdvertImage'", ImageView::class.java)
        // Required lookup: if the layout has no more_button, findRequiredView throws, and its
        // message names onMoreBtnClick.
        view7f0a029f = Utils.findRequiredView(source, R.id.more_button, "method \'onMoreBtnClick\'")
        // The debouncing listener ignores taps that arrive before its posted re-enable runs, so a
        // quick double tap calls onMoreBtnClick once.
        view7f0a029f!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onMoreBtnClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target
        if (target == null) {
            // A second unbind ends here, before the !! below could hit a null button.
            throw IllegalStateException("Bindings already cleared.")
        } else {
            this.target = null
            // The holder's fields are lateinit, which Kotlin cannot set back to null.
            // The anonymous listener holds the constructor's target. It must be removed too, or
            // the holder stays reachable through the view.
            this.view7f0a029f!!.setOnClickListener(null)
            // Once this is null, any later unbind still stops at the target check and never
            // reaches the button.
            this.view7f0a029f = null
        }
    }
}
