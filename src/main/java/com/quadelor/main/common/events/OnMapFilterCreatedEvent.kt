/*
 * Declares a BaseEvent subtype that wraps one GetMapFilterRequestForm, which is read-only after
 * construction.
 */
package com.quadelor.main.common.events

import com.quadelor.main.catalog.api.GetMapFilterRequestForm
import com.quadelor.main.framework.base.BaseEvent

class OnMapFilterCreatedEvent(val requestForm: GetMapFilterRequestForm) : BaseEvent()
