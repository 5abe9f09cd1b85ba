/*
 * Ties the JSON API response to ReferenceParser, so the result is a list of ReferenceModel.
 */
package com.quadelor.main.reference.api

import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.repository.net.JsonApiResponse

internal class ReferenceResponse :
        JsonApiResponse<List<ReferenceModel>>(ReferenceParser())
