/*
 * Tests BackendApiClient call by call against BackendStub. The API base system property points at
 * the stub, and Endpoints is initialised as the app does it, so every request goes through the
 * endpoint routing. Each call returns a Result: successes are read with getOrThrow, and refusals
 * are checked by the exception type taken from exceptionOrNull. Those types are unauthorized,
 * invalid restore code, device limit, password states, disallowed payment method and rejected
 * report. Stub fields set in start or inside a test decide what each call gets back.
 */
package ru.brimetia.client.data.api

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.data.endpoints.Endpoints
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class BackendApiClientTest {
    private lateinit var stub: BackendStub
    private lateinit var api: BackendApiClient

    @Before
    fun start() {
        stub = BackendStub.start()
        // Points the client's base address at the stub before Endpoints and the client are
        // created.
        System.setProperty("brimetia.api.base", stub.baseUrl)
        // As the app starts it: every call then goes through the endpoint routing.
        Endpoints.init(RuntimeEnvironment.getApplication())
        api = BackendApiClient()
        // JSON the stub returns for tariffs: one 30-day plan priced 199.0, with Russian and
        // English titles.
        stub.tariffs = """[{"id":"m1","title_ru":"Месяц","title_en":"Month","days":30,"price_rub":199.0}]"""
        stub.paymentMethods = """[{"id":1,"title_ru":"Карта","title_en":"Card"}]"""
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    /**
     * Registers a device under the given id and returns the stub's answer, which carries
     * device_token and restore_code.
     */
    private fun register(id: String = "dev-1") = runBlocking {
        api.registerDevice(DeviceRegisterRequest(id, "Pixel", "Android 15", APP_VERSION)).getOrThrow()
    }

    @Test
    fun registerThenMe() = runBlocking {
        val me = api.getMe(register().device_token).getOrThrow()
        // A freshly registered account is in state "new" with one device.
        assertEquals("new", me.state)
        assertEquals(1, me.devices_count)
        // An unknown token is mapped to UnauthorizedException rather than a generic failure.
        assertTrue(api.getMe("revoked").exceptionOrNull() is UnauthorizedException)
    }

    @Test
    fun restoreRefusesUnknownCodeAndFullAccountThenSignsIn() = runBlocking {
        val owner = register("dev-1")
        val other = register("dev-2").device_token
        // A well-formed code that no stub account has is refused as invalid.
        assertTrue(api.restoreAccount("ABCDEFGHJKMN", other).exceptionOrNull() is RestoreInvalidCodeException)
        // With a limit of 1 and the owner's device already on the account, a restore from the
        // second device exceeds it.
        stub.account(owner.restore_code)!!.deviceLimit = 1
        // The exception carries the limit and the account's devices, so one can be chosen for
        // replacement.
        val full = api.restoreAccount(owner.restore_code, other).exceptionOrNull() as DeviceLimitException
        assertEquals(1, full.limit)
        // Naming the device to replace lets the restore go through, and the count stays at 1.
        val restored = api.restoreAccount(owner.restore_code, other, full.devices.single().id).getOrThrow()
        assertEquals(owner.restore_code, restored.restore_code)
        assertEquals(1, api.getMe(restored.device_token).getOrThrow().devices_count)
    }

    @Test
    fun passwordLoginRefusesUnsetAndWrongPassword() = runBlocking {
        // account finds the stub account by its restore code.
        val account = stub.account(register().restore_code)!!
        account.email = "user@mail.example"
        // With an email but no password set, login fails as "not set"; once a password exists, a
        // wrong one fails as invalid credentials.
        assertTrue(api.loginPassword("user@mail.example", "x", null).exceptionOrNull() is PasswordNotSetException)
        account.password = "right"
        assertTrue(api.loginPassword("user@mail.example", "wrong", null).exceptionOrNull() is InvalidCredentialsException)
        assertTrue(api.loginPassword("user@mail.example", "right", null).isSuccess)
    }

    @Test
    fun deviceListRemovalAndReissue() = runBlocking {
        val first = register("dev-1")
        // dev-2 restores dev-1's account, so both devices share it.
        val second = api.restoreAccount(first.restore_code, register("dev-2").device_token).getOrThrow().device_token
        val listed = api.getDevices(second).getOrThrow()
        assertEquals(2, listed.devices.size)
        // Removes the device that is not current, without reissuing the subscription.
        val removed = api.deleteDevice(second, listed.devices.single { !it.current }.id, reissue = false).getOrThrow()
        assertEquals(1, removed.devices.size)
        // The removed device's token is refused from then on.
        assertTrue(api.getDevices(first.device_token).exceptionOrNull() is UnauthorizedException)
        val rev = api.getMe(second).getOrThrow().subscription_rev
        api.reissueSubscription(second).getOrThrow()
        // Each reissue raises subscription_rev by exactly 1.
        assertEquals(rev + 1, api.getMe(second).getOrThrow().subscription_rev)
    }

    @Test
    fun tariffsAndPaymentMethods() = runBlocking {
        // The stub's single tariff row reaches the client as one plan list, compared whole with
        // the expected option.
        assertEquals(listOf(TariffOption(1, 199.0)), api.getTariffs(null).getOrThrow().single().plans)
        assertEquals("Card", api.getPaymentMethods().getOrThrow().single().title_en)
    }

    @Test
    fun createdPaymentStaysPending() = runBlocking {
        val token = register().device_token
        // Method 9 is not among the stub's payment methods, so creation is refused.
        assertTrue(api.createPayment(token, "m1", method = 9).exceptionOrNull() is MethodNotAllowedException)
        val created = api.createPayment(token, "m1", method = 1).getOrThrow()
        assertEquals("PENDING", api.getPaymentStatus(token, created.payment_id).getOrThrow().status)
        // A payment id that looks like a path is refused with IllegalArgumentException rather than
        // used as one.
        assertTrue(api.getPaymentStatus(token, "../me").exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun appConfig() = runBlocking {
        stub.config = """{"support_url":"https://support.example","diagnostics":{"min_interval_minutes":30}}"""
        // A 3-byte geo file; the config is expected to report its size.
        stub.geoFiles["geoip.dat"] = byteArrayOf(1, 2, 3)
        val config = api.getAppConfig(null).getOrThrow()
        assertEquals("https://support.example", config.support_url)
        assertEquals(30, config.diagnostics.min_interval_minutes)
        assertEquals(3L, config.geo!!.files.getValue("geoip.dat").size)
    }

    @Test
    fun noticesAnswerNotModifiedToTheirEtag() = runBlocking {
        stub.notices = """[{"id":1,"title":"Maintenance","text":"Tonight"}]"""
        val token = register().device_token
        // A first fetch with no etag returns both a body and an etag.
        val first = api.getNotices(token, "new", null).getOrThrow()
        assertEquals("Maintenance", first.body!!.notices.single().title)
        // Sending that etag back returns no body and the same etag.
        val again = api.getNotices(token, "new", first.etag).getOrThrow()
        assertNull(again.body)
        assertEquals(first.etag, again.etag)
    }

    @Test
    fun reportAndTrafficUpload() = runBlocking {
        val token = register().device_token
        val report = ReportRequest("bug", "hi", "2.0.0", 26, "Pixel", "Android 15", "log line")
        // A report can be sent without a token; the answer is a non-blank string.
        assertTrue(api.sendReport(null, report).getOrThrow().isNotBlank())
        // The stub keeps the JSON body, and its log field arrives as it was sent.
        assertEquals("log line", stub.reports.single().body["log"].toString().trim('"'))
        // The stub now refuses bodies over 10 bytes; the client exposes the HTTP code 413.
        stub.maxReportBytes = 10
        assertEquals(413, (api.sendReport(token, report).exceptionOrNull() as ReportRejectedException).code)
        val item = TrafficReportItem("2026-12-16", "Server", "proxy", "host.example", "proxy", 10, 20)
        val sent = api.postTraffic(token, TrafficReportRequest(APP_VERSION, listOf(item))).getOrThrow()
        // The stub accepted the single item and rejected none.
        assertEquals(TrafficReportResponse(accepted = 1, rejected = 0), sent)
    }

    @Test
    fun geoDownloadIsCappedBySize() = runBlocking {
        stub.geoFiles["geosite.dat"] = ByteArray(1000) { it.toByte() }
        // A cap equal to the file size passes; one byte less fails with a message ending in "too
        // large", and an unknown file fails.
        assertEquals(1000, api.downloadGeoFile("geosite.dat", 1000).getOrThrow().size)
        assertTrue(api.downloadGeoFile("geosite.dat", 999).exceptionOrNull()!!.message!!.endsWith("too large"))
        assertTrue(api.downloadGeoFile("missing.dat", 1000).isFailure)
    }
}
