/*
 * Named string keys, grouped in one object and read as Key.ID, Key.TOKEN and so on, so callers
 * share identical spellings.
 */
package com.quadelor.main

object Key {
    const val AUTHOR_ID =           "author_id"
    const val ID =                  "id"
    const val TOKEN =               "token"
    const val INFO =                "info"
    const val LOGIN =               "login"
    const val PASSWORD =            "password"
    const val INTERCEPTED_ID =      "intercepted_id"
    const val INTERCEPTED_HOST =    "intercepted_host"
    const val MODEL =               "model"
    const val EMAIL =               "email"
    const val DATA =                "data"
}
