package com.quadelor.main.events.utils

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.events.views.AbstractEventDetailsView
import com.quadelor.main.events.views.EventCinemaDetailsView
import com.quadelor.main.events.views.EventTabletCinemaDetailsView
import com.quadelor.main.events.views.OtherEventDetailsView
import com.quadelor.main.events.views.OtherEventTabletDetailsView

/**
 * A factory to get the right views based on the event type.
 */
object EventViewFactory {
    /**
     * Matched by exact string equality, so "01" or " 1" is not a cinema type.
     */
    val CINEMA_TYPE = "1"

    /**
     * Get the right view for the type.
     */
    fun getViewByType(type: String, isTablet: Boolean): AbstractEventDetailsView {
        // Any type other than exactly "1", including an empty string, falls through to the
        // other-event views.
        return if (isNotNullOrEmpty(type) && type == CINEMA_TYPE) {
            if (isTablet) EventTabletCinemaDetailsView() else EventCinemaDetailsView()
        } else {
            if (isTablet) OtherEventTabletDetailsView() else OtherEventDetailsView()
        }
    }
}
