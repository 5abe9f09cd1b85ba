/*
 * Holds the option lists for an advert form: marks with their models, id and name lists for
 * operation and transport types, string maps for the other choices, payment services, and the
 * session and captcha ids. The two helpers report whether any publication periods are present and
 * whether there is exactly one.
 */
package com.quadelor.main.auto.model

import com.quadelor.main.board.model.payments.PaymentServicesModel

/**
 * Model for users information about advert
 */
class AutoAddingFormModel {

    var marks: List<Mark> = listOf()
    var operationType: List<Data>? = null
    var transportType: List<Data>? = null
    var currency: Map<String, String>? = hashMapOf()
    var colors: Map<String, String>? = hashMapOf()
    var fuels: Map<String, String>? = hashMapOf()
    var bodyTypes: Map<String, String>? = hashMapOf()
    var gearboxes: Map<String, String>? = hashMapOf()
    var driveTypes: Map<String, String>? = hashMapOf()
    var steeringTypes: Map<String, String>? = hashMapOf()
    var options: Map<String, String>? = hashMapOf()
    var paymentService: PaymentServicesModel? = null
    var sessionId: String? = null
    var captchaId: String? = null

    var publicationPeriod: Map<String, String>? = null

    /**
     * False when publicationPeriod is null or empty; a map with two entries gives true.
     */
    fun withPublicationPeriod(): Boolean = !(publicationPeriod?.isEmpty() ?: true)

    /**
     * The !! cannot fail, because withPublicationPeriod has already ruled out null; one entry
     * gives true, two give false.
     */
    fun withSinglePublicationPeriod(): Boolean = withPublicationPeriod() && publicationPeriod!!.size == 1

    data class Mark(val name: String, val id: String, val models: List<Model>)

    data class Model(val name: String, val id: Int)

    data class Data(val id: String, val name: String)
}
