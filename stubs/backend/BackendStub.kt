/*
 * Stand-in for the backend API, which can't be had here. It is not the real server: a small HTTP
 * server (JDK com.sun.net.httpserver) on 127.0.0.1 and an ephemeral port that answers the /v1/...
 * paths the client calls, with the JSON shapes and error bodies the client parses, written from the
 * client's calls alone. It speaks the wire format only and uses no class of the app.
 *
 * It keeps in memory: accounts with their restore codes (access keys), profiles, device limits,
 * devices and device tokens; the app config (remote config JSON), filled in with the geo files'
 * size and sha256 and with the release APK's entry; notices (ETag / 304); tariffs and payment
 * methods; payments; cabinet links; the reports and traffic it received; and the servers from which
 * it builds every account's subscription.
 *
 * Sign-in and billing are plain: a payment is created and stays unpaid (it is never confirmed),
 * trial activation answers unavailable, and password login refuses wrong credentials.
 */
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** A proxy server the subscription lists. [protocol]: vless, vmess, trojan or shadowsocks. */
data class Server(
    val name: String,
    val protocol: String,
    val address: String,
    val port: Int,
    /** User id for vless/vmess, password for trojan/shadowsocks. */
    val secret: String,
    val method: String = "chacha20-ietf-poly1305",
) {
    private val host get() = if (':' in address) "[$address]" else address

    /** The share link, one line of the plain subscription. */
    fun link(): String {
        val tag = "#" + URLEncoder.encode(name, Charsets.UTF_8).replace("+", "%20")
        return when (protocol) {
            "vless" -> "vless://$secret@$host:$port?encryption=none&security=none&type=tcp$tag"
            "trojan" -> "trojan://$secret@$host:$port?security=tls&type=tcp$tag"
            "shadowsocks" -> "ss://" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString("$method:$secret".toByteArray()) + "@$host:$port$tag"
            "vmess" -> "vmess://" + Base64.getEncoder().encodeToString(
                buildJsonObject {
                    put("v", "2"); put("ps", name); put("add", address); put("port", "$port")
                    put("id", secret); put("aid", "0"); put("net", "tcp"); put("type", "none"); put("tls", "")
                }.toString().toByteArray(),
            )
            else -> throw IllegalArgumentException("Unknown protocol $protocol")
        }
    }

    /** A full Xray config with this server's outbound, one element of the JSON subscription. */
    fun config(): JsonObject = buildJsonObject {
        put("remarks", name)
        putJsonArray("outbounds") {
            add(buildJsonObject {
                put("tag", "proxy")
                put("protocol", protocol)
                putJsonObject("settings") {
                    val vnext = protocol == "vless" || protocol == "vmess"
                    putJsonArray(if (vnext) "vnext" else "servers") {
                        add(buildJsonObject {
                            put("address", address)
                            put("port", port)
                            if (vnext) {
                                putJsonArray("users") {
                                    add(buildJsonObject {
                                        put("id", secret)
                                        if (protocol == "vless") put("encryption", "none")
                                    })
                                }
                            } else {
                                put("password", secret)
                                if (protocol == "shadowsocks") put("method", method)
                            }
                        })
                    }
                }
                putJsonObject("streamSettings") {
                    put("network", "tcp")
                    put("security", if (protocol == "trojan") "tls" else "none")
                }
            })
            add(buildJsonObject { put("tag", "direct"); put("protocol", "freedom") })
        }
    }
}

/** An account: what its restore code (access key) signs in to. */
class Account(val restoreCode: String, internal var subscriptionToken: String) {
    /** "new", "trial", "active" or "expired"; the subscription lists servers only for trial and active. */
    var state = "new"
    var expireAt: String? = null
    var deviceLimit = 3
    /** 0 means unlimited. */
    var trafficLimitBytes = 0L
    var email: String? = null
    /** Null: password login answers password_not_set. */
    var password: String? = null
    var displayName: String? = null
    var telegram: String? = null
    var intendedDevices: Int? = null
    var subscriptionRev = 0
        internal set
    val devices = mutableListOf<Device>()
    /** The x-hwid headers sent with this account's subscription fetches. */
    val hwids = linkedSetOf<String>()
}

