/*
 * Tests traffic accounting from counter text to upload. Before each test the stub backend starts,
 * a device is registered, and TrafficMeter is given the entry name "Local" and the server and kind
 * that each outbound tag stands for. readAndRecord takes "tag,direction,bytes" entries separated
 * by semicolons and adds them to per-day, per-tag records in TrafficStore. TrafficUploadWorker
 * sends the pending records, leaving none pending on success and keeping them with a retry result
 * when the backend is down.
 */
package ru.brimetia.client.data.traffic

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.brimetia.client.config.XrayConfigBuilder.OutboundTarget
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.worker.TrafficUploadWorker
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class TrafficTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub

    @Before
    fun start() = runBlocking {
        stub = startBackend()
        AccountRepository.getInstance(app).registerDevice().getOrThrow()
        // "proxy" is mapped to a server address with kind proxy and "direct" to direct; tags not
        // mapped, such as dns-out, get no record.
        TrafficMeter.getInstance(app).updateConfig(
            "Local",
            mapOf("proxy" to OutboundTarget("192.0.2.1:443", "proxy"), "direct" to OutboundTarget("direct", "direct")),
        )
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    /**
     * Runs the worker's doWork directly, without WorkManager scheduling.
     */
    private fun upload() = runBlocking { TestListenableWorkerBuilder<TrafficUploadWorker>(app).build().doWork() }

    @Test
    fun trafficIsRecordedPerDayAndTagThenUploaded() {
        val meter = TrafficMeter.getInstance(app)
        // Down total is proxy 300 plus direct 50 = 350; the VPN figure counts only proxy's 300,
        // and dns-out's 7 up is in neither.
        val reading = meter.readAndRecord { "proxy,uplink,100;proxy,downlink,300;direct,downlink,50;dns-out,uplink,7" }
        assertEquals(350L, reading.totalDownBytes)
        assertEquals(300L, reading.vpnDownBytes)
        // A second reading adds to the day's proxy record: 300 + 200 = 500 down.
        meter.readAndRecord { "proxy,downlink,200" }
        val today = TrafficDateUtils.todayUtc()
        val records = TrafficStore.getInstance(app).getAllRecords().associateBy { it.tag }
        assertEquals(setOf("proxy", "direct"), records.keys)
        // The proxy record holds today, entry "Local", the mapped server, 100 up and 500 down.
        assertEquals(listOf(today, "Local", "192.0.2.1:443", 100L, 500L), records.getValue("proxy").let { listOf(it.day, it.entry, it.server, it.up, it.down) })

        assertEquals(ListenableWorker.Result.success(), upload())
        val proxy = stub.traffic.single { it.body.getValue("tag").jsonPrimitive.content == "proxy" }.body
        // Values arrive as JSON primitives; down is "500" and kind is "proxy".
        assertEquals(listOf(today, "500", "proxy"), listOf("day", "down", "kind").map { proxy.getValue(it).jsonPrimitive.content })
        // One uploaded item per tag: proxy and direct.
        assertEquals(2, stub.traffic.size)
        assertFalse(TrafficStore.getInstance(app).hasPendingItems())
    }

    @Test
    fun anUploadThatFailsKeepsTheTrafficForTheNextRun() {
        TrafficMeter.getInstance(app).readAndRecord { "proxy,uplink,100" }
        // With the stub stopped, the upload request fails.
        stub.stop()
        // The worker asks for a retry, and the records stay pending.
        assertEquals(ListenableWorker.Result.retry(), upload())
        assertTrue(TrafficStore.getInstance(app).hasPendingItems())
    }
}
