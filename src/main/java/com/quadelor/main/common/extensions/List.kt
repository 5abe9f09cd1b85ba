package com.quadelor.main.common.extensions

/**
 * A missing element gives index -1, so on a non-empty list it returns true.
 */
inline fun <T> List<T>.isNotLast(element:T) = this.indexOf(element)< this.size-1
