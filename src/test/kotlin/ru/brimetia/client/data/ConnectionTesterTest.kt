/*
 * Runs ConnectionTester.runQuick against a local JDK HttpServer that serves a trace page and a 204
 * probe, reached through the brimetia.probe.trace and brimetia.probe.url properties. The test sets
 * both properties, then resets the singletons so SettingsRepository reads them, copies the probe
 * URL into the tester, and waits for the check to finish. stop shuts the server, clears both
 * properties and resets the tester so no state carries over.
 */
package ru.brimetia.client.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.brimetia.client.resetSingletons

@RunWith(RobolectricTestRunner::class)
class ConnectionTesterTest {
    private var probed = 0
    /**
     * Port 0 lets the system pick a free port, and base reads back the one actually bound.
     */
    private val probes = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/trace") { ex ->
            val body = "fl=1\nip=192.0.2.7\nloc=DE\n".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // Counts each probe hit; a length of -1 sends the 204 with no body.
        createContext("/generate_204") { ex -> probed++; ex.sendResponseHeaders(204, -1); ex.close() }
        start()
    }
    private val base = "http://127.0.0.1:${probes.address.port}"

    @After
    fun stop() {
        probes.stop(0)
        System.clearProperty("brimetia.probe.trace")
        System.clearProperty("brimetia.probe.url")
        ConnectionTester.reset()
    }

    @Test
    fun quickCheckReportsTheExitCountryAndThePingOfTheProbe() {
        System.setProperty("brimetia.probe.trace", "$base/trace")
        System.setProperty("brimetia.probe.url", "$base/generate_204")
        resetSingletons()
        // As the view model does before each check: the probe comes from the network settings.
        ConnectionTester.probeUrl = SettingsRepository.getInstance(ApplicationProvider.getApplicationContext<Application>())
            .routing.value.network.probeUrl
        // The !! fails the test if runQuick starts no job; join waits until the state has settled.
        runBlocking { ConnectionTester.runQuick(viaVpn = false, checkRuDirect = false)!!.join() }

        val result = (ConnectionTester.state.value as ConnectionTestState.Done).result
        assertEquals(true to "DE", result.reachable to result.countryCode)
        // A single quick check must hit the probe at least three times.
        assertTrue(result.pingMs != null && result.online && probed >= 3)
    }
}
