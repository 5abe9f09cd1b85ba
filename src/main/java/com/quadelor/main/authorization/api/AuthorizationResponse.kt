/*
 * Pairs the JSON response with AuthorizationResultParser so that replies become AuthorizedUserInfo
 * objects.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.repository.net.JsonApiResponse

class AuthorizationResponse : JsonApiResponse<AuthorizedUserInfo>(AuthorizationResultParser())
