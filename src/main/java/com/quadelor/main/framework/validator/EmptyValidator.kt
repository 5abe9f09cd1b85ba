/*
 * Field validator that passes when isNotNullOrEmpty accepts the text; a null error message throws
 * at construction.
 */
package com.quadelor.main.framework.validator

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.rengwuxian.materialedittext.validation.METValidator

class EmptyValidator(errorMessage: String?) : METValidator(errorMessage!!) {

    override fun isValid(charSequence: CharSequence, b: Boolean): Boolean = charSequence.isNotNullOrEmpty()
}
