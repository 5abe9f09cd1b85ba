/*
 * Parses the main-info JSON reply into a MainScreenEntity using MainInfoParser.
 */
package com.quadelor.main.main.api

import com.quadelor.main.main.models.MainScreenEntity
import com.quadelor.main.repository.net.JsonApiResponse

class GetMainInfoResponse :
    JsonApiResponse<MainScreenEntity>(MainInfoParser()) {
}
