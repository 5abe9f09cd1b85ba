/*
 * Fixed string identifiers. LAST holds the same value as LAST_PALMA.
 */
package com.quadelor.main

object Palma {
    const val LAST =        "last"
    const val TOP =         "top"
    const val VIDEO =       "video"

    const val PHOTO =       "photo"
    const val COMMENTED =   "commented"
    const val FAVORITES =   "favorites"
    const val SEARCH =      "search"
}
