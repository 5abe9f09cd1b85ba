package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoAddingFormModel
import com.quadelor.main.repository.net.JsonApiResponse

/**
 * Parses the auto form reply into an AutoAddingFormModel with AutoAddingFormParser.
 */
class AutoAddingFormResponse : JsonApiResponse<AutoAddingFormModel>(AutoAddingFormParser())
