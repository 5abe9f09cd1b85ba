package com.quadelor.main.repository

import com.quadelor.standin.StandInServer
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in server on a free loopback port for a test class.
 */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer(0).start()
    }

    override fun after() = server.stop()

    fun api(endpoint: String) = "${server.baseUrl()}/api2/$endpoint"
}
