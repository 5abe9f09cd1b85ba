/*
 * Throwable that holds an error body string for callers to read.
 */
package com.quadelor.main.repository.net.exceptions

class CISValidationException(val errorBody: String) : Throwable()
