/*
 * Stores a leisure category. The nullable image is taken unchanged from the model's icon, while
 * categoryId goes through toInt().
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.splash.models.LeisureCategory

class LeisureCategoryEntity (
    var id: Int,
    var image: String?,
    var name: String
) {
    constructor(data: LeisureCategory) : this(data.categoryId.toInt(), data.icon, data.categoryName)
}
