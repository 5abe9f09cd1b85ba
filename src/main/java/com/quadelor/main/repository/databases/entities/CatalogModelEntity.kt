/*
 * Stores a catalog entry as row fields and converts it in both directions. The secondary
 * constructor copies a CatalogModel in, and toModel fills a new CatalogModel from the fields. Both
 * mappings cover the same twenty fields, which is every field except primaryId, so a model
 * converted in and back out carries all of them.
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogPackageType
import com.quadelor.main.catalog.model.CatalogSocialNetwork

class CatalogModelEntity() {

    /**
     * This is the row key and is kept apart from the catalog id. Neither mapping touches it, so a
     * converted entity holds 0 until the key is assigned.
     */
    var primaryId: Long = 0

    var name: String = ""

    var url: String = ""

    var id: String = ""

    var icq: String = ""

    var skype: String = ""

    var sites: List<String> = emptyList()

    var email: String = ""

    var timeWork: String = ""

    var contactName: String = ""

    var summary: String = ""

    var icon: String = ""

    var phones: List<String> = emptyList()

    var catalogAddresses: List<CatalogAddress> = emptyList()

    var catalogSocialNetworks: List<CatalogSocialNetwork> = emptyList()

    var viewsCount: String = ""

    var commentsCount: String = ""

    var isCommented: Boolean = false

    var rating: Float = 0f

    var isRatable: Boolean = false

    /**
     * Null means no package type. It is passed through unchanged in both directions.
     */
    var packageType: CatalogPackageType? = null

    constructor(model: CatalogModel) : this() {
        this.name = model.name
        this.url = model.url
        this.id = model.id
        this.icq = model.icq
        this.skype = model.skype
        this.sites = model.sites
        this.email = model.email
        this.timeWork = model.timeWork
        this.isCommented = model.isCommented
        this.contactName = model.contactName
        this.summary = model.summary
        this.icon = model.icon
        this.phones = model.phones
        this.rating = model.rating
        this.isRatable = model.isRatable
        this.catalogAddresses = model.catalogAddresses
        this.catalogSocialNetworks = model.catalogSocialNetworks
        this.packageType = model.packageType
        this.viewsCount = model.viewsCount
        this.commentsCount = model.commentsCount
    }

    /**
     * Starts from CatalogModel's no-argument constructor and then overwrites the twenty mapped
     * fields. Any property not assigned here keeps whatever that constructor gives it.
     */
    fun toModel(): CatalogModel {
        val model = CatalogModel()
        model.name = name
        model.url = url
        model.id = id
        model.icq = icq
        model.skype = skype
        model.sites = sites
        model.email = email
        model.timeWork = timeWork
        model.isCommented = isCommented
        model.contactName = contactName
        model.summary = summary
        model.icon = icon
        model.phones = phones
        model.rating = rating
        model.isRatable = isRatable
        model.catalogAddresses = catalogAddresses
        model.catalogSocialNetworks = catalogSocialNetworks
        model.packageType = packageType
        model.viewsCount = viewsCount
        model.commentsCount = commentsCount
        return model
    }
}
