package com.quadelor.standin

import com.google.gson.JsonObject

/**
 * A test's access to the stand-in's data, under its lock: to read what the app stored there, or to change what the
 * site offers before the app asks.
 */
object StandInData {
    fun <T> with(server: StandInServer, block: (JsonObject) -> T): T = synchronized(server.data) { block(server.data) }
}
