/*
 * Links the JSON response to `GetCinemaSessionsParser`, so the request's result arrives as a list
 * of cinema session models.
 */
package com.quadelor.main.events.api

import com.quadelor.main.events.model.CinemaSessionModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetCinemaSessionsResponse : JsonApiResponse<List<CinemaSessionModel>>(GetCinemaSessionsParser())
