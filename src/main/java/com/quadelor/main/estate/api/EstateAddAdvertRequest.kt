/*
 * Builds the multipart request that posts a new estate advert to estate/create. Text fields come
 * from the form, with extra payment-service fields for paid adverts. Each image on the form is
 * sent as a byte part named photo[].
 */
package com.quadelor.main.estate.api

import android.util.Pair
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.estate.model.EstateAddAdvertRequestForm
import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class EstateAddAdvertRequest(private val requestForm: EstateAddAdvertRequestForm) : CISBaseApiRequest(EstateAddAdvertResponse()) {

    override fun getParams(): List<RequestParameter> {
        var params = requestForm.formToParams().toMutableList()

        // For paid adverts with a service map, the free type is flagged 0. Each chosen service
        // then adds three fields: its type flag set to 1, its service id, and the tariff id from
        // the map. Two services give seven extra fields.
        if (requestForm.isPaidAds() && requestForm.paymentServicesMap != null) {
            params.add(RequestParameter(AdsService.FREE.adsTypeName, "0"))
            requestForm.paymentServicesMap!!.entries.forEach {
                val serviceType = it.key
                val tariffId = it.value
                params.add(RequestParameter(serviceType.adsTypeName, "1"))
                params.add(RequestParameter(serviceType.serviceName, serviceType.serviceId.toString()))
                params.add(RequestParameter(serviceType.tariffName, tariffId.toString()))
            }
        }

        return params
    }

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.MULTI_PART_FILE_BYTE

    /**
     * Each image becomes one part with a time-based .jpg name, in the order getImages returns the
     * images.
     */
    override fun getByteFileParts(): List<Pair<String, ByteArray>> {
        val result = mutableListOf<Pair<String, ByteArray>>()
        for (image in requestForm.getImages()) {
            val name = buildImageFileName()
            val byteData = ImageConverter.bitmapToBlob(image, 100)
            result.add(Pair(name, byteData))
        }
        return result
    }

    /**
     * One "photo[]" name per image, so this list lines up by index with getByteFileParts as long
     * as getImages returns the same images both times.
     */
    override fun getNamesForFileParts(): List<String>? {
        val names = mutableListOf<String>()
        for (i in 0 until requestForm.getImages().size) names.add("photo[]")
        return names
    }

    override fun getUrlEndpoint(): String = "estate/create"

    private fun buildImageFileName() = "uploadedImage" + System.currentTimeMillis() + ".jpg"
}
