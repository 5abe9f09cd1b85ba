/*
 * Wraps JobAddVacancyParser so create-job replies parse to a success flag.
 */
package com.quadelor.main.job.api

import com.quadelor.main.repository.net.JsonApiResponse

class JobAddVacancyResponce : JsonApiResponse<Boolean>(JobAddVacancyParser())
