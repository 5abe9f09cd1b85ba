/*
 * Stores a board category as an integer id and a name.
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.splash.models.BoardCategory

class BoardCategoryEntity(
    var id: Int,
    var name: String
) {
    constructor(data: BoardCategory) : this(data.categoryId.toInt(), data.categoryName)
}
