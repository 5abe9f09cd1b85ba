/*
 * Sends app log output to the com.orhanobut.logger Logger, turning throwables into stack-trace
 * text and applying String.format only when arguments are given. Every message passes through one
 * synchronized print, so error and debug writes go out one at a time.
 */
package com.quadelor.main.common.log

import java.io.PrintWriter
import java.io.StringWriter

object Logger {

    fun e(error: String) {
        print(error, true)
    }

    fun e(t: Throwable) {
        print(toString(t, true), true);
    }

    fun d(message: String, vararg args: Any?) {
        print(createMessage(message, *args), false)
    }

    @Synchronized
    private fun print(message: String, isError: Boolean) {
        if (isError) {
            com.orhanobut.logger.Logger.e(message)
        }
        else {
            com.orhanobut.logger.Logger.d(message)
        }
    }

    /**
     * With fullTrace false and a cause present, only the cause's trace is written; e always passes
     * true, so both traces appear.
     */
    private fun toString(t: Throwable, fullTrace: Boolean): String {
        val out = StringWriter()
        val strOut = PrintWriter(out)
        if (fullTrace || t.cause == null) {
            t.printStackTrace(strOut)
        }
        if (t.cause != null) {
            strOut.write("Cause: \n")
            t.cause?.printStackTrace(strOut)
        }
        strOut.flush()
        return out.toString()
    }

    private fun createMessage(message: String, vararg args: Any?): String {
        var formattedMessage = message
        if (args.isNotEmpty()) {
            formattedMessage = String.format(formattedMessage, *args)
        }
        return formattedMessage
    }

}
