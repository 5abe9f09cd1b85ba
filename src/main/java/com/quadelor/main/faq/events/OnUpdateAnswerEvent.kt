/*
 * An empty BaseEvent subtype whose type alone is its only content.
 */
package com.quadelor.main.faq.events

import com.quadelor.main.framework.base.BaseEvent

class OnUpdateAnswerEvent : BaseEvent()
