/*
 * Holds one parsed page of the author list with its paging counts, and accepts the page only when
 * at least one author is present.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.authors.Author
import com.quadelor.main.repository.net.JsonApiResponse

class AuthorListResponse : JsonApiResponse<AuthorListResponse.Result>(AuthorsListParser()) {

    /**
     * @param authors - retrieved authors
     * @param meta - paging information of the list
     */
    data class Result(val authors: List<Author>, val meta: Meta)

    /**
     * The list screen compares its page number against totalPages to decide whether loading more
     * is enabled.
     */
    data class Meta(val totalAuthors: Int,
                    val totalPages: Int,
                    val currentPage: Int,
                    val perPage: Int)

    override fun validate(result: Result?): Boolean = result != null && result.authors.isNotEmpty()

}
