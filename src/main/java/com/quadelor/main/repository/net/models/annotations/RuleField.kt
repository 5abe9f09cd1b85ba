/*
 * Marks a Boolean field whose value is the flag for the named rule.
 */
package com.quadelor.main.repository.net.models.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class RuleField(val rule: String = "")
