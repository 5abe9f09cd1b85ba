/*
 * Event object, based on BaseEvent, that carries a mutable job type string.
 */
package com.quadelor.main.job.event

import com.quadelor.main.framework.base.BaseEvent

class OnSpinnerSelectedEvent(var jobType: String) : BaseEvent()
