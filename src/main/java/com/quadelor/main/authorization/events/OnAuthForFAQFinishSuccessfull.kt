/*
 * An empty BaseEvent subclass whose class alone identifies it to receivers.
 */
package com.quadelor.main.authorization.events

import com.quadelor.main.framework.base.BaseEvent

class OnAuthForFAQFinishSuccessfull: BaseEvent() {
}
