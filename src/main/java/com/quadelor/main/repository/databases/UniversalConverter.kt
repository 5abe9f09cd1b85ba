/*
 * Room type converters that turn list, map, enum and object fields into single column values and
 * back again. Some lists are stored as one string: each element is a raw string or its own JSON,
 * joined by a two-NUL delimiter. Other values are stored as one JSON document, with a Gson
 * TypeToken carrying the generic type. Each "from" writer has a "to" reader that must parse
 * exactly the format it wrote. A null list and an empty list both become the empty string and read
 * back as an empty list.
 */
package com.quadelor.main.repository.databases

import androidx.room.TypeConverter
import com.quadelor.main.authors.Author
import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogPackageType
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.splash.models.CatalogSubCategory
import com.quadelor.main.splash.models.LeisureSubCategory
import com.quadelor.main.splash.models.ShoppingSubCategory
import com.google.gson.reflect.TypeToken

class UniversalConverter {

    private companion object {
        /**
         * Readers split on this sequence, so a stored string that contains it comes back as extra
         * elements.
         */
        const val DELIMITER = "\u0000\u0000"
    }

    @TypeConverter
    fun fromStringList(data: List<String>?): String {
        // joinToString on an empty list also yields "", so null and empty lists store the same
        // value.
        data ?: return ""
        return data.joinToString(DELIMITER)
    }

    @TypeConverter
    fun toStringList(data: String): List<String> {
        // The empty check is needed because "".split(DELIMITER) returns [""]; without it an empty
        // list would read back as one empty string.
        return if (data.isNotEmpty()) {
            data.split(DELIMITER).toList()
        } else {
            emptyList()
        }
    }

    @TypeConverter
    fun fromNewsContenContainer(data: NewsContent.Container?): String {
        data ?: return ""

        // Each element becomes its own JSON text, so one element's JSON cannot be confused with
        // the whole column.
        return data.joinToString(DELIMITER) { newsContent ->
            newsContent.toJson()
        }
    }

    @TypeConverter
    fun toNewsContentContainer(data: String): NewsContent.Container {
        val result = if (data.isNotEmpty()) {
            // An entry whose fromJson yields null is dropped, so the container can hold fewer
            // items than were written.
            data.split(DELIMITER).map { json ->
                NewsContent.fromJson(json)
            }.mapNotNull { it }
        } else {
            emptyList()
        }
        return NewsContent.Container(result)
    }

    @TypeConverter
    fun fromCatalogSubCategoryList(data: List<CatalogSubCategory>?): String {
        data ?: return ""
        // serialize turns each subcategory into separate JSON; the matching reader parses these
        // one by one.
        return data.joinToString(DELIMITER, transform = ::serialize)
    }

    @TypeConverter
    fun toCatalogSubCategory(data: String): List<CatalogSubCategory> {
        return if (data.isNotEmpty()) {
            // Entries that AbstractParser cannot turn into a CatalogSubCategory are skipped rather
            // than failing the whole row.
            data.split(DELIMITER).mapNotNull { json ->
                AbstractParser.fromJson<CatalogSubCategory>(json)
            }
        } else {
            emptyList()
        }
    }

    @TypeConverter
    fun fromLeisureSubCategoryList(data: List<LeisureSubCategory>?): String {
        data ?: return ""
        return data.joinToString(DELIMITER, transform = ::serialize)
    }

    @TypeConverter
    fun toLeisureSubCategory(data: String): List<LeisureSubCategory> {
        return if (data.isNotEmpty()) {
            data.split(DELIMITER).mapNotNull { json ->
                AbstractParser.fromJson<LeisureSubCategory>(json)
            }
        } else {
            emptyList()
        }
    }

    @TypeConverter
    fun fromShoppingSubCategoryList(data: List<ShoppingSubCategory>?): String {
        data ?: return ""
        return data.joinToString(DELIMITER, transform = ::serialize)
    }

    @TypeConverter
    fun toShoppingSubCategory(data: String): List<ShoppingSubCategory> {
        return if (data.isNotEmpty()) {
            data.split(DELIMITER).mapNotNull { json ->
                AbstractParser.fromJson<ShoppingSubCategory>(json)
            }
        } else {
            emptyList()
        }
    }

