/*
 * Turns an authors-list JSON response into an AuthorListResponse.Result: each element of the
 * authors array becomes an Author, and _meta becomes the paging Meta. Missing numbers default to 0
 * and missing strings to empty text, but avatar has no default.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.authors.Author
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonObject

class AuthorsListParser : AbstractParser<AuthorListResponse.Result>() {

    override fun parseJSON(data: String): AuthorListResponse.Result {
        val list: ArrayList<Author> = ArrayList()

        val response = getResponse(data)
        list.addAll(response.getAsJsonArray("authors").parse { element ->
            val json = element as JsonObject
            val id = getInt(json, "id", 0)
            val name = getString(json, "fio", "")
            val publicPost = getString(json, "publicPost", "")
            // avgRate is read as text and then converted, so "4.5" gives 4.5f and a missing value
            // gives 0f, while a non-numeric string throws NumberFormatException.
            val rate = getString(json, "avgRate", "0").toFloat()
            val avatar = getString(json, "avatar")

            Author(id, name, publicPost, rate, avatar)
        })

        val metaJson = response.getAsJsonObject("_meta")
        val tc = getInt(metaJson, "totalCount", 0)
        val pc = getInt(metaJson, "pageCount", 0)
        val cp = getInt(metaJson, "currentPage", 0)
        val pp = getInt(metaJson, "perPage", 0)
        val meta = AuthorListResponse.Meta(tc, pc, cp, pp)

        return AuthorListResponse.Result(list, meta)
    }
}
