/*
 * Verifies and parses a signed endpoint list. open decodes an envelope, finds the public key by
 * kid, checks an ECDSA signature over the decoded payload bytes, and only then decodes the payload
 * and runs the rule checks in problem. parseKeys builds the kid-to-key map that open takes.
 * Rejections are thrown as EndpointListException with a short reason.
 */
package ru.brimetia.client.data.endpoints

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

import kotlinx.serialization.json.Json

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import ru.brimetia.client.util.Base64Util

// Логика списков точек входа.
object EndpointLists {
    const val FORMAT_VERSION = 1

    /**
     * First char is a lowercase letter or digit, then up to 31 more of those or hyphens, so ids
     * are 1 to 32 chars.
     */
    private val ID = Regex("^[a-z0-9][a-z0-9-]{0,31}$")
    // base64(sha256) — ровно 32 байта → 44 знака с паддингом
    private val PIN = Regex("^sha256/[A-Za-z0-9+/]{43}=$")
    private val json = Json {
        // неизвестные поля проглатываются молча
        ignoreUnknownKeys = true
    }

    // Разворачивает envelope: kid → публичный ключ, проверка подписи над raw payload,
    // только после этого парсинг и валидация. Ошибка — EndpointListException.
    fun open(raw: String, keys: Map<String, PublicKey>): EndpointList {
        val envelope = try {
            json.decodeFromString<Envelope>(raw)
        } catch (e: Exception) {
            throw EndpointListException("not an envelope")
        }

        // An unknown kid rejects the list before the payload is decoded.
        val key = keys[envelope.kid] ?: throw EndpointListException("unknown key ${envelope.kid}")

        val payload = Base64Util.decode(envelope.payload)
        // Any exception during verification, such as a wrong key type or a malformed signature,
        // counts as a failed check.
        val signature = try {
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(key)
                update(payload)
                verify(Base64Util.decode(envelope.sig))
            }
        } catch (e: Exception) {
            false
        }
        if (!signature) throw EndpointListException("bad signature")

        // Parsing only after verification means the JSON parser only sees signed bytes.
        val list = try {
            json.decodeFromString<EndpointList>(payload.toString(Charsets.UTF_8))
        } catch (e: Exception) {
            throw EndpointListException("bad payload")
        }

        problem(list)?.let { throw EndpointListException(it) }
        return list
    }

    // Строка вида "kid:base64,kid:base64"; ключ — base64(X.509 SubjectPublicKeyInfo).
    // Пары с пустым kid или пустым ключом пропускаются.
    fun parseKeys(spec: String): Map<String, PublicKey> = spec.split(',')
        .mapNotNull { pair ->
            val kid = pair.substringBefore(':', "").trim()
            // A pair with no colon yields an empty kid and key and is dropped; with a repeated
            // kid, toMap keeps the last key.
            val key = pair.substringAfter(':', "").trim()
            if (kid.isEmpty() || key.isEmpty()) {
                null
            } else {
                kid to KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64Util.decode(key)))
            }
        }
        .toMap()

    // Смысловая проверка, второй пояс поверх подписи.
    private fun problem(list: EndpointList): String? {
        // The first failing rule's message is returned; null means the list is accepted.
        if (list.v != FORMAT_VERSION) return "format ${list.v}"
        if (list.seq < 1) return "seq ${list.seq}"
        if (list.endpoints.isEmpty()) return "no endpoints"

        // Ids a, a, b give a set of 2 against 3 entries, so the list is rejected.
        if (list.endpoints.map { it.id }.toSet().size != list.endpoints.size) return "duplicate id"

        for (endpoint in list.endpoints) {
            if (!ID.matches(endpoint.id)) return "bad id"

            // https на сам хост и только хост
            val url = endpoint.url.toHttpUrlOrNull()
            val ok = url != null && url.scheme == "https" &&
                url.encodedPath == "/" && url.query == null
            if (!ok) return "${endpoint.id}: bad url"

            if (endpoint.pin != null && !PIN.matches(endpoint.pin)) return "${endpoint.id}: bad pin"
        }

        for (mirror in list.mirrors) {
            // Mirrors only need to parse as https; path and query are not checked.
            if (mirror.toHttpUrlOrNull()?.scheme != "https") return "bad mirror"
        }

        return null
    }
}
