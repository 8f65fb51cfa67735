/*
 * Checks the screens that stand before the main ones: first-run permissions, forced update and
 * about. Each test composes one screen alone with recorded callbacks. The permissions test checks
 * FirstRunPermissions' stored flag. The forced-update tests check that the screen hands back the
 * release or, without one, opens the public download page. The about test checks the shown version
 * names.
 */
package ru.brimetia.client.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.brimetia.client.R
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.UpdateState

@RunWith(RobolectricTestRunner::class)
class GateScreensTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val release = AppRelease(27, "2.1.0", "", "Fixes", "https://host.test/a.apk", "0".repeat(64), 1L)

    @Test
    fun permissionsDoneAndSkipLeaveMarkedDone() {
        // A fresh application has not yet marked the permissions step done.
        assertTrue(FirstRunPermissions.shouldShow(app))
        var left = 0
        // As AppNavigation joins it: the completion is stored, then the gate is left.
        rule.setContent { PermissionsScreen { FirstRunPermissions.markDone(app); left++ } }
        rule.onNodeWithText(app.getString(R.string.perm_done)).performScrollTo().performClick()
        assertFalse(FirstRunPermissions.shouldShow(app))
        rule.onNodeWithText(app.getString(R.string.perm_skip)).performScrollTo().performClick()
        // Both buttons call the one callback, which marks the step done, so left reaching 2 shows
        // each button called it once.
        assertEquals(2, left)
    }

    @Test
    fun forceUpdateStartsTheRelease() {
        var started: AppRelease? = null
        rule.setContent { ForceUpdateScreen(release, UpdateState.Idle) { started = it } }
        rule.onNodeWithText("Fixes").assertExists()
        rule.onNodeWithText(app.getString(R.string.update_now)).performClick()
        assertEquals(release, started)
    }

    @Test
    fun forceUpdateWithoutReleaseOpensTheDownloadPage() {
        // The callback throws, so the test fails if the screen tries to start an update without a
        // release.
        rule.setContent { ForceUpdateScreen(null, UpdateState.Idle) { error("no release to start") } }
        rule.onNodeWithText(app.getString(R.string.update_now)).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The page is built from Endpoints.publicBase, so the expected URI is built the same way.
        assertEquals(Uri.parse(Endpoints.publicBase() + "/download/apk"), opened.data)
    }

    @Test
    fun aboutShowsAppAndCoreVersions() {
        // Robolectric's package info is changed before composing, so the screen reads the new
        // version name.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "9.8.7"
        rule.setContent { AboutScreen {} }
        rule.onNodeWithText("9.8.7").assertExists()
        // The core version shown must equal what the native library reports.
        rule.onNodeWithText(libv2ray.Libv2ray.checkVersionX()).assertExists()
    }
}
