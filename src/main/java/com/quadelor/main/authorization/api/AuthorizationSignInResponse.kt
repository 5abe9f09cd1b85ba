/*
 * Pairs the JSON response with AuthorizationSignInParser, so sign-in replies yield
 * AuthorizedUserInfo.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.repository.net.JsonApiResponse

class AuthorizationSignInResponse : JsonApiResponse<AuthorizedUserInfo>(AuthorizationSignInParser())
