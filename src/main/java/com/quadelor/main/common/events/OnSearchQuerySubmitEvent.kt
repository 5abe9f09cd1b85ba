/*
 * Declares a BaseEvent subtype whose String query stays publicly reassignable after construction.
 */
package com.quadelor.main.common.events

import com.quadelor.main.framework.base.BaseEvent

class OnSearchQuerySubmitEvent(var query: String) : BaseEvent()
