/*
 * Drives AccountRepository against a BackendStub started for each test. Setup registers this
 * device, loads the account, and creates a second BackendApiClient that acts as another device on
 * the same backend. Tests edit the stub's account records directly (state, limits, email,
 * password) and then call the repository. They check accountState, the stored device token and the
 * managed subscriptions in the Room database. stop clears the brimetia.api.base property so no
 * later test keeps using it.
 */
package ru.brimetia.client.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.DeviceLimitException
import ru.brimetia.client.data.api.DeviceRegisterRequest
import ru.brimetia.client.data.api.ProfileUpdate
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub
import stubs.backend.Server

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub
    private lateinit var account: AccountRepository
    /** Another device, calling the backend itself. */
    private lateinit var other: BackendApiClient

    /** The account this device registered to on its first start. */
    private val mine get() = stub.accounts.first()

    @Before
    fun start() = runBlocking {
        stub = startBackend()
        // Gives the stub one VLESS server record at the loopback address on port 443.
        stub.servers += Server("Local", "vless", "127.0.0.1", 443, "5783a3e7-e373-51cd-8642-c83782b807c5")
        // getInstance returns the shared instance, so setup must wait for or perform its
        // registration before any test reads the token.
        account = AccountRepository.getInstance(app)
        // The first start registers on its own; this waits for it (or registers, if it has not begun).
        account.registerDevice().getOrThrow()
        account.refreshMe().getOrThrow()
        other = BackendApiClient()
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    /**
     * Reads the database directly instead of going through the repository, to show what was
     * actually stored.
     */
    private fun managedSubscriptions() = runBlocking {
        AppDatabase.getInstance(app).subscriptionDao().getAll().filter { it.isManaged }
    }

    /**
     * Changes made on the stub reach the repository only through refreshMe, which is why activate
     * ends with it.
     */
    private fun activate() = runBlocking {
        mine.state = "active"
        mine.expireAt = "2030-01-31T00:00:00Z"
        account.refreshMe().getOrThrow()
    }

    @Test
    fun firstStartRegistersTheDeviceAndStoresItsToken() {
        assertEquals(mine.devices.single().token, account.deviceToken())
        assertEquals(mine.restoreCode, account.accountState.value.restoreCode)
        // A newly registered account on the stub starts with a device limit of 3.
        assertEquals(3, account.accountState.value.deviceLimit)
        // A later start reads the stored token and does not register again.
        runBlocking { AccountRepository(app).initialize() }
        // A directly built instance finds the stored token; the account count staying at 1 shows
        // it did not register again.
        assertEquals(1, stub.accounts.size)
    }

    @Test
    fun meRefreshFillsTheStateAndImportsTheManagedSubscription() {
        // Set on the stub before activate, so the refreshMe inside it picks these values up.
        mine.deviceLimit = 5
        mine.trafficLimitBytes = 10_000
        activate()
        val state = account.accountState.value
        assertEquals("active", state.state)
        assertEquals("2030-01-31T00:00:00Z", state.expireAt)
        assertEquals(5, state.deviceLimit)
        assertEquals(10_000L, state.trafficLimitBytes)
        assertTrue(state.hasSubscription)
        // The imported managed subscription carries exactly the URL that the account state
        // reports.
        assertEquals(state.subscriptionUrl, managedSubscriptions().single().url)
    }

    @Test
    fun unauthorizedWipesTheTokenAndTheManagedSubscriptionsThenRegistersAgain() = runBlocking {
        activate()
        val old = account.deviceToken()
        // The other device removes this one from the account.
        val second = other.restoreAccount(mine.restoreCode, null).getOrThrow().device_token
        // The other device's token deletes this device, the account's first, without reissuing the
        // subscription.
        other.deleteDevice(second, mine.devices.first().id, reissue = false).getOrThrow()

        // The backend now rejects this device's token, so the refresh fails and the repository
        // clears its local account data.
        assertTrue(account.refreshMe().isFailure)
        val state = account.accountState.value
        assertTrue(state.deviceRemoved)
        assertNull(state.subscriptionUrl)
        assertTrue(managedSubscriptions().isEmpty())
        // Registering again creates a fresh account, so the stub now holds 2, rather than
        // rejoining the old one.
        account.registerDevice().getOrThrow()
        assertNotEquals(old, account.deviceToken())
        assertEquals(2, stub.accounts.size)
    }

    @Test
    fun restoreWithAKeyAndWithTheDeviceLimitAnsweredByReplacingADevice() = runBlocking {
        val code = other.registerDevice(DeviceRegisterRequest("dev-2", "Pixel", "Android 15", "2.0.0"))
            .getOrThrow().restore_code
        // A limit of 1 makes the account already full with dev-2.
        stub.account(code)!!.deviceLimit = 1

        // The cast fails the test if the error is of any other type; the exception lists the
        // account's current devices for the user to choose from.
        val full = account.restoreAccount(code).exceptionOrNull() as DeviceLimitException
        val replaced = full.devices.single().id
        // The key may be typed in lower case and with dashes.
        account.restoreAccount(code.lowercase().chunked(4).joinToString("-"), replaced).getOrThrow()
        // Looking the account up by the original code finds it, so the lower-case dashed input was
        // normalized before it was sent.
        val restored = stub.account(code)!!
        assertEquals(restored.devices.single().token, account.deviceToken())
        assertNotEquals(replaced, restored.devices.single().id)
        assertEquals(code, account.accountState.value.restoreCode)
        // Restoring moves this device off its first account, which is left with no devices.
        assertTrue(mine.devices.isEmpty())
    }

    @Test
    fun passwordLoginSignsInToTheAccountAndLoadsIt() = runBlocking {
        val code = other.registerDevice(DeviceRegisterRequest("dev-2", "Pixel", "Android 15", "2.0.0"))
            .getOrThrow().restore_code
        stub.account(code)!!.apply { email = "user@mail.example"; password = "secret-pw" }

        // The spaces around the email do not stop the login.
        account.loginWithPassword(" user@mail.example ", "secret-pw").getOrThrow()
        assertEquals(code, account.accountState.value.restoreCode)
        assertEquals("user@mail.example", account.accountState.value.profile.email)
        // The login adds this device as the newest device of the account.
        assertEquals(account.deviceToken(), stub.account(code)!!.devices.last().token)
    }

    @Test
    fun removingADeviceWithReissueAndReissuingChangeTheSubscription() = runBlocking {
        activate()
        // The other device joins this account, making two devices.
        other.restoreAccount(mine.restoreCode, null).getOrThrow()
        val devices = account.getDevices().getOrThrow().devices
        assertEquals(2, account.accountState.value.devicesCount)
        val firstUrl = account.accountState.value.subscriptionUrl

        // Removes the device that is not current, with reissue, which changes the subscription
        // URL.
        account.removeDevice(devices.single { !it.current }.id, reissue = true).getOrThrow()
        assertEquals(1, account.accountState.value.devicesCount)
        val secondUrl = account.accountState.value.subscriptionUrl
        assertNotEquals(firstUrl, secondUrl)

        account.reissueSubscription().getOrThrow()
        assertEquals(2, account.accountState.value.subscriptionRev)
        assertNotEquals(secondUrl, account.accountState.value.subscriptionUrl)
    }

    @Test
    fun profileUpdateIsSavedAndShown() = runBlocking {
        account.updateProfile(ProfileUpdate(display_name = "Ann", intended_devices = 2)).getOrThrow()
        assertEquals("Ann", account.accountState.value.profile.display_name)
        assertEquals(2, account.accountState.value.profile.intended_devices)
        // The change reached the backend record, not only the local state.
        assertEquals("Ann", mine.displayName)
    }

    @Test
    fun noticesArePolledWithTheirEtagAndARaisedSubscriptionRevisionRefreshesTheAccount() = runBlocking {
        stub.notices = """[{"id":7,"title":"Maintenance","text":"Tonight"}]"""
        // Every poll here is forced, so the sequence does not depend on the time between calls.
        account.pollNotices(force = true)
        val notices = NoticesRepository.getInstance(app)
        assertEquals("Maintenance", notices.notices.value.single().title)
        // One notice not yet seen counts as one unread.
        assertEquals(1, notices.unread.value)
        // The config revision the notices name was fetched.
        assertTrue(RemoteConfigRepository.getInstance(app).config.value.config_rev != null)
        // Unchanged since: the ETag gets a 304 and nothing new.
        assertNull(notices.refresh(account.deviceToken(), "new", force = true).getOrThrow())

        // Changing only the account state on the stub does not make a poll re-read the account;
        // the state stays "new" until the subscription revision rises below.
        mine.state = "active"
        account.pollNotices(force = true)
        assertEquals("new", account.accountState.value.state)
        // The subscription is re-issued elsewhere: its revision rises and the account is re-read.
        other.reissueSubscription(account.deviceToken()!!).getOrThrow()
        // The raised revision makes this poll re-read the account, which now returns active with a
        // subscription URL.
        account.pollNotices(force = true)
        assertEquals("active", account.accountState.value.state)
        assertFalse(account.accountState.value.subscriptionUrl.isNullOrEmpty())
    }
}
