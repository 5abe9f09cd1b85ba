/*
 * Builds the query of a GET request to the catalog endpoint, sending each property under the name
 * given by its RequestParameter annotation. The properties have protected setters, so outside code
 * fills them only through setCategory, setCoordinates, setPage, setAllEntries and
 * setSearchRequest. setCoordinates and setSearchRequest both write palma, so the later of the two
 * decides the mode. The form also carries a GetCatalogResponse and keeps all its fields through
 * parceling.
 */
package com.quadelor.main.catalog.model

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.ApiManager
import com.quadelor.main.catalog.api.GetCatalogResponse
import com.quadelor.main.common.models.MapRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

/**
 * Форма запроса на получение списка элементов, расположенных в каталоге.
 */
class GetCatalogRequestForm : MapRequestForm {

    @RequestParameter(name = "cat_id")
    var categoryId: String? = null
        protected set

    /**
     * The rule name must stay identical to the RuleField name on isFullCategoryRequest, because
     * that string is what links this parameter to the flag.
     */
    @RequestParameter(name = "subcat_id", rules = ["isFullCategoryRequest"])
    var subCategoryId: String? = null
        protected set

    @RequestParameter(name = "palma")
    var palma: String? = null
        protected set

    @RequestParameter(name = "lat")
    var latitude: String? = null
        protected set

    @RequestParameter(name = "lng")
    var longitude: String? = null
        protected set

    @RequestParameter(name = "s")
    var searchQuery: String? = null
        protected set

    @RequestParameter(name = "page")
    var page: String? = null
        protected set

    @RuleField(rule = "isFullCategoryRequest")
    var isFullCategoryRequest: Boolean = false
        protected set

    /**
     * Created together with the form, so each form instance has its own response object.
     */
    override val response = GetCatalogResponse()

    override val requestType: ApiClient.RequestType
        get() = ApiClient.RequestType.GET

    /**
     * Field order matches writeToParcel. The strings stay nullable, so unset values come back as
     * null, and the flag is read as a byte where any non-zero value means true.
     */
    protected constructor(parcel: Parcel) {
        this.categoryId = parcel.readString()
        this.subCategoryId = parcel.readString()
        this.palma = parcel.readString()
        this.latitude = parcel.readString()
        this.longitude = parcel.readString()
        this.searchQuery = parcel.readString()
        this.page = parcel.readString()
        this.isFullCategoryRequest = parcel.readByte().toInt() != 0
    }

    constructor(){}

    override val endpoint: String
        get() = "catalog"

    /**
     * Выбор категории запроса.
     *
     * @param categoryId id родительской категории
     * @param subCategoryId id дочерней категории
     */
    fun setCategory(categoryId: String, subCategoryId: String) {
        this.categoryId = categoryId
        this.subCategoryId = subCategoryId
        // ALL_ID "0" means every subcategory: subCategoryId "0" sets the flag to false, while "12"
        // sets it to true.
        this.isFullCategoryRequest = !ALL_ID.equals(subCategoryId, true)
    }

    /**
     * Установка координат для поиска рядом.
     *
     * @param lat широта
     * @param lng долгота
     */
    fun setCoordinates(lat: Double, lng: Double) {
        this.latitude = lat.toString()
        this.longitude = lng.toString()
        // Overwrites any SEARCH mode set earlier by setSearchRequest. Coordinates are sent in the
        // Double's string form, so 55.75 becomes "55.75".
        this.palma = ApiManager.Catalog.Palma.NEAR.toString()
    }

    /**
     * Установка номера страницы для запроса.
     *
     * @param page номер страницы
     */
    fun setPage(page: Int) {
        this.page = page.toString()
    }

    /**
     * Запросить все записи без разбиения на страницы.
     */
    fun setAllEntries() {
        // Shares the page property with setPage, so whichever is called later wins, and "all"
        // replaces a page number.
        this.page = ALL_PAGES
    }

    /**
     * Установка поискового запроса.
     *
     * @param searchQuery текст поискового запроса
     */
    fun setSearchRequest(searchQuery: String) {
        this.searchQuery = searchQuery
        // Overwrites a NEAR mode set by setCoordinates, but the coordinates stay set.
        this.palma = ApiManager.Catalog.Palma.SEARCH.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.categoryId)
        dest.writeString(this.subCategoryId)
        dest.writeString(this.palma)
        dest.writeString(this.latitude)
        dest.writeString(this.longitude)
        dest.writeString(this.searchQuery)
        dest.writeString(this.page)
        dest.writeByte((if (this.isFullCategoryRequest) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private val ALL_ID = "0"
        private val ALL_PAGES = "all"

        @JvmField
        val CREATOR: Parcelable.Creator<GetCatalogRequestForm> = object : Parcelable.Creator<GetCatalogRequestForm> {
            override fun createFromParcel(source: Parcel): GetCatalogRequestForm {
                return GetCatalogRequestForm(source)
            }

            override fun newArray(size: Int): Array<GetCatalogRequestForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
