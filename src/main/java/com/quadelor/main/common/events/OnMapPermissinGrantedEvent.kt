/*
 * Declares a BaseEvent subtype with no payload, so receivers can tell it apart only by its type.
 */
package com.quadelor.main.common.events

import com.quadelor.main.framework.base.BaseEvent

class OnMapPermissinGrantedEvent : BaseEvent()