class Device(
    val id: Int,
    val deviceId: String,
    val model: String,
    val osVersion: String,
    val appVersion: String,
    val token: String,
    var account: Account,
) {
    val createdAt = now()
    var lastSeenAt = createdAt
}

class Payment(val id: String, val account: Account, val tariffId: String, val devices: Int, val amountRub: Double, val url: String) {
    val createdAt = now()
    var status = "PENDING"
}

/** A body the stand-in received (a report, or one traffic item), with the device that sent it. */
class Received(val device: Device?, val body: JsonObject)

class Release(val versionCode: Int, val versionName: String, val apk: ByteArray)

/**
 * `BackendStub.start()` serves at [baseUrl] until [stop]. Calls are handled one at a time under the
 * stub's lock; a test that changes state while the client is calling takes the same lock.
 */
class BackendStub private constructor(private val http: HttpServer) {
    val baseUrl = "http://127.0.0.1:${http.address.port}"

    val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Device>()
    private var nextDeviceId = 1

    /** RemoteConfig JSON; `geo`, `update`'s release fields and `config_rev` are filled in when served. */
    var config = "{}"
    /** JSON array of notices, served as given. */
    var notices = "[]"
    /** JSON array of tariffs. */
    var tariffs = "[]"
    /** JSON array of payment methods. */
    var paymentMethods = "[]"
    /** Where a created payment sends the user; a payment page that this stand-in doesn't serve. */
    var checkoutBase = "https://checkout.invalid/pay/"
    val servers = mutableListOf<Server>()
    var subscriptionTitle = "Stand-in"
    /** Geo files by name (geoip.dat, geosite.dat), announced in the config's `geo`. */
    val geoFiles = linkedMapOf<String, ByteArray>()
    /** Announced in the config's `update` and served at its apk_url. */
    var release: Release? = null
    /** Larger reports are refused with 413. */
    var maxReportBytes = 1 shl 20

    val payments = mutableListOf<Payment>()
    val reports = mutableListOf<Received>()
    val traffic = mutableListOf<Received>()
    val cabinetLogins = mutableMapOf<String, Account>()

    fun account(restoreCode: String): Account? = accounts.find { it.restoreCode == restoreCode }

    fun stop() = http.stop(0)

    private class Refused(val code: Int, val detail: JsonElement) : Exception() {
        constructor(code: Int, message: String) : this(code, JsonPrimitive(message))
    }

    private class Reply(
        val code: Int,
        val body: ByteArray = ByteArray(0),
        val type: String = JSON_TYPE,
        val headers: Map<String, String> = emptyMap(),
    )

    private class Call(val ex: HttpExchange) {
        val method: String = ex.requestMethod
        val path: String = ex.requestURI.path
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        val body = ex.requestBody.readBytes()
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.ifEmpty { null }
        fun json(): JsonObject = Json.parseToJsonElement(body.decodeToString()).jsonObject
    }

    private fun handle(ex: HttpExchange) {
        try {
            val reply = try {
                synchronized(this) { route(Call(ex)) }
            } catch (e: Refused) {
                Reply(e.code, detail(e.detail))
            } catch (e: Exception) {
                // A body that doesn't parse, or lacks what the call needs.
                Reply(if (e is IllegalArgumentException) 422 else 500, detail(JsonPrimitive("Invalid request: ${e.message}")))
            }
            ex.responseHeaders.add(MARKER, "stand-in")
            reply.headers.forEach { (name, value) -> ex.responseHeaders.add(name, value) }
            if (reply.body.isEmpty()) {
                ex.sendResponseHeaders(reply.code, -1)
            } else {
                ex.responseHeaders.add("Content-Type", reply.type)
                ex.sendResponseHeaders(reply.code, reply.body.size.toLong())
                ex.responseBody.write(reply.body)
            }
        } finally {
            ex.close()
        }
    }

