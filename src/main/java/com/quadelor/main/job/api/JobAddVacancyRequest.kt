package com.quadelor.main.job.api

import android.util.Pair

import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.job.model.JobAddVacancyRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * Sends the vacancy form as multipart, with rubrics repeated as cat_id[] entries.
 */
class JobAddVacancyRequest(private val requestForm: JobAddVacancyRequestForm) : CISBaseApiRequest(JobAddVacancyResponce()) {

    override fun getParams(): List<RequestParameter> {
        val parameters = requestForm.formToParams().toMutableList()
        for (rubric in requestForm.rubrics)
            parameters.add(RequestParameter("cat_id[]", rubric))
        return parameters
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.MULTI_PART_FILE_BYTE
    }

    /**
     * One part per bitmap in getImages(), each encoded at quality 100. File names use the current
     * millisecond, so they can repeat.
     */
    override fun getByteFileParts(): List<Pair<String, ByteArray>> {
        val parts = mutableListOf<Pair<String, ByteArray>>()
        for (image in requestForm.getImages()) {
            val imageName = buildImageFileName()
            val blob = ImageConverter.bitmapToBlob(image, 100)
            parts.add(Pair(imageName, blob))
        }
        return parts
    }

    /**
     * One photo[] name per image in getImages(), so names line up with the parts by index. For
     * example, 3 images give 3 names. An empty list gives an empty range and no names.
     */
    override fun getNamesForFileParts(): List<String> {
        val partNames = mutableListOf<String>()
        for (i in 0..requestForm.getImages().size - 1) {
            partNames.add("photo[]")
        }
        return partNames
    }

    private fun buildImageFileName(): String {
        return "uploadedImage" + System.currentTimeMillis() + ".jpg"
    }

    override fun getUrlEndpoint(): String {
        return "job/create?job_type=vacancy"
    }
}
