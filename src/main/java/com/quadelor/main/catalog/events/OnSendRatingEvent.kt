/*
 * Event carrying a HashMap from Int keys to Int values.
 */
package com.quadelor.main.catalog.events

import com.quadelor.main.framework.base.BaseEvent

class OnSendRatingEvent(val ratings: HashMap<Int, Int>) : BaseEvent()
