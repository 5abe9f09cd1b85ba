package com.quadelor.main.events.views

import android.graphics.Bitmap

import com.quadelor.main.common.view.views.AbstractDetailsView
import com.quadelor.main.events.model.IEventModel

/**
 * Details view base for events.
 */
abstract class AbstractEventDetailsView : AbstractDetailsView<IEventModel>() {
    /**
     * Icon bitmap of the event.
     */
    abstract fun getIcon(): Bitmap?

    /**
     * Show comments view.
     */
    abstract fun showCommentsView()
}
