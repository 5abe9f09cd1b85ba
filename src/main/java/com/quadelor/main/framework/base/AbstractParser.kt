/*
 * Base class for JSON parsers built on Gson, where each subclass implements parseJSON to turn a
 * raw string into its result type. A subclass usually calls getResponse to unwrap the top-level
 * "response" object, then reads fields with the companion's getters, which fall back to null or a
 * default. The companion holds one shared GSON instance that skips NewsContent.Container fields
 * when deserializing. The reified fromJson helpers create a fresh Gson without that rule, and
 * their work is wrapped in attempt.
 */
package com.quadelor.main.framework.base

import com.quadelor.main.common.attempt
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.KClass

abstract class AbstractParser<T> {

	companion object {

		// Fields of type NewsContent.Container are skipped on deserialization
		val GSON: Gson = GsonBuilder()
			.addDeserializationExclusionStrategy(object : ExclusionStrategy {
				override fun shouldSkipField(f: FieldAttributes?): Boolean {
					// declaredClass is the field's declared type compared by identity, so only
					// fields declared exactly as NewsContent.Container are skipped, not fields of
					// a subtype.
					return f?.declaredClass == NewsContent.Container::class.java
				}

				override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
			})
			.create()

		/**
		 * "0" maps to false and "1" maps to true. Any other value goes to Kotlin's toBoolean,
		 * which is true only for "true" in any case, so "yes" gives false.
		 */
		fun parseBoolean(value: String): Boolean? {
			return when {
				value.equals("0", true) -> false
				value.equals("1", true) -> true
				else -> value.toBoolean()
			}
		}

		@JvmName("parseBooleanOf")
		fun String.parseBoolean(): Boolean? = parseBoolean(this)

		// Uses a plain Gson instance, without the exclusion strategy of GSON
		@Suppress("NOTHING_TO_INLINE")
		inline fun <reified T> fromJson(json: JsonElement): T? {
			return attempt {
				Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
			}
		}

		@Suppress("NOTHING_TO_INLINE")
		inline fun <reified T> fromJson(json: String): T? {
			return attempt {
				Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
			}
		}

		/**
		 * The anonymous TypeToken subclass keeps the full generic type, so type<List<String>>()
		 * still carries String, which the Class-based overloads lose. Pass the result to
		 * fromJson(data, type).
		 */
		@Suppress("NOTHING_TO_INLINE")
		inline fun <reified T> type(): Type {
			return object : TypeToken<T>() {}.type
		}

		fun toJson(`object`: Any?): String {
			return GSON.toJson(`object`)
		}

		fun toJson(obj: Any?, type: Type): String {
			return GSON.toJson(obj, type)
		}

		fun <T> fromJson(json: String, klass: Class<T>): T {
			return GSON.fromJson(json, klass)
		}

		fun <T> fromJson(json: JsonElement, klass: Class<T>): T {
			return GSON.fromJson(json, klass)
		}

		fun <T : Any> fromJson(json: JsonElement, klass: KClass<T>): T {
			return GSON.fromJson(json, klass.java)
		}

		fun <T> fromJson(data: String, type: Type): T {
			return GSON.fromJson(data, type)
		}

		fun parse(data: String): JsonElement = JsonParser.parseString(data)

		fun parseAsObject(data: String): JsonObject = parse(data).asJsonObject

		fun JsonObject.hasNotNull(tag: String): Boolean = has(tag) && !get(tag).isJsonNull

		@JvmName("hasNotNullStatic")
		fun hasNotNull(json: JsonObject, tag: String): Boolean = json.hasNotNull(tag)

		/**
		 * get returns Kotlin null for a missing key, so that case is checked before isJsonNull.
		 * Calling asString on an object or array throws inside attempt.
		 */
		fun JsonObject.getString(tag: String): String? {
			return attempt<String?> {
				if (get(tag) != null && !get(tag).isJsonNull) {
					get(tag).asString
				} else {
					null
				}
			}
		}

		fun JsonObject.getString(tag: String, ifNull: String): String {
			return getString(tag) ?: ifNull
		}

		@JvmName("getStringStatic")
		fun getString(json: JsonObject, tag: String): String? = json.getString(tag)

		@JvmName("getStringStatic")
		fun getString(json: JsonObject, tag: String, ifNull: String): String = json.getString(tag, ifNull)

		fun JsonObject.getInt(tag: String): Int? {
			return attempt<Int?> {
				// asInt also parses numeric strings, so "12" gives 12. Non-numeric text such as
				// "abc" throws inside attempt.
				if (!get(tag).isJsonNull) {
					get(tag).asInt
				} else {
					null
				}
			}
		}

		fun JsonObject.getInt(tag: String, ifNull: Int): Int {
			return getInt(tag) ?: ifNull
		}

		@JvmName("getIntStatic")
		fun getInt(json: JsonObject, tag: String): Int? = json.getInt(tag)

		@JvmName("getIntStatic")
		fun getInt(json: JsonObject, tag: String, ifNull: Int): Int = json.getInt(tag, ifNull)

		fun JsonObject.getDouble(tag: String): Double? {
			return attempt<Double?> {
				if (!get(tag).isJsonNull) {
					get(tag).asDouble
				} else {
					null
				}
			}
		}

		fun JsonObject.getDouble(tag: String, ifNull: Double): Double {
			return getDouble(tag) ?: ifNull
		}

		/**
		 * Elements for which the parser returns null are dropped. For [a, b, c] where b yields
		 * null, the result holds two items.
		 */
		inline fun <T> JsonArray.parse(parser: (JsonElement) -> T?): List<T> {
			return map { parser(it) }.filterNotNull()
		}

	}

	protected object Tag {
		const val RESPONSE = "response"
	}

	@Deprecated("Use parser instead of parser()", ReplaceWith(expression = "parser"))
	fun parser() = parser

	/**
	 * The deprecated parser() accessor returns this same instance.
	 */
	protected val parser = JsonParser()

	@Throws(Exception::class)
	abstract fun parseJSON(data: String): T?

	protected fun parseAsArray(data: String): JsonArray {
		return parse(data).asJsonArray
	}

	/**
	 * For {"response":{"id":1}} this returns {"id":1}. A JSON-null response throws
	 * EmptyDataException rather than returning null.
	 */
	protected fun getResponse(data: String): JsonObject {
		val json = parseAsObject(data)
		if (json.isJsonNull) throw EmptyDataException()
		with(json.get(Tag.RESPONSE)) {
			if (isJsonNull) throw EmptyDataException()
			return asJsonObject
		}
	}

	/**
	 * Returns null when the tag is absent, through ?.let. It uses a plain Gson, so the Container
	 * exclusion of GSON does not apply here.
	 */
	protected inline fun <reified T> JsonObject.fromJson(tag: String): T? {
		return get(tag)?.let { json ->
			attempt { Gson().fromJson<T>(json, object : TypeToken<T>() {}.type) }
		}
	}

}
