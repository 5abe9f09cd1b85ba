/*
 * log forwards to Logger only when Config.DEBUG is true; the other helpers always write to Logcat
 * under TEST_TAG.
 */
package com.quadelor.main.common.log

import android.util.Log
import com.quadelor.main.Config

const val TEST_TAG: String = "CIS_TEST"

fun log(msg: Any?) {
    if (Config.DEBUG)
        Logger.d(msg.toString())
}
fun logt(msg: Any?) {
    Log.d(TEST_TAG, msg.toString())
}
fun logtw(msg: Any?) {
    Log.w(TEST_TAG, msg.toString())
}

fun logte(msg: Any?) {
    Log.e(TEST_TAG, msg.toString())
}
