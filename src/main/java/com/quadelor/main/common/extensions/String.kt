package com.quadelor.main.common.extensions

/**
 * Text of only whitespace counts as not empty.
 */
fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return (this != null && length > 0)
}
