/*
 * Exercises the storage classes with the Robolectric application as context. The updates answer is
 * fetched from the server, parsed by UpdatesParser and saved through ShortliveData's category
 * controller; the cache controller stores and reads back a wrapped string; and PhotoRequestForm is
 * turned into request parameters. Each test creates its controller through ShortliveData.create,
 * and the first test expects the category tables to be empty before it saves anything.
 */
package com.quadelor.main.repository

import org.robolectric.RuntimeEnvironment
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.photoreports.model.PhotoRequestForm
import com.quadelor.main.repository.databases.ShortliveData
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.models.RequestParameter
import com.quadelor.main.splash.api.UpdatesParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The storage layer: the updates answer parsed and stored as categories, the cache; request forms as parameters.
 */
@RunWith(RobolectricTestRunner::class)
class UpdatesStorageTest {

    companion object {
        @get:ClassRule @JvmStatic val standIn = StandInRule()
    }

    @Test
    fun `the updates answer is parsed and its categories stored in ShortliveData`() {
        val body = ApiClient().setRequestType(ApiClient.RequestType.GET).setUrl(standIn.api("updates")).execute()!!
        val updates = UpdatesParser().parseJSON(body)!!
        val controller = ShortliveData.create(RuntimeEnvironment.getApplication()).categoryDataController()
        assertFalse(controller.isUpdatesTablesNotEmpty())

        controller.saveUpdates(updates)

        assertTrue(controller.isUpdatesTablesNotEmpty())
        assertEquals(listOf("Politics", "Economy", "Sport", "Culture"), controller.findAllNewsCategories().map { it.categoryName })
        // Sub-categories are looked up by their parent's id, so parent 10 must yield exactly its
        // two children, in this order.
        assertEquals(listOf("11" to "Bars", "12" to "Coffee houses"),
                controller.findAllCatalogSubCategories("10").map { it.categoryId to it.categoryName })
        // This answer parses to a minimal version code of 0; StartSyncTest raises the served value
        // to bring up the update prompt.
        assertEquals(0, updates.android!!.minimalVersionCode)

        // deleteAllCategories must empty the same tables that isUpdatesTablesNotEmpty checks.
        controller.deleteAllCategories()
        assertFalse(controller.isUpdatesTablesNotEmpty())
    }

    @Test
    fun `the cache tells a stored key from a missing one`() {
        val cache = ShortliveData.create(RuntimeEnvironment.getApplication()).cacheDataController()
        // The check is made per key, so a key that was never stored counts as empty.
        assertTrue(cache.isCacheEmpty("news_last"))

        cache.putInCache("news_last", CacheDataWrapper.from("news_last", "[]"))

        assertFalse(cache.isCacheEmpty("news_last"))
        assertEquals("[]", cache.getFromCache("news_last")!!.data)
    }

    @Test
    fun `a request form sends its filled fields only`() {
        val form = PhotoRequestForm().apply { palma = "places"; setPage(2) }
        // Only palma and page are set, and the expected list holds just those two, in that order,
        // so unset fields must add no parameter.
        assertEquals(listOf(RequestParameter("palma", "places"), RequestParameter("page", "2")), form.formToParams())
    }
}
