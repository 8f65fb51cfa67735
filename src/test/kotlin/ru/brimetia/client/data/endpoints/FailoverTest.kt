/*
 * Tests the Failover rules that decide when a request may move to another endpoint, and the
 * interceptor that applies them. A relay failure is a 502 or 504 without the backend marker. A
 * request counts as not sent only when it failed while connecting (refused, unknown host, connect
 * timeout), not on a read timeout or a broken stream. The last test puts a refusing tunnel
 * endpoint first and checks that registration still reaches the stub exactly once through "main".
 */
package ru.brimetia.client.data.endpoints

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.DeviceRegisterRequest
import ru.brimetia.client.domain.model.ApiProxy
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class FailoverTest {

    @Test
    fun relayFailureIsAGatewayAnswerWithoutTheBackendMarker() {
        // The second argument says whether the backend marker is present; 503 with it and 500
        // without it are not relay failures.
        assertTrue(Failover.isRelayFailure(502, false))
        assertTrue(Failover.isRelayFailure(504, false))
        assertFalse(Failover.isRelayFailure(503, true))
        assertFalse(Failover.isRelayFailure(500, false))
    }

    @Test
    fun notSentOnlyForFailuresWhileConnecting() {
        assertTrue(Failover.notSent(ConnectException("refused")))
        assertTrue(Failover.notSent(UnknownHostException("api.service.example")))
        assertTrue(Failover.notSent(SocketTimeoutException("connect timed out")))
        // Both are SocketTimeoutException, so the connect and read cases are told apart by the
        // message.
        assertFalse(Failover.notSent(SocketTimeoutException("Read timed out")))
        assertFalse(Failover.notSent(IOException("unexpected end of stream")))
    }

    @Test
    fun interceptorFailsOverFromARefusingEndpointToTheNext() {
        val stub = BackendStub.start()
        System.setProperty("brimetia.api.base", stub.baseUrl)
        Endpoints.init(RuntimeEnvironment.getApplication())
        // The tunnel endpoint goes first, and its proxy port refuses connections.
        Endpoints.tunnel = ApiProxy.random()
        // Puts the tunnel ahead of the main endpoint in the routing order.
        Endpoints.preferTunnel = true
        try {
            // A POST: each unproven endpoint is probed at /health before it is sent.
            val registered = runBlocking { BackendApiClient().registerDevice(DeviceRegisterRequest("dev-1")) }
            assertTrue(registered.isSuccess)
            // Exactly one account: the registration was sent once, not once per endpoint.
            assertEquals(1, stub.accounts.size)
            // main now comes before the tunnel in the candidate order.
            assertEquals(listOf("main", Endpoints.TUNNEL_ID), Endpoints.candidates().map { it.id })
        } finally {
            // Endpoints state is shared, so it is put back for later tests.
            Endpoints.tunnel = null
            Endpoints.preferTunnel = false
            stub.stop()
            System.clearProperty("brimetia.api.base")
        }
    }
}
