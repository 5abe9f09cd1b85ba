package com.quadelor.main.repository.net

import com.quadelor.main.common.extensions.log
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException

/**
 * Core model contain and parse response result, have function to validate null
 */
abstract class JsonApiResponse<T>(private val parser: AbstractParser<T>) : BaseApiResponse() {

    var result: T? = null
        private set

    //<editor-fold desc="Process Data">
    /**
     * Parse response data into the result model and set an internal error if parsing or validation fails
     */
    override fun processData(data: String) {
        try {
            val responseResult = parser.parseJSON(data)
            if (!validate(responseResult)) {
                setInternalError(EmptyDataException())
            }

            // The result is stored even when validation fails, so an empty collection stays
            // readable alongside the internal error.
            result = responseResult
        } catch (jn: Exception) {
            // Any parser exception becomes the internal error; result then keeps its previous
            // value.
            setInternalError(jn)
            jn.log()
        }
    }
    //</editor-fold>

    /**
     * Check whether the parsed result holds data
     *
     * @return return true if the result is not null and is not an empty collection
     */
    protected open fun validate(result: T?): Boolean {
        // Only collections are checked for emptiness; any other non-null result counts as data.
        return result != null &&
                (result !is Collection<*> || !(result as Collection<*>).isEmpty())
    }
}
