/*
 * Declares a BaseEvent subtype whose only payload is an immutable Int, newConfiguration.
 */
package com.quadelor.main.common.events

import com.quadelor.main.framework.base.BaseEvent

class OnConfigurationChangedEvent(val newConfiguration:Int):BaseEvent()
