/*
 * Binds PhotoPlacesParser to JsonApiResponse, so the parsed result is a list of PhotoPlaceModel.
 */
package com.quadelor.main.photoreports.api

import com.quadelor.main.photoreports.model.PhotoPlaceModel
import com.quadelor.main.repository.net.JsonApiResponse

internal class PhotoPlacesResponse : JsonApiResponse<List<PhotoPlaceModel>>(PhotoPlacesParser())
