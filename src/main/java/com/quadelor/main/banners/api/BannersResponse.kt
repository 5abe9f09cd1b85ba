/*
 * Wraps BannersParser so that a banners request yields a Result, in which each section may be null
 * independently of the others.
 */
package com.quadelor.main.banners.api

import com.quadelor.main.banners.NativeBannerPlace
import com.quadelor.main.banners.models.AdMobInfo
import com.quadelor.main.banners.models.NativeBanner
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.repository.net.JsonApiResponse

/**
 * Ответ на запрос баннеров
 */
class BannersResponse : JsonApiResponse<BannersResponse.Result>(BannersParser()) {

    /**
     * Результат запроса
     *
     * @property natives Нативные рекламные объявления
     * @property teasers Медийная реклама
     * @property adMobInfo Контекстная реклама AdMob
     */
    data class Result(
        val natives: Map<NativeBannerPlace, List<NativeBanner>>?,
        val teasers: List<BoardModel>?,
        val adMobInfo: AdMobInfo?
    ) {
        /**
         * Builds an indented dump with places four spaces in and their banners eight. A null
         * section is skipped with its heading, and AdMob text is added with no heading or newline.
         * For example, one place with two banners gives "BANNER INFO", "NATIVES", the place line,
         * then two banner lines.
         */
        override fun toString() = buildString {
            append("BANNER INFO\n")
            natives?.let {
                append("NATIVES\n")
                it.forEach { (place, banners) ->
                    append("    $place\n")
                    banners.forEach {  banner ->
                        append("        $banner\n")
                    }
                }
            }
            teasers?.let {
                append("TEASERS\n")
                it.forEach { ad ->
                    append("    $ad\n")
                }
            }
            adMobInfo?.let {
                append(it.toString())
            }
        }
    }

}
