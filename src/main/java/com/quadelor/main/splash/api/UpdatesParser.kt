/*
 * Turns an updates response string into one UpdatesEntity by reading named keys from the object
 * returned by getResponse and mapping each with Gson. Each key is mapped inside its own attempt
 * block and handed to the entity through a setter or property. The category and area lists fall
 * back to an empty list when their block yields null, while contacts, global contacts and android
 * keep a null value. The keys are read independently, so their order only sets the order in which
 * the entity is filled.
 */
package com.quadelor.main.splash.api

import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.splash.models.BoardCategory
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.Contacts
import com.quadelor.main.splash.models.EventsCategory
import com.quadelor.main.splash.models.FAQCategory
import com.quadelor.main.splash.models.GlobalContacts
import com.quadelor.main.splash.models.JobCategory
import com.quadelor.main.splash.models.LeisureCategory
import com.quadelor.main.splash.models.NewsCategory
import com.quadelor.main.splash.models.ReferenceArea
import com.quadelor.main.splash.models.ReferenceCategory
import com.quadelor.main.splash.models.ShoppingCategory
import com.quadelor.main.splash.models.UpdatesEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UpdatesParser: AbstractParser<UpdatesEntity> (){

    override fun parseJSON(data: String): UpdatesEntity {

        val obj = UpdatesEntity()

        // Every key below is looked up on this single parsed response, so the string is parsed
        // once and not per key.
        val response = getResponse(data)

        // With a missing newscat key, the get call gives null, and Gson's fromJson on a null
        // element returns null. The elvis then stores an empty list, so callers of the list
        // setters never receive null.
        obj.setNewsCategoryList(attempt {
            // The anonymous TypeToken subclass keeps the List<NewsCategory> element type, which
            // erasure would otherwise drop and leave Gson unable to build NewsCategory items.
            Gson().fromJson(response.get("newscat"), object : TypeToken<List<NewsCategory>>() {}.type)
        } ?: listOf())

        obj.setEventsCategoryList(attempt {
            Gson().fromJson(response.get("afishacat"), object : TypeToken<List<EventsCategory>>() {}.type)
        } ?: listOf())

        obj.setCatalogCategoryList(attempt {
            Gson().fromJson(response.get("catalogcat"), object : TypeToken<List<CatalogCategory>>() {}.type)
        } ?: listOf())

        obj.setLeisureCategoryList(attempt {
            Gson().fromJson(response.get("dosugcat"), object : TypeToken<List<LeisureCategory>>() {}.type)
        } ?: listOf())

        obj.setShoppingCategoryList(attempt {
            Gson().fromJson(response.get("shopcat"), object : TypeToken<List<ShoppingCategory>>() {}.type)
        } ?: listOf())

        obj.setReferenceCategoryList(attempt {
            Gson().fromJson(response.get("spravkacat"), object : TypeToken<List<ReferenceCategory>>() {}.type)
        } ?: listOf())

        obj.setReferenceAreaList(attempt {
            Gson().fromJson(response.get("areas"), object : TypeToken<List<ReferenceArea>>() {}.type)
        } ?: listOf())

        obj.setBoardCategoryList(attempt {
            Gson().fromJson(response.get("doskacat"), object : TypeToken<List<BoardCategory>>() {}.type)
        } ?: listOf())

        obj.setJobCategoryList(attempt {
            Gson().fromJson(response.get("jobcat"), object : TypeToken<List<JobCategory>>() {}.type)
        } ?: listOf())

        // Unlike the category lists, this has no fallback, so contacts stays null when the block
        // yields null.
        obj.contacts = attempt {
            Gson().fromJson<Contacts>(response.get("contacts"), object : TypeToken<Contacts>() {}.type)
        }
        obj.globalContacts = attempt {
            Gson().fromJson<GlobalContacts>(response.get("global_contacts"), object : TypeToken<GlobalContacts>() {}.type)
        }

        obj.setFaqCategoryList(attempt {
            Gson().fromJson(response.get("faqrubrics"), object : TypeToken<List<FAQCategory>>() {}.type)
        } ?: listOf())

        // The android section is read last and may likewise stay null.
        obj.android = attempt {
            Gson().fromJson<UpdatesEntity.Android>(response.get("android"), object : TypeToken<UpdatesEntity.Android>() {}.type)
        }

        return obj
    }
}
