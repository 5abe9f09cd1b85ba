/*
 * Binds PhotoreportsParser to JsonApiResponse and adds a validity check on the parsed page.
 */
package com.quadelor.main.photoreports.api

import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.repository.net.JsonApiResponse

class PhotoreportsResponse : JsonApiResponse<PhotoreportsResponse.Result>(PhotoreportsParser()) {

    data class Result(
        val data: List<PhotoreportModel>,
        val pagesLimit: Int
    )

    /**
     * A null result fails validation, and so does a page with no reports, even when count_report
     * was above zero.
     */
    override fun validate(result: Result?): Boolean = result != null && result.data.isNotEmpty()

}
