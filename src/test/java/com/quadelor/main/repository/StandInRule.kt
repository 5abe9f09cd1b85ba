package com.quadelor.main.repository

import com.quadelor.standin.StandInServer
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in server on a free loopback port for a test class and points the app's city list at it.
 */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer(0).start()
        System.setProperty("cityListUrl", server.cityListUrl())
    }

    override fun after() = server.stop()

    fun api(endpoint: String) = "${server.baseUrl()}/api2/$endpoint"
}
