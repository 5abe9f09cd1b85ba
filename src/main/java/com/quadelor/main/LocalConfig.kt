package com.quadelor.main

/**
 * Starting values for Config until loadConfig or saveConfig replaces them.
 */
object LocalConfig {

    const val SINGLE_CITY =     false

    val CITY =      "" // Your city
    val SITE_URL =  "" // Your site. Give "http://" as an example
    val SITE_ID =   "" // Your site id
    val HOST =      "" // Your site host name
}
