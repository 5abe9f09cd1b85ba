/*
 * Event object that carries an EventsRequestForm in a reassignable property.
 */
package com.quadelor.main.events.event

import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.framework.base.BaseEvent

class OnUpdateFromFilterEvent(var requestForm: EventsRequestForm) : BaseEvent()
