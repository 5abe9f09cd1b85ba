/*
 * Holds the query for the map filter request, a GET to catalog/map, and turns typed filter
 * settings into the strings its request parameters carry. Each RequestParameter annotation gives a
 * field its request name. Booleans become "1" or "0" and numbers become decimal strings. One
 * constructor copies a GetCatalogRequestForm and applies the MapRequestFilter defaults, the
 * setters then adjust single values, and resetToDefault restores the filter part. The form is
 * Parcelable: the Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.quadelor.main.catalog.api

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.ApiManager
import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.catalog.utils.MapRequestFilter
import com.quadelor.main.common.models.MapRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField
import com.google.android.gms.maps.model.LatLng

/**
 * Данные запроса фильтров на карте.
 */
class GetMapFilterRequestForm: MapRequestForm {

    @RequestParameter(name = "cat_id")
    protected var categoryId: String? = null

    @RequestParameter(name = "subcat_id", rules = ["isFullCategoryRequest"])
    protected var subCategoryId: String? = null

    @RequestParameter(name = "palma")
    protected var palma: String? = null

    @RequestParameter(name = "lat")
    protected var latitude: String? = null

    @RequestParameter(name = "lng")
    protected var longitude: String? = null

    @RequestParameter(name = "search_query")
    var searchQuery: String? = null
        protected set

    @RequestParameter(name = "page")
    protected var page: String? = null

    @RequestParameter(name = "distance")
    var distance: String? = null
        protected set

    @RequestParameter(name = "with_photo")
    protected var withPhoto: String? = null

    @RequestParameter(name = "with_phones")
    protected var withPhone: String? = null

    /**
     * Starts as "true", but the Parcel constructor overwrites it with whatever was written.
     */
    @RequestParameter(name = "for_map")
    protected var forMap: String? = "true"

    // Время работы
    /** Время начала работы */
    var workTimeFrom: Int = 0
    /** Время конца работы */
    var workTimeUpTo: Int = 0
    /** Дни работы */
    var workDays: BooleanArray? = null
    /** Учитывать ли время работы */
    protected var mCheckWorkTime: Boolean = false

    @RuleField(rule = "isFullCategoryRequest")
    protected var isFullCategoryRequest: Boolean = false

    override val response = GetFilteredCatalogResponse()

    override val requestType: ApiClient.RequestType
        get() = ApiClient.RequestType.GET

    override val endpoint: String
        get() = "catalog/map"

    constructor() {}

    /**
     * Reads fields in the same order writeToParcel writes them, so adding, removing or reordering
     * a field on one side alone shifts every later value. Each boolean comes back from one byte,
     * and any nonzero byte means true.
     */
    protected constructor(source: Parcel) {
        categoryId = source.readString()
        subCategoryId = source.readString()
        palma = source.readString()
        latitude = source.readString()
        longitude = source.readString()
        searchQuery = source.readString()
        page = source.readString()
        distance = source.readString()
        withPhoto = source.readString()
        withPhone = source.readString()
        forMap = source.readString()
        workTimeFrom = source.readInt()
        workTimeUpTo = source.readInt()
        workDays = source.createBooleanArray()
        mCheckWorkTime = source.readByte() != 0.toByte()
        isFullCategoryRequest = source.readByte() != 0.toByte()
    }

    /**
     * Создаёт фильтр на основе формы каталога со значениями фильтра по умолчанию.
     */
    constructor(form: GetCatalogRequestForm) {

        categoryId = form.categoryId
        subCategoryId = form.subCategoryId
        palma = form.palma
        latitude = form.latitude
        longitude = form.longitude
        searchQuery = form.searchQuery
        page = form.page
        isFullCategoryRequest = form.isFullCategoryRequest

        // The filter fields get the same defaults that resetToDefault uses, but searchQuery here
        // is kept from the catalog form.
        distance = MapRequestFilter.DEFAULT_REMOTNESS.toString()
        setWithPhone(MapRequestFilter.DEFAULT_ONLY_WITH_PHONE)
        setWithPhoto(MapRequestFilter.DEFAULT_ONLY_WITH_PHOTO)
        workDays = MapRequestFilter.DEFAULT_WORK_DAYS
        workTimeFrom = MapRequestFilter.DEFAULT_WORK_TIME_FROM
        workTimeUpTo = MapRequestFilter.DEFAULT_WORK_TIME_UP_TO
        mCheckWorkTime = MapRequestFilter.DEFAULT_CHECK_WORK_TIME
    }

