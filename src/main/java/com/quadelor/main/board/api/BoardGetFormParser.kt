/*
 * Reads the reply to the add-advert form request into a BoardAddFormModel. parseJSON maps the
 * "response" object with fromJson. It then fills categories, publication periods, limits and
 * payment services by hand from that same object. Payment entries pass through
 * jsonToPaymentService, which calls jsonToAdsService for each service object and keeps only
 * services that have tariffs. The type, service and tariff key names stored here are later sent
 * back as parameter keys by BoardAddAdvertRequest.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardAddFormModel
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.board.model.payments.AdsTariff
import com.quadelor.main.board.model.payments.PaymentServicesModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class BoardGetFormParser : AbstractParser<BoardAddFormModel>() {

    override fun parseJSON(data: String): BoardAddFormModel? {
        // Parsing the text and taking the root as an object throws on malformed input or a
        // non-object root instead of returning null.
        val response = JsonParser().parse(data)
        val jsonResponse = response.asJsonObject

        // Without a "response" member, or when fromJson yields null, the whole parse returns null.
        if (jsonResponse.hasNotNull("response")) {
            val jsonFormModel = jsonResponse.get("response").asJsonObject
            // fromJson fills the plain fields first. The blocks below overwrite categories,
            // publicationPeriod, limits and paymentService only when their keys are present,
            // otherwise leaving what fromJson set.
            val addFormModel = fromJson(jsonFormModel, BoardAddFormModel::class.java)
            if (addFormModel != null) {

                if (jsonFormModel.hasNotNull("cats")) {
                    val categories: MutableList<StringPair> = mutableListOf()
                    val jsonCategories = jsonFormModel.get("cats")

                    jsonCategories.asJsonArray.forEach {
                        val id = it.asJsonObject.get("id").asString
                        val name = it.asJsonObject.get("name").asString

                        // Entries with an empty id or name are dropped, so the list can be shorter
                        // than the JSON array, or empty.
                        if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                            categories.add(StringPair(id, name))
                        }
                    }

                    addFormModel.categories = categories
                }

                if (jsonFormModel.hasNotNull("period")) {
                    val publicationTimes: MutableList<StringPair> = mutableListOf()
                    jsonFormModel.get("period").asJsonArray.forEach {
                        val id = it.asJsonObject.get("id").asString
                        val name = it.asJsonObject.get("name").asString

                        if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                            publicationTimes.add(StringPair(id, name))
                        }
                    }

                    addFormModel.publicationPeriod = publicationTimes
                }

                // Each limit is read as an int and set only if its own key is present, so a
                // "limits" object holding just "images" leaves categoryLimit untouched.
                if (jsonFormModel.hasNotNull("limits")) {
                    if (jsonFormModel.getAsJsonObject("limits").hasNotNull("category")) {
                        addFormModel.categoryLimit = jsonFormModel.getAsJsonObject("limits").get("category").asInt
                    }

                    if (jsonFormModel.getAsJsonObject("limits").hasNotNull("images")) {
                        addFormModel.imagesLimit = jsonFormModel.getAsJsonObject("limits").get("images").asInt
                    }
                }

                if (jsonFormModel.hasNotNull("payments")) {
                    val jsonPaidServices = jsonFormModel.getAsJsonObject("payments")
                    addFormModel.paymentService = jsonToPaymentService(jsonPaidServices)
                }

                return addFormModel
            }
        }

        return null
    }

    /**
     * Splits the payments object. A "currency" key, in any letter case, sets the currency string,
     * and an entry named like AdsService.FREE.adsTypeName is skipped. Every other entry is parsed
     * as a service object whose JSON key becomes its adsTypeName. Services keep the JSON entry
     * order, and those jsonToAdsService rejects are left out.
     */
    private fun jsonToPaymentService(paidServiceJson: JsonObject): PaymentServicesModel {
        val serviceModel = PaymentServicesModel()
        val paidServiceEntries = paidServiceJson.entrySet()
        val servicesCount = paidServiceEntries.count()
        val serviceList: MutableList<AdsService> = ArrayList(servicesCount)

        paidServiceEntries.forEach {
            val serviceEntry = it.key!!
            val serviceValue = it.value

            if (serviceEntry.equals("currency", true)) {
                serviceModel.currency = serviceValue.asString
            } else {
                // The free type is not listed as a paid service; BoardAddAdvertRequest adds it
                // itself with the value "0".
                if (!serviceEntry.equals(AdsService.FREE.adsTypeName, true)) {
                    val adsService = jsonToAdsService(serviceValue.asJsonObject)
                    // A null result means the service had no tariffs, so it is dropped.
                    adsService?.also {
                        it.adsTypeName = serviceEntry

                        serviceList.add(it)
                    }
                }
            }
        }

        serviceModel.serviceList = serviceList
        return serviceModel
    }

    /**
     * Builds one AdsService: "name" is read unconditionally, "info" and "description" only when
     * present. Keys are matched by prefix. A key starting with "service" gives serviceId (its int
     * value) and serviceName (the key itself), and one starting with "tarif" gives tariffName and
     * the parsed tariffs. If several keys share a prefix, the last one read wins. For example,
     * {"name":"Top","service3":7,"tarif3":[...]} yields serviceName "service3", serviceId 7 and
     * tariffName "tarif3".
     */
    private fun jsonToAdsService(adsServiceJson: JsonObject): AdsService? {
        val serviceEntries = adsServiceJson.entrySet()
        val adsService = AdsService()

        adsService.name = adsServiceJson.get("name").asString
        if (adsServiceJson.hasNotNull("info")) adsService.info = adsServiceJson.get("info").asString
        if (adsServiceJson.hasNotNull("description")) adsService.description = adsServiceJson.get("description").asString

        serviceEntries.forEach { currentEntry ->
            val serviceKey = currentEntry.key!!
            val serviceValue = currentEntry.value

            if (serviceKey.startsWith("service")) {
                adsService.serviceId = serviceValue.asInt
                adsService.serviceName = serviceKey
            }

            if (serviceKey.startsWith("tarif")) {
                adsService.tariffName = serviceKey
                // A tariff value that fromJson cannot map becomes an empty list, which gets the
                // service rejected below.
                adsService.tariffList = fromJson<List<AdsTariff>>(serviceValue) ?: listOf()
            }
        }

        // A null or empty tariff list returns null, which jsonToPaymentService treats as a service
        // not offered.
        if (adsService.tariffList.isNullOrEmpty()) return null

        return adsService
    }
}
