/*
 * Sends a new question as a multipart POST to faq-questions, with form fields from the form and
 * one file part per picked image. The response is parsed like an answer post, so success means a
 * "success" message.
 */
package com.quadelor.main.faq.api

import android.util.Pair
import com.quadelor.main.faq.model.PostQuestionRequestForm
import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class PostQuestionRequest (private val form: PostQuestionRequestForm) :
    CISBaseApiRequest(PostAnswerResponse()) {

    override fun getUrlEndpoint(): String {
        return "faq-questions"
    }

    /**
     * Unlike the other requests, the params are rebuilt from the form on each call.
     */
    override fun getParams(): List<RequestParameter> {
        return form.formToParams()
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.MULTI_PART_FILE_BYTE
    }

    /**
     * Each image is converted to bytes and paired with a file name built from the current time.
     */
    override fun getByteFileParts(): MutableList<Pair<String, ByteArray>> {

        val imageData = ArrayList<Pair<String, ByteArray>>()
        form.getImages().forEach {
            val imageName = buildImageFileName()
            val imageBlob = ImageConverter.bitmapToBlob(it, 100)
            imageData.add(Pair(imageName, imageBlob))
        }
        return imageData
    }

    /**
     * One "photos[]" name per image, in the same order as getByteFileParts, so the two lists line
     * up by index.
     */
    override fun getNamesForFileParts(): MutableList<String> {

        val allNames = mutableListOf<String>()
        form.getImages().forEach{ allNames.add("photos[]") }
        return allNames
    }

    private fun buildImageFileName() : String {
        return "uploadedImage${System.currentTimeMillis()}.jpg"
    }

}
