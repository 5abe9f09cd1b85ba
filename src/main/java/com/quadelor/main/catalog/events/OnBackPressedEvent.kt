/*
 * Field-free event type whose meaning is carried by its class alone.
 */
package com.quadelor.main.catalog.events

import com.quadelor.main.framework.base.BaseEvent

class OnBackPressedEvent : BaseEvent()
