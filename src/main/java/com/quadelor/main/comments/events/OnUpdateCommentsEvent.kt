package com.quadelor.main.comments.events

import com.quadelor.main.framework.base.BaseEvent

/**
 * Requests an update of a comments list.
 */
class OnUpdateCommentsEvent : BaseEvent()
