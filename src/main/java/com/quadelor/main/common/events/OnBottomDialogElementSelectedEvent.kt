package com.quadelor.main.common.events

import com.quadelor.main.framework.base.BaseEvent

/**
 * Posted when a row of the bottom sheet dialog is tapped; id is the DialogElement's id.
 */
class OnBottomDialogElementSelectedEvent(val id: Int) : BaseEvent()
