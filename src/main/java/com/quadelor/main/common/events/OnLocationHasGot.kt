/*
 * Declares a BaseEvent subtype that holds one android.location.Location, fixed at construction.
 */
package com.quadelor.main.common.events

import android.location.Location

import com.quadelor.main.framework.base.BaseEvent

class OnLocationHasGot(val location: Location) : BaseEvent()
