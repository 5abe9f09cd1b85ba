/*
 * Builds the multipart upload that submits a new advert to the "boardadv" endpoint from a
 * BoardAddAdvertRequestForm. Text parameters come first from the form, then indexed category ids,
 * then paid-service flags. The flag keys are the type, service and tariff names that
 * BoardGetFormParser read from the form reply. Each form image becomes a byte part with a ".jpg"
 * file name, and a parallel list gives every part the same field name; BoardAddAdvertResponse
 * handles the reply.
 */
package com.quadelor.main.board.api

import android.util.Pair
import com.quadelor.main.board.model.BoardAddAdvertRequestForm
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * Добавление объявления
 */
class BoardAddAdvertRequest(private val requestForm: BoardAddAdvertRequestForm) : CISBaseApiRequest(BoardAddAdvertResponse()) {

    /**
     * Starts from a mutable copy of formToParams(), so the entries added below come after the
     * form's own parameters.
     */
    override fun getParams(): MutableList<RequestParameter> = requestForm.formToParams().toMutableList().let { parameters ->

        requestForm.categoriesId?.withIndex()?.forEach { (index, categoryId) ->
            val key = String.format("%s%s", "cat_id", index.toString())
            parameters.add(RequestParameter(key, categoryId))
        }

        if (requestForm.isPaidAds) {
            // For paid adverts the free type is sent as "0"; the !! throws if AdsService.FREE has
            // no adsTypeName.
            parameters.add(RequestParameter(AdsService.FREE.adsTypeName!!, "0"))

            // Each chosen service adds three parameters: its type name set to "1", its service
            // name mapped to serviceId, and its tariff name mapped to the period. A service
            // missing any of the three names is skipped without error.
            requestForm.getPaymentServicesMap()?.forEach { (service, period) ->
                if (service.adsTypeName != null
                        && service.serviceName != null
                        && service.tariffName != null) {
                    parameters.add(RequestParameter(service.adsTypeName!!, "1"))
                    parameters.add(RequestParameter(service.serviceName!!, service.serviceId.toString()))
                    parameters.add(RequestParameter(service.tariffName!!, period.toString()))
                }
            }
        }

        return@let parameters
    }

    override fun getByteFileParts(): MutableList<Pair<String, ByteArray>> {
        return mutableListOf<Pair<String, ByteArray>>().apply {
            // Images are converted in getImages() order, which must match the name list from
            // getNamesForFileParts, since that list is built from the same image count.
            requestForm.getImages().forEach { add(Pair(buildImageFileName(), ImageConverter.bitmapToBlob(it, 100))) }
        }
    }

    override fun getNamesForFileParts(): MutableList<String> {
        return mutableListOf<String>().apply {
            // One "photos1[]" name per image keeps the names list and the byte parts aligned index
            // by index.
            for (index in 0 until requestForm.getImages().count()) {
                add("photos1[]")
            }
        }
    }

    override fun getUrlEndpoint(): String {
        return "boardadv"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.MULTI_PART_FILE_BYTE
    }

    /**
     * Called once per image inside getByteFileParts, so each part's name is taken at the moment it
     * is converted.
     */
    private fun buildImageFileName() = "uploadedImage${System.currentTimeMillis()}.jpg"
}
