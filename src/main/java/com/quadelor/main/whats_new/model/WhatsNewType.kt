/*
 * Picks the short or the full banner layout.
 */
package com.quadelor.main.whats_new.model

enum class WhatsNewType {
    SHORT, FULL
}
