/*
 * Declares the callbacks that the main screen's adapter blocks raise: one click handler per
 * content item type, openers for each "full" section, and handlers for horoscope, video, map,
 * search and website actions. Implementers receive the clicked model or value and decide how to
 * navigate. Hashtag clicks are routed into onOpenSearchWithTag.
 */
package com.quadelor.main.main.adapter

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.news.models.News
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.splash.models.CatalogCategory

/**
 * Callbacks raised by the main adapter's blocks. Only onHashTagClick has a default body, so every
 * implementer must supply all the others.
 */
interface IMainAdapterListener {
    fun onBoardItemClick(model: BoardModel)
    fun onCatalogItemClick(model: CatalogModel)
    fun onResumeItemClick(model: JobResumeModel)
    fun onVacancyItemClick(model: JobVacancyModel)
    fun onEstateItemClick(model: EstateModel)
    fun onAutoItemClick(model: AutoEntity)
    fun onEventItemClick(model: EventSimpleModel)
    fun onNewsItemClick(news: News)
    fun onPhotoreportItemClick(model: PhotoreportModel)
    fun onHoroscopeSelected(sign: String)
    /**
     * The horoscope list, the selected index and a MaterialDialog single-choice callback arrive
     * together, so the choice can be reported back through that callback.
     */
    fun onHoroscopeConfigClick(selected: Int, horoscopes: List<IMainBlockItem>,
                               listener: MaterialDialog.ListCallbackSingleChoice)
    fun onOpenVideo(videoId: String)
    /**
     * The star projection lets a list of GeoPoint with any type argument be passed.
     */
    fun onCatalogMapClick(geoPoints: List<GeoPoint<*>>)
    fun onFullNewsClick()
    fun onFullEventsClick()
    fun onFullFotoreportsClick()
    fun onFullVideoNewsClick()
    fun onFullWeatherClick()
    fun onFullCatalogClick()
    /**
     * This overload opens the catalog for one category; the no-argument one above has no category.
     */
    fun onFullCatalogClick(category: CatalogCategory)
    fun onFullBoardClick()
    /**
     * This receives tags from onHashTagClick with underscores already turned into spaces, so
     * overriding onHashTagClick skips that step.
     */
    fun onOpenSearchWithTag(hashTag: String)
    /**
     * Underscores in the tag become spaces: "city_news" is searched as "city news".
     */
    fun onHashTagClick(hashTag: String) = onOpenSearchWithTag(hashTag.replace("_", " "))
    fun onOpenWebSite(url: String)
}
