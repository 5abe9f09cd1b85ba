/*
 * Reads a single-auto reply through SingleAutoParser into one AutoEntity.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.repository.net.JsonApiResponse

class GetSingleAutoResponse : JsonApiResponse<AutoEntity>(SingleAutoParser())
