/*
 * Stores a FAQ category as an id and a name. The secondary constructor converts categoryId with
 * toInt().
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.splash.models.FAQCategory

class FaqCategoryEntity (
    var id: Int,
    var name: String
) {
    constructor(data: FAQCategory) : this(data.categoryId.toInt(), data.categoryName)
}
