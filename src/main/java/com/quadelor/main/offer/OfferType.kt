/*
 * Names the two kinds an offer can be: a news item or an event.
 */
package com.quadelor.main.offer

enum class OfferType {
    NEWS,
    EVENT
}
