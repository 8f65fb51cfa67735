/*
 * Turns a subscription response into a Subscription: header values fill the metadata, and the
 * trimmed body is sent down one of two paths by its first character. A body starting with "{" or
 * "[" is read as Xray JSON. Anything else is treated as share links, either as plain text or after
 * base64 decoding, and each link is handed to ShareLinkParser. Parsing is lenient throughout: a
 * bad link, outbound or config is skipped, and missing values fall back to defaults, so a partly
 * broken subscription still yields the profiles that could be read. The object holds no state
 * between calls.
 */
package ru.brimetia.client.parser

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import ru.brimetia.client.domain.model.NetworkType
import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.StreamSecurity
import ru.brimetia.client.domain.model.Subscription
import ru.brimetia.client.domain.model.SubscriptionUserInfo
import ru.brimetia.client.util.Base64Util

/**
 * Парсит содержимое подписки: список ссылок (как есть или в base64) либо JSON-конфигурацию Xray
 * (массив outbound, одиночный объект или массив полных конфигураций).
 */
object SubscriptionParser {

    fun parse(content: String, headers: Map<String, String> = emptyMap()): Subscription {
        // Keys are lowercased and trimmed so that "Profile-Title" and "profile-title " match the
        // lookups below; if two keys collapse into one, mapKeys keeps the later entry.
        val h = headers.mapKeys { it.key.lowercase().trim() }
        val title = parseTitle(h["profile-title"])
        // A missing or non-numeric header gives 12, for example "24" gives 24 but "24h" gives 12.
        val updateInterval = h["profile-update-interval"]?.toIntOrNull() ?: 12
        val supportUrl = h["support-url"].orEmpty()
        val announce = parseTitle(h["announce"])
        // This is null when the header is absent or blank, unlike the string fields, which fall
        // back to "".
        val userInfo = parseUserInfo(h["subscription-userinfo"])

        val body = content.trim()
        val profiles = when {
            body.isEmpty() -> emptyList()
            // Dispatch looks only at the first character, and standard base64 text never starts
            // with "{" or "[", so encoded link lists stay on the link path.
            body.startsWith("{") || body.startsWith("[") ->
                parseXrayJson(body)
            else -> parseLinksBody(body)
        }
        // updatedAt is the local clock at parse time, not a value from the headers.
        return Subscription(
            title = title,
            updateIntervalHours = updateInterval,
            supportUrl = supportUrl,
            announce = announce,
            userInfo = userInfo,
            servers = profiles,
            updatedAt = System.currentTimeMillis(),
        )
    }

    /** Тело со ссылками по одной на строку: как есть или закодированное в base64 */
    private fun parseLinksBody(content: String): List<ServerProfile> {
        val raw = content.lines().map { it.trim() }.filter { it.isNotEmpty() }
        // A single recognised scheme line anywhere is enough to keep the whole body as plain text;
        // other lines still go to ShareLinkParser and are dropped if they fail.
        val lines = if (raw.any { isSchemeLine(it) }) {
            raw
        } else {
            // The original content is decoded, not the filtered lines; if decoding throws, the
            // text comes back unchanged and its lines are tried as links anyway.
            tryDecodeBase64(content).lines().map { it.trim() }.filter { it.isNotEmpty() }
        }
        // Each Result failure becomes null and is dropped, so one malformed link does not discard
        // the rest.
        return lines.mapNotNull { ShareLinkParser.parse(it).getOrNull() }
    }

    private fun isSchemeLine(s: String): Boolean {
        val l = s.lowercase()
        return l.startsWith("vless://") || l.startsWith("vmess://") || l.startsWith("trojan://") ||
            l.startsWith("") || l.startsWith("hysteria2://") || l.startsWith("")
    }

    /**
     * Any exception from decoding falls back to returning the input text as it is.
     */
    private fun tryDecodeBase64(content: String): String = try {
        Base64Util.decodeToString(content)
    } catch (_: Exception) {
        content
    }

    /**
     * Reads a header that is either plain text or "base64:<payload>"; plain values come back
     * trimmed and blank input gives "".
     */
    private fun parseTitle(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        var value = raw.trim()
        if (value.startsWith("base64:", ignoreCase = true)) {
            // The text after the first colon is taken and trimmed, so "base64: <payload>" also
            // works; the prefix check guarantees a colon exists.
            val payload = value.substringAfter(":", value).trim()
            try {
                // If decoding throws, value keeps the full text, prefix included.
                value = Base64Util.decodeToString(payload)
            } catch (_: Exception) {
            }
        }
        return value
    }

