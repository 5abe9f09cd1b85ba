/*
 * Name/value pair, one per field that formToParams decides to send.
 */
package com.quadelor.main.repository.net.models

data class RequestParameter(val name: String, val value: String)
