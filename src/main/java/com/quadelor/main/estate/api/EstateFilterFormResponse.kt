/*
 * Binds the filter-form reply to EstateFilterFormParser, so its body becomes an
 * EstateFilterFormModel.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.estate.model.EstateFilterFormModel
import com.quadelor.main.repository.net.JsonApiResponse

class EstateFilterFormResponse : JsonApiResponse<EstateFilterFormModel>(EstateFilterFormParser())