    @TypeConverter
    fun fromMapStringStringPair(data: Map<String, StringPair>): String {
        // The whole map is one JSON document; the TypeToken keeps the key and value types for the
        // parser.
        val type = object : TypeToken<Map<String, StringPair>>() {}.type
        return AbstractParser.toJson(data, type)
    }

    @TypeConverter
    fun toMapStringStringPair(data: String): Map<String, StringPair> {
        val type = object : TypeToken<Map<String, StringPair>>() {}.type
        // A null parse result becomes an empty map, so callers never receive null.
        return AbstractParser.fromJson<Map<String, StringPair>>(data, type) ?: emptyMap()
    }

    @TypeConverter
    fun fromListStringPair(data: List<StringPair>): String {
        val type = object : TypeToken<List<StringPair>>() {}.type
        return AbstractParser.toJson(data, type)
    }

    @TypeConverter
    fun toListStringPair(data: String?): List<StringPair> {
        val type = object : TypeToken<List<StringPair>>() {}.type
        // A null column returns an empty list without calling the parser.
        return data?.let { AbstractParser.fromJson<List<StringPair>>(it, type) } ?: emptyList()
    }

    // Catalog info
    @TypeConverter
    fun fromListCatalogAddress(data: List<CatalogAddress>): String {
        val type = object : TypeToken<List<CatalogAddress>>() {}.type
        return AbstractParser.toJson(data, type)
    }

    @TypeConverter
    fun toListCatalogAddress(data: String): List<CatalogAddress> {
        val type = object : TypeToken<List<CatalogAddress>>() {}.type
        return AbstractParser.fromJson(data, type)
    }

    @TypeConverter
    fun fromListCatalogSocialNetwork(data: List<CatalogSocialNetwork>): String {
        val type = object : TypeToken<List<CatalogSocialNetwork>>() {}.type
        return AbstractParser.toJson(data, type)
    }

    @TypeConverter
    fun toListCatalogSocialNetwork(data: String): List<CatalogSocialNetwork> {
        val type = object : TypeToken<List<CatalogSocialNetwork>>() {}.type
        return AbstractParser.fromJson(data, type)
    }

    @TypeConverter
    fun fromListCatalogPackageType(data: CatalogPackageType?): String {
        // Stores a single nullable value as JSON, not a delimiter-joined list.
        val type = object : TypeToken<CatalogPackageType>() {}.type
        return AbstractParser.toJson(data, type)
    }

    @TypeConverter
    fun toListCatalogPackageType(data: String): CatalogPackageType? {
        val type = object : TypeToken<CatalogPackageType>() {}.type
        return AbstractParser.fromJson(data, type)
    }

    @TypeConverter
    fun fromSourceQuality(data: News.SourceQuality): Int {
        // Storing the ordinal means reordering or inserting enum constants changes the meaning of
        // rows already saved.
        return data.ordinal
    }

    @TypeConverter
    fun toSourceQuality(data: Int): News.SourceQuality {
        // The stored int indexes values() directly: 1 gives the second constant, while a value
        // outside the range throws.
        return News.SourceQuality.values()[data]
    }

    @TypeConverter
    fun fromAuthor(data: Author?): String? {
        // The author is stored as one JSON text through the shared serialize helper.
        return serialize(data)
    }

    /**
     * Shared by the subcategory writers and fromAuthor; every value goes through
     * AbstractParser.toJson without a TypeToken.
     */
    private fun serialize(data: Any?): String {
        return AbstractParser.toJson(data)
    }

    /**
     * Being inline with a reified T lets each caller's return type choose the target class; null
     * input returns null without parsing.
     */
    private inline fun <reified T> deserialize(data: String?): T? {
        return data?.let {
            AbstractParser.fromJson<T>(it)
        }
    }

    @TypeConverter
    fun toAuthor(data: String?): Author? {
        // A null column stays null, and T is inferred as Author from the return type.
        return deserialize(data)
    }
}
