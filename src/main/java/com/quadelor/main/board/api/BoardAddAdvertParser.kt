/*
 * Turns the raw reply to an add-advert submission into an AddAdvertResponseModel by passing
 * getResponse(data) to fromJson; the result may be null.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.AddAdvertResponseModel
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonElement

class BoardAddAdvertParser :
    AbstractParser<AddAdvertResponseModel>() {

    override fun parseJSON(data: String): AddAdvertResponseModel? =
        fromJson<AddAdvertResponseModel>(getResponse(data))
}
