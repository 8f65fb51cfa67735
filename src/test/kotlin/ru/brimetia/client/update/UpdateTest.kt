/*
 * Exercises the app updater under Robolectric. The backend stub offers a release built by TestApk,
 * a MainViewModel checks for it, and AppUpdater fetches and checks it, then either commits it to a
 * package-installer session or fails with an UpdateError. The shadows in the Config let the
 * framework's APK signature check run on the JVM. release must run before a view model checks,
 * since it sets both the stub's release and the installed app's signer that the download is
 * compared with. stop cancels any update, so AppUpdater's state does not carry over between tests.
 */
package ru.brimetia.client.update

import android.app.Application
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.MainActivity
import ru.brimetia.client.R
import ru.brimetia.client.gatesPassed
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub
import stubs.backend.Release

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkData::class, ShadowIncrementalFd::class, ShadowRealSigningInfo::class])
class UpdateTest {
    /**
     * apk() takes a new folder on each call, so two APKs built in one test do not overwrite each
     * other's files.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Empty rule: the content comes from the activities the tests launch.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var stub: BackendStub
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val installer get() = app.packageManager.packageInstaller

    @Before
    fun start() {
        stub = startBackend()
        // Installs are allowed by default. The dialog test turns this off to reach the permission
        // step.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    @After
    fun stop() {
        AppUpdater.cancel()
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    /** Serves [bytes] as release [code] and gives the installed app the signer [installedCert]. */
    private fun release(bytes: ByteArray, installedCert: ByteArray, code: Int = 27) {
        // The default code 27 matches apk()'s default versionCode.
        stub.release = Release(code, "2.1.0", bytes)
        // The installed app gets [installedCert] as its only signer in both lists.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo =
            SigningInfo(2, listOf(Signature(installedCert)), emptyList(), listOf(Signature(installedCert)))
    }

    private fun apk(versionCode: Int = 27, packageName: String = app.packageName) = TestApk(tmp.newFolder(), packageName, versionCode)

    private fun offered(vm: MainViewModel): AppRelease {
        // Fails unless the check reports AVAILABLE and sets the prompt. The release returned is
        // the one the prompt offers.
        assertEquals(MainViewModel.UpdateCheck.AVAILABLE, runBlocking { vm.checkForUpdates() })
        return vm.updatePrompt.value!!
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls on real time, idling the main looper between polls. The failure message includes
        // AppUpdater's state.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what: ${AppUpdater.state.value}", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun offeredUpdateIsDownloadedVerifiedAndCommittedToAnInstallerSession() {
        val apk = apk()
        // The installed signer is the APK's own certificate, so the signature check passes.
        release(apk.bytes, apk.certificate)
        val vm = MainViewModel(app)
        vm.startUpdate(offered(vm))
        // Robolectric's installer answers a commit at once, through the session's status receiver.
        waitFor("the installer's answer") { installerAnswers().isNotEmpty() }
        // One answer, carrying the release's version code, and one session for this package.
        assertEquals(27, installerAnswers().single().getIntExtra(AppUpdater.EXTRA_VERSION_CODE, 0))
        assertEquals(app.packageName, installer.allSessions.single().appPackageName)
    }

