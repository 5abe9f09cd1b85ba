/*
 * Marker throwable with no message or fields, recognised only by type.
 */
package com.quadelor.main.repository.net.exceptions

class ServerNotRespondingException : Throwable() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