    private fun route(c: Call): Reply {
        val p = c.path
        val get = c.method == "GET"
        val post = c.method == "POST"
        return when {
            p == "/health" -> ok(buildJsonObject { put("status", "ok") })
            post && p == "/v1/devices/register" -> register(c)
            get && p == "/v1/me" -> ok(me(device(c)))
            c.method == "PATCH" && p == "/v1/me/profile" -> updateProfile(c)
            get && p == "/v1/notices" -> notices(c)
            get && p == "/v1/app/config" -> ok(servedConfig())
            get && p == "/v1/tariffs" -> ok(Json.parseToJsonElement(tariffs))
            get && p == "/v1/payment-methods" -> ok(Json.parseToJsonElement(paymentMethods))
            post && p == "/v1/trial/activate" -> {
                device(c)
                throw Refused(503, "Trial temporarily unavailable")
            }
            post && p == "/v1/restore" -> restore(c)
            post && p == "/v1/login-password" -> loginPassword(c)
            get && p == "/v1/devices" -> ok(deviceList(device(c)))
            post && p == "/v1/devices/reissue" -> device(c).let { reissue(it.account); ok(deviceList(it)) }
            c.method == "DELETE" && p.startsWith("/v1/devices/") -> removeDevice(c, p.removePrefix("/v1/devices/"))
            post && p == "/v1/account/cabinet-link" -> cabinetLink(device(c).account)
            post && p == "/v1/payments" -> createPayment(c)
            get && p.startsWith("/v1/payments/") ->
                paymentStatus(device(c).account, p.substringAfterLast('/'))
            get && p.startsWith("/v1/geo/") ->
                geoFiles[p.removePrefix("/v1/geo/")]?.let { Reply(200, it, OCTET_TYPE) } ?: notFound()
            post && p == "/v1/reports" -> report(c)
            post && p == "/v1/telemetry/traffic" -> traffic(c)
            get && (p == "/v1/subscription" || p == "/v1/subscription/json") ->
                subscription(device(c).account, c, p.endsWith("/json"))
            get && p.startsWith("/sub/") -> {
                val subToken = p.removePrefix("/sub/").removeSuffix("/json")
                val account = accounts.find { it.subscriptionToken == subToken } ?: notFound()
                subscription(account, c, p.endsWith("/json"))
            }
            get && p == APK_PATH ->
                release?.let { Reply(200, it.apk, "application/vnd.android.package-archive") } ?: notFound()
            else -> notFound()
        }
    }

    private fun notFound(): Nothing = throw Refused(404, "Not Found")

    private fun ok(body: JsonElement, headers: Map<String, String> = emptyMap()) =
        Reply(200, body.toString().toByteArray(), headers = headers)

    private fun detail(detail: JsonElement) = buildJsonObject { put("detail", detail) }.toString().toByteArray()

    /** The device whose token the call carries; 401 without a live one. */
    private fun device(c: Call): Device {
        val device = c.token?.let { tokens[it] } ?: throw Refused(401, "Not authenticated")
        device.lastSeenAt = now()
        return device
    }

    private fun newDevice(account: Account, deviceId: String, model: String, osVersion: String, appVersion: String): Device {
        val device = Device(nextDeviceId++, deviceId, model, osVersion, appVersion, randomHex(24), account)
        account.devices += device
        tokens[device.token] = device
        return device
    }

    /** Takes a device off its account; its token stops working. */
    private fun drop(device: Device) {
        device.account.devices.remove(device)
        tokens.remove(device.token)
    }

