package com.quadelor.main.banners.models

import com.google.gson.annotations.SerializedName

/**
 * Class info for AdMob banner pack
 */
data class AdMobInfo(

        /**
         * AdMob app unit id
         */
        @SerializedName("admob_app_unit_id")
        val appUnitId: String,

        /**
         * AdMob express ads unit id
         */
        @SerializedName("admob_ads_express_unit_id")
        val expressUnitId: String,

        /**
         * AdMob ad unit id
         */
        @SerializedName("admob_ad_unit_id")
        val addUnitId: String

) : BannerInfo
