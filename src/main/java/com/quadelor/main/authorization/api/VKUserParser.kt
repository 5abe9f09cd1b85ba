/*
 * Builds a VKUser from the first element of the "response" array, using empty strings for missing
 * fields, and keeps it in result.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.VKUser
import com.quadelor.main.framework.base.AbstractParser
import org.json.JSONException

class VKUserParser : AbstractParser<VKUser>() {

    /**
     * Holds the last successfully parsed user; a reply without "response" returns null but leaves
     * this value unchanged.
     */
    var result: VKUser? = null
        private set

    @Throws(JSONException::class)
    override fun parseJSON(data: String): VKUser? {
        val json = parseAsObject(data)
        if (json.hasNotNull("response")) {
            val usersArray = json.getAsJsonArray("response")
            val user = usersArray[0].asJsonObject
            result = VKUser(user.getString("id", ""), user.getString("first_name", ""), user.getString("last_name", ""), user.getString("photo_200", ""))
            return result
        }
        return null
    }

}
