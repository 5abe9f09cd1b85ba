package com.quadelor.main.authors.api

import com.quadelor.main.authors.Author
import com.quadelor.main.repository.net.JsonApiResponse

class AuthorDetailsResponse : JsonApiResponse<AuthorDetailsResponse.Result>(AuthorDetailsParser()) {

    /**
     * @param authors - retrieved author details
     * @param news - the author's news, each pair holds the news id and its name
     */
    data class Result(val authors: Author.Full,
                      val news: List<Pair<@JvmSuppressWildcards Int, @JvmSuppressWildcards String>>)

    /**
     * Any parsed result passes, even one built entirely from defaults or with no news. Unlike the
     * list response, emptiness is not rejected here.
     */
    override fun validate(result: Result?): Boolean = result != null

}
