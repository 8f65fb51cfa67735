/*
 * Checks what happens at app start. The application class should schedule the subscription-sync
 * work, and MainActivity's view model should register the device with the backend stub. Each test
 * starts a fresh stub and fresh singletons, and tears them down afterwards.
 */
package ru.brimetia.client

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.worker.SubscriptionSyncWorker
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var stub: BackendStub

    @Before
    fun start() {
        stub = startBackend()
    }

    @After
    fun stop() {
        stub.stop()
        // startBackend pointed this property at the stub; clearing it keeps a later test from
        // reaching a stopped server.
        System.clearProperty("brimetia.api.base")
    }

    @Test
    fun applicationStartsTheBackgroundWorkAndTheActivityRegistersTheDevice() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is BrimeTiaApp)
        val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SubscriptionSyncWorker.WORK_NAME).get()
        // The work is unique under WORK_NAME, so exactly one entry means it was enqueued once,
        // with no duplicate.
        assertEquals(1, sync.size)

        // Closed at the end, so that its composition doesn't outlive the test.
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            // The view model's account repository registers this device with the backend on its own.
            val deadline = System.currentTimeMillis() + 10_000
            while (AccountRepository.getInstance(app).deviceToken() == null && System.currentTimeMillis() < deadline) {
                // Runs pending main-looper tasks, then sleeps so registration off the main thread
                // can progress. The loop ends on a token or at the deadline; with no token, the
                // asserts below fail.
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            assertEquals(1, stub.accounts.size)
            // single() throws unless the stub holds exactly one device, so this also proves there
            // was no second registration.
            assertEquals(stub.accounts.single().devices.single().token, AccountRepository.getInstance(app).deviceToken())
        }
    }
}
