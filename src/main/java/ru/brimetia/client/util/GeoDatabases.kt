package ru.brimetia.client.util

import android.content.Context
import androidx.core.content.edit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.GeoControlPolicy
import ru.brimetia.client.data.api.GeoInfo

/**
 * Manages the offline routing databases (`geoip.dat`, `geosite.dat`): shipped in assets,
 * installed into app storage, and optionally refreshed from the backend, verified by
 * size + SHA-256 and by code-presence inspection.
 */
object GeoDatabases {
    val FILES = listOf("geoip.dat", "geosite.dat")
    private const val BUNDLED_MANIFEST = "geo-manifest.json"
    private const val PREFS = "core_env"
    private const val KEY_VERSION = "geo_version"
    private const val KEY_FORCE_REV = "geo_force_rev"
    private const val MAX_BYTES = 8L * 1024 * 1024
    private val update = Any()

    /** Version announced by the bundled assets manifest, or null if it's not readable. */
    private fun bundledVersion(context: Context): String? = runCatching {
        val s = context.assets.open(BUNDLED_MANIFEST).use { it.readBytes() }.toString(Charsets.UTF_8)
        Json.parseToJsonElement(s).jsonObject["version"]?.jsonPrimitive?.content
    }.getOrNull()

    private fun sha256(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** Reads a protobuf varint at [pos]; returns the value and the position after it. */
    private fun varint(bytes: ByteArray, pos: Int): Pair<Long, Int>? {
        var value = 0L
        var shift = 0
        var p = pos
        while (p < bytes.size && shift <= 63) {
            val b = bytes[p].toInt() and 0xFF
            p += 1
            value = value or ((b and 0x7F).toLong() shl shift)
            if (b < 0x80) return value to p
            shift += 7
        }
        throw IOException("Broken varint")
    }

    /**
     * Minimal wire scanner: reads the top-level length-delimited entries (field 1) and collects the
     * leading field-1 string of each entry — enough to check country-code presence without a proto
     * dependency.
     */
    fun codes(bytes: ByteArray): Set<String>? {
        val result = mutableSetOf<String>()

        var top = 0
        while (top < bytes.size) {
            val (tag, afterTag) = varint(bytes, top) ?: return null
            // Field 1, length-delimited.
            if (tag != 10L) {
                throw IOException("Not a geo database")
            }
            val (len, afterLen) = varint(bytes, afterTag) ?: return null
            val end = afterLen + len.toInt()
            if (end > bytes.size || len < 0) {
                throw IOException("Truncated geo database")
            }
            // Entry contents: field 1 (country code) is the leading `1:LEN` we look for.
            if (afterLen < end) {
                val (t, a) = varint(bytes, afterLen) ?: return null
                if (t == 10L) {
                    val (elen, al) = varint(bytes, a) ?: return null
                    if (al + elen > end) {
                        throw IOException("Broken entry")
                    }
                    result += String(bytes, al, elen.toInt()).uppercase()
                }
            }
            top = end
        }
        return result
    }

    /** Extracts the bundled set into app storage. */
    internal fun installBundled(context: Context) = synchronized(update) {
        val dir = context.filesDir
        for (name in FILES) {
            val target = File(dir, "$name.tmp")
            context.assets.open(name).use { input ->
                target.outputStream().use { input.copyTo(it) }
            }
            val final = File(dir, name)
            if (!target.renameTo(final)) throw IOException("Cannot replace $name")
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit {
            putString(KEY_VERSION, bundledVersion(context))
        }
    }

    fun installedVersion(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_VERSION, null)

    /**
     * Refreshes the databases if the policy allows. Returns the newly installed version, or null
     * when nothing changed. Verification failures leave the previously installed files untouched.
     */
    suspend fun update(
        context: Context,
        api: BackendApiClient,
        announced: GeoInfo?,
        policy: GeoControlPolicy,
    ): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (policy.use_bundled) {
            val bundled = bundledVersion(context)
            if (bundled != null && bundled == installedVersion(context)) return null
            installBundled(context)
            return "bundled $bundled"
        }
        if (announced == null || announced.version.isBlank()) return null
        if (policy.pin_version != null && announced.version != policy.pin_version) return null
        val forced = policy.force_rev > prefs.getInt(KEY_FORCE_REV, 0)
        if (!forced && announced.version == installedVersion(context)) return null

        // Download + verify into memory, then install into app storage.
        val payloads = mutableMapOf<String, ByteArray>()
        for (name in FILES) {
            val files = announced.files[name] ?: throw IOException("Server announced no $name")
            val bytes = api.downloadGeoFile(name, MAX_BYTES).getOrThrow()
            if (bytes.size.toLong() != files.size || sha256(bytes) != files.sha256.lowercase()) {
                throw IOException("$name does not match the announced size/sha256")
            }
            payloads[name] = bytes
        }
        // Codes contract: the downloaded databases must still carry the catalogs we rely on.
        verifyCodes(payloads.getValue("geoip.dat"), XrayConfigBuilder.REQUIRED_GEOIP, "geoip.dat")
        verifyCodes(payloads.getValue("geosite.dat"), XrayConfigBuilder.REQUIRED_GEOSITE, "geosite.dat")

        synchronized(update) {
            val dir = context.filesDir
            for ((name, bytes) in payloads) {
                val target = File(dir, "$name.tmp")
                target.writeBytes(bytes)
                if (!target.renameTo(File(dir, name))) throw IOException("Cannot replace $name")
            }
            prefs.edit {
                putString(KEY_VERSION, announced.version)
                putInt(KEY_FORCE_REV, policy.force_rev)
            }
        }
        return announced.version
    }

    private fun verifyCodes(bytes: ByteArray, required: Set<String>, name: String) {
        val missing = required.map { it.uppercase() }.toSet() - (codes(bytes) ?: emptySet())
        if (missing.isNotEmpty()) throw IOException("$name lacks codes ${missing.joinToString()}")
    }
}
