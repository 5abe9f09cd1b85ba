/*
 * Holds the choice maps, the payment service model and the captcha and session identifiers that a
 * form for adding an estate works with. Each map starts empty rather than null. The two
 * publication-period checks are derived from the publicationPeriod map alone.
 */
package com.quadelor.main.estate.model

import com.quadelor.main.board.model.payments.PaymentServicesModel

class EstateAddingFormModel {

    var paymentService: PaymentServicesModel? = null
    var districts: Map<String, String> = HashMap()
    var operations: Map<String, Operation> = HashMap()
    var currencies: Map<String, String> = HashMap()
    var estateTypes: Map<String, String> = HashMap()
    var houseTypes: Map<String, String> = HashMap()
    var states: Map<String, String> = HashMap()
    var estateSubtypes: Map<String, String> = HashMap()
    var houseSubtypes: Map<String, String> = HashMap()
    var floors: Map<String, String> = HashMap()
    var rooms: Map<String, String> = HashMap()
    var complexes: Map<String, String> = HashMap()
    var landPlotAreaUnit: Map<String, String> = HashMap()
    var captchaId: String = ""
    var sessionId: String = ""
    var publicationPeriod: Map<String, String> = HashMap()

    fun withPublicationPeriod(): Boolean {
        return !publicationPeriod.isEmpty()
    }

    /**
     * True only when the map has exactly one entry: size 1 gives true, while sizes 0 and 2 give
     * false.
     */
    fun withSinglePublicationPeriod(): Boolean {
        return withPublicationPeriod() && publicationPeriod.size == 1
    }

    class Operation {
        var id: String? = null
        var isHasPriceRange: Boolean = false
    }
}
