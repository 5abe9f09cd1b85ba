/*
 * Builds the multipart request that creates a car advert at auto/create. Text parameters come from
 * the form, followed by one auto_options[] entry per chosen option and, for paid adverts, the
 * flags for each service. Photos are sent as byte parts, with a parallel list that gives each part
 * the name photo[].
 */
package com.quadelor.main.auto.api

import android.util.Pair

import com.quadelor.main.auto.model.AutoAddAdvertRequestForm
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AutoAddAdvertRequest(private val mRequestForm: AutoAddAdvertRequestForm) :
    CISBaseApiRequest(AutoAddAdvertResponse()) {

    override fun getUrlEndpoint(): String {
        return "auto/create"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.MULTI_PART_FILE_BYTE
    }

    override fun getParams(): List<RequestParameter> {
        val list = mRequestForm.formToParams().toMutableList()
        mRequestForm.additionalOptions.forEach { option ->
            list.add(RequestParameter("auto_options[]", option))
        }

        if (mRequestForm.isPaidAds()) {
            // For a paid advert, the free-advert flag is sent as 0, next to the flags for the
            // chosen services.
            list.add(RequestParameter(AdsService.FREE.adsTypeName!!, "0"))

            // Each service adds its type flag set to 1, then its service id, then the duration
            // under its tariff name. Each step is nested in the one before, so it is sent only
            // when the name before it exists.
            mRequestForm.paymentServicesMap.forEach { (service, duration) ->
                service.adsTypeName?.let {
                    list.add(RequestParameter(it, "1"))
                    service.serviceName?.let { serviceName ->
                        list.add(RequestParameter(serviceName, service.serviceId.toString()))
                        service.tariffName?.let { tariffName ->
                            list.add(RequestParameter(tariffName, duration.toString()))
                        }
                    }
                }
            }
        }
        return list
    }

    override fun getNamesForFileParts(): List<String> {
        val list = ArrayList<String>()
        // One photo[] name is added per image, in the same order as the byte parts built below.
        for (i in 0 until mRequestForm.getImages().size) {
            list.add("photo[]")
        }
        return list
    }

    override fun getByteFileParts(): List<Pair<String, ByteArray>>? {
        val list = ArrayList<Pair<String, ByteArray>>()
        for (img in mRequestForm.getImages()) {
            val name = buildImageFileName()
            // The file name comes from the current millisecond, so two images converted within the
            // same millisecond get the same name.
            list.add(Pair(name, ImageConverter.bitmapToBlob(img, 100)))
        }

        return list
    }

    private fun buildImageFileName(): String {
        return "uploadedImage" + System.currentTimeMillis() + ".jpg"
    }
}
