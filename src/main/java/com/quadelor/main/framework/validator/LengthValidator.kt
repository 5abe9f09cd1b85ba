/*
 * Field validator that passes when the text length lies within minLength..maxLength, both
 * inclusive; e.g. 2..5 accepts "abcde" but rejects "abcdef".
 */
package com.quadelor.main.framework.validator

import com.rengwuxian.materialedittext.validation.METValidator

class LengthValidator(private val minLength: Int, private val maxLength: Int, errorMessage: String)
    : METValidator(errorMessage) {

    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean = text.length >= minLength && text.length <= maxLength
}
