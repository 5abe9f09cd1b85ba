/*
 * Stores a catalog category as an integer id, an optional image and a name.
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.splash.models.CatalogCategory

class CatalogCategoryEntity(
    var id: Int,
    var image: String?,
    var name: String
) {
    constructor(data: CatalogCategory) : this(data.categoryId.toInt(), data.icon, data.categoryName)
}
