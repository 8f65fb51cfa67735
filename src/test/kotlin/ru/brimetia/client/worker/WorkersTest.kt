package ru.brimetia.client.worker

import android.app.Application
import android.app.NotificationManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.traffic.TrafficDateUtils
import ru.brimetia.client.data.traffic.TrafficStore
import ru.brimetia.client.ui.startBackend
import stubs.backend.Account
import stubs.backend.BackendStub
import stubs.backend.Release
import stubs.backend.Server

@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private lateinit var stub: BackendStub
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    private val notifications get() = shadowOf(manager)

    @Before
    fun start() {
        stub = startBackend()
        // Synchronous executors run work on the calling thread, so a reminder runs as soon as the
        // test driver releases it.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor()).build(),
        )
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper between checks so that posted
     * callbacks run. On timeout it fails with what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Signs this device in to a paid-up account of the stand-in, as the key login does. */
    private fun signedIn(expireAt: String? = null): Account {
        // The restore code has 12 characters from the stub's key alphabet; any other code makes
        // restore answer 400.
        val account = Account("ABCDEFGHJKMN", "subtoken").apply { state = "active"; this.expireAt = expireAt }
        synchronized(stub) { stub.accounts += account }
        val repository = AccountRepository.getInstance(app)
        // Waits for the first start's registration and account refresh, as a user would, so that no
        // refresh for the former token is still under way when the key moves the device.
        runBlocking { repository.registerDevice() }
        // The token from registration belongs to another stub account. So the stub's signIn drops
        // the device there and issues it a new token on this account.
        assertTrue(runBlocking { repository.restoreAccount(account.restoreCode) }.isSuccess)
        return account
    }

    private fun server(name: String) = Server(name, "vless", "127.0.0.1", 9, "5783a3e7-e373-51cd-8642-c83782b807c5")

    /** Runs a worker as WorkManager would, off the main thread, which stays free for what the work posts there. */
    private inline fun <reified W : ListenableWorker> run(vararg input: Pair<String, Any?>): ListenableWorker.Result {
        // startWork returns a future; polling it through waitFor keeps the main looper turning
        // meanwhile.
        val result = TestListenableWorkerBuilder<W>(app).setInputData(workDataOf(*input)).build().startWork()
        waitFor("the worker") { result.isDone }
        return result.get()
    }

    @Test
    fun subscriptionSyncReimportsTheManagedSubscriptionAndAnnouncesAnUpdateOnce() {
        synchronized(stub) { stub.servers += server("One") }
        signedIn()
        val servers = AppDatabase.getInstance(app).serverDao()
        assertEquals(listOf("One"), runBlocking { servers.getAll() }.map { it.name })

        synchronized(stub) {
            stub.servers += server("Two")
            // With a release set, the served config's update section announces version 27 with the
            // APK's sha256 and size.
            stub.release = Release(27, "2.1.0", ByteArray(16))
        }
        assertEquals(ListenableWorker.Result.success(), run<SubscriptionSyncWorker>())
        assertEquals(listOf("One", "Two"), runBlocking { servers.getAll() }.map { it.name }.sorted())
        // 1900 is the id the update notice is expected under. cancelAll and a second sync check
        // that it is not posted again for the same release.
        assertNotNull(notifications.getNotification(1900))
        manager.cancelAll()
        run<SubscriptionSyncWorker>()
        assertNull(notifications.getNotification(1900))
    }

    @Test
    fun expiryReminderPostsForAnAccountNearExpiryAndNotForAnExpiredOne() {
        val expireAt = Instant.now().plus(2, ChronoUnit.DAYS).plus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString()
        // The account refresh after the sign-in plans the reminders; the one two days ahead runs
        // when its delay is met.
        val account = signedIn(expireAt)
        // The sign-in's account refresh must have enqueued exactly one unique work named
        // expiry_2d. The test driver then lifts its initial delay.
        val reminder = WorkManager.getInstance(app).getWorkInfosForUniqueWork("expiry_2d").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(reminder.id)
        waitFor("the reminder") { notifications.getNotification(1901) != null }
        val posted = notifications.getNotification(1901)
        assertEquals(app.resources.getQuantityString(ru.brimetia.client.R.plurals.reminder_expires_days, 2, 2), posted.extras.getString("android.text"))
        assertEquals(Uri.parse("brimetia://pay"), shadowOf(posted.contentIntent).savedIntent.data)

        manager.cancelAll()
        // This is changed under the stub's lock, which serves calls one at a time.
        synchronized(stub) { account.state = "expired" }
        run<ExpiryReminderWorker>("expire_at" to expireAt, "days" to 1)
        assertNull(notifications.getNotification(1901))
    }

    @Test
    fun trafficUploadPostsRecordedTraffic() {
        signedIn()
        val store = TrafficStore.getInstance(app)
        val today = TrafficDateUtils.todayUtc()
        store.record(today, "entry", "proxy", "One", "vpn", 100, 2000)
        assertEquals(ListenableWorker.Result.success(), run<TrafficUploadWorker>())
        // single() requires that the stub accepted exactly one item. The stub rejects items
        // lacking day, entry, tag, server or kind, or with negative counts. down must arrive
        // unquoted as 2000.
        val sent = synchronized(stub) { stub.traffic.single().body }
        assertEquals("2000", sent["down"].toString())
        assertTrue(!store.hasPendingItems(today))
    }
}
