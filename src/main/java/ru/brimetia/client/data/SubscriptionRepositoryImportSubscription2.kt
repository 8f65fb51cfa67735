package ru.brimetia.client.data

import android.os.Build
import androidx.room.withTransaction
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.domain.model.Subscription
import ru.brimetia.client.parser.SubscriptionParser
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.HeaderSanitizer
import ru.brimetia.client.util.HwidManager

/**
 * Non-2xx answers give null, but network errors from execute() propagate to the caller.
 */
private fun SubscriptionRepository.fetch(hwid: String, url: String, header: String? = null): Pair<String, Map<String, String>>? {
    val builder = Request.Builder()
        .url(url)
        .header("User-Agent", "ExampleClient/2.0.0")
        .header("x-hwid", hwid)
        .header("x-device-os", "Android")
        .header("x-ver-os", HeaderSanitizer.sanitize(Build.VERSION.RELEASE))
        .header("x-device-model", HeaderSanitizer.sanitize(Build.MODEL))
    header?.let { builder.header("Authorization", "Bearer $it") }

    okHttpClient.newCall(builder.get().build()).execute().use { response ->
        if (!response.isSuccessful) {
            AppLog.w("SubscriptionRepo", "Subscription fetch: HTTP ${response.code}")
            return null
        }
        // Header names are lowercased so lookups ignore case; if a name repeats, the last value
        // wins.
        val raw = buildMap {
            for (i in 0 until response.headers.size) {
                put(response.headers.name(i).lowercase(Locale.ROOT), response.headers.value(i))
            }
        }
        return response.body?.string().orEmpty() to raw
    }
}

private fun SubscriptionRepository.fetchParsed(
    hwid: String,
    jsonUrl: String?,
    canonicalUrl: String,
    header: String? = null,
): Subscription? {
    if (jsonUrl != null) {
        // Errors and empty server lists on the /json variant are ignored, so the canonical URL is
        // tried next.
        runCatching { fetch(hwid, jsonUrl, header) }.getOrNull()?.let { raw ->
            SubscriptionParser.parse(raw.first, raw.second)
                ?.takeIf { it.servers.isNotEmpty() }
                ?.let { return it }
        }
    }

    // Returned even with no servers, so the caller can report that case separately.
    return fetch(hwid, canonicalUrl, header)?.let { SubscriptionParser.parse(it.first, it.second) }
}

suspend fun SubscriptionRepository.importSubscription(url: String, isManaged: Boolean): Result<Subscription> =
    withContext(Dispatchers.IO) {
        try {
            val currentDao = database.subscriptionDao()
            val old = currentDao.getByUrl(url)
            // Once a subscription is stored as managed, it stays managed on later imports.
            val managedHeader = isManaged || old?.isManaged == true
            val deviceHwid = HwidManager.getHwid(context)
            // Unmanaged providers only see an id scoped to their own host
            val providerHwid = if (managedHeader) deviceHwid else {
                // A URL that cannot be parsed gives an empty host.
                val host = url.toHttpUrlOrNull()?.host.orEmpty()
                HwidManager.scopedHwid(deviceHwid, host)
            }

            // Links with a query are fetched as they are; plain ones first try their /json variant
            val jsonUrl = if (url.contains('?')) null else url.trimEnd('/') + "/json"

            val primaryResult = runCatching { fetchParsed(providerHwid, jsonUrl, url) }
            // Fallback order: a primary result with servers, then the API (managed only), then the
            // empty primary result, then the primary error.
            val subscription = primaryResult.getOrNull()?.takeIf { it.servers.isNotEmpty() }
                ?: (if (managedHeader) {
                    viaApi { baseUrl, token -> fetchParsed(providerHwid, "$baseUrl/json", baseUrl, token) }
                } else {
                    null
                })
                ?: primaryResult.getOrNull()
                ?: return@withContext Result.failure(
                    primaryResult.exceptionOrNull() ?: IOException("Subscription HTTP error"),
                )

            // Reached only when every source gave an empty server list.
            if (subscription.servers.isEmpty()) {
                AppLog.w("SubscriptionRepo", "Subscription has no supported servers")
                return@withContext Result.failure(IOException("Subscription has no supported servers"))
            }
            AppLog.i("SubscriptionRepo", "Subscription fetched: ${subscription.servers.size} servers")
            val id = database.withTransaction {
                val dao = database.subscriptionDao()
                // An existing subscription passes its stored id; a new one passes 0L.
                dao.insert(
                    SubscriptionEntity(
                        id = old?.id ?: 0L,
                        name = subscription.name,
                        url = url,
                        lastUpdatedAt = System.currentTimeMillis(),
                        isManaged = managedHeader,
                    ),
                )
            }
            // Servers are only tagged with the id here; this code does not store them.
            val resolvedServers = subscription.servers.map { server -> server.copy(subscriptionId = id) }
            val resolvedSubscription = subscription.copy(
                id = id,
                url = url,
                servers = resolvedServers,
            )
            Result.success(resolvedSubscription)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            AppLog.w("SubscriptionRepo", "Subscription import failed: ${error.javaClass.simpleName}: ${error.message}")
            Result.failure(error)
        }
    }
