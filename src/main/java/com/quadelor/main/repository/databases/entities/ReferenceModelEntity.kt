/*
 * Converts a ReferenceModel into a storable entity and back. The secondary constructor copies five
 * fields in, and toModel builds a new ReferenceModel from the same five. primaryId is not carried
 * in either direction.
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.common.models.StringPair
import com.quadelor.main.reference.model.ReferenceModel

class ReferenceModelEntity() {
    /**
     * The defaults let the no-argument constructor create an empty instance, which the model
     * constructor then fills. primaryId stays 0 there.
     */
    var primaryId: Long = 0
    var workTime: String = ""
    var id: Int = 0
    var name: String = ""
    var addressMap: Map<String, StringPair> = emptyMap()
    var phonesList: List<StringPair> = emptyList()

    constructor(model: ReferenceModel): this() {
        this.workTime = model.workTime
        this.id = model.id
        this.name = model.name
        this.addressMap = model.addressMap
        this.phonesList = model.phonesList
    }

    fun toModel(): ReferenceModel {
        val model = ReferenceModel()
        model.workTime = this.workTime
        model.id = this.id
        model.name = this.name
        model.addressMap = this.addressMap
        model.phonesList = this.phonesList
        return model
    }
}
