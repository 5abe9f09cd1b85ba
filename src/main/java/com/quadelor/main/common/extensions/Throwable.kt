/*
 * Prints a throwable's stack trace only while Config.DEBUG is true, and otherwise does nothing.
 */
package com.quadelor.main.common.extensions

import com.quadelor.main.Config

fun Throwable.log() {
    if (Config.DEBUG) printStackTrace()
}
