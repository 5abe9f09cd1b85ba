/*
 * Name/value pair for one request header; equality compares both strings.
 */
package com.quadelor.main.repository.net.models

data class RequestHeader(val name: String, val value: String)
