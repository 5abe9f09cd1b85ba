/*
 * Pairs the JSON response with RegistrationParser, so sign-up replies yield a token string.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.repository.net.JsonApiResponse

class RegistrationResponse : JsonApiResponse<String>(RegistrationParser()) {
}
