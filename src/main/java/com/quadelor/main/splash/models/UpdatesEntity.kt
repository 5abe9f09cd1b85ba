/*
 * Holds the payload of an updates response as Gson maps it: two contact blocks, one category list
 * per app section, reference areas, and an Android block with a minimum required version code.
 * Each list field is private behind a getter and setter pair, and every getter replaces a null
 * field with an empty list, so callers can iterate without null checks even when deserialization
 * wrote null for a key. The two contact objects and the Android block stay nullable and are
 * returned as stored.
 */
package com.quadelor.main.splash.models

import com.google.gson.annotations.SerializedName

class UpdatesEntity {

    @SerializedName("contacts")
    var contacts: Contacts? = null

    @SerializedName("global_contacts")
    var globalContacts: GlobalContacts? = null

    @SerializedName("newscat")
    private var newsCategoryList: List<NewsCategory> = emptyList()

    @SerializedName("afishacat")
    private var eventsCategoryList: List<EventsCategory> = emptyList()

    @SerializedName("catalogcat")
    private var catalogCategoryList: List<CatalogCategory> = emptyList()

    @SerializedName("dosugcat")
    private var leisureCategoryList: List<LeisureCategory> = emptyList()

    @SerializedName("shopcat")
    private var shoppingCategoryList: List<ShoppingCategory> = emptyList()

    @SerializedName("spravkacat")
    private var referenceCategoryList: List<ReferenceCategory> = emptyList()

    @SerializedName("areas")
    private var referenceAreaList: List<ReferenceArea> = emptyList()

    @SerializedName("doskacat")
    private var boardCategoryList: List<BoardCategory> = emptyList()

    @SerializedName("jobcat")
    private var jobCategoryList: List<JobCategory> = emptyList()

    @SerializedName("faqrubrics")
    private var faqCategoryList: List<FAQCategory> = emptyList()

    /**
     * Without a SerializedName annotation, Gson matches this field by its own name, "android".
     */
    var android: Android? = null

    fun setNewsCategoryList(newsCategoryList: List<NewsCategory>) {
        this.newsCategoryList = newsCategoryList
    }

    fun getNewsCategoryList(): List<NewsCategory> {
        // The declared type is non-null, but Gson writes fields by reflection and can store a JSON
        // null here, which this elvis check catches.
        return newsCategoryList ?: emptyList()
    }

    fun setEventsCategoryList(eventsCategoryList: List<EventsCategory>) {
        this.eventsCategoryList = eventsCategoryList
    }

    fun getEventsCategoryList(): List<EventsCategory> {
        return eventsCategoryList ?: emptyList()
    }

    fun setCatalogCategoryList(catalogCategoryList: List<CatalogCategory>) {
        this.catalogCategoryList = catalogCategoryList
    }

    fun getCatalogCategoryList(): List<CatalogCategory> {
        return catalogCategoryList ?: emptyList()
    }

    fun setLeisureCategoryList(leisureCategoryList: List<LeisureCategory>) {
        this.leisureCategoryList = leisureCategoryList
    }

    fun getLeisureCategoryList(): List<LeisureCategory> {
        return leisureCategoryList ?: emptyList()
    }

    fun setShoppingCategoryList(shoppingCategoryList: List<ShoppingCategory>) {
        this.shoppingCategoryList = shoppingCategoryList
    }

    fun getShoppingCategoryList(): List<ShoppingCategory> {
        return shoppingCategoryList ?: emptyList()
    }

    fun setReferenceCategoryList(referenceCategoryList: List<ReferenceCategory>) {
        this.referenceCategoryList = referenceCategoryList
    }

    fun getReferenceCategoryList(): List<ReferenceCategory> {
        return referenceCategoryList ?: emptyList()
    }

    fun setReferenceAreaList(referenceAreaList: List<ReferenceArea>) {
        this.referenceAreaList = referenceAreaList
    }

    fun getReferenceAreaList(): List<ReferenceArea> {
        return referenceAreaList ?: emptyList()
    }

    fun setBoardCategoryList(boardCategoryList: List<BoardCategory>) {
        this.boardCategoryList = boardCategoryList
    }

    fun getBoardCategoryList(): List<BoardCategory> {
        return boardCategoryList ?: emptyList()
    }

    fun setJobCategoryList(jobCategoryList: List<JobCategory>) {
        this.jobCategoryList = jobCategoryList
    }

    fun getJobCategoryList(): List<JobCategory> {
        return jobCategoryList ?: emptyList()
    }

    fun setFaqCategoryList(faqCategoryList: List<FAQCategory>) {
        this.faqCategoryList = faqCategoryList
    }

    fun getFaqCategoryList(): List<FAQCategory> {
        return faqCategoryList ?: emptyList()
    }

    /**
     * Only deserialization assigns minimalVersionCode because its setter is private; it reads 0
     * when the key is missing.
     */
    inner class Android {
        @SerializedName("min_required_version_code")
        var minimalVersionCode = 0
            private set
    }
}
