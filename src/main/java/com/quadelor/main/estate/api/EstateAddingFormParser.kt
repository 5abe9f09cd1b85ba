/*
 * Turns the estate adding-form JSON into an EstateAddingFormModel. parseJSON reads the captcha and
 * session ids, then the optional period, payments and options sections. Each plain lookup list
 * goes to parseData as a name-to-id map, operations go to parseOperations, and payments go to
 * jsonToPaymentService, which builds one AdsService per paid entry through jsonToAdsService. Each
 * helper builds a fresh map or object, so calls share no state. A result without both operations
 * and currencies is rejected with EmptyDataException.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.board.model.payments.AdsTariff
import com.quadelor.main.board.model.payments.PaymentServicesModel
import com.quadelor.main.common.attempt
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class EstateAddingFormParser : AbstractParser<EstateAddingFormModel>() {

    /**
     * captcha_id and session_id are read with no presence check, so a missing key throws here
     * instead of leaving the field unset. Every other section is filled only when present and
     * otherwise keeps the model's default.
     */
    override fun parseJSON(data: String): EstateAddingFormModel {
        val model = EstateAddingFormModel()

        val response = getResponse(data)
        model.captchaId = response.get(TAG_CAPTCHA_ID).asString
        model.sessionId = response.get(TAG_SESSION_ID).asString
        if (hasNotNull(response, TAG_PUBLICATION_PERIOD)) {
            val periods = response.get(TAG_PUBLICATION_PERIOD).asJsonArray
            model.publicationPeriod = parseData(periods)
        }
        if (hasNotNull(response, "payments")) {
            val obj = response.getAsJsonObject("payments")
            model.paymentService = jsonToPaymentService(obj)
        }
        // Inside options each list is checked on its own, so one absent list leaves only its own
        // field at the default.
        if (hasNotNull(response, TAG_OPTIONS)) {
            val options = response.get(TAG_OPTIONS).asJsonObject
            if (hasNotNull(options, TAG_DISTRICTS)) {
                val districts = options.get(TAG_DISTRICTS).asJsonArray
                model.districts = parseData(districts)
            }
            if (hasNotNull(options, TAG_OPERATIONS)) {
                val operations = options.getAsJsonArray(TAG_OPERATIONS)
                model.operations = parseOperations(operations)
            }
            if (hasNotNull(options, TAG_CURRENCIES)) {
                val currencies = options.getAsJsonArray(TAG_CURRENCIES)
                model.currencies = parseData(currencies)
            }
            if (hasNotNull(options, TAG_ESTATE_TYPES)) {
                val types = options.getAsJsonArray(TAG_ESTATE_TYPES)
                model.estateTypes = parseData(types)
            }
            if (hasNotNull(options, TAG_HOUSE_TYPES)) {
                val types = options.getAsJsonArray(TAG_HOUSE_TYPES)
                model.houseTypes = parseData(types)
            }
            if (hasNotNull(options, TAG_STATES)) {
                val states = options.getAsJsonArray(TAG_STATES)
                model.states = parseData(states)
            }
            if (hasNotNull(options, TAG_ESTATE_SUBTYPES)) {
                val subtypes = options.getAsJsonArray(TAG_ESTATE_SUBTYPES)
                model.estateSubtypes = parseData(subtypes)
            }
            if (hasNotNull(options, TAG_HOUSE_SUBTYPES)) {
                val subtypes = options.getAsJsonArray(TAG_HOUSE_SUBTYPES)
                model.houseSubtypes = parseData(subtypes)
            }
            if (hasNotNull(options, TAG_FLOORS)) {
                val floors = options.getAsJsonArray(TAG_FLOORS)
                model.floors = parseData(floors)
            }
            if (hasNotNull(options, TAG_ROOMS)) {
                val rooms = options.getAsJsonArray(TAG_ROOMS)
                model.rooms = parseData(rooms)
            }
            if (hasNotNull(options, TAG_COMPLEX)) {
                val complexes = options.getAsJsonArray(TAG_COMPLEX)
                model.complexes = parseData(complexes)
            }
            if (hasNotNull(options, TAG_LAND_PLOT_AREA_UNIT)) {
                val units = options.getAsJsonArray(TAG_LAND_PLOT_AREA_UNIT)
                model.landPlotAreaUnit = parseData(units)
            }

        }
        // Operations and currencies are the two lists the form cannot do without. A response with
        // either one absent, null or empty is rejected as a whole, even when everything else
        // parsed.
        if (model.operations.isNullOrEmpty() || model.currencies.isNullOrEmpty())
            throw EmptyDataException()
        else return model
    }

    /**
     * Maps each item's name to its id: [{name:"A",id:"3"},{name:"B",id:"7"}] gives {A=3, B=7}.
     * Because the key is the name, a repeated name keeps the id of its last item. Numeric ids come
     * back as strings, and the HashMap does not keep JSON order.
     */
    private fun parseData(data: JsonArray): Map<String, String> {
        val opts = HashMap<String, String>()
        for (i in 0 until data.size()) {
            val item = data[i].asJsonObject
            val key = item.get(TAG_NAME).asString
            val value = item.get(TAG_ID).asString
            opts[key] = value
        }
        return opts
    }

    /**
     * Works like parseData, except each value is an Operation holding the id and the range flag:
     * {name:"A",id:"1",range:true} maps A to an Operation with id 1 and isHasPriceRange true.
     * Every item must carry range.
     */
    private fun parseOperations(data: JsonArray): Map<String, EstateAddingFormModel.Operation> {
        val opts = HashMap<String, EstateAddingFormModel.Operation> ()
        for (i in 0 until data.size()) {
            val item = data[i].asJsonObject
            val name = item.get(TAG_NAME).asString
            val id = item.get(TAG_ID).asString
            val range = item.get(TAG_RANGE).asBoolean
            val o = EstateAddingFormModel.Operation()
            o.isHasPriceRange = range
            o.id = id
            opts[item.get(TAG_NAME).asString] = o
        }
        return opts
    }

    /**
     * Walks the payments entries in JSON order. The currency key, matched case-insensitively, sets
     * the model currency, and the entry named like AdsService.FREE is dropped. Every other entry
     * must be an object and becomes an AdsService tagged with its key. So {currency, a:{...},
     * b:{...}} yields the services a and b, in that order.
     */
    private fun jsonToPaymentService(json: JsonObject): PaymentServicesModel {
        val paymentServicesModel = PaymentServicesModel()
        val jsonPairs = json.entrySet()
        val adsServices = ArrayList<AdsService>(jsonPairs.size)
        for ((key, value) in jsonPairs) {
            if (key.equals("currency", true)) {
                paymentServicesModel.currency = value.asString
            } else if (!key.equals(AdsService.FREE.adsTypeName, true)) {
                val adsService = jsonToAdsService(value.asJsonObject)
                adsService.adsTypeName = key
                adsServices.add(adsService)
            }
        }
        paymentServicesModel.serviceList = adsServices
        return paymentServicesModel
    }

    /**
     * Fills one AdsService, where name is required and info and description are optional. Keys are
     * then matched by prefix: one starting with "service" sets serviceId as an int plus
     * serviceName, and one starting with "tarif" sets tariffName and tariffList. When several keys
     * share a prefix, the last one wins.
     */
    private fun jsonToAdsService(adsServiceJson: JsonObject): AdsService {
        val serviceJson = adsServiceJson.entrySet()
        val adsService = AdsService()
        adsService.name = adsServiceJson.get("name").asString
        if (hasNotNull(adsServiceJson, "info")) {
            adsService.info = adsServiceJson.get("info").asString
        }
        if (hasNotNull(adsServiceJson, "description")) {
            adsService.description = adsServiceJson.get("description").asString
        }
        for ((key, value) in serviceJson) {
            if (key.startsWith("service")) {
                adsService.serviceId = value.asInt
                adsService.serviceName = key
            }
            if (key.startsWith("tarif")) {
                adsService.tariffName = key
                // Parses the value into AdsTariff objects through Gson's reflection. A null from
                // attempt falls back to an empty list, so tariffList is never null once a tarif
                // key is seen.
                val tariffList = attempt {
                    Gson().fromJson<List<AdsTariff>>(value, object : TypeToken<List<AdsTariff>>() {}.type)
                } ?: emptyList()
                adsService.tariffList = tariffList
            }
        }
        return adsService
    }



    /**
     * name, id and range are read inside single array items, and the other keys on the response or
     * its options object.
     */
    companion object {
        private val TAG_CAPTCHA_ID = "captcha_id"
        private val TAG_SESSION_ID = "session_id"
        private val TAG_OPTIONS = "options"
        private val TAG_PUBLICATION_PERIOD = "period"
        private val TAG_OPERATIONS = "operation"
        private val TAG_DISTRICTS = "district"
        private val TAG_CURRENCIES = "currency"
        private val TAG_ESTATE_TYPES = "estate_type"
        private val TAG_STATES = "state"
        private val TAG_ESTATE_SUBTYPES = "estate_subtype"
        private val TAG_FLOORS = "floor"
        private val TAG_ROOMS = "rooms"
        private val TAG_COMPLEX = "complexes"
        private val TAG_HOUSE_TYPES = "house_type"
        private val TAG_HOUSE_SUBTYPES = "house_subtype"
        private val TAG_LAND_PLOT_AREA_UNIT = "land_plot_area_unit"
        private val TAG_NAME = "name"
        private val TAG_ID = "id"
        private val TAG_RANGE = "range"
    }
}
