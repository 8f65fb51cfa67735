package ru.brimetia.client.util

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.GeoControlPolicy
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class GeoDatabasesTest {

    /** A geo database in the wire form GeoDatabases.codes reads: one entry per code. */
    private fun db(codes: Set<String>) = codes.fold(ByteArray(0)) { out, code ->
        val entry = byteArrayOf(10, code.length.toByte()) + code.toByteArray()
        // For code "cn": entry = 10, 2, 'c', 'n' (4 bytes), appended as 10, 4, 10, 2, 'c', 'n'.
        // Each length takes one byte, so only short codes fit.
        out + byteArrayOf(10, entry.size.toByte()) + entry
    }

    @Test
    fun updateInstallsVerifiedFilesAndRefusesOnesLackingCodes() = runBlocking {
        val stub = BackendStub.start()
        System.setProperty("brimetia.api.base", stub.baseUrl)
        try {
            val context = RuntimeEnvironment.getApplication()
            val api = BackendApiClient()
            // Each call fetches the app config anew. The stub fills its geo section with each
            // file's sha256 and size, and with a version hashed from the names and file hashes.
            suspend fun update() = GeoDatabases.update(context, api, api.getAppConfig(null).getOrThrow().geo, GeoControlPolicy())
            stub.geoFiles["geoip.dat"] = db(XrayConfigBuilder.REQUIRED_GEOIP)
            stub.geoFiles["geosite.dat"] = db(XrayConfigBuilder.REQUIRED_GEOSITE - "category-ads")
            assertTrue(runCatching { update() }.exceptionOrNull()!!.message!!.contains("CATEGORY-ADS"))
            // geoip.dat was complete, yet it is not installed when geosite.dat fails.
            assertFalse(File(context.filesDir, "geoip.dat").exists())

            stub.geoFiles["geosite.dat"] = db(XrayConfigBuilder.REQUIRED_GEOSITE)
            val installed = update()
            assertEquals(installed, GeoDatabases.installedVersion(context))
            assertArrayEquals(stub.geoFiles["geosite.dat"], File(context.filesDir, "geosite.dat").readBytes())
            // The files are unchanged, so the served geo version matches the installed one.
            assertNull(update())
        } finally {
            stub.stop()
            System.clearProperty("brimetia.api.base")
        }
    }
}