    fun getCoordinates(): LatLng {
        return LatLng(latitude!!.toDouble(), longitude!!.toDouble())
    }

    /**
     * Clears only the search text and the filter values. Category, coordinates, page and palma
     * stay as they are, so palma can still be SEARCH after the query is cleared.
     */
    fun resetToDefault() {
        searchQuery = MapRequestFilter.DEFAULT_SEQRCH_QUERY
        distance = MapRequestFilter.DEFAULT_REMOTNESS.toString()
        setWithPhone(MapRequestFilter.DEFAULT_ONLY_WITH_PHONE)
        setWithPhoto(MapRequestFilter.DEFAULT_ONLY_WITH_PHOTO)
        workDays = MapRequestFilter.DEFAULT_WORK_DAYS
        workTimeFrom = MapRequestFilter.DEFAULT_WORK_TIME_FROM
        workTimeUpTo = MapRequestFilter.DEFAULT_WORK_TIME_UP_TO
        mCheckWorkTime = MapRequestFilter.DEFAULT_CHECK_WORK_TIME
    }

    fun setDistance(distance: Int) {
        this.distance = distance.toString()
    }

    /**
     * Flags are stored as "1" or "0", and isWithPhoto and isWithPhone compare against "1".
     */
    fun setWithPhoto(withPhoto: Boolean) {
        this.withPhoto = if (withPhoto) "1" else "0"
    }

    fun setWithPhone(withPhone: Boolean) {
        this.withPhone = if (withPhone) "1" else "0"
    }

    fun setCategory(categoryId: String, subCategoryId: String) {
        this.categoryId = categoryId
        this.subCategoryId = subCategoryId

        // A subcategory equal to ALL_ID means the whole category. setCategory("5", "0") leaves the
        // flag false, and setCategory("5", "12") sets it true.
        isFullCategoryRequest = !ALL_ID.equals(subCategoryId, ignoreCase = true)
    }

    /**
     * Also switches palma to NEAR, while setSearchRequest switches it to SEARCH, so whichever of
     * the two runs last decides the mode.
     */
    fun setCoordinates(lat: Double, lng: Double) {
        this.latitude = lat.toString()
        this.longitude = lng.toString()
        this.palma = ApiManager.Catalog.Palma.NEAR.toString()
    }

    fun setPage(page: Int) {
        this.page = page.toString()
    }

    /**
     * Sends the literal ALL_PAGES value in place of a page number.
     */
    fun setAllEntries() {
        page = ALL_PAGES
    }

    fun setSearchRequest(searchQuery: String) {
        this.searchQuery = searchQuery
        palma = ApiManager.Catalog.Palma.SEARCH.toString()
    }

    /**
     * Throws if withPhoto was never set, as happens with the no-argument constructor before
     * setWithPhoto is called. The catalog-form constructor always sets it.
     */
    fun isWithPhoto(): Boolean {
        return withPhoto!!.equals("1", ignoreCase = true)
    }

    fun isWithPhone(): Boolean {
        return withPhone!!.equals("1", ignoreCase = true)
    }

    fun needCheckWorkTime(): Boolean {
        return this.mCheckWorkTime
    }

    fun setCheckWorkTime(mCheckWorkTime: Boolean) {
        this.mCheckWorkTime = mCheckWorkTime
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(subCategoryId)
        dest.writeString(palma)
        dest.writeString(latitude)
        dest.writeString(longitude)
        dest.writeString(searchQuery)
        dest.writeString(page)
        dest.writeString(distance)
        dest.writeString(withPhoto)
        dest.writeString(withPhone)
        dest.writeString(forMap)
        dest.writeInt(workTimeFrom)
        dest.writeInt(workTimeUpTo)
        // A null workDays is written as length -1, and createBooleanArray reads it back as null.
        dest.writeBooleanArray(workDays)
        dest.writeByte((if (mCheckWorkTime) 1 else 0).toByte())
        dest.writeByte((if (isFullCategoryRequest) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GetMapFilterRequestForm> = object : Parcelable.Creator<GetMapFilterRequestForm> {
            override fun createFromParcel(source: Parcel): GetMapFilterRequestForm {
                return GetMapFilterRequestForm(source)
            }

            override fun newArray(size: Int): Array<GetMapFilterRequestForm?> {
                return arrayOfNulls(size)
            }
        }

        private val ALL_PAGES = "all"
        private val ALL_ID = "0"
    }
}