    private fun register(c: Call): Reply {
        val req = c.json()
        val deviceId = req.str("device_id")?.takeIf { it.isNotBlank() } ?: throw Refused(422, "device_id required")
        var code: String
        do {
            code = (1..KEY_LENGTH).map { KEY_ALPHABET[random.nextInt(KEY_ALPHABET.length)] }.joinToString("")
        } while (account(code) != null)
        val account = Account(code, randomHex(16)).also { accounts += it }
        val device = newDevice(account, deviceId, req.str("model").orEmpty(), req.str("os_version").orEmpty(), req.str("app_version").orEmpty())
        return ok(buildJsonObject { put("device_token", device.token); put("restore_code", code) })
    }

    private fun me(device: Device): JsonObject {
        val a = device.account
        val (up, down) = usage(a)
        return buildJsonObject {
            put("state", a.state)
            put("expire_at", a.expireAt)
            put("subscription_url", if (a.state == "new") null else "$baseUrl/sub/${a.subscriptionToken}")
            put("trial_available", a.state == "new")
            putJsonObject("traffic") { put("used_bytes", up + down); put("limit_bytes", a.trafficLimitBytes) }
            put("limited", a.trafficLimitBytes > 0 && up + down >= a.trafficLimitBytes)
            put("device_limit", a.deviceLimit)
            put("devices_count", a.devices.size)
            putJsonObject("profile") {
                put("display_name", a.displayName)
                put("telegram", a.telegram)
                put("intended_devices", a.intendedDevices)
                put("email", a.email)
            }
            put("linked", a.email != null)
            put("subscription_rev", a.subscriptionRev)
        }
    }

    /** Sets only the fields the body names; a JSON null clears one. */
    private fun updateProfile(c: Call): Reply {
        val device = device(c)
        val a = device.account
        val req = c.json()
        if ("display_name" in req) a.displayName = req.str("display_name")
        if ("telegram" in req) a.telegram = req.str("telegram")
        if ("intended_devices" in req) a.intendedDevices = req["intended_devices"]?.jsonPrimitive?.intOrNull
        return ok(me(device))
    }

    private fun notices(c: Call): Reply {
        val account = c.token?.let { device(c).account }
        val body = buildJsonObject {
            put("notices", Json.parseToJsonElement(notices))
            account?.let { put("subscription_rev", it.subscriptionRev) }
            put("config_rev", servedConfig()["config_rev"]!!)
        }.toString().toByteArray()
        val etag = "\"" + sha256(body).take(32) + "\""
        val seen = c.ex.requestHeaders.getFirst("If-None-Match")?.split(',')?.map { it.trim() }.orEmpty()
        return if (etag in seen) Reply(304, headers = mapOf("ETag" to etag))
        else Reply(200, body, headers = mapOf("ETag" to etag))
    }

    private fun servedConfig(): JsonObject {
        val given = Json.parseToJsonElement(config).jsonObject
        val served = given.toMutableMap()
        release?.let { r ->
            served["update"] = JsonObject((given["update"] as? JsonObject).orEmpty() + buildJsonObject {
                put("latest_version_code", r.versionCode)
                put("latest_version_name", r.versionName)
                put("apk_url", baseUrl + APK_PATH)
                put("sha256", sha256(r.apk))
                put("size_bytes", r.apk.size)
            })
        }
        if (geoFiles.isNotEmpty()) {
            served["geo"] = buildJsonObject {
                put("version", sha256(geoFiles.entries.joinToString { it.key + sha256(it.value) }.toByteArray()).take(12))
                putJsonObject("files") {
                    geoFiles.forEach { (name, bytes) ->
                        putJsonObject(name) { put("sha256", sha256(bytes)); put("size", bytes.size) }
                    }
                }
            }
        }
        if ("config_rev" !in given) served["config_rev"] = JsonPrimitive(sha256(JsonObject(served).toString().toByteArray()).take(12))
        return JsonObject(served)
    }

    private fun restore(c: Call): Reply {
        val req = c.json()
        val code = req.str("restore_code").orEmpty().filterNot { it.isWhitespace() || it == '-' }.uppercase()
        if (code.length != KEY_LENGTH || code.any { it !in KEY_ALPHABET }) throw Refused(400, "Invalid restore code")
        val account = account(code) ?: throw Refused(404, "Unknown restore code")
        return signIn(account, c, req)
    }

