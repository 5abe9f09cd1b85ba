/*
 * Turns the JSON of a vehicle ad form into an AutoAddingFormModel, with the lookup lists the form
 * offers and its paid placement choices. parseJSON takes the response object from the base parser
 * and copies the captcha and session ids. It then fills each list only when its key is present and
 * not null: name/id lists go through parseData, typed lists through Gson, and the payments object
 * through jsonToPaymentService, which passes each service to jsonToAdsService. The model is
 * returned only if it has both marks and currencies; otherwise EmptyDataException is thrown.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoAddingFormModel
import com.quadelor.main.auto.model.AutoAddingFormModel.Data
import com.quadelor.main.auto.model.AutoAddingFormModel.Mark
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.board.model.payments.AdsTariff
import com.quadelor.main.board.model.payments.PaymentServicesModel
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class AutoAddingFormParser : AbstractParser<AutoAddingFormModel>() {

    override fun parseJSON(data: String): AutoAddingFormModel {
        val model = AutoAddingFormModel()

        val response = getResponse(data)

        model.captchaId = response[TAG_CAPTCHA_ID].asString

        model.sessionId = response[TAG_SESSION_ID].asString

        if (hasNotNull(response, TAG_PUBLICATION_PERIOD)) {
            model.publicationPeriod = parseData(response[TAG_PUBLICATION_PERIOD].asJsonArray)
        }

        if (hasNotNull(response, "payments")) {
            model.paymentService = jsonToPaymentService(response.getAsJsonObject("payments"))
        }

        if (hasNotNull(response, TAG_OPTIONS)) {
            // This outer options object holds the lookup lists, and it has its own nested
            // "options" key, which is read at the end of this block.
            response[TAG_OPTIONS].asJsonObject.let { data ->
                data[TAG_OPERATIONS].let { model.operationType = attempt { Gson().fromJson<List<Data>>(it, object : TypeToken<List<Data>>() {}.type) } }
                // Operation and transport types are decoded as lists of Data without a hasNotNull
                // check, and whatever attempt yields is stored directly, with no empty-list
                // fallback like the one marks get.
                data[TAG_TRANSPORT].let { model.transportType = attempt { Gson().fromJson<List<Data>>(it, object : TypeToken<List<Data>>() {}.type) } }
                if (hasNotNull(data, TAG_CURRENCY)) {
                    model.currency = parseData(data[TAG_CURRENCY].asJsonArray)
                }
                if (hasNotNull(data, TAG_MARKS)) {
                    // If attempt yields null, marks falls back to an empty list, which the check
                    // below then rejects.
                    model.marks = attempt { Gson().fromJson<List<Mark>>(data[TAG_MARKS].asJsonArray, object : TypeToken<List<Mark>>() {}.type) } ?: emptyList()
                }
                if (hasNotNull(data, TAG_COLORS)) {
                    model.colors = parseData(data[TAG_COLORS].asJsonArray)
                }
                if (hasNotNull(data, TAG_FUELS)) {
                    model.fuels = parseData(data[TAG_FUELS].asJsonArray)
                }
                if (hasNotNull(data, TAG_BODY_TYPES)) {
                    model.bodyTypes = parseData(data[TAG_BODY_TYPES].asJsonArray)
                }
                if (hasNotNull(data, TAG_GEARBOXES)) {
                    model.gearboxes = parseData(data[TAG_GEARBOXES].asJsonArray)
                }
                if (hasNotNull(data, TAG_DRIVE_TYPES)) {
                    model.driveTypes = parseData(data[TAG_DRIVE_TYPES].asJsonArray)
                }
                if (hasNotNull(data, TAG_STEERING_TYPES)) {
                    model.steeringTypes = parseData(data[TAG_STEERING_TYPES].asJsonArray)
                }
                if (hasNotNull(data, TAG_OPTIONS)) {
                    model.options = parseData(data[TAG_OPTIONS].asJsonArray)
                }
            }
        }


        // A form without marks or currencies is useless
        if (model.marks.isNullOrEmpty() || model.currency.isNullOrEmpty()) {
            // Marks and currency are read only from the options object, so a response without
            // options always ends here.
            throw EmptyDataException()
        }

        return model
    }


    // Maps each item's name to its id
    private fun parseData(data: JsonArray): Map<String, String> {
        // A HashMap keeps no item order, and a repeated name keeps the id of its last item:
        // [{"name":"Red","id":"3"},{"name":"Red","id":"7"}] gives {"Red": "7"}.
        val map = hashMapOf<String, String>()
        for (i in 0 until data.size()) {
            data[i].asJsonObject.let {
                map[it[TAG_NAME].asString] = it[TAG_ID].asString
            }
        }
        return map
    }


    private fun parseMarks(data: JsonArray): Map<String, Mark> {
        val map = hashMapOf<String, Mark>()
        for (i in 0 until data.size()) {
            val mark = attempt { Gson().fromJson<Mark>(data[i].asJsonObject, object : TypeToken<Mark>() {}.type) }

            mark?.let {
                map[mark.name] = mark
            }

        }
        return map
    }


    private fun jsonToPaymentService(`object`: JsonObject): PaymentServicesModel {
        val root = PaymentServicesModel()

        val set = `object`.entrySet()
        // Sized for every entry, though the currency and FREE entries add no service.
        val servicesList: MutableList<AdsService> = ArrayList(set.size)

        // Keys are compared without regard to case, and each key other than currency and the FREE
        // type name must hold an object. For {"currency":"USD","top":{...}}, the model gets
        // currency "USD" and one service whose adsTypeName is "top".
        for ((key, value) in set) {
            when {
                key.equals("currency", true) -> root.currency = value.asString
                !key.equals(AdsService.FREE.adsTypeName, true) -> {
                    val adsService = jsonToAdsService(value.asJsonObject)
                    adsService.adsTypeName = key
                    // A service with no tariff can't be chosen, so it is left out.
                    if (adsService.tariffList.isNotEmpty()) servicesList.add(adsService)
                }
            }
        }

        root.serviceList = servicesList
        return root
    }


    private fun jsonToAdsService(adsServiceJson: JsonObject): AdsService {
        val set = adsServiceJson.entrySet()
        val result = AdsService()

        // The service name comes straight from the "name" key, while info and description are
        // optional and stay unset when absent.
        result.name = adsServiceJson["name"].asString

        if (hasNotNull(adsServiceJson, "info"))
            result.info = adsServiceJson["info"].asString

        if (hasNotNull(adsServiceJson, "description"))
            result.description = adsServiceJson["description"].asString

        // Keys are matched by prefix, so "tarif" also matches "tariff". If several keys share a
        // prefix, the last one in the object's order wins.
        for ((key, value) in set) {
            if (key.startsWith("service")) {
                // The value under a "service" key must be numeric here.
                result.serviceId = value.asInt
                result.serviceName = key
            }
            if (key.startsWith("tarif")) {
                result.tariffName = key
                // A failed tariff decode gives an empty list, and jsonToPaymentService then drops
                // the service.
                result.tariffList = attempt { Gson().fromJson<List<AdsTariff>>(value, object : TypeToken<List<AdsTariff>>() {}.type) } ?: emptyList()
            }
        }

        return result
    }


    companion object {
        private val TAG_OPTIONS = "options"
        private val TAG_CAPTCHA_ID = "captcha_id"
        private val TAG_SESSION_ID = "session_id"
        private val TAG_PUBLICATION_PERIOD = "period"
        private val TAG_ID = "id"
        private val TAG_NAME = "name"
        private val TAG_CURRENCY = "currency"
        private val TAG_MARKS = "marks"
        private val TAG_MODELS = "models"
        private val TAG_COLORS = "colors"
        private val TAG_FUELS = "fuels"
        private val TAG_BODY_TYPES = "bodyTypes"
        private val TAG_GEARBOXES = "gearboxes"
        private val TAG_DRIVE_TYPES = "driveTypes"
        private val TAG_STEERING_TYPES = "steeringTypes"
        /**
         * The transport list sits under the "type" key of the options object.
         */
        private val TAG_TRANSPORT = "type"
        private val TAG_OPERATIONS = "operations"
    }
}
