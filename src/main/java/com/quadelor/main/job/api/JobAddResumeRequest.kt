/*
 * Builds a multipart request that posts a resume to the job create endpoint. It sends the form
 * fields, one cat_id[] parameter per rubric, and each image as a byte part with a .jpg file name
 * under the photo[] part name.
 */
package com.quadelor.main.job.api

import android.util.Pair

import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.job.model.JobAddResumeRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class JobAddResumeRequest(private val requestForm: JobAddResumeRequestForm) : CISBaseApiRequest(JobAddVacancyResponce()) {

    override fun getParams(): List<RequestParameter> {
        // Form fields come first, and rubrics follow as repeated cat_id[] entries, so two rubrics
        // give two cat_id[] parameters.
        val parameters = requestForm.formToParams().toMutableList()
        for (rubric in requestForm.rubrics)
            parameters.add(RequestParameter("cat_id[]", rubric))
        return parameters
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.MULTI_PART_FILE_BYTE
    }

    override fun getByteFileParts(): List<Pair<String, ByteArray>> {
        val parts = mutableListOf<Pair<String, ByteArray>>()
        for (image in requestForm.getImages()) {
            val imageName = buildImageFileName()
            // Each bitmap is converted at quality 100 and paired with a name built from the
            // current millisecond.
            val blob = ImageConverter.bitmapToBlob(image, 100)
            parts.add(Pair(imageName, blob))
        }
        return parts
    }

    override fun getNamesForFileParts(): List<String> {
        val partNames = mutableListOf<String>()
        // Gives one photo[] name per entry in images, lining up with the byte parts by index. An
        // empty list gives the range 0..-1 and no names.
        for (i in 0..requestForm.images.size - 1) {
            partNames.add("photo[]")
        }
        return partNames
    }

    private fun buildImageFileName(): String {
        return "uploadedImage" + System.currentTimeMillis() + ".jpg"
    }

    override fun getUrlEndpoint(): String {
        return "job/create?job_type=resume"
    }
}
