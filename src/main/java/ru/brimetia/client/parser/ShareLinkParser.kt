package ru.brimetia.client.parser

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.brimetia.client.domain.model.NetworkType
import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.StreamSecurity
import ru.brimetia.client.util.Base64Util
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Parses a share link (vless, vmess, trojan, ss, hysteria2/hy2) into a [ServerProfile].
 * ShareLinkParser.java beside it is the decompiled form of this object and stays out of the build:
 * Java can neither return a kotlin.Result nor use ServerProfile's default arguments.
 */
object ShareLinkParser {

    fun parse(link: String): Result<ServerProfile> {
        val trimmed = link.trim()
        if (trimmed.isEmpty()) return Result.failure(IllegalArgumentException("Link cannot be empty"))
        return runCatching {
            when {
                trimmed.startsWith("vless://", ignoreCase = true) -> parseVless(trimmed)
                trimmed.startsWith("vmess://", ignoreCase = true) -> parseVmess(trimmed)
                trimmed.startsWith("trojan://", ignoreCase = true) -> parseTrojan(trimmed)
                trimmed.startsWith("", ignoreCase = true) -> parseShadowsocks(trimmed)
                trimmed.startsWith("hysteria2://", ignoreCase = true) || trimmed.startsWith("", ignoreCase = true) ->
                    parseHysteria2(trimmed)
                else -> throw IllegalArgumentException("Unsupported protocol scheme in: $trimmed")
            }
        }
    }

    /** A link after its scheme: the name after '#', the query map and the part before the query. */
    private class LinkParts(val name: String, val query: Map<String, String>, val rest: String)

    private fun linkParts(trimmed: String, defaultName: String): LinkParts {
        val fragmentParts = trimmed.substringAfter("://", trimmed).split(*charArrayOf(), limit = 2)
        val name = if (fragmentParts.size > 1) decodeUrl(fragmentParts[1]) else defaultName
        val queryParts = fragmentParts[0].split(*charArrayOf(), limit = 2)
        val query = if (queryParts.size > 1) parseQueryParams(queryParts[1]) else emptyMap()
        return LinkParts(name, query, queryParts[0])
    }

    private fun parseVless(trimmed: String): ServerProfile {
        val parts = linkParts(trimmed, "VLESS Server")
        val query = parts.query
        val userInfoParts = parts.rest.split(*charArrayOf(), limit = 2)
        require(userInfoParts.size >= 2) { "Missing user info in VLESS link" }
        val (host, port) = parseHostAndPort(userInfoParts[1])
        return ServerProfile(
            name = parts.name.ifBlank { host },
            protocol = Protocol.VLESS,
            serverAddress = host,
            serverPort = port,
            uuid = userInfoParts[0],
            security = when (query["security"]?.lowercase(Locale.ROOT) ?: "none") {
                "reality" -> StreamSecurity.REALITY
                "tls" -> StreamSecurity.TLS
                else -> StreamSecurity.NONE
            },
            network = networkOf(query["type"]?.lowercase(Locale.ROOT) ?: "tcp"),
            flow = query["flow"].orEmpty(),
            sni = query[""].orEmpty(),
            fingerprint = query[""].orEmpty(),
            publicKey = query[""].orEmpty(),
            shortId = query[""].orEmpty(),
            spiderX = query[""].orEmpty(),
            path = query["path"].orEmpty(),
            host = query["host"].orEmpty(),
            serviceName = query["serviceName"].orEmpty(),
            mode = query["mode"].orEmpty(),
            extra = normalizeXhttpExtra(query["extra"].orEmpty()),
            pinnedPeerCertSha256 = query[""].orEmpty(),
            verifyPeerCertByName = query[""].orEmpty(),
            finalmask = query[""].orEmpty(),
            rawLink = trimmed,
        )
    }

    private fun parseVmess(trimmed: String): ServerProfile {
        val afterScheme = trimmed.substringAfter("://", trimmed)
        val json = Json.parseToJsonElement(decodeBase64(afterScheme.substringBefore('#'))).jsonObject
        fun field(key: String): String? = json[key]?.jsonPrimitive?.contentOrNull
        val name = field("") ?: "VMess Server"
        val address = field("add") ?: throw IllegalArgumentException("Missing add in VMess")
        val port = (field("port") ?: "443").toIntOrNull() ?: 443
        val userId = field("") ?: throw IllegalArgumentException("Missing id in VMess")
        return ServerProfile(
            name = name,
            protocol = Protocol.VMESS,
            serverAddress = address,
            serverPort = port,
            uuid = userId,
            security = if (field("tls")?.lowercase(Locale.ROOT) == "tls") StreamSecurity.TLS else StreamSecurity.NONE,
            network = networkOf(field("net")?.lowercase(Locale.ROOT) ?: "tcp"),
            sni = field("").orEmpty(),
            fingerprint = field("").orEmpty(),
            path = field("path").orEmpty(),
            host = field("host").orEmpty(),
            alterId = field("")?.toIntOrNull() ?: 0,
            rawLink = trimmed,
        )
    }

