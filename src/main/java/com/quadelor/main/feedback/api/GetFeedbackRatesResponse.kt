/*
 * Binds the rates call to GetFeedbackRatesParser, so its result is a list of RateEntity.
 */
package com.quadelor.main.feedback.api

import com.quadelor.main.feedback.models.RateEntity
import com.quadelor.main.repository.net.JsonApiResponse

class GetFeedbackRatesResponse: JsonApiResponse<List<RateEntity>>(GetFeedbackRatesParser())
