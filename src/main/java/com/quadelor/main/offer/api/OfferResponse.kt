/*
 * Response type whose JSON body OfferParser reduces to a String.
 */
package com.quadelor.main.offer.api

import com.quadelor.main.repository.net.JsonApiResponse

class OfferResponse : JsonApiResponse<String>(OfferParser())
