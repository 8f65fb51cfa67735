/*
 * Tests that RemoteConfigRepository fetches the stub's config, applies forced settings and tuning
 * through SettingsRepository, and turns a raised disconnect revision into a started service intent
 * and a notification. It also unit-checks pendingCommand and the spacing of fetches. config()
 * rewrites the JSON the stub serves, so the next refresh sees the new revision. stop resets
 * VpnConnectionManager to Disconnected because one test marks it connected.
 */
package ru.brimetia.client.data

import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.brimetia.client.data.RemoteConfigRepository.Command
import ru.brimetia.client.data.api.CommandsPolicy
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub

    @Before
    fun start() {
        stub = startBackend()
    }

    @After
    fun stop() {
        VpnConnectionManager.updateState(VpnState.Disconnected)
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    private fun config(disconnectRev: Int) {
        // Forces ALL routing, sets the subscription sync to 120 minutes and carries a disconnect
        // command with its message in two languages.
        stub.config = """{"settings":{"routing_mode":{"force":"ALL"}},"tuning":{"sync":{"subscription_minutes":120}},
            "commands":{"disconnect_rev":$disconnectRev,"disconnect_message_en":"Maintenance","disconnect_message_ru":"Работы"}}"""
    }

    @Test
    fun remoteConfigIsAppliedAndADisconnectCommandReachesTheConnectionManager() = runBlocking {
        val remote = RemoteConfigRepository.getInstance(app)
        val settings = SettingsRepository.getInstance(app)
        // The connection is marked connected before any command arrives.
        VpnConnectionManager.updateState(VpnState.Connected("Local"))
        config(disconnectRev = 4)
        remote.refresh(null, force = true).getOrThrow()
        assertEquals(RoutingMode.ALL, settings.routing.value.mode)
        // A forced mode also sets the mode lock.
        assertTrue(settings.locks.value.mode)
        assertEquals(120, settings.tuning.value.syncMinutes)
        // The first revision seen is only a baseline.
        assertNull(shadowOf(app).nextStartedService)

        config(disconnectRev = 5)
        remote.refresh(null, force = true).getOrThrow()
        // Revision 4 was the baseline, so 5 triggers the action. nextStartedService removes the
        // intent from the shadow queue, so the later null check sees only new starts.
        assertEquals("ru.brimetia.client.action.REMOTE_DISCONNECT", shadowOf(app).nextStartedService.action)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The English message is shown under the test's default locale.
        assertEquals("Maintenance", posted.extras.getString("android.text"))
        // The same revision again does nothing.
        remote.refresh(null, force = true).getOrThrow()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun commandsRunOncePerRevisionAndFetchesAreSpacedOut() = runBlocking {
        // Revisions of -1 serve as the first baseline, so nothing runs. From 1,1, a policy of
        // (2,2) gives DISCONNECT, so disconnect wins when both rise. (2,1) raises only reconnect
        // and gives RECONNECT. (1,1) is below the seen (2,2) and gives null.
        assertNull(RemoteConfigRepository.pendingCommand(-1, -1, CommandsPolicy(reconnect_rev = 3, disconnect_rev = 3)))
        assertEquals(Command.DISCONNECT, RemoteConfigRepository.pendingCommand(1, 1, CommandsPolicy(2, 2)))
        assertEquals(Command.RECONNECT, RemoteConfigRepository.pendingCommand(1, 1, CommandsPolicy(2, 1)))
        assertNull(RemoteConfigRepository.pendingCommand(2, 2, CommandsPolicy(1, 1)))

        val remote = RemoteConfigRepository.getInstance(app)
        config(disconnectRev = 1)
        // The first, unforced refresh still goes to the network and starts the interval.
        remote.refresh(null).getOrThrow()
        // Within the interval the cached config answers, until a forced fetch.
        stub.config = """{"support_url":"https://support.example"}"""
        // The cached config from before has no support_url.
        assertNull(remote.refresh(null).getOrThrow().support_url)
        assertEquals("https://support.example", remote.refresh(null, force = true).getOrThrow().support_url)
        // A failed fetch keeps the config.
        stub.stop()
        // With the stub stopped, even a forced fetch fails.
        assertTrue(remote.refresh(null, force = true).isFailure)
        assertEquals("https://support.example", remote.config.value.support_url)
    }
}
