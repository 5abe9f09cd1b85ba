/*
 * Declares a BaseEvent subtype that carries one String, imagePath, set at construction.
 */
package com.quadelor.main.common.events

import com.quadelor.main.framework.base.BaseEvent

class OnNewImageSelectedEvent(val imagePath: String) : BaseEvent()
