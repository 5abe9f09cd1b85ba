/*
 * Holds the app's runtime settings as one shared instance. The companion object extends Config, so
 * Config.X reaches it. City fields start from LocalConfig. loadConfig replaces them from stored
 * CityConfig at startup, and saveConfig replaces them when a city is picked and persists them.
 * HOST is always derived from SITE_URL.
 */
package com.quadelor.main

import android.content.Context
import android.net.Uri
import com.quadelor.main.repository.preferences.CityConfig
import com.quadelor.main.splash.models.City

@Suppress("MemberVisibilityCanBePrivate")
open class Config private constructor() {

    object Banners {
        /**
         * Milliseconds, so 6 seconds.
         */
        const val SHOW_TIME = 6000L
    }

    object Geofencing {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms. Only Geofencing itself can reassign this.
         */
        var MINIMAL_UPDATE_TIME =       24 * 60 * 60 * 1000         // 1 day
            private set
        /**
         * 5 × 60 × 1000 = 300,000 ms.
         */
        val DELAY_BEFORE_MESSAGE =      5 * 60 * 1000               // 5 min
        var FENCE_RADIUS =              50
            private set
        var POINTS_LIMIT =              100
            private set
        var MESSAGES_LIMIT_PER_DAY =    3
            private set
    }

    var DEBUG = false
    // A setting: the system property "cityListUrl" points the city list at another server.
    val SITE_LIST_URL =     System.getProperty("cityListUrl", "http://www.citydirectory.example/api2/spravka/cities")
    val DELAY_BEFORE_SEARCH = 1000L

    var CITY =       LocalConfig.CITY
        private set
    var SITE_URL =   LocalConfig.SITE_URL
        private set
    var SITE_ID =    LocalConfig.SITE_ID
        private set
    var HOST =       LocalConfig.HOST
        private set

    fun loadConfig(context: Context) {
        val config = CityConfig(context)
        SITE_URL = config.url
        SITE_ID = config.id
        CITY = config.city
        // A URL with no parsable host yields an empty string rather than null.
        HOST = getHost(SITE_URL) ?: ""
    }

    fun saveConfig(context: Context, city: City) {
        SITE_URL = "http://${city.url}"
        SITE_ID = city.id
        CITY = city.name
        HOST = getHost(SITE_URL) ?: ""

        // Memory is updated before storage, so the new values are in use even before they are
        // written.
        val config = CityConfig(context)
        config.url = SITE_URL
        config.id = SITE_ID
        config.city = CITY
    }

    private fun getHost(url: String?) = if (url == null) null else Uri.parse(url).host

    /**
     * The private constructor is still reachable here, which makes this companion the only
     * instance.
     */
    companion object: Config()
}
