/*
 * Links the rating submission answer to SendRatingParser, which gives a Boolean success flag.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.repository.net.JsonApiResponse

class SendRatingResponse : JsonApiResponse<Boolean>(SendRatingParser()) {

}
