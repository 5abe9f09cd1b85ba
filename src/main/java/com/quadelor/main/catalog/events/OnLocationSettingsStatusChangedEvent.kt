/*
 * Event carrying a single Boolean flag, exposed as isEnabled.
 */
package com.quadelor.main.catalog.events

import com.quadelor.main.framework.base.BaseEvent

class OnLocationSettingsStatusChangedEvent(val isEnabled: Boolean) : BaseEvent()
