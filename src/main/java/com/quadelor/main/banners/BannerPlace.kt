/*
 * Screens and lists that ask BannerManager for a banner pack.
 */
package com.quadelor.main.banners

enum class BannerPlace {
	MAIN_PAGE,
	NEWS_LIST,
	NEWS_DETAILS,
	EVENTS_LIST,
	AUTO_LIST,
	AUTO_DETAILS,
	BOARD_LIST,
	BOARD_DETAILS,
	JOB_LIST,
	JOB_DETAILS,
	ESTATE_LIST,
	ESTATE_DETAILS,
	WEATHER_LIST
}
