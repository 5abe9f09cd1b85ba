/*
 * Ties the estate form reply to EstateAddingFormParser for its JSON conversion.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.repository.net.JsonApiResponse

class EstateAddingFormResponse: JsonApiResponse<EstateAddingFormModel>(EstateAddingFormParser())
