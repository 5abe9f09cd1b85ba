/*
 * Holds the parsed questions and the last page index computed by FAQParser.
 */
package com.quadelor.main.faq.api

import com.quadelor.main.faq.model.QuestionModel
import com.quadelor.main.repository.net.JsonApiResponse

class FAQDataResponse:
    JsonApiResponse<FAQDataResponse.Result>( FAQParser() ) {

    data class Result (
        val data: MutableList<QuestionModel>,
        val pagesLimit: Int
    )
}