    private fun loginPassword(c: Call): Reply {
        val req = c.json()
        val email = req.str("email")?.trim()?.ifEmpty { null }
        val account = accounts.find { email != null && it.email.equals(email, ignoreCase = true) }
            ?: throw Refused(401, "Invalid email or password")
        val password = account.password ?: throw Refused(409, buildJsonObject {
            put("code", "password_not_set"); put("message", "Password not set")
        })
        if (password != req.str("password")) throw Refused(401, "Invalid email or password")
        return signIn(account, c, req)
    }

    /**
     * Gives the calling device (known by its token, if it sends one) a place on [account]: its device
     * named by replace_device_id is removed first; a full account answers device_limit; a device
     * that moves here leaves its former account.
     */
    private fun signIn(account: Account, c: Call, req: JsonObject): Reply {
        val caller = c.token?.let { tokens[it] }
        val device = if (caller?.account === account) caller else {
            val replaced = req["replace_device_id"]?.jsonPrimitive?.intOrNull
            account.devices.find { it.id == replaced }?.let(::drop)
            if (account.devices.size >= account.deviceLimit) {
                throw Refused(409, buildJsonObject {
                    put("code", "device_limit")
                    put("message", "Device limit reached")
                    put("limit", account.deviceLimit)
                    put("devices", devicesJson(account, null))
                })
            }
            caller?.let(::drop)
            newDevice(account, caller?.deviceId.orEmpty(), caller?.model.orEmpty(), caller?.osVersion.orEmpty(), caller?.appVersion.orEmpty())
        }
        return ok(buildJsonObject { put("device_token", device.token); put("restore_code", account.restoreCode) })
    }

    private fun devicesJson(account: Account, current: Device?) = JsonArray(account.devices.map { d ->
        buildJsonObject {
            put("id", d.id)
            put("model", d.model)
            put("platform", "android")
            put("os_version", d.osVersion)
            put("app_version", d.appVersion)
            put("created_at", d.createdAt)
            put("last_seen_at", d.lastSeenAt)
            put("current", d === current)
        }
    })

    private fun deviceList(current: Device) = buildJsonObject {
        put("limit", current.account.deviceLimit)
        put("devices", devicesJson(current.account, current))
    }

    /** A new subscription URL; the old one stops answering. */
    private fun reissue(account: Account) {
        account.subscriptionToken = randomHex(16)
        account.subscriptionRev++
    }

    private fun removeDevice(c: Call, id: String): Reply {
        val device = device(c)
        drop(device.account.devices.find { it.id.toString() == id } ?: notFound())
        if (c.query["reissue"] == "true") reissue(device.account)
        return ok(deviceList(device))
    }