    private fun parseUserInfo(header: String?): SubscriptionUserInfo? {
        // A missing or blank header gives null; otherwise every field starts at 0 and stays 0
        // unless a recognised key sets it.
        if (header.isNullOrBlank()) return null
        var upload = 0L
        var download = 0L
        var total = 0L
        var expire = 0L
        header.split(*charArrayOf()).forEach { part ->
            val kv = part.split(*charArrayOf(), limit = 2)
            // Parts without both a key and a value are skipped.
            if (kv.size != 2) return@forEach
            val key = kv[0].trim().lowercase()
            // A non-numeric value becomes 0 and still overwrites that field, for example
            // "total=abc" sets total to 0.
            val value = kv[1].trim().toLongOrNull() ?: 0L
            // Both the short and the "bytes"/"timestamp" spellings are accepted; if a key repeats,
            // the later value wins.
            when (key) {
                "upload", "uploadbytes" -> upload = value
                "download", "downloadbytes" -> download = value
                "total", "totalbytes" -> total = value
                "expire", "expiretimestamp" -> expire = value
            }
        }
        return SubscriptionUserInfo(
            uploadBytes = upload,
            downloadBytes = download,
            totalBytes = total,
            expireTimestamp = expire,
        )
    }

    /**
     * Profiles are added to result one at a time, so an exception anywhere, such as malformed JSON
     * or a non-object element, stops parsing and returns what was collected before it.
     */
    private fun parseXrayJson(content: String): List<ServerProfile> {
        val result = mutableListOf<ServerProfile>()
        try {
            val json = Json.parseToJsonElement(content)
            val outboundsArray = when {
                json is JsonArray -> json
                // A single object is wrapped so that it goes through the same array handling; a
                // top-level primitive yields no profiles.
                json is JsonObject -> JsonArray(listOf(json))
                else -> return emptyList()
            }
            // Массив полных конфигураций: по одному профилю на каждую
            if (outboundsArray.isNotEmpty() &&
                outboundsArray.all { (it as? JsonObject)?.containsKey("outbounds") == true }
            ) {
                // This path is taken only when every element has "outbounds"; a mixed array falls
                // through to the outbound loop below, and configs that fullConfigProfile cannot
                // read are dropped.
                return outboundsArray.mapNotNull { fullConfigProfile(it.jsonObject) }
            }
            outboundsArray.forEach { el ->
                val obj = el.jsonObject
                // Elements without "protocol" are skipped, and protocols other than the three
                // handled below fall through the when without adding a profile.
                val type = obj.str("protocol")?.lowercase() ?: return@forEach
                val remarks = obj.str("tag") ?: "Server"
                // Missing settings or streamSettings become empty objects, so the lookups below
                // return null instead of throwing.
                val settings = obj["settings"]?.jsonObject ?: JsonObject(emptyMap())
                val stream = obj["streamSettings"]?.jsonObject ?: JsonObject(emptyMap())

                when (type) {
                    "vless" -> {
                        val vnext = settings["vnext"]?.jsonArray ?: return@forEach
                        // Only the first vnext entry and, below, its first user are used; any
                        // others are ignored.
                        val first = vnext.firstOrNull()?.jsonObject ?: return@forEach
                        val address = first.str("address") ?: return@forEach
                        // A missing or non-integer port falls back to 443.
                        val port = first.int("port") ?: 443
                        val users = first["users"]?.jsonArray ?: return@forEach
                        val user = users.firstOrNull()?.jsonObject ?: return@forEach
                        val id = user.str("") ?: return@forEach
                        val flow = user.str("flow") ?: ""
                        // A missing network means "tcp", and any value not matched below also maps
                        // to TCP.
                        val network = stream.str("network")?.lowercase() ?: "tcp"
                        val netType = when (network) {
                            "" -> NetworkType.WS
                            "" -> NetworkType.GRPC
                            "" -> NetworkType.H2
                            "" -> NetworkType.XHTTP
                            "http" -> NetworkType.HTTP
                            else -> NetworkType.TCP
                        }
                        // Any security value other than "reality" or "tls", or none at all, gives
                        // NONE.
                        val sec = when (stream.str("security")?.lowercase() ?: "none") {
                            "reality" -> StreamSecurity.REALITY
                            "tls" -> StreamSecurity.TLS
                            else -> StreamSecurity.NONE
                        }
                        // Both settings blocks are read whatever sec is, so sni and fingerprint
                        // prefer the REALITY values and fall back to the TLS ones.
                        val reality = stream["realitySettings"]?.jsonObject ?: JsonObject(emptyMap())
                        val tls = stream["tlsSettings"]?.jsonObject ?: JsonObject(emptyMap())
                        result.add(ServerProfile(
                            name = remarks,
                            protocol = Protocol.VLESS,
                            serverAddress = address,
                            serverPort = port,
                            uuid = id,
                            security = sec,
                            network = netType,
                            flow = flow,
                            sni = reality.str("serverName") ?: tls.str("serverName") ?: "",
                            fingerprint = reality.str("fingerprint") ?: tls.str("fingerprint") ?: "",
                            publicKey = reality.str("publicKey") ?: "",
                            shortId = reality.str("shortId") ?: "",
                            spiderX = reality.str("spiderX") ?: "",
                        ))
                    }
                    "trojan" -> {
                        val servers = settings["servers"]?.jsonArray ?: return@forEach
                        val first = servers.firstOrNull()?.jsonObject ?: return@forEach
                        val address = first.str("address") ?: return@forEach
                        val port = first.int("port") ?: 443
                        val password = first.str("password") ?: return@forEach
                        // Trojan profiles are always marked TLS; streamSettings is not consulted
                        // for them.
                        result.add(ServerProfile(
                            name = remarks,
                            protocol = Protocol.TROJAN,
                            serverAddress = address,
                            serverPort = port,
                            password = password,
                            security = StreamSecurity.TLS,
                        ))
                    }
                    "shadowsocks" -> {
                        val servers = settings["servers"]?.jsonArray ?: return@forEach
                        val first = servers.firstOrNull()?.jsonObject ?: return@forEach
                        val address = first.str("address") ?: return@forEach
                        // Shadowsocks defaults differ from the others: port 8388 and method
                        // "chacha20-ietf-poly1305".
                        val port = first.int("port") ?: 8388
                        val password = first.str("password") ?: return@forEach
                        val method = first.str("method") ?: "chacha20-ietf-poly1305"
                        result.add(ServerProfile(
                            name = remarks,
                            protocol = Protocol.SHADOWSOCKS,
                            serverAddress = address,
                            serverPort = port,
                            password = password,
                            method = method,
                        ))
                    }
                }
            }
        } catch (_: Exception) { }
        return result
    }

