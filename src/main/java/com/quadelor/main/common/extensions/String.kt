/*
 * Checks, without failing on null, that a CharSequence has at least one character, and also
 * exposes this as a plain function.
 */
package com.quadelor.main.common.extensions

fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return (this != null && length > 0)
}

/**
 * Plain-call form of CharSequence?.isNotNullOrEmpty.
 */
@JvmName("isNotNullOrEmptyText")
fun isNotNullOrEmpty(text: CharSequence?): Boolean = text.isNotNullOrEmpty()
