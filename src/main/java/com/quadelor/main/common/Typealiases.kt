/*
 * Short names for the CIS REST result LiveData and error-only LiveData.
 */
package com.quadelor.main.common

import androidx.lifecycle.LiveData

typealias CISRestData = LiveDataResult<CISRestRequestResult, RequestError>
typealias EmptyResponseLiveData = LiveData<RequestError?>
