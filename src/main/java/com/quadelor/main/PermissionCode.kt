/*
 * Distinct permission request codes, so results can be matched by code.
 */
package com.quadelor.main

object PermissionCode {
    const val LOCATION = 1101
    const val WRITE_EXTERNAL_STORAGE = 1102
}
