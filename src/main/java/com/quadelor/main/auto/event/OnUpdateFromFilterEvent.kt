/*
 * Event whose only payload is an AutoRequestForm, on top of BaseEvent.
 */
package com.quadelor.main.auto.event

import com.quadelor.main.auto.model.AutoRequestForm
import com.quadelor.main.framework.base.BaseEvent

class OnUpdateFromFilterEvent(
    val requestForm: AutoRequestForm
) : BaseEvent()
