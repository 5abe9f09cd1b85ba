/*
 * Runtime retention lets BaseRequestForm read this annotation by reflection from String fields.
 */
package com.quadelor.main.repository.net.models.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class RequestParameter(val name: String, val rules: Array<String> = ["empty"])
