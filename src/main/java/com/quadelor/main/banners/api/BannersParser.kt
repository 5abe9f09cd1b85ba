/*
 * Turns the banners JSON into a BannersResponse.Result with three separate sections: native
 * banners grouped by place, teaser board items and AdMob settings. Each section is built in its
 * own attempt block and kept as a nullable value, so one bad section leaves only its own field
 * null.
 */
package com.quadelor.main.banners.api

import com.quadelor.main.banners.NativeBannerPlace
import com.quadelor.main.banners.models.AdMobInfo
import com.quadelor.main.banners.models.NativeBanner
import com.quadelor.main.board.api.BoardParser
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Парсер ответа на запрос баннеров
 */
class BannersParser : AbstractParser<BannersResponse.Result>() {

    override fun parseJSON(data: String): BannersResponse.Result? {
        val gson = Gson()
        // These !! and asJsonObject calls sit outside any attempt, so a body without a "response"
        // object makes parseJSON itself throw.
        val responseJson = parse(data)!!.asJsonObject
            .get("response")!!.asJsonObject

        val natives = attempt {
            val nativesJson = responseJson.getAsJsonArray(NATIVE_BANNERS_TAG)
            // Keyed by the raw place string, so a later group with the same string replaces an
            // earlier one; mapKeys below can also merge names differing only in case, or several
            // unknown names, keeping the last.
            val dummyList = mutableMapOf<String, List<NativeBanner>>()
            nativesJson!!.forEach { element ->
                val jsonObject = element as JsonObject
                jsonObject.getString("place")?.let { placeStr ->
                    val bannersJson = jsonObject.getAsJsonArray("banners")!!
                    val banners: List<NativeBanner>? = attempt {
                        gson.fromJson(bannersJson, object : TypeToken<List<NativeBanner>>() {}.type)
                    }
                    // A group whose banners fail to deserialize is left out rather than stored.
                    banners?.let { dummyList[placeStr] = it }
                }
            }
            // The companion's lookup ignores case and gives UNKNOWN for a name that matches no
            // constant; the enum's own valueOf would throw and lose the whole natives block.
            dummyList.mapKeys { NativeBannerPlace.Companion.valueOf(it.key) }
        }

        val teasers = attempt {
            val teasersJson = responseJson.getAsJsonArray(TEASER_BANNERS_TAG)
            val teasers = teasersJson!!.parse(BoardParser.Companion::parseBoardItem)
            // Items come from BoardParser's board-item parser, so each is flagged here.
            teasers.forEach { it.isTeaser = true } // Помечаем как teaser
            teasers
        }

        val adMobInfo: AdMobInfo? = attempt {
            val adMobJson = responseJson.getAsJsonObject(ADMOB_BANNERS_TAG)
            gson.fromJson(adMobJson!!, object : TypeToken<AdMobInfo>() {}.type)
        }

        return BannersResponse.Result(natives, teasers, adMobInfo)
    }

    companion object {
        private const val NATIVE_BANNERS_TAG = "native"
        private const val TEASER_BANNERS_TAG = "teaser"
        private const val ADMOB_BANNERS_TAG = "adMob"

    }

}
