package com.quadelor.main.framework.base

/**
 * Base of the events posted on the bus.
 */
open class BaseEvent
