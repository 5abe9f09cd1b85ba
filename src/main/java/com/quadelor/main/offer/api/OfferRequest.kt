/*
 * Builds the multipart upload that sends an OfferRequestForm to the server, and picks the news or
 * afisha endpoint from the form's type. Text fields come from the form's formToParams. Files go
 * out as three parallel lists: the byte parts, their post field names and their content types.
 * Each list holds the form's images first, in form order, then the attached file if one is set, so
 * index i in every list describes the same part.
 */
package com.quadelor.main.offer.api

import android.util.Pair
import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.offer.model.OfferRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class OfferRequest(private val requestForm: OfferRequestForm) : CISBaseApiRequest(OfferResponse()) {

    override fun getUrlEndpoint(): String {
        // Any type other than NEWS, including EVENT, goes to afisha.
        return if (requestForm.isNews) "news" else "afisha"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.MULTI_PART_FILE_BYTE
    }

    override fun getParams(): List<RequestParameter> {
        return requestForm.formToParams()
    }

    /**
     * Each image is encoded through ImageConverter.bitmapToBlob, and the attached file's stored
     * bytes are sent as they are.
     */
    override fun getByteFileParts(): List<Pair<String, ByteArray>> {
        val byteFileParts = ArrayList<Pair<String, ByteArray>>()
        for (image in requestForm.images) {
            byteFileParts.add(Pair(buildImageFileName(), ImageConverter.bitmapToBlob(image, 100)))
        }
        if (requestForm.hasFile()) {
            byteFileParts.add(Pair(buildFileName(), requestForm.file!!.file))
        }
        return byteFileParts
    }

    /**
     * All images share the array-style name photos[], and the single file goes under files; the
     * count and order must match getByteFileParts.
     */
    override fun getNamesForFileParts(): List<String> {
        val nameForPostPart = ArrayList<String>()
        for (i in 0 until requestForm.images.size) {
            nameForPostPart.add("photos[]")
        }
        if (requestForm.hasFile()) {
            nameForPostPart.add("files")
        }
        return nameForPostPart
    }

    override fun getFileTypes(): List<String> {
        val types = ArrayList<String>()
        for (i in 0 until requestForm.images.size) {
            types.add("image/jpg")
        }
        if (requestForm.hasFile()) {
            types.add(requestForm.file!!.contentType)
        }
        return types
    }

    private fun buildImageFileName(): String {
        val string = StringBuilder()
        string.append("uploadedImage")
        string.append(System.currentTimeMillis())
        string.append(".")
        string.append("jpg")
        return string.toString()
    }

    /**
     * The name is uploadedFile, then the current time in milliseconds, a dot and the file's
     * extension, e.g. uploadedFile123.pdf.
     */
    private fun buildFileName(): String {
        val string = StringBuilder()
        string.append("uploadedFile")
        string.append(System.currentTimeMillis())
        string.append(".")
        string.append(requestForm.file?.extension)
        return string.toString()
    }
}
