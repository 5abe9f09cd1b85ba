/*
 * Declares persisted sign-in state and the user's token, id, name, email and picture, with bulk
 * save and clear calls.
 */
package com.quadelor.main.repository

import com.quadelor.main.authorization.models.AuthorizedUserInfo

interface AuthSettings {

    fun saveUserData(userInfo: AuthorizedUserInfo)

    fun clearUserData()

    var isUserAuth: Boolean

    var userToken: String
    var userId: String
    var userName: String
    var userEmail: String
    var userPic: String


}
