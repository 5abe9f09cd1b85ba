/*
 * Where a list's first banner goes, spacing of later ones, replacement.
 */
package com.quadelor.main.banners

enum class BannerAddingRule(val from: Int, val through: Int, val needReplace: Boolean) {
    STANDARD(0, 20, false),
    EVENTS(0, -1, false),
    WEATHER(4, -1, false)
}