    @Test
    fun dialogOpensTheInstallSettingUntilAllowedThenInstallsTheVerifiedDownload() {
        val apk = apk()
        release(apk.bytes, apk.certificate)
        // Installs are not allowed, so the dialog's first step is the permission button.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        gatesPassed(app)
        // Launched through the app's launch intent. use closes the scenario at the end.
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).use {
            tap(R.string.update_now)
            tap(R.string.update_permission_button)
            // The permission button opens the system setting for installing unknown apps.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
            // Allowed there; back in the app, the same button installs the download it verified.
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            // Stepping through STARTED to RESUMED plays out the return to the app.
            it.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
            tap(R.string.update_now)
            waitFor("the installer's answer") { installerAnswers().isNotEmpty() }
            assertEquals(app.packageName, installer.allSessions.single().appPackageName)
        }
    }

    private fun tap(text: Int) {
        // Waits for the text to appear before clicking, since the dialog shows only once the check
        // is done.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(app.getString(text)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(app.getString(text)).performClick()
    }

    /**
     * Broadcasts aimed at UpdateInstallReceiver are the installer's status answers.
     */
    private fun installerAnswers() =
        shadowOf(app).broadcastIntents.filter { it.component?.className == UpdateInstallReceiver::class.java.name }

    @Test
    fun postponedUpdateIsNotOfferedAgain() {
        val apk = apk()
        release(apk.bytes, apk.certificate)
        val vm = MainViewModel(app)
        vm.postponeUpdate(offered(vm))
        // Postponing clears the prompt at once.
        assertNull(vm.updatePrompt.value)
        // The next start of the app has the release in its cached config and stays quiet.
        val next = MainViewModel(app)
        ShadowLooper.idleMainLooper()
        // The release is known from the cached config, but no prompt is raised.
        assertTrue(next.release.value != null)
        assertNull(next.updatePrompt.value)
    }

    @Test
    fun staleDownloadsAreRemovedAtTheNextStart() {
        val dir = File(app.cacheDir, "update").apply { mkdirs() }
        // Expected to go: the older APK 26, a partial download two days old, and the unrelated
        // file. Expected to stay: 27 and the fresh partial download.
        listOf("BrimeTia-26.apk", "BrimeTia-27.apk", "BrimeTia-28.apk.part", "BrimeTia-29.apk.part", "other.bin")
            .forEach { File(dir, it).writeText("x") }
        // 2 × 86,400,000 ms puts the file 48 hours in the past.
        File(dir, "BrimeTia-28.apk.part").setLastModified(System.currentTimeMillis() - 2 * 86_400_000L)
        // Closed at the end, so that its composition doesn't outlive the test.
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            // Kept: a newer release and a recent partial download.
            waitFor("the cleanup") { dir.list()!!.toSet() == setOf("BrimeTia-27.apk", "BrimeTia-29.apk.part") }
        }
    }

    @Test
    fun apkFailingACheckNeverReachesTheInstaller() {
        val signed = apk()
        // size - 6 is offset 16 of the 22-byte end record, where the central directory's start is
        // stored. +12 then lands in the first entry's time field.
        val tampered = signed.bytes.copyOf().also {
            // The central directory's first entry gets another time: the signed digest no longer matches.
            it[ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).getInt(it.size - 6) + 12]++
        }
        // Expected errors: a signer other than the installed one gives SIGNATURE; a tampered
        // archive gives CORRUPT; an APK built as 26 but announced as 30 gives NOT_NEWER; another
        // package gives SIGNATURE. Each case announces its own version code, which the Failed
        // state carries.
        val cases = listOf(
            { release(signed.bytes, apk().certificate, 28) } to UpdateError.SIGNATURE,
            { release(tampered, signed.certificate, 29) } to UpdateError.CORRUPT,
            { apk(26).let { release(it.bytes, it.certificate, 30) } } to UpdateError.NOT_NEWER,
            { apk(packageName = "org.example.other").let { release(it.bytes, it.certificate, 31) } } to UpdateError.SIGNATURE,
        )
        for ((setUp, error) in cases) {
            // Clears the previous case's Failed state, so the wait cannot end on a stale state.
            AppUpdater.cancel()
            setUp()
            val release = offered(MainViewModel(app))
            AppUpdater.start(app, release)
            waitFor("$error") { AppUpdater.state.value is UpdateState.Failed }
            assertEquals(UpdateState.Failed(release.versionCode, error), AppUpdater.state.value)
        }
        // A download that doesn't match the announced digest.
        AppUpdater.cancel()
        // The same release with version 32 and an announced digest the download cannot match.
        AppUpdater.start(app, offered(MainViewModel(app)).copy(versionCode = 32, sha256 = "0".repeat(64)))
        waitFor("CORRUPT") { AppUpdater.state.value is UpdateState.Failed }
        assertEquals(UpdateState.Failed(32, UpdateError.CORRUPT), AppUpdater.state.value)
        // No failing case opened an installer session.
        assertTrue(installer.allSessions.isEmpty())
    }
}
