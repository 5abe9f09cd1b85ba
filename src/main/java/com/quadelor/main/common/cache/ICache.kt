/*
 * Key-based cache contract whose get operator allows cache[key] lookups.
 */
package com.quadelor.main.common.cache

interface ICache<T> {
    fun put(key: String, data: T)

    operator fun get(key: String): T?

    fun clear(key: String)

    fun clearAll()
}
