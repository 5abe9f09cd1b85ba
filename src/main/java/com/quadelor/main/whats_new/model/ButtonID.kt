/*
 * Identifiers a what's-new button can carry; UNKNOWN is the default.
 */
package com.quadelor.main.whats_new.model

enum class ButtonID {
    OK, CANCEL, MORE, SKIP, PREVIOUS, NEXT, UNKNOWN
}
