/*
 * Turns a search response JSON string into a flat list of Searchable rows plus a per-category
 * total map. parseJSON reads the "counts" object through parseCategoriesCounts and walks the
 * "order" array. For each listed category that has a "results" array, it emits a Header, the items
 * built by getResult's category-specific parser, and a More row when the total exceeds five.
 * Catalog, ads and afisha items start from Gson binding and then have nested JSON copied into
 * model fields by hand, while news items are delegated to NewsParser.
 */
package com.quadelor.main.main.search.api

import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.attempt
import com.quadelor.main.events.model.CinemaEventModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.events.model.OtherEventModel
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.main.search.models.Header
import com.quadelor.main.main.search.models.More
import com.quadelor.main.main.search.models.Searchable
import com.quadelor.main.main.search.models.SearchableType
import com.quadelor.main.news.api.NewsParser
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.reflect.KClass

class SearchParser : AbstractParser<SearchResponse.Result>() {

    companion object {
        // "type" value of an afisha item that marks a cinema event
        private var CINEMA_TYPE = 1
    }

    @Throws(Exception::class)
    override fun parseJSON(data: String): SearchResponse.Result {
        val response = getResponse(data)
        val results = arrayListOf<Searchable>()
        // Counts are parsed inside attempt, and totals may come back null, so a bad or missing
        // "counts" object does not stop the results from being parsed; the result map is then
        // empty.
        val totals = attempt {
            val counts = response.getAsJsonObject("counts")
            parseCategoriesCounts(counts)
        }
        // Both keys are needed: "order" fixes the section order, while "results" holds the arrays
        // keyed by the same category strings.
        if (hasNotNull(response, "results") && hasNotNull(response, "order")) {
            val dataObject = response.getAsJsonObject("results")
            for (i in response.getAsJsonArray("order")) {
                var type: SearchableType
                // Category strings that SearchableType.typeOf rejects with
                // IllegalArgumentException are skipped, so unknown categories in "order" are
                // ignored rather than failing the whole parse.
                try {
                    type = SearchableType.typeOf(i.asString)
                } catch (e: IllegalArgumentException) {
                    continue
                }
                // A category listed in "order" with no non-null array in "results" gets no Header,
                // items or More row.
                if (hasNotNull(dataObject, i.asString)) {
                    val item = dataObject.getAsJsonArray(i.asString)
                    item?.apply {
                        results.add(Header(type))
                        results.addAll(getResult(type, this))
                        totals?.apply {
                            // A More row follows the items only when the category total is above
                            // five. For example, NEWS=12 appends More(NEWS, 12), while NEWS=5
                            // appends nothing.
                            if (this[type] != null && this[type]!! > 5) {
                                totals[type]?.let {
                                    results.add(More(type, it))
                                }
                            }
                        }
                    }
                }
            }
        }
        // The returned totals are either the six-key map from parseCategoriesCounts or an empty
        // map, never null.
        val tot = totals ?: emptyMap()
        return SearchResponse.Result(results, tot)
    }

    /**
     * Every type other than the five matched here, VACANCIES included, falls through to the
     * vacancy parser.
     */
    private fun getResult(type: SearchableType, array: JsonArray): ArrayList<Searchable> {
        return when (type) {
            SearchableType.ADS -> parseAds(array)
            SearchableType.AFISHA -> parseAfisha(array)
            SearchableType.CATALOG -> parseCatalog(array)
            SearchableType.NEWS -> parseNews(array)
            SearchableType.RESUME -> parseResumes(array)
            else -> parseVacancies(array)
        }
    }

