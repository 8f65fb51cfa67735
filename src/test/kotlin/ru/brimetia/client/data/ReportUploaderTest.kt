/*
 * Checks ReportUploader against the stub with a registered device. A user report is composed from
 * AppLog and the core log file, redacted and sent. A report the stub refuses as too large is sent
 * again. Old crash files are cleaned up and automatic reports are spaced out. Each test flushes
 * AppLog before sending so the logs are on disk, and sent() reads a field of the last report the
 * stub received.
 */
package ru.brimetia.client.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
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
import ru.brimetia.client.data.api.Diagnostics
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.util.AppLog
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class ReportUploaderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub
    private var token: String? = null

    @Before
    fun start() = runBlocking {
        stub = startBackend()
        val account = AccountRepository.getInstance(app)
        account.registerDevice().getOrThrow()
        token = account.deviceToken()
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    private fun coreLog(text: String) =
        ReportUploader.coreLogFile(app).apply { parentFile!!.mkdirs() }.writeText(text)

    private fun sent(field: String) = stub.reports.last().body.getValue(field).jsonPrimitive.content

    @Test
    fun userReportIsComposedWithSanitizedLogsAndSent() = runBlocking {
        // Puts the real device token into the log so its redaction can be checked.
        AppLog.w("Test", "request with token $token failed")
        AppLog.flush()
        // A vless link whose user id and address should not survive into the report.
        coreLog("core started\noutbound vless://5783a3e7-e373-51cd-8642-c83782b807c5@192.0.2.1:443#Local\n")

        // The comment is trimmed, and its dashed key is replaced by [KEY].
        val id = ReportUploader.sendUserReport(app, token, "  no traffic, key ABCD-EFGH-JKMN  ").getOrThrow()
        assertEquals("r1", id)
        assertEquals(token, stub.reports.single().device!!.token)
        assertEquals("user", sent("kind"))
        assertEquals("no traffic, key [KEY]", sent("comment"))
        val log = sent("log")
        assertTrue(log.startsWith("--- state ---\n"))
        assertTrue(log.contains("account: new"))
        assertTrue(log.contains("W/Test: request with token [REDACTED] failed"))
        assertTrue(log.contains("core started\noutbound vless://[REDACTED]"))
        // Neither the token nor the link's id appears anywhere in the log.
        assertFalse(log.contains(token!!) || log.contains("5783a3e7"))
    }

    @Test
    fun aReportRefusedAsTooLargeIsSentAgainWithTheSmallerBudgets() = runBlocking {
        // 20,000 lines of 21 characters give 420,000 characters of core log.
        coreLog("core line 0123456789\n".repeat(20_000))
        // The stub refuses any report above 120,000 bytes, which forces the retry.
        stub.maxReportBytes = 120_000
        ReportUploader.sendUserReport(app, token, "").getOrThrow()
        val log = sent("log")
        // Refused with the normal budgets (over 128 KiB of core log), taken with the fallback ones.
        assertTrue(log.length in 80_000..120_000)
    }

    @Test
    fun staleFilesAreDroppedThenAutomaticReportsSendTheCrashesAndNewErrorsAtMostOncePerInterval() = runBlocking {
        val stale = File(AppLog.dir, "crash-1600000000000.txt").apply {
            writeText("old")
            // Eight days old, so cleanupStale removes it, while the recent crash stays.
            setLastModified(System.currentTimeMillis() - 8 * 86_400_000L)
        }
        val crash = File(AppLog.dir, "crash-1700000000000.txt").apply { writeText("IllegalStateException: boom") }
        ReportUploader.cleanupStale(app)
        assertFalse(stale.exists())
        assertTrue(crash.exists())
        AppLog.e("Core", "core start failed")
        AppLog.flush()
        // Default Diagnostics sends the crash report first and then the new errors.
        ReportUploader.uploadAutomatic(app, Diagnostics(), token)
        assertEquals(listOf("crash", "errors"), stub.reports.map { it.body.getValue("kind").jsonPrimitive.content })
        // A crash file is deleted once it has been sent.
        assertFalse(crash.exists())
        // Errors are summarised with their level and repeat count.
        assertTrue(sent("log").contains("E ×1 Core: core start failed"))

        AppLog.e("Core", "core start failed again")
        AppLog.flush()
        // A new error within the 5-minute interval sends nothing, so the count stays at 2.
        ReportUploader.uploadAutomatic(app, Diagnostics(min_interval_minutes = 5), token)
        assertEquals(2, stub.reports.size)
    }
}
