package com.quadelor.main.catalog.api

import com.quadelor.main.repository.net.JsonApiResponse

/**
 * Ответ на запрос получения списка оценок.
 */
class GetRatingResponse : JsonApiResponse<HashMap<Int, String>>(GetRatingParser()) {}