    /**
     * Each of the six categories is first set to 0, so the map always has all six keys. A value
     * from "counts", looked up by the enum's toString, overwrites the 0 only when that key is
     * present and non-null.
     */
    private fun parseCategoriesCounts(counts: JsonObject): HashMap<SearchableType, Int> {
        val result = hashMapOf<SearchableType, Int>()
        result[SearchableType.ADS] = 0
        result[SearchableType.AFISHA] = 0
        result[SearchableType.CATALOG] = 0
        result[SearchableType.NEWS] = 0
        result[SearchableType.VACANCIES] = 0
        result[SearchableType.RESUME] = 0
        if (hasNotNull(counts, SearchableType.ADS.toString())) {
            result[SearchableType.ADS] = counts[SearchableType.ADS.toString()].asInt
        }
        if (hasNotNull(counts, SearchableType.AFISHA.toString())) {
            result[SearchableType.AFISHA] = counts[SearchableType.AFISHA.toString()].asInt
        }
        if (hasNotNull(counts, SearchableType.CATALOG.toString())) {
            result[SearchableType.CATALOG] = counts[SearchableType.CATALOG.toString()].asInt
        }
        if (hasNotNull(counts, SearchableType.NEWS.toString())) {
            result[SearchableType.NEWS] = counts[SearchableType.NEWS.toString()].asInt
        }
        if (hasNotNull(counts, SearchableType.VACANCIES.toString())) {
            result[SearchableType.VACANCIES] = counts[SearchableType.VACANCIES.toString()].asInt
        }
        if (hasNotNull(counts, SearchableType.RESUME.toString())) {
            result[SearchableType.RESUME] = counts[SearchableType.RESUME.toString()].asInt
        }
        return result
    }

    /**
     * Gson binds the top-level catalog fields, then logo, addresses, social links and the
     * commented flag are filled in by hand from their nested JSON.
     */
    private fun parseCatalog(catalog: JsonArray): ArrayList<Searchable> {
        val result = arrayListOf<Searchable>()
        for (listItem in catalog) {
            val listItemObject = listItem.asJsonObject
            val catalogItem = GSON.fromJson(listItemObject, CatalogModel::class.java)

            if (hasNotNull(listItemObject, "logo")) {
                val logo = listItemObject["logo"]
                val largeLogo = logo.asJsonObject
                // Only the "large" variant of the logo becomes the icon; without it, icon keeps
                // whatever Gson bound.
                if (hasNotNull(largeLogo, "large")) {
                    val large = largeLogo["large"]
                    catalogItem.icon = large.asString
                }
            }
            if (hasNotNull(listItemObject, "address")) {
                val addresses = listItemObject["address"]
                val addressesJSON = addresses.asJsonArray
                // An empty address array leaves catalogAddresses as Gson set it, rather than
                // replacing it with an empty list.
                if (addressesJSON.size() > 0) {
                    val addressesItem = arrayListOf<CatalogAddress>()
                    for (address in addressesJSON) {
                        val addressObject = address.asJsonObject
                        val addressItem = CatalogAddress()
                        val addressName = addressObject["name"]
                        addressItem.name = addressName.asString
                        // Each address carries its company's name, which is taken from the
                        // already-bound catalog item.
                        addressItem.companyName = catalogItem.name
                        if (hasNotNull(addressObject, "coordinates")) {
                            val coordinates = addressObject["coordinates"]
                            val coords = coordinates.asJsonObject
                            // Coordinates stay strings, and a missing latitude or longitude
                            // becomes "" rather than null.
                            addressItem.longitude = coords.getString("geo_coord_lng") ?: ""
                            addressItem.latitude = coords.getString("geo_coord_lat") ?: ""
                        }
                        addressesItem.add(addressItem)
                    }
                    catalogItem.catalogAddresses = addressesItem
                }
            }
            if (hasNotNull(listItemObject, "social")) {
                val social = listItemObject["social"]
                val socialJSON = social.asJsonObject
                val socialItem = arrayListOf<CatalogSocialNetwork>()
                // The JSON key is used as the network identifier and its string value as the URL.
                // Null entries are dropped.
                for ((key, value) in socialJSON.entrySet()) {
                    if (!value.isJsonNull) {
                        val url = value.asJsonPrimitive.asString
                        socialItem.add(CatalogSocialNetwork(key, url))
                    }
                }
                catalogItem.catalogSocialNetworks = socialItem
            }
            // A missing "is_commented" is read as "0" before being converted to a boolean.
            catalogItem.isCommented = listItemObject.getString("is_commented", "0")!!.parseBoolean()!!
            result.add(catalogItem)
        }
        return result
    }

