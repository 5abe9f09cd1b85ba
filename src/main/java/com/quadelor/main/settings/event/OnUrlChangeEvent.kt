/*
 * Declares a BaseEvent subclass with no fields, usable as a distinct marker event.
 */
package com.quadelor.main.settings.event

import com.quadelor.main.framework.base.BaseEvent

class OnUrlChangeEvent : BaseEvent()
