/*
 * Keeps a city name, a site id and a site URL as three string settings with empty defaults, in
 * storage named config.
 */
package com.quadelor.main.repository.preferences

import android.content.Context

import com.quadelor.main.common.BasePreferences

class CityConfig(
        val context: Context
) : BasePreferences(context) {

    companion object {
        private const val CITY = "city"
        private const val SITE_ID = "site_id"
        private const val SITE_URL = "site_url"
    }

    override val filename = "config"

    var url by StringDelegate(SITE_URL, "")
    var id by StringDelegate(SITE_ID, "")
    var city by StringDelegate(CITY, "")
}
