/*
 * Binds the UpdatesEntity response type to an UpdatesParser for decoding.
 */
package com.quadelor.main.splash.api

import com.quadelor.main.repository.net.JsonApiResponse
import com.quadelor.main.splash.models.UpdatesEntity

class UpdatesResponse
    : JsonApiResponse<UpdatesEntity>(UpdatesParser())
