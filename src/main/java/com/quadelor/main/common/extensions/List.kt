/*
 * Checks that an element's first index comes before the last index, and an absent element also
 * passes when the list is not empty.
 */
package com.quadelor.main.common.extensions

inline fun <T> List<T>.isNotLast(element:T) = this.indexOf(element)< this.size-1

/**
 * Plain-call form of List.isNotLast.
 */
@JvmName("isNotLastPlain")
fun <T> isNotLast(list: List<T>, element: T) = list.isNotLast(element)
