/*
 * Binds a horoscope block holder's name, description, days and icon views through optional typed
 * lookups, and its config button through plain findViewById. No click listener is attached here,
 * so unbind only has to drop the holder reference, and it throws on a second call.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$HoroscopeBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.HoroscopeBlockViewHolder,
    source: View
) : Unbinder {
    private var target: MainPhoneAdapter.HoroscopeBlockViewHolder?

    init {
        this.target = target
        // Each optional lookup gives null for a missing id and throws if the view is not the
        // expected type.
        target.mNameLabel = Utils.findOptionalViewAsType(source, R.id.name, "field 'mNameLabel'", TextView::class.java)
        target.mDescriptionLabel = Utils.findOptionalViewAsType(source, R.id.description, "field 'mDescriptionLabel'", TextView::class.java)
        target.mDaysLabel = Utils.findOptionalViewAsType(source, R.id.days, "field 'mDaysLabel'", TextView::class.java)
        target.mIcon = Utils.findOptionalViewAsType(source, R.id.image_view, "field 'mIcon'", ImageView::class.java)
        // mConfigBtn is only looked up here, with no type check and no listener.
        target.mConfigBtn = source.findViewById(R.id.config_button)
    }

    override fun unbind() {
        val target = this.target
        if (target == null) {
            throw IllegalStateException("Bindings already cleared.")
        } else {
            // Nulling the target is the whole teardown; a later unbind sees null and throws.
            this.target = null
            // The holder's fields are lateinit, which Kotlin cannot set back to null.
        }
    }
}
