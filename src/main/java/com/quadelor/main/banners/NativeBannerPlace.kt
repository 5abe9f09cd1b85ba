package com.quadelor.main.banners

/**
 * BannerManager reads neither EVENT_TABLET nor UNKNOWN for any place.
 */
enum class NativeBannerPlace {
    NEWS,
    NEWS_TABLET,
    NEWS_INNER,
    EVENT,
    EVENT_TABLET,
    MAIN,
    UNKNOWN
    ;

    companion object {
        // Case-insensitive lookup that falls back to UNKNOWN instead of throwing
        fun valueOf(name: String): NativeBannerPlace {
            return NativeBannerPlace.values().firstOrNull {
                it.name.equals(name, true)
            } ?: UNKNOWN
        }
    }
}
