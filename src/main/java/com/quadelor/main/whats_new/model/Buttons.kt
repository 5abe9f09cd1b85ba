/*
 * One what's-new button: its id and its displayed title.
 */
package com.quadelor.main.whats_new.model

class Buttons {
    val id: ButtonID = ButtonID.UNKNOWN
    val title: String = ""
}