    private fun parseNews(data: JsonArray): ArrayList<Searchable> {
        val result = ArrayList<Searchable>()
        for (jsonPage in data) {
            // The "search" argument is passed through to NewsParser, and items it returns as null
            // are left out.
            NewsParser.parseNewsItem(jsonPage, "search")?.let {
                result.add(it)
            }
        }
        return result
    }

    private fun parseVacancies(data: JsonArray): ArrayList<Searchable> {
        val result = ArrayList<Searchable>()
        for (jsonPage in data) {
            result.add(fromJson(jsonPage, JobVacancyModel::class.java))
        }
        return result
    }

    private fun parseResumes(data: JsonArray): ArrayList<Searchable> {
        val result = ArrayList<Searchable>()
        for (jsonPage in data) {
            result.add(fromJson(jsonPage, JobResumeModel::class.java))
        }
        return result
    }

    /**
     * Gson binds the base ad, then categories, contact, medium photos and paid flags are copied in
     * from nested JSON.
     */
    private fun parseAds(data: JsonArray): ArrayList<Searchable> {
        val result = ArrayList<Searchable>()
        for (jsonPage in data) {
            val ad = GSON.fromJson(jsonPage, BoardModel::class.java)

            if (hasNotNull(jsonPage.asJsonObject, "cat_name")) {
                val categories = jsonPage.asJsonObject["cat_name"]
                val categoriesItem = arrayListOf<String>()
                // "cat_name" is an object: only its values become category names, and its keys are
                // discarded.
                for ((_, value) in categories.asJsonObject.entrySet()) {
                    val adCategory = value.asJsonPrimitive.asString
                    categoriesItem.add(adCategory)
                }
                ad.categories = categoriesItem
            }

            if (hasNotNull(jsonPage.asJsonObject, "firm_id")) {
                // The contact is the "name" field inside the "firm_id" object, not an id.
                val contact = jsonPage.asJsonObject["firm_id"].asJsonObject["name"]
                ad.contact = contact.asString
            }

            if (hasNotNull(jsonPage.asJsonObject, "photos")) {
                if (hasNotNull(jsonPage.asJsonObject["photos"].asJsonObject, "medium")) {
                    val photoItem = arrayListOf<String>()
                    val photo = jsonPage.asJsonObject["photos"].asJsonObject["medium"].asJsonArray
                    val size = photo.size()
                    for (i in 0 until size) {
                        photoItem.add(photo[i].asString)
                    }
                    ad.mediumPhotos = photoItem
                }
            }

            if (hasNotNull(jsonPage.asJsonObject, "paid")) {
                // The paid array is turned into its JSON text and checked for substrings. For
                // example, ["top","urgent"] sets isTop and isUrgent and clears isHighlight and
                // isTeaser. Any element whose text contains one of these words also sets that
                // flag.
                val paid = jsonPage.asJsonObject["paid"].asJsonArray.toString()
                ad.isTop = paid.contains("top")
                ad.isHighlight = paid.contains("highlight")
                ad.isUrgent = paid.contains("urgent")
                ad.isTeaser = paid.contains("teaser")
            }

            result.add(ad)
        }
        return result
    }

    /**
     * The model class is chosen per item from its "type" field before Gson binds the item.
     */
    private fun parseAfisha(data: JsonArray): ArrayList<Searchable> {
        val result = ArrayList<Searchable>()
        for (jsonPage in data) {
            val jsonPageObject = jsonPage.asJsonObject
            var searchableAfisha: KClass<*>? = null
            // An item whose "type" is present but not CINEMA_TYPE gets no class and is skipped;
            // only items with no "type" at all become OtherEventModel. For example, type 1 gives a
            // cinema event, type 2 is dropped, and no type gives an other event.
            if (hasNotNull(jsonPageObject, "type")) {
                val type = jsonPageObject["type"]
                if (type.asInt == CINEMA_TYPE) {
                    searchableAfisha = CinemaEventModel::class
                }
            } else {
                searchableAfisha = OtherEventModel::class
            }
            searchableAfisha?.let {
                val item = fromJson(jsonPageObject, it)
                // The cast to IEventModel lets the event be stored in the Searchable list.
                result.add(item as IEventModel)
            }
        }
        return result
    }

}
