/*
 * Turns a Parcelable form object into a list of name/value request parameters by reflection.
 * Fields marked with the RequestParameter annotation become parameters when their string value is
 * non-empty, and their rule names decide whether they are included. Rule names map to Boolean
 * fields marked with RuleField; getAllRules collects these before the parameter scan starts. Any
 * error during the scan is logged, and the parameters gathered up to that point are returned.
 */
package com.quadelor.main.repository.net.models

import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.log
import com.quadelor.main.repository.net.models.annotations.RuleField
import java.lang.reflect.Field

abstract class BaseRequestForm : Parcelable {

    fun formToParams() : List<RequestParameter> {
        return fillParams()
    }

    private fun fillParams(): List<RequestParameter> {
        val out = mutableListOf<RequestParameter>()

        try {
            // declaredFields covers only the concrete subclass's own fields, so annotated fields
            // inherited from a parent form are ignored.
            val fields = javaClass.declaredFields

            val ruleFieldsMap = getAllRules(fields)

            for (field in javaClass.declaredFields) {
                field.isAccessible = true
                val annotation =
                    field.getAnnotation(com.quadelor.main.repository.net.models.annotations.RequestParameter::class.java)
                if (annotation != null) {
                    // A field that is not a String throws here and ends the scan. A null value
                    // becomes "" and is skipped by the check below.
                    val fieldValue = field.get(this) as String? ?: ""
                    if (fieldValue.isNotNullOrEmpty()) {
                        val paramName = annotation.name
                        val rules: Array<String> = annotation.rules
                        // The annotation's default rule list is ["empty"], which sends the field
                        // unconditionally; the match ignores case. The rules array must have at
                        // least one entry, or reading rules[0] throws.
                        if (EMPTY_RULES.equals(
                                rules[0],
                                true
                            )
                        ) {
                            out.add(
                                RequestParameter(
                                    paramName,
                                    fieldValue
                                )
                            )
                            continue
                        }
                        // The parameter is sent only when every listed rule flag is set
                        var rulesCount = 0
                        for (i in rules.indices) {
                            // A rule name with no matching RuleField counts as unset.
                            val ruleFlag = ruleFieldsMap[rules[i]]
                            if (ruleFlag != null && ruleFlag) rulesCount++
                        }
                        // Example: rules ["a","b"] with a=true and b=false gives rulesCount 1,
                        // which is not 2, so the field is dropped.
                        if (rulesCount == rules.size) {
                            out.add(
                                RequestParameter(
                                    paramName,
                                    fieldValue
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.log()
        }
        return out
    }

    @Throws(Exception::class)
    private fun getAllRules(allFields: Array<Field>) : Map<String, Boolean> {
        val out = HashMap<String, Boolean>()

        for (field in allFields) {

            field.isAccessible = true

            val ruleAnnotation = field.getAnnotation(RuleField::class.java)

            if (ruleAnnotation != null) {

                // A RuleField on a non-Boolean field aborts the whole conversion before any
                // parameter is added, so the result is an empty list.
                if (field.get(this) !is Boolean) {
                    throw IllegalArgumentException("Rule field must be Boolean")
                }

                val ruleFlag =
                    field.get(this) as Boolean

                val name = ruleAnnotation.rule

                // If two fields share a rule name, the later field in declaration order overwrites
                // the earlier flag.
                out[name] = ruleFlag
            }

        }

        return out
    }


    companion object {
        /**
         * Must match the default value of the RequestParameter annotation's rules.
         */
        private var EMPTY_RULES = "empty"
    }
}