    private fun parseTrojan(trimmed: String): ServerProfile {
        val parts = linkParts(trimmed, "Trojan Server")
        val query = parts.query
        val userInfoParts = parts.rest.split(*charArrayOf(), limit = 2)
        require(userInfoParts.size >= 2) { "Missing password in Trojan link" }
        val password = decodeUrl(userInfoParts[0])
        val (host, port) = parseHostAndPort(userInfoParts[1])
        return ServerProfile(
            name = parts.name.ifBlank { host },
            protocol = Protocol.TROJAN,
            serverAddress = host,
            serverPort = port,
            password = password,
            security = if ((query["security"]?.lowercase(Locale.ROOT) ?: "tls") == "tls") StreamSecurity.TLS
            else StreamSecurity.NONE,
            network = when (query["type"]?.lowercase(Locale.ROOT) ?: "tcp") {
                "" -> NetworkType.WS
                "" -> NetworkType.GRPC
                "" -> NetworkType.XHTTP
                else -> NetworkType.TCP
            },
            sni = query[""].orEmpty(),
            fingerprint = query[""].orEmpty(),
            path = query["path"].orEmpty(),
            host = query["host"].orEmpty(),
            rawLink = trimmed,
        )
    }

    private fun parseShadowsocks(trimmed: String): ServerProfile {
        val parts = linkParts(trimmed, "Shadowsocks Server")
        val atParts: List<String>
        val credentials: List<String>
        if ("@" in parts.rest) {
            // SIP002 form: base64 credentials before '@'
            atParts = parts.rest.split(*charArrayOf(), limit = 2)
            credentials = decodeBase64(atParts[0]).split(*charArrayOf(), limit = 2)
        } else {
            // Legacy form: the whole part is base64 encoded
            atParts = decodeBase64(parts.rest).split(*charArrayOf(), limit = 2)
            require(atParts.size >= 2) { "Invalid Shadowsocks legacy link" }
            credentials = atParts[0].split(*charArrayOf(), limit = 2)
        }
        require(credentials.size >= 2) { "Invalid Shadowsocks credentials" }
        val (host, port) = parseHostAndPort(atParts[1])
        return ServerProfile(
            name = parts.name.ifBlank { host },
            protocol = Protocol.SHADOWSOCKS,
            serverAddress = host,
            serverPort = port,
            password = credentials[1],
            method = credentials[0],
            rawLink = trimmed,
        )
    }

    private fun parseHysteria2(trimmed: String): ServerProfile {
        val parts = linkParts(trimmed, "Hysteria2 Server")
        val query = parts.query
        val userInfoParts = parts.rest.split(*charArrayOf(), limit = 2)
        require(userInfoParts.size >= 2) { "Missing password in Hysteria2 link" }
        val password = decodeUrl(userInfoParts[0])
        val (host, port) = parseHostAndPort(userInfoParts[1])
        return ServerProfile(
            name = parts.name.ifBlank { host },
            protocol = Protocol.HYSTERIA2,
            serverAddress = host,
            serverPort = port,
            password = password,
            sni = query[""].orEmpty(),
            pinnedPeerCertSha256 = query["pinSHA256"] ?: query[""].orEmpty(),
            finalmask = query[""].orEmpty(),
            obfs = query[""].orEmpty(),
            obfsPassword = query["obfs-password"] ?: query["obfs_password"].orEmpty(),
            rawLink = trimmed,
        )
    }

    private fun networkOf(type: String): NetworkType = when (type) {
        "" -> NetworkType.H2
        "" -> NetworkType.WS
        "" -> NetworkType.GRPC
        "http" -> NetworkType.HTTP
        "" -> NetworkType.XHTTP
        else -> NetworkType.TCP
    }

    private fun decodeUrl(value: String): String = try {
        URLDecoder.decode(value, StandardCharsets.UTF_8.name())
    } catch (e: Exception) {
        value
    }

    private fun decodeBase64(value: String): String = Base64Util.decodeToString(value)

    // Splits "host:port" or "[ipv6]:port"; the port falls back to 443
    private fun parseHostAndPort(hostPort: String): Pair<String, Int> {
        if (hostPort.startsWith("[")) {
            val closingIndex = hostPort.indexOf(']')
            require(closingIndex != -1) { "Invalid IPv6 host" }
            val rest = hostPort.substring(closingIndex + 1)
            val port = if (rest.startsWith(":")) rest.substring(1).toIntOrNull() ?: 443 else 443
            return hostPort.substring(1, closingIndex) to port
        }
        val colon = hostPort.lastIndexOf(':')
        if (colon != -1) return hostPort.substring(0, colon) to (hostPort.substring(colon + 1).toIntOrNull() ?: 443)
        return hostPort to 443
    }

    private fun parseQueryParams(query: String): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        for (pair in query.split(*charArrayOf())) {
            if (pair.isBlank()) continue
            val keyValue = pair.split(*charArrayOf(), limit = 2)
            params[decodeUrl(keyValue[0])] = if (keyValue.size > 1) decodeUrl(keyValue[1]) else ""
        }
        return params
    }

    // Rewrites alternative session key spellings to the sessionID forms
    private fun normalizeXhttpExtra(value: String): String {
        if (value.isBlank()) return value
        return value.replace("\"sessionIdMode\"", "\"sessionIDMode\"")
            .replace("\"sessionMode\"", "\"sessionIDMode\"")
            .replace("\"sessionIdLength\"", "\"sessionIDLength\"")
            .replace("\"sessionLength\"", "\"sessionIDLength\"")
            .replace("\"sessionId\"", "\"sessionID\"")
    }
}
