/*
 * Lists the kinds of main-screen block, each tied to its string key, and offers lookup from a key
 * plus a list of every key.
 */
package com.quadelor.main.main.models

enum class MainBlockType(val key: String) {

    NEWS("news"),
    EVENTS("events_guide"),
    ADVERTS("adverts"),
    NEAREST_CATALOG("nearest_company"),
    WEATHER("weather"),
    PROMO("promo_block"),
    TAGS("tag_cloud"),
    PHOTO("photo_reports"),
    CATALOG("companies_in_category"),
    VIDEO("video_clips"),
    RATES("exchange_rates"),
    HOROSCOPE("horoscope"),
    SOCIAL("social_networks"),
    UNKNOWN("unknown"),
    WHATS_NEW("whats_new"),
    BANNER("banner");

    companion object {

        fun fromKey(key: String): MainBlockType {
            for (type in MainBlockType.values()) {
                // Keys are matched case-insensitively, so "NEWS" and "news" both give NEWS.
                if (type.key.equals(key, ignoreCase = true)) return type
            }
            // A key that matches no entry yields UNKNOWN instead of throwing.
            return UNKNOWN
        }

        fun stringValues(): List<String> {
            // The keys are returned in declaration order, including "unknown" and "banner".
            val names: MutableList<String> = ArrayList(MainBlockType.values().size)
            for (type in MainBlockType.values()) {
                names.add(type.key)
            }
            return names
        }
    }
}
