package com.quadelor.main.banners.models

/**
 * Model class for a native banner. Contains info about banner, in particular: picture, ID and link.
 */
data class NativeBanner(

        /**
         * Banner's ID.
         */
        val id: String,

        /**
         * Banner's picture link.
         */
        val picture: String,

        /**
         * Banner's link.
         */
        val link: String

) : BannerInfo
