/*
 * Binds a reference list row to the ten views its holder uses. The constructor looks each view up
 * in the row's source view and stores it in the holder, and unbind nulls the same ten fields.
 * Unlike the photo holders' bindings, every lookup is required and also checked against its type.
 * No listeners are attached, so unbind has nothing to detach.
 */
package com.quadelor.main.reference.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R
import com.quadelor.main.widget.FaveButton

// ButterKnife looks this class up by name; ReferenceSelectableAdapter's holder finds it through
// its superclass.
open class `ReferenceAdapter$ViewHolder_ViewBinding`(private var target: ReferenceAdapter.ViewHolder?,
                                                     source: View) : Unbinder {
    /**
     * Nulling every field drops the holder's references to the item views.
     */
    override fun unbind() {
        // error throws IllegalStateException, so a second unbind fails just as it does in the Java
        // binders.
        val target = this.target ?: error("Bindings already cleared.")
        this.target = null

        target.mContainer = null
        target.mCallContainer = null
        target.mFaveContainer = null
        target.mMapContainer = null
        target.mShowMap = null
        target.mFaveButton = null
        target.mTitle = null
        target.mSubTitle = null
        target.mCallButton = null
        target.mCallLayout = null
    }

    init {
        // Required lookups: a layout without one of these ids fails here.
        val target = this.target!!
        // Each call also casts to the stated type, so a layout whose container id belongs to
        // something other than a LinearLayout fails here too.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout::class.java)
        target.mCallContainer = Utils.findRequiredViewAsType(source, R.id.call_container, "field 'mCallContainer'", LinearLayout::class.java)
        target.mFaveContainer = Utils.findRequiredViewAsType(source, R.id.fave_container, "field 'mFaveContainer'", LinearLayout::class.java)
        target.mMapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mMapContainer'", LinearLayout::class.java)
        target.mShowMap = Utils.findRequiredViewAsType(source, R.id.show_map, "field 'mShowMap'", ImageView::class.java)
        // The fave button must be a FaveButton, not merely an ImageView.
        target.mFaveButton = Utils.findRequiredViewAsType(source, R.id.add_to_fave, "field 'mFaveButton'", FaveButton::class.java)
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitle'", TextView::class.java)
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title_text_view, "field 'mSubTitle'", TextView::class.java)
        target.mCallButton = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'mCallButton'", ImageView::class.java)
        target.mCallLayout = Utils.findRequiredViewAsType(source, R.id.layout_call_button, "field 'mCallLayout'", LinearLayout::class.java)
    }
}
