/*
 * Stores cache wrappers under string keys, and subclasses supply the add, delete and lookup
 * operations.
 */
package com.quadelor.main.repository.databases.dao

import com.quadelor.main.common.cache.CacheDataWrapper
import kotlin.io.use

abstract class CacheDataController : BaseDataController() {

    protected abstract fun add(data: CacheDataWrapper)

    abstract fun clearAllCache()

    protected abstract fun delete(key: String): Int

    /**
     * Synchronized so that the delete-then-add pair of one call does not interleave with another
     * putInCache on this instance. Deleting first replaces an earlier entry for the key instead of
     * adding beside it.
     */
    @Synchronized
    fun putInCache(key: String, data: CacheDataWrapper) {

        delete(key)
        add(data)
    }

    abstract fun getFromCache(key: String): CacheDataWrapper?

    abstract fun clearFromCache(key: String)

    fun isCacheEmpty(key: String): Boolean = execQuery(
        "SELECT * FROM ${table<CacheDataWrapper>()} WHERE key = ?", key
    ).use { cursor -> return@use cursor.count == 0 }

}
