/*
 * Shared constants: intent extra keys, action names, the search length threshold, site-relative
 * default image paths and numeric load modes.
 */
package com.quadelor.main

const val LOG_TAG =                 "CISLog"

const val EXTRA_SELECTED =          "selected"
const val EXTRA_SELECTED_PRIMARY =  "selected_primary"
const val EXTRA_IMAGES =            "images"
const val EXTRA_IMAGES_SELECTED =   "image_selected"
const val EXTRA_PAYMENT_URL =       "extra_payment_url"
const val EXTRA_SUCCESS_URL =       "extra_success_url"
const val EXTRA_FAIL_URL =          "extra_fail_url"
const val EXTRA_SIZE =              "extra_size"
const val EXTRA_PAYMENT_SUM =        "extra_payment_sum"
const val EXTRA_DATA =              "extra_data"

 /**
  * Begins with a dot, unlike INTENT_ACTION_RATING, which is a full action name.
  */
 const val ACTION_SHOW_NEWS =        ".action.SHOW_NEWS"

const val INTENT_ACTION_RATING =    "ua.com.citysites.ACTION_RATING"

/**
 * Minimum query length of 3 characters.
 */
const val SEARCH_MIN_STRING_LENGTH = 3

const val LAST_CATEGORY =          "-100"

/**
 * Both paths start with "/", so they are relative to a site root.
 */
const val DEFAULT_IMG_URL =         "/design/img/company/logo_small_empty.jpg"
const val DEFAULT_IMG_NO_PHOTO =    "/design/img/nophoto_65x65.png"


/**
 * Load modes are told apart as Int codes 0, 1 and 2.
 */
const val ACTION_LOAD_NEW =         0
const val ACTION_LOAD_MORE =        1
const val ACTION_LOAD_REFRESH =     2

/**
 * Same value as Palma.LAST.
 */
const val LAST_PALMA =              "last"

const val START_MAIN =              "StartMain"
