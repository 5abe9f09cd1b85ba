/*
 * A lazily created single cache that passes each ICache operation straight to an injected
 * CacheDataController. Injection happens in init, so App.injector must be ready before the first
 * getInstance or instance call.
 */
package com.quadelor.main.common.cache

import com.quadelor.main.App
import com.quadelor.main.repository.databases.dao.CacheDataController
import javax.inject.Inject

/**
 * CIS implementation of ICache interface
 */
class CisCache private constructor(): ICache<CacheDataWrapper> {
    @Inject lateinit var cacheDataController: CacheDataController

    init {
        App.injector.inject(this)
    }

    companion object {
        /**
         * Single instance of this class
         */
        private var mInstance: CisCache? = null

        /**
         * Get instance of this class
         */
        fun getInstance(): CisCache {
            // Creation is not synchronized, so concurrent first calls could each construct and
            // inject an instance.
            if (mInstance == null) mInstance = CisCache()
            return mInstance!!
        }

        @get:JvmName("instance")
        val instance: CisCache
            get() = getInstance()
    }

    override fun put(key: String, data: CacheDataWrapper) {
        cacheDataController.putInCache(key, data)
    }

    override fun get(key: String): CacheDataWrapper? {
        return cacheDataController.getFromCache(key)
    }

    override fun clear(key: String) {
        cacheDataController.clearFromCache(key)
    }

    override fun clearAll() {
        cacheDataController.clearAllCache()
    }

    /**
     * An empty key counts as empty without asking the controller.
     */
    fun isEmpty(key: String) = key.isEmpty() || cacheDataController.isCacheEmpty(key)
}
