/*
 * Binds AutoParser to a JSON reply; Result pairs the parsed entities with the page count.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.repository.net.JsonApiResponse

class AutoResponse : JsonApiResponse<AutoResponse.Result>(AutoParser()) {

    data class Result(val data: List<AutoEntity>, val pagesLimit: Int)
}
