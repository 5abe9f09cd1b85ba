/*
 * Stores a leisure subcategory together with its parent id. Both ids from the LeisureSubCategory
 * model are converted with toInt().
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.splash.models.LeisureSubCategory

class LeisureSubCategoryEntity (
    var id: Int,
    var parentId: Int,
    var name: String
) {
    constructor(data: LeisureSubCategory) : this(data.categoryId.toInt(), data.parentId.toInt(), data.categoryName)
}
