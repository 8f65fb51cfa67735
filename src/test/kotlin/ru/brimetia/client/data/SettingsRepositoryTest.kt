/*
 * Tests how SettingsRepository merges the user's choices with remote policies from RemoteConfig. A
 * remote force beats the user, the user beats a remote default, and a forced value sets its lock
 * flag. resetSingletons, before each test and again mid-test, simulates an app restart that must
 * read back the stored settings.
 */
package ru.brimetia.client.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.brimetia.client.data.api.BoolPolicy
import ru.brimetia.client.data.api.ModePolicy
import ru.brimetia.client.data.api.RemoteConfig
import ru.brimetia.client.data.api.SettingsPolicy
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.resetSingletons

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun reset() = resetSingletons()

    /**
     * Wraps a SettingsPolicy in an otherwise empty RemoteConfig.
     */
    private fun forcing(settings: SettingsPolicy) = RemoteConfig(settings = settings)

    @Test
    fun userChoicesAreKeptAndARemoteForceLocksOne() {
        SettingsRepository.getInstance(app).apply {
            setRoutingMode(RoutingMode.ALL)
            setBlockAds(false)
        }
        resetSingletons()
        val settings = SettingsRepository.getInstance(app)
        assertEquals(RoutingMode.ALL, settings.routing.value.mode)
        assertFalse(settings.routing.value.blockAds)

        // applyRemote returns a non-empty string when it changed something, and an empty one when
        // it changed nothing.
        assertTrue(settings.applyRemote(forcing(SettingsPolicy(routing_mode = ModePolicy(force = "SMART")))).isNotEmpty())
        assertTrue(settings.locks.value.mode)
        // While the mode is locked, the user's choice is kept but not applied; it takes effect
        // once the force is lifted.
        settings.setRoutingMode(RoutingMode.ALL)
        assertEquals(RoutingMode.SMART, settings.routing.value.mode)
        // Once the force is lifted, the choice made meanwhile applies.
        settings.applyRemote(RemoteConfig())
        assertFalse(settings.locks.value.mode)
        assertEquals(RoutingMode.ALL, settings.routing.value.mode)
        // The same config again changes nothing.
        assertEquals("", settings.applyRemote(RemoteConfig()))
    }

    @Test
    fun forceWinsOverTheUserWhoWinsOverTheDefaultAndTheKillSwitchStaysOn() {
        val settings = SettingsRepository.getInstance(app)
        assertFalse(settings.autoSelect.value)
        // The user has made no auto-select choice yet, so the remote default applies. "NONE" is
        // not a known mode, so the mode default ALL is used.
        settings.applyRemote(forcing(SettingsPolicy(auto_select = BoolPolicy(default = true), routing_mode = ModePolicy(force = "NONE", default = "ALL"))))
        assertTrue(settings.autoSelect.value)
        // An unknown forced mode is skipped for the default.
        assertEquals(RoutingMode.ALL, settings.routing.value.mode)
        // An explicit user choice now beats the remote default of true.
        settings.setAutoSelect(false)
        assertFalse(settings.autoSelect.value)
        // A force overrides the user's false.
        settings.applyRemote(forcing(SettingsPolicy(auto_select = BoolPolicy(default = false, force = true))))
        assertTrue(settings.autoSelect.value)

        // A forced OFF does not turn the kill switch off; a forced ON does, and the user can't undo it.
        settings.setKillSwitch(true)
        // A forced OFF for the kill switch leaves the user's ON in place.
        settings.applyRemote(forcing(SettingsPolicy(kill_switch = BoolPolicy(force = false))))
        assertTrue(settings.killSwitch.value)
        settings.applyRemote(forcing(SettingsPolicy(kill_switch = BoolPolicy(force = true))))
        settings.setKillSwitch(false)
        // While it is forced on, the user's attempt to turn it off has no effect.
        assertTrue(settings.killSwitch.value)
        // Lifting the force leaves it on, also across a restart, until the user turns it off.
        settings.applyRemote(RemoteConfig())
        resetSingletons()
        val restarted = SettingsRepository.getInstance(app)
        // The kill switch is still on after the simulated restart.
        assertTrue(restarted.killSwitch.value)
        restarted.setKillSwitch(false)
        assertFalse(restarted.killSwitch.value)
    }
}
