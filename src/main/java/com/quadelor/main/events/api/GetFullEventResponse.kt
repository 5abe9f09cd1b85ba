/*
 * Ties the full-event reply to GetFullEventParser, so its result is an IEventModel.
 */
package com.quadelor.main.events.api

import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetFullEventResponse : JsonApiResponse<IEventModel>(GetFullEventParser())
