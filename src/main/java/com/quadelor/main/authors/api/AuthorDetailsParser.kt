/*
 * Turns an author detail response into an Author.Full and a list of (news id, news name) pairs.
 * Missing fields fall back to the defaults passed here: id 0, empty strings, an average rate of
 * "0" and no news. Only the avatar may stay null.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.authors.Author
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonObject

class AuthorDetailsParser : AbstractParser<AuthorDetailsResponse.Result>() {

    override fun parseJSON(data: String): AuthorDetailsResponse.Result {
        val responseElement = getResponse(data)

        val id: Int = responseElement.getInt(Keys.ID, 0)
        val fio: String = responseElement.getString(Keys.FIO, "")
        val publicPost: String = responseElement.getString(Keys.PUBLIC_POST, "")
        val experience: String = responseElement.getString(Keys.EXPERIENCE, "")
        val education: String = responseElement.getString(Keys.EDUCATION, "")
        val email: String = responseElement.getString(Keys.EMAIL, "")
        val about: String = responseElement.getString(Keys.ABOUT, "")
        // The rate is read as a string and then converted, so a missing value gives 0.0, while a
        // non-numeric string makes toFloat throw NumberFormatException.
        val avgRate: Float = responseElement.getString(Keys.AVG_RATE, "0").toFloat()
        val avatar: String? = responseElement.getString(Keys.AVATAR)

        val author = Author.Full(id, fio, publicPost, experience, education, email, about, avgRate, avatar)

        // Each news entry is cast to a JsonObject, and its id is read as a string with a default
        // of "0" and then parsed with toInt; an absent news array gives an empty list.
        val news = responseElement.getAsJsonArray("news")?.let {
            it.parse<Pair<Int, String>> {
                (it as JsonObject).let { obj ->
                    Pair(obj.getString(Keys.ID, "0").toInt(), obj.getString(Keys.NAME, ""))
                }
            }
        } ?: emptyList()

        return AuthorDetailsResponse.Result(author, news)
    }

    /**
     * JSON field names read from the response.
     */
    private object Keys {
        const val ID          = "id"
        const val FIO         = "fio"
        const val PUBLIC_POST = "publicPost"
        const val EXPERIENCE  = "experience"
        const val EDUCATION   = "education"
        const val EMAIL       = "email"
        const val ABOUT       = "about"
        const val AVG_RATE    = "avgRate"
        const val AVATAR      = "avatar"
        const val NAME        = "name"
    }

}