    private fun cabinetLink(account: Account): Reply {
        val login = randomHex(16)
        cabinetLogins[login] = account
        return ok(buildJsonObject {
            put("url", "$baseUrl/cabinet/#login=$login")
            put("expires_at", Instant.now().plus(15, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString())
        })
    }

    private fun createPayment(c: Call): Reply {
        val account = device(c).account
        val req = c.json()
        val tariffId = req.str("tariff_id") ?: throw Refused(422, "tariff_id required")
        val tariff = Json.parseToJsonElement(tariffs).jsonArray.map { it.jsonObject }
            .find { it.str("id") == tariffId } ?: throw Refused(404, "Unknown tariff")
        val method = req["method"]?.jsonPrimitive?.intOrNull
        if (method != null && Json.parseToJsonElement(paymentMethods).jsonArray
                .none { it.jsonObject["id"]?.jsonPrimitive?.intOrNull == method }
        ) throw Refused(422, "Payment method not allowed")
        val devices = req["devices"]?.jsonPrimitive?.intOrNull ?: 1
        // A tariff without options is sold for one device at its base price.
        val options = tariff["options"]?.jsonArray?.map { it.jsonObject }.orEmpty()
            .ifEmpty { listOf(buildJsonObject { put("devices", 1); put("price_rub", tariff["price_rub"]!!) }) }
        val option = options.find { it["devices"]?.jsonPrimitive?.intOrNull == devices }
            ?: throw Refused(400, "No option for $devices devices")
        val amount = listOf("offer_price_rub", "price_rub").firstNotNullOf { option[it]?.jsonPrimitive?.doubleOrNull }
        val id = "pay_" + randomHex(8)
        payments += Payment(id, account, tariffId, devices, amount, checkoutBase + id)
        return ok(buildJsonObject { put("payment_id", id); put("url", checkoutBase + id) })
    }

    private fun paymentStatus(account: Account, id: String): Reply {
        val payment = payments.find { it.id == id && it.account === account } ?: notFound()
        return ok(buildJsonObject {
            put("payment_id", payment.id)
            put("status", payment.status)
            put("amount_rub", payment.amountRub)
            put("created_at", payment.createdAt)
            put("url", payment.url)
        })
    }

    private fun report(c: Call): Reply {
        if (c.body.size > maxReportBytes) throw Refused(413, "Report too large")
        reports += Received(c.token?.let { tokens[it] }, c.json())
        return ok(buildJsonObject { put("report_id", "r${reports.size}") })
    }

    /** Items are cumulative per day and entry; an item lacking a field or with a negative count is rejected. */
    private fun traffic(c: Call): Reply {
        val device = device(c)
        val items = c.json()["items"]?.jsonArray ?: throw Refused(422, "items required")
        val accepted = items.mapNotNull { it as? JsonObject }.filter { item ->
            TRAFFIC_KEYS.all { item.str(it) != null } &&
                listOf("up", "down").all { (item[it]?.jsonPrimitive?.longOrNull ?: -1) >= 0 }
        }
        accepted.forEach { traffic += Received(device, it) }
        return ok(buildJsonObject { put("accepted", accepted.size); put("rejected", items.size - accepted.size) })
    }

    /** Upload and download bytes of [account]: the latest count of each device's day and entry, summed. */
    private fun usage(account: Account): Pair<Long, Long> {
        val latest = traffic.filter { it.device?.account === account }
            .associateBy { r -> listOf(r.device) + TRAFFIC_KEYS.map { r.body.str(it) } }.values
        return latest.sumOf { it.body.str("up")!!.toLong() } to latest.sumOf { it.body.str("down")!!.toLong() }
    }

    /** Share links, or with [json] an array of full Xray configs; servers only while the account is paid up or on trial. */
    private fun subscription(account: Account, c: Call, json: Boolean): Reply {
        c.ex.requestHeaders.getFirst("x-hwid")?.let { account.hwids += it }
        val listed = if (account.state == "trial" || account.state == "active") servers.toList() else emptyList()
        val (up, down) = usage(account)
        val expire = account.expireAt?.let { runCatching { OffsetDateTime.parse(it).toEpochSecond() }.getOrNull() } ?: 0
        val headers = mapOf(
            "profile-title" to subscriptionTitle,
            "subscription-userinfo" to "upload=$up; download=$down; total=${account.trafficLimitBytes}; expire=$expire",
        )
        return if (json) ok(JsonArray(listed.map { it.config() }), headers)
        else Reply(200, listed.joinToString("\n") { it.link() }.toByteArray(), "text/plain; charset=utf-8", headers)
    }

    companion object {
        const val MARKER = "X-BrimeTia-Backend"
        private const val JSON_TYPE = "application/json"
        private const val OCTET_TYPE = "application/octet-stream"
        private const val APK_PATH = "/download/apk"
        private const val KEY_LENGTH = 12
        private const val KEY_ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ"
        private val TRAFFIC_KEYS = listOf("day", "entry", "tag", "server", "kind")

        fun start(): BackendStub {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            val stub = BackendStub(http)
            http.createContext("/") { stub.handle(it) }
            http.start()
            return stub
        }
    }
}

private val random = SecureRandom()

private fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
