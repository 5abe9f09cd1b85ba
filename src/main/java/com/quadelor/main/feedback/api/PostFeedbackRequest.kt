/*
 * Builds a multipart feedback post. The form fields plus one rates[id] field per rate go into
 * getParams, and each picked bitmap becomes a byte part with a .jpg file name. getByteFileParts
 * and getNamesForFileParts both walk getImages in the same order, so the n-th name pairs with the
 * n-th part.
 */
package com.quadelor.main.feedback.api

import android.util.Pair

import com.quadelor.main.feedback.models.PostFeedbackRequestForm
import com.quadelor.main.framework.imagepicker.ImageConverter
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class PostFeedbackRequest(private val requestForm: PostFeedbackRequestForm): CISBaseApiRequest(PostFeedbackResponse()) {

  override fun getUrlEndpoint() = "feedback"

  override fun getParams(): List<RequestParameter> {
    val requestParams = requestForm.formToParams().toMutableList()
      if (requestForm.hasRates()) {
        for (index in 0 until requestForm.rates.size) {
          val rate = requestForm.rates[index]
          // Each rate becomes a key such as rates[3] that carries the user's value, so id 3 with
          // value 4 gives rates[3]=4.
          val key = String.format("%s[%s]", "rates", rate.id)
          val value = rate.userRateValue.toString()
          requestParams.add(RequestParameter(key, value))
        }
      }
    return requestParams
  }

  override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.MULTI_PART_FILE_BYTE

  override fun getByteFileParts(): List<Pair<String, ByteArray>> {
    val byteFileParts = mutableListOf<Pair<String, ByteArray>>()
    requestForm.getImages().forEach { bitmap ->
      val filename = buildImageFileName()
      val part = ImageConverter.bitmapToBlob(bitmap, 100)
      byteFileParts.add(Pair(filename, part))
    }
    return byteFileParts
  }

  override fun getNamesForFileParts(): List<String> {
    val names = mutableListOf<String>()
    val size = requestForm.getImages().size
    // The same field name repeats once per image, so the name count always matches the number of
    // byte parts.
    for (i in 0 until size) { names.add("photos[]") }
    return names
  }

  private fun buildImageFileName() = "uploadedImage${System.currentTimeMillis()}.jpg"
}
