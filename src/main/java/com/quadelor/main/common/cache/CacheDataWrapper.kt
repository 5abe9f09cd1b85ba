/*
 * Stores one cache entry as a key plus a JSON string. The companion builds it either from an
 * object serialized with a shared Gson or from a string that is already JSON. It is read back
 * through Gson with a reflective Type or through an AbstractParser.
 */
package com.quadelor.main.common.cache

import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.Gson
import java.lang.reflect.Type

class CacheDataWrapper {
    var id: Long = 0

    var key: String? = null

    var data: String? = null

    /**
     * Returns [T]
     */
    fun <T> to(type: Type): T {
        // Gson parse errors propagate from here, unlike the parser overload.
        return GSON.fromJson(data, type)
    }

    /**
     * Parses JSON string to [T]
     */
    fun <T> to(parser: AbstractParser<T>): T? {
        return try {
            // Null data throws inside the try, so the parser path then also prints the stack trace
            // and returns null.
            parser.parseJSON(data!!)
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
    }

    companion object {
        val KEY = "key"

        private val GSON = Gson()

        /**
         * Returns [CacheDataWrapper]
         * @param [data] model serialized to JSON
         */
        fun <T> from(key: String, data: T): CacheDataWrapper {
            val wrapper = CacheDataWrapper()
            wrapper.key = key
            wrapper.data = GSON.toJson(data)
            return wrapper
        }

        /**
         * Returns [CacheDataWrapper]
         * @param [data] as JSON string
         */
        fun from(key: String, data: String): CacheDataWrapper {
            val wrapper = CacheDataWrapper()
            wrapper.key = key
            wrapper.data = data
            return wrapper
        }
    }
}
