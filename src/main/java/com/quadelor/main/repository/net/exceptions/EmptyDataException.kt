/*
 * Marker throwable with no message or fields, recognised only by type.
 */
package com.quadelor.main.repository.net.exceptions

class EmptyDataException : Throwable() {
    companion object {
        private const val serialVersionUID = 8050799650843446806L
    }
}
