/*
 * Checks how ApiClient turns HTTP answers into results: a body returned by execute, an
 * EmptyDataException, or a CISValidationException that carries the answer body. The call helper
 * builds a client with the request type, a URL under the server's api path and the given pairs as
 * parameters, then runs execute. The server here is a class rule, so a single instance serves
 * every test in the class. The redirect test runs its own JDK HttpServer to see which headers
 * reach the second address.
 */
package com.quadelor.main.repository

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/**
 * The HTTP client's answers by status, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    companion object {
        @get:ClassRule @JvmStatic val standIn = StandInRule()
    }

    private fun call(type: ApiClient.RequestType, endpoint: String, vararg params: Pair<String, String>) =
            ApiClient().setRequestType(type).setUrl(standIn.api(endpoint))
                    .setParams(params.map { RequestParameter(it.first, it.second) }).execute()

    @Test
    fun `a 200 answer hands its body over`() {
        val body = call(ApiClient.RequestType.GET, "updates")!!
        assertTrue(body, body.startsWith("{\"response\":{") && body.contains("\"newscat\":[{"))
    }

    @Test(expected = EmptyDataException::class)
    fun `a 404 answer is empty data`() {
        // The test passes only if execute throws EmptyDataException; a normal return fails it.
        call(ApiClient.RequestType.GET, "comment", "page_type" to "news", "page_id" to "404")
    }

    @Test
    fun `a 406 answer carries the field messages, a 403 body is handed over as a success`() {
        val signIn = call(ApiClient.RequestType.POST, "auth/signin", "username" to "tester", "password" to "secret1")!!
        // The token is cut out of the sign-in body with a regex and sent as the horse parameter;
        // no comment text is sent, so the server rejects the comment with 406.
        val token = Regex("\"token\":\"([^\"]+)\"").find(signIn)!!.groupValues[1]
        // The try expression yields null when nothing is thrown, so a missing exception fails the
        // assertEquals below instead of passing quietly.
        val invalid = try {
            call(ApiClient.RequestType.POST, "comment", "horse" to token, "page_type" to "news", "page_id" to "1")
            null
        } catch (e: CISValidationException) {
            e.errorBody
        }
        assertEquals("{\"response\":{\"errors\":{\"txt\":[\"Enter the text of the comment\"]}}}", invalid)

        // Sent without a token, this request gets a 403, and its body still comes back from
        // execute as a normal result.
        val refused = call(ApiClient.RequestType.POST, "estate/create", "txt" to "Flat")!!
        assertEquals("{\"response\":{\"success\":false}}", refused)
    }

    @Test
    fun `a redirect to another host does not carry the user's key`() {
        // key starts as a non-null marker, so the final null check holds only if the second
        // handler ran and found no header.
        var key: String? = "not asked"
        // Port 0 lets the OS pick a free port, which is read back from the bound address.
        val site = HttpServer.create(InetSocketAddress(0), 0)
        val port = site.address.port
        site.createContext("/old") { it.responseHeaders.add("Location", "http://localhost:$port/new"); it.sendResponseHeaders(302, -1); it.close() }
        site.createContext("/new") { key = it.requestHeaders.getFirst("X-Api-Key"); it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("{}".toByteArray()) } }
        site.start()
        try {
            val body = ApiClient().setRequestType(ApiClient.RequestType.GET).setUrl("http://127.0.0.1:$port/old")
                    .setHeaders(listOf(RequestHeader("X-Api-Key", "token"))).execute()
            assertEquals("{}", body)
        } finally {
            site.stop(0)
        }
        // Checked after the server stops, by which time the second handler has recorded the header
        // it saw.
        assertEquals(null, key)
    }
}