    /**
     * jsonPrimitive throws when the value is an object or array, and that exception is caught by
     * the caller's try or runCatching; a JSON null gives the text "null", not a Kotlin null.
     */
    private fun JsonObject.str(key: String): String? =
        this[key]?.jsonPrimitive?.content

    /**
     * "443" gives 443, while "443.5" or a non-numeric string gives null, so callers apply their
     * default port.
     */
    private fun JsonObject.int(key: String): Int? =
        this[key]?.jsonPrimitive?.content?.toIntOrNull()

    /**
     * runCatching turns any failure into null, such as a missing "outbounds" hitting !! or first
     * finding no matching outbound.
     */
    private fun fullConfigProfile(obj: JsonObject): ServerProfile? = runCatching {
        val outbounds = obj["outbounds"]!!.jsonArray.map { it.jsonObject }
        // Первый outbound, который не является служебным
        val out = outbounds.first {
            // Service outbounds are skipped; an outbound with no protocol passes this filter and
            // is then rejected just below.
            it.str("protocol")?.lowercase() !in listOf("freedom", "blackhole", "dns", "loopback")
        }
        val proto = out.str("protocol")?.lowercase() ?: return null
        // "hysteria" is mapped to HYSTERIA2; any other protocol makes the whole config yield null.
        val protocol = when (proto) {
            "vless" -> Protocol.VLESS
            "vmess" -> Protocol.VMESS
            "trojan" -> Protocol.TROJAN
            "shadowsocks" -> Protocol.SHADOWSOCKS
            "hysteria" -> Protocol.HYSTERIA2
            else -> return null
        }
        val settings = out["settings"]?.jsonObject
        // The address comes from the first vnext entry, else the first servers entry, else
        // settings itself for outbounds that keep the address there.
        val server = settings?.get("vnext")?.jsonArray?.firstOrNull()?.jsonObject
            ?: settings?.get("servers")?.jsonArray?.firstOrNull()?.jsonObject
            ?: settings
        // Only name, protocol, address and port are extracted; the whole config is kept as rawLink
        // through toString, and the name prefers the top-level "remarks" over the outbound tag.
        ServerProfile(
            name = obj.str("remarks") ?: out.str("tag") ?: "Server",
            protocol = protocol,
            serverAddress = server?.str("address") ?: "",
            serverPort = server?.int("port") ?: 443,
            rawLink = obj.toString(),
        )
    }.getOrNull()
}
