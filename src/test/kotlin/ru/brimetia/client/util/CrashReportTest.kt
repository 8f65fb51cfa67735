package ru.brimetia.client.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.MainActivity
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private lateinit var stub: BackendStub

    @Before
    fun start() {
        stub = startBackend()
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    @Test
    fun crashIsWrittenAndUploadedOnTheNextStart() {
        ApplicationProvider.getApplicationContext<Application>()
        // join returns only after the thread has died, so the file exists before crashFiles() is
        // read; single() fails on zero or several files.
        thread(name = "worker") { throw IllegalStateException("boom") }.join()
        val crash = CrashHandler.crashFiles().single()
        assertTrue(crash.readText().contains("IllegalStateException: boom"))

        // Closed at the end, so that its composition doesn't outlive the test.
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            // Polls for up to 10 seconds, idling the main looper every 20 ms so that work posted
            // there can run.
            val deadline = System.currentTimeMillis() + 10_000
            // Sent, then removed.
            while (crash.exists()) {
                assertTrue("the crash file is still there", System.currentTimeMillis() < deadline)
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            // The lock is the stub's, which guards reports. toString() of a JSON string keeps its
            // quotes, hence the quoted "crash".
            val sent = synchronized(stub) { stub.reports.single { it.body["kind"].toString() == "\"crash\"" } }
            assertTrue(sent.body["log"].toString().contains("IllegalStateException: boom"))
        }
    }
}
