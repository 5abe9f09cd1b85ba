/*
 * Adds nothing to BaseNewsEntity, and both constructors just delegate to the base class.
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.news.models.News

class CommonNewsEntity : BaseNewsEntity {
    constructor() : super()
    constructor(model: News) : super(model)
}
