/*
 * Turns the main-screen JSON response into a MainScreenEntity made of typed blocks. parseJSON
 * reads an optional "order" list of block keys, falls back to MainBlockType.stringValues() when
 * that list is absent or yields null, and for each key calls the matching private parser on the
 * JSON member with the same key. Each parser wraps its work in attempt and returns a single-item
 * block, a multi-item block, or null. Only non-null blocks that pass isCorrectBlock are added, in
 * key order. The banner key creates no block and only records its index in the order list.
 */
package com.quadelor.main.main.api

import com.quadelor.main.auto.api.SingleAutoParser
import com.quadelor.main.board.api.BoardParser
import com.quadelor.main.catalog.api.CatalogFullParser
import com.quadelor.main.common.attempt
import com.quadelor.main.estate.api.EstateParser
import com.quadelor.main.events.api.EventsListParser
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.job.api.JobParser
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.main.models.CurrencyRates
import com.quadelor.main.main.models.Horoscope
import com.quadelor.main.main.models.HashTag
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.quadelor.main.main.models.MainBlock
import com.quadelor.main.main.models.MainBlockType
import com.quadelor.main.main.models.MainScreenEntity
import com.quadelor.main.main.models.PromoBlock
import com.quadelor.main.main.models.SocialNetwork
import com.quadelor.main.news.api.NewsParser
import com.quadelor.main.photoreports.api.PhotoreportsParser
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.weather.api.WeatherParser
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class MainInfoParser : AbstractParser<MainScreenEntity>() {

    /**
     * Blocks are added in the order keys appear; a key listed twice is parsed again and offered to
     * addBlock again.
     */
    @Throws(Exception::class)
    override fun parseJSON(data: String): MainScreenEntity {
        val result = MainScreenEntity()

        val json = getResponse(data)

        // Stays null when "order" is missing or when attempt yields null for it; either case falls
        // back to the full list of MainBlockType string values.
        var orderList: List<String>? = null

        val orderElement = json.get("order")
        if (orderElement != null) {
            orderList = attempt {
                val type = object : TypeToken<List<String>>() {}.type
                return@attempt Gson().fromJson<List<String>>(orderElement, type)
            }
        }

        // Blocks follow the server-given order; the banner only records its position
        (orderList ?: MainBlockType.stringValues()).forEachIndexed { index, s ->

            var mainBlock: MainBlock? = null

            // Keys that fromKey maps to a type not handled here, including any unknown key, fall
            // into the empty else branch and leave mainBlock null, so they are skipped without
            // error.
            when (MainBlockType.fromKey(s)) {
                MainBlockType.NEWS -> mainBlock = parseNews(json.get(MainBlockType.NEWS.key))

                MainBlockType.PROMO -> mainBlock = parsePromoBlock(json.get(MainBlockType.PROMO.key))

                MainBlockType.ADVERTS -> mainBlock = parseAdverts(json.get(MainBlockType.ADVERTS.key))

                MainBlockType.WEATHER -> mainBlock = parseWeather(json.get(MainBlockType.WEATHER.key))

                MainBlockType.NEAREST_CATALOG -> mainBlock = parseNearestCompany(json.get(MainBlockType.NEAREST_CATALOG.key))

                MainBlockType.EVENTS -> mainBlock = parseEvents(json.get(MainBlockType.EVENTS.key))

                MainBlockType.TAGS -> mainBlock = parseTags(json.get(MainBlockType.TAGS.key))

                MainBlockType.VIDEO -> mainBlock = parseVideo(json.get(MainBlockType.VIDEO.key))

                MainBlockType.RATES -> mainBlock = parseRates(json.get(MainBlockType.RATES.key))

                MainBlockType.CATALOG -> mainBlock = parseCatalog(json.get(MainBlockType.CATALOG.key))

                MainBlockType.HOROSCOPE -> mainBlock = parseHoroscope(json.get(MainBlockType.HOROSCOPE.key))

                MainBlockType.SOCIAL -> mainBlock = parseSocial(json.get(MainBlockType.SOCIAL.key))

                MainBlockType.PHOTO -> mainBlock = parsePhotos(json.get(MainBlockType.PHOTO.key))

                // The banner index counts every key in the order list, not only the blocks added;
                // with order ["news", "banner", "rates"] bannerPosition is 1 whether or not the
                // news block was kept.
                MainBlockType.BANNER -> result.bannerPosition = index

                else -> {
                }
            }

            // A parser may return a block whose list is empty; whether it reaches the screen is
            // decided by isCorrectBlock.
            if (mainBlock != null && mainBlock.isCorrectBlock())
                result.addBlock(mainBlock)
        }

        return result
    }


    /**
     * Builds a multi-item news block from an array; anything other than a JsonArray gives null.
     */
    private fun parseNews(newsArray: JsonElement): MainBlock? {
        return attempt {

            if (newsArray !is JsonArray)
                return@attempt null

            val list = ArrayList<IMainBlockItem>()

            for (jsonElement in newsArray) {

                // The "last" argument selects how NewsParser reads the item; parseVideo passes
                // "video" to the same parser instead.
                val newsItem = NewsParser.parseNewsItem(jsonElement, "last")
                if (newsItem != null)
                    list.add(newsItem)
            }

            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.NEWS.key)
                .withObjectsList(list)
                .build()
        }
    }

    /**
     * Reads one catalog entry with an optional category attached as the block's additional object.
     */
    private fun parseNearestCompany(item: JsonElement): MainBlock? {
        return attempt {

            if (item !is JsonObject)
                return@attempt null

            var category: CatalogCategory? = null

            // The category is read before the "object" check, so it is built and then discarded
            // when "object" is missing.
            if (item.hasNotNull("category")) {
                category = CatalogCategory()
                category.setCategoryId(item["category"].asJsonObject["id"].asInt)
                category.categoryName = item["category"].asJsonObject["name"].asString
            }

            // Without a non-null "object" no block is built, even when a category was present.
            return@attempt if (!item.hasNotNull("object"))
                null
            else
                MainBlock.makeSingleBlock()
                    .withType(MainBlockType.NEAREST_CATALOG.key)
                    .withAdditionalObject(category)
                    .withObject(CatalogFullParser.parseCatalogItem(item.getAsJsonObject("object")))
                    .build()
        }
    }

    /**
     * Hands the whole weather element to WeatherParser and wraps its result in a single-item
     * block; no type check is done here.
     */
    private fun parseWeather(item: JsonElement): MainBlock? {
        return attempt {

            return@attempt MainBlock.makeSingleBlock()
                .withType(MainBlockType.WEATHER.key)
                .withObject(WeatherParser.parseWeatherItem(item))
                .build()
        }
    }

    /**
     * Deserializes the promo block with Gson, then attaches a typed object parsed by the parser
     * that matches its objectType.
     */
    private fun parsePromoBlock(item: JsonElement): MainBlock? {

        return attempt {

            // A nested attempt so that a null result for the PromoBlock ends this block with null
            // before the assigned object is read.
            val promoBlock = attempt {
                return@attempt Gson().fromJson<PromoBlock>(item, object : TypeToken<PromoBlock>() {}.type)
            }

            if (promoBlock == null)
                return@attempt null

            // The assigned object is parsed only when both the "object" member and objectType are
            // present; otherwise assignedObject is left as Gson filled it.
            if (item.asJsonObject.hasNotNull("object") && promoBlock.objectType != null) {
                val assignedObjectJson = item.asJsonObject["object"].asJsonObject

                var assignedObject: IPromoBlockAssignedObject? = null
                // Each promo type reuses the item parser of its own section; vacancy and resume
                // share JobParser and differ only in the model class passed.
                when (promoBlock.objectType) {
                    PromoBlock.PromoBlockType.NEWS -> assignedObject = NewsParser.parseNewsItem(assignedObjectJson, "last")
                    PromoBlock.PromoBlockType.AFISHA -> assignedObject = EventsListParser.parseEventItem(assignedObjectJson)
                    PromoBlock.PromoBlockType.CATALOG -> assignedObject = CatalogFullParser.parseCatalogItem(assignedObjectJson)
                    PromoBlock.PromoBlockType.ADS -> assignedObject = BoardParser.parseBoardItem(assignedObjectJson)
                    PromoBlock.PromoBlockType.ESTATE -> assignedObject = EstateParser.parseEstateItem(assignedObjectJson)
                    PromoBlock.PromoBlockType.AUTO -> assignedObject = SingleAutoParser.parseAutoItem(assignedObjectJson)
                    PromoBlock.PromoBlockType.VACANCY -> assignedObject = JobParser.parseJobItem(assignedObjectJson, JobVacancyModel::class)
                    PromoBlock.PromoBlockType.RESUME -> assignedObject = JobParser.parseJobItem(assignedObjectJson, JobResumeModel::class)
                    else -> {
                    }
                }

                // For an objectType with no branch above this writes null, replacing any value
                // Gson may have set.
                promoBlock.assignedObject = assignedObject
            }

            return@attempt MainBlock.makeSingleBlock()
                .withType(MainBlockType.PROMO.key)
                .withObject(promoBlock)
                .build()
        }
    }

    /**
     * Collects board items from an array into a multi-item block, keeping only items BoardParser
     * returns as non-null.
     */
    private fun parseAdverts(adsArray: JsonElement): MainBlock? {
        return attempt {

            if (adsArray !is JsonArray)
                return@attempt null

            val list = ArrayList<IMainBlockItem>()

            for (jsonElement in adsArray) {

                val model = BoardParser.parseBoardItem(jsonElement)
                if (model != null)
                    list.add(model)
            }

            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.ADVERTS.key)
                .withObjectsList(list)
                .build()
        }
    }

    /**
     * Unlike the array parsers, this one expects an object holding an optional "category" and a
     * required "objects" array.
     */
    private fun parseCatalog(item: JsonElement): MainBlock? {
        return attempt {

            // asJsonObject throws when the element is not a JSON object, which ends this lambda
            // before any block is built.
            val catalogObject = item.asJsonObject

            var category: CatalogCategory? = null

            if (catalogObject.hasNotNull("category")) {
                category = CatalogCategory()
                category.setCategoryId(catalogObject["category"].asJsonObject["id"].asInt)
                category.categoryName = catalogObject["category"].asJsonObject["name"].asString
            }

            if (catalogObject.hasNotNull("objects")) {

                val list = ArrayList<IMainBlockItem>()

                // Every entry of "objects" must itself be a JSON object, because asJsonObject is
                // called before the item parser sees it.
                for (jsonElement in catalogObject["objects"].asJsonArray) {

                    val model = CatalogFullParser.parseCatalogItem(jsonElement.asJsonObject)
                    if (model != null)
                        list.add(model)
                }

                return@attempt MainBlock.makeMultiBlock()
                    .withType(MainBlockType.CATALOG.key)
                    .withAdditionalObject(category)
                    .withObjectsList(list)
                    .build()
            } else
                return@attempt null
        }
    }

    /**
     * Same pattern as parseAdverts, using EventsListParser for each element of the events array.
     */
    private fun parseEvents(eventsArray: JsonElement): MainBlock? {
        return attempt {

            if (eventsArray !is JsonArray)
                return@attempt null

            val list = ArrayList<IMainBlockItem>()

            for (jsonElement in eventsArray) {

                val model = EventsListParser.parseEventItem(jsonElement)
                if (model != null)
                    list.add(model)
            }

            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.EVENTS.key)
                .withObjectsList(list)
                .build()
        }
    }

    /**
     * Each tag array element becomes a HashTag built from its string value.
     */
    private fun parseTags(tagsArray: JsonElement): MainBlock? {
        return attempt {

            if (tagsArray !is JsonArray)
                return@attempt null

            val list = ArrayList<IMainBlockItem>()

            for (tagElement in tagsArray) {
                // A non-primitive element makes asString throw, so one bad tag ends the whole tags
                // lambda instead of skipping that tag.
                list.add(HashTag(tagElement.asString))
            }

            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.TAGS.key)
                .withObjectsList(list)
                .build()
        }
    }

    /**
     * Wraps a single photo report in a single-item block.
     */
    private fun parsePhotos(photoObject: JsonElement): MainBlock? {
        return attempt {
            // The cast lets the builder accept the parsed item as IMainBlockItem?; a non-null item
            // that does not implement it throws ClassCastException inside attempt.
            return@attempt MainBlock.makeSingleBlock()
                .withType(MainBlockType.PHOTO.key)
                .withObject(PhotoreportsParser.parsePhotoItem(photoObject) as IMainBlockItem?)
                .build()
        }
    }


    /**
     * A video entry is read as a news item in "video" mode and wrapped in a single-item block.
     */
    private fun parseVideo(videoObject: JsonElement): MainBlock? {
        return attempt {
            return@attempt MainBlock.makeSingleBlock()
                .withType(MainBlockType.VIDEO.key)
                .withObject(NewsParser.parseNewsItem(videoObject, "video") as IMainBlockItem?)
                .build()
        }
    }


    /**
     * Builds the currency-rates block, parsing each element separately so that one bad entry does
     * not drop the rest.
     */
    private fun parseRates(ratesArray: JsonElement): MainBlock? {
        return attempt {

            if (ratesArray !is JsonArray)
                return@attempt null

            val list = ArrayList<IMainBlockItem>()

            for (jsonElement in ratesArray) {

                // Per-element attempt: a rate that yields null is skipped and the loop continues
                // with the next element.
                val currencyRates = attempt {
                    return@attempt Gson().fromJson<CurrencyRates>(jsonElement, object : TypeToken<CurrencyRates>() {}.type)
                }

                // Rates that Gson builds but whose isValidState is false are also left out.
                if (currencyRates != null && currencyRates.isValidState)
                    list.add(currencyRates)
            }

            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.RATES.key)
                .withObjectsList(list)
                .build()
        }
    }

    /**
     * Same per-element pattern as parseRates, but every non-null Horoscope is kept, with no
     * validity check.
     */
    private fun parseHoroscope(horoscopeArray: JsonElement): MainBlock? {
        return attempt {

            if (horoscopeArray !is JsonArray)
                return@attempt null

            val list = ArrayList<IMainBlockItem>()

            for (jsonElement in horoscopeArray.asJsonArray) {

                val horoscope = attempt {
                    return@attempt Gson().fromJson<Horoscope>(jsonElement, object : TypeToken<Horoscope>() {}.type)
                }

                if (horoscope != null)
                    list.add(horoscope)
            }

            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.HOROSCOPE.key)
                .withObjectsList(list)
                .build()
        }
    }

    /**
     * Reads social networks from an object keyed by network name, not from an array.
     */
    private fun parseSocial(socialArray: JsonElement): MainBlock? {
        return attempt {

            val list = ArrayList<IMainBlockItem>()

            // The cast throws ClassCastException when the element is not a JsonObject, ending the
            // lambda.
            for ((key, value) in (socialArray as JsonObject).asJsonObject.entrySet()) {

                val socialNetwork = GSON.fromJson(value, SocialNetwork::class.java)
                // The entry key is stored as the network type, since Gson fills only the fields
                // found inside each value.
                socialNetwork.type = key

                // Networks with a null or empty page are dropped; for example, an entry whose page
                // is "" is skipped.
                if (socialNetwork.page != null && !socialNetwork.page!!.isEmpty())
                    list.add(socialNetwork)
            }
            // The list may end up empty when no network has a page; isCorrectBlock in parseJSON
            // then decides whether the block is kept.
            return@attempt MainBlock.makeMultiBlock()
                .withType(MainBlockType.SOCIAL.key)
                .withObjectsList(list)
                .build()
        }
    }


}
