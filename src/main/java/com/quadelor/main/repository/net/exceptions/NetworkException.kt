/*
 * Marker throwable with no message or fields, recognised only by type.
 */
package com.quadelor.main.repository.net.exceptions

class NetworkException : Throwable() {
    companion object {
        private const val serialVersionUID = -6501700206891290570L
    }
}
