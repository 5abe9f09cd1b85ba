/*
 * Holds a catalog subcategory with its parent id. The secondary constructor builds it from a
 * CatalogSubCategory, converting both ids with toInt().
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.splash.models.CatalogSubCategory

class CatalogSubCategoryEntity(
    var id: Int,
    var parentId: Int,
    var name: String
) {
    constructor(data: CatalogSubCategory) : this(
        id = data.categoryId.toInt(),
        parentId = data.parentId.toInt(),
        name = data.categoryName
    )
}
