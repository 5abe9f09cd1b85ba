/*
 * Marker annotation without parameters for functions and property getters or setters.
 */
package com.quadelor.main.framework.injector

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER,AnnotationTarget.PROPERTY_SETTER)
annotation class RestoreCache
