/*
 * Holds five string-to-string maps, and each starts out empty. Every getter returns an empty map
 * whenever the backing field turns out to be null, so readers never receive null.
 */
package com.quadelor.main.job.model

class JobAddingFormModel {

    var categories: Map<String, String> = emptyMap()
        get() = field ?: emptyMap()

    var employment: Map<String, String> = emptyMap()
        get() = field ?: emptyMap()

    var experience: Map<String, String> = emptyMap()
        get() = field ?: emptyMap()

    var education : Map<String, String> = emptyMap()
        get() = field ?: emptyMap()

    var currencies : Map<String, String> = emptyMap()
        get() = field ?: emptyMap()

}
