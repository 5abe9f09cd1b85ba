package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoFilterFormModel
import com.quadelor.main.repository.net.JsonApiResponse

/**
 * Parses the filter-form reply into an AutoFilterFormModel with AutoFilterFormParser.
 */
class AutoFilterFormResponse : JsonApiResponse<AutoFilterFormModel>(AutoFilterFormParser())
