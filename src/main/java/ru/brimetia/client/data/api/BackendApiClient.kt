/*
 * Wraps the backend's HTTP API for the client as suspend functions that each build an OkHttp
 * request against baseUrl, run it as a blocking call on Dispatchers.IO and return a Result instead
 * of throwing. Most calls read the body once, map specific status codes (401, 409, 429, 502 and
 * others) to typed exceptions, and decode the rest into response models with the lenient json
 * instance. Profile updates are encoded with sparseJson instead. Two inline helpers, getList and
 * authedJson, cover the plain cases, while parseApiError, parseDeviceLimit and detailCode read the
 * "detail" envelope of error bodies. The class holds only its configuration, so calls share no
 * mutable state.
 */
package ru.brimetia.client.data.api

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.Http
import ru.brimetia.client.data.endpoints.Endpoints

/** Версия приложения в виде "имя (код)". */
val APP_VERSION = "2.0.0 (26)"

/**
 * Both dependencies default to shared values; passing others changes only the target host or the
 * HTTP stack, not the mapping of responses.
 */
@OptIn(ExperimentalSerializationApi::class)
class BackendApiClient(
    private val baseUrl: String = Endpoints.apiBase,
    private val client: OkHttpClient = Http.client,
) {

    /**
     * Decoder for every response and encoder for most request bodies.
     */
    private val json = Json {
        // Extra server fields are skipped, so new response keys don't make decoding fail.
        ignoreUnknownKeys = true
        // Accepts loosely formed JSON such as unquoted string values.
        isLenient = true
        // Properties left at their default values are still written into request bodies.
        encodeDefaults = true
    }

    /**
     * Content type attached to every request body this class sends, including the empty and "{}"
     * bodies.
     */
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // Leaves null fields out of the encoded body.
    private val sparseJson = Json {
        // Defaults are still written here; only properties whose value is null are dropped,
        // because explicitNulls is off.
        encodeDefaults = true
        explicitNulls = false
    }

    /**
     * Sends no Authorization header. Any thrown exception from encoding, the network or decoding
     * is caught below and returned as a failure.
     */
    suspend fun registerDevice(request: DeviceRegisterRequest): Result<DeviceRegisterResponse> =
        withContext(Dispatchers.IO) {
            try {
                val requestBody = json.encodeToString(request).toRequestBody(jsonMediaType)
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/devices/register")
                    .post(requestBody)
                    .build()

                // use closes the response on every path. The body is read before the status check
                // so that error messages can include the server's text.
                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        // return@withContext leaves the whole call, so the decode below never runs
                        // on an error body.
                        return@withContext Result.failure(IOException("Register failed: HTTP ${response.code} $body"))
                    }
                    // A malformed body makes decoding throw, and the catch below turns that into a
                    // failure.
                    Result.success(json.decodeFromString<DeviceRegisterResponse>(body))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * A 401 is checked before the generic success test, so callers can tell a revoked or invalid
     * token (UnauthorizedException) apart from other HTTP errors (IOException).
     */
    suspend fun getMe(token: String): Result<MeResponse> =
        withContext(Dispatchers.IO) {
            try {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/me")
                    .header("Authorization", "Bearer $token")
                    .get()
                    .build()

                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.code == 401)
                        return@withContext Result.failure(UnauthorizedException("Token revoked or invalid"))
                    if (!response.isSuccessful) {
                        return@withContext Result.failure(IOException("GetMe failed: HTTP ${response.code} $body"))
                    }
                    Result.success(json.decodeFromString<MeResponse>(body))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * body is null when the server answered 304, meaning the notices are unchanged; etag is the
     * value to send on the next poll.
     */
    data class NoticesPoll(val body: NoticesResponse?, val etag: String?)

    /**
     * The token, state and etag are all optional. runCatching turns every thrown exception,
     * including UnauthorizedException, into a failed Result.
     */
    suspend fun getNotices(token: String?, state: String?, etag: String?): Result<NoticesPoll> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Without a state the URL is just /v1/notices; with state "unread" it becomes
                // /v1/notices?state=unread.
                val query = if (state != null) "?state=$state" else ""
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/notices$query")
                    .get()
                    .header("Accept-Language", Locale.getDefault().toLanguageTag())
                // A null or blank token sends the request without an Authorization header.
                if (!token.isNullOrBlank()) {
                    httpRequest.header("Authorization", "Bearer $token")
                }
                // Makes the request conditional, so the server can answer 304 instead of resending
                // an unchanged list.
                if (!etag.isNullOrBlank()) {
                    httpRequest.header("If-None-Match", etag)
                }
                // A 304 is handled first because OkHttp's isSuccessful covers only 200–299. It
                // yields a null body and hands back the caller's own etag unchanged.
                client.newCall(httpRequest.build()).execute().use { response ->
                    if (response.code == 304) return@runCatching NoticesPoll(body = null, etag = etag)
                    if (response.code == 401) throw UnauthorizedException()
                    if (!response.isSuccessful) {
                        throw IOException("Notices failed: HTTP ${response.code}")
                    }
                    val body = json.decodeFromString<NoticesResponse>(
                        response.body?.string().orEmpty(),
                    )
                    // Null when the server sends no ETag; the next poll then skips If-None-Match
                    // and gets a full response.
                    val newEtag = response.header("ETag")
                    NoticesPoll(body = body, etag = newEtag)
                }
            }
        }

    /**
     * Unlike getMe, a 401 is not singled out here: every non-2xx status becomes an IOException
     * carrying only the code.
     */
    suspend fun getAppConfig(token: String?): Result<RemoteConfig> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/app/config")
                    .get()
                if (!token.isNullOrBlank()) {
                    httpRequest.header("Authorization", "Bearer $token")
                }
                // The body is read only after the status check, so error messages here carry just
                // the status code.
                client.newCall(httpRequest.build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("App config failed: HTTP ${response.code}")
                    }
                    json.decodeFromString<RemoteConfig>(response.body?.string().orEmpty())
                }
            }
        }

    /**
     * Works with or without a token; a failed status becomes an IOException that includes the
     * server's body text.
     */
    suspend fun getTariffs(token: String?): Result<List<TariffResponse>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/tariffs")
                    .get()
                if (!token.isNullOrBlank()) {
                    httpRequest.header("Authorization", "Bearer $token")
                }
                client.newCall(httpRequest.build()).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        throw IOException("Get tariffs failed: HTTP ${response.code} $body")
                    }
                    json.decodeFromString<List<TariffResponse>>(body)
                }
            }
        }

    /**
     * The element type PaymentMethodResponse is inferred from the declared return type through
     * getList's reified T; no token is sent.
     */
    suspend fun getPaymentMethods(): Result<List<PaymentMethodResponse>> =
        getList("/v1/payment-methods", "Get payment methods")

    /**
     * Posts an empty body with the JSON content type.
     */
    suspend fun activateTrial(token: String): Result<MeResponse> =
        withContext(Dispatchers.IO) {
            try {
                val requestBody = "".toRequestBody(jsonMediaType)
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/trial/activate")
                    .header("Authorization", "Bearer $token")
                    .post(requestBody)
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    // Specific codes come before the generic !isSuccessful branch, and every error
                    // branch returns directly. Only a 2xx falls through to the decode after the
                    // when.
                    when {
                        response.code == 409 -> {
                            // The server's message is preferred, and the fixed text is used when
                            // the body has none. For example, {"detail":"Used"} gives the message
                            // Used.
                            val error = parseApiError(body)
                            return@withContext Result.failure(
                                TrialConflictException(
                                    error?.message ?: "Trial already used on this device"
                                )
                            )
                        }
                        response.code == 503 -> {
                            val error = parseApiError(body)
                            return@withContext Result.failure(
                                TrialUnavailableException(
                                    error?.message ?: "Trial temporarily unavailable"
                                )
                            )
                        }
                        response.code == 502 -> {
                            val error = parseApiError(body)
                            return@withContext Result.failure(
                                PanelUnavailableException(
                                    error?.message ?: "Panel temporarily unavailable"
                                )
                            )
                        }
                        // Returns without any message, unlike the other error branches.
                        response.code == 401 ->
                            return@withContext Result.failure(UnauthorizedException())

                        !response.isSuccessful ->
                            return@withContext Result.failure(
                                IOException(
                                    "Activate trial failed: HTTP ${response.code} $body"
                                )
                            )
                    }
                    Result.success(json.decodeFromString<MeResponse>(body))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Missing fields fall back to a limit of 1 and an empty device list, so a bare
     * {"code":"device_limit"} still decodes.
     */
    @Serializable
    data class DeviceLimitDetail(
        val code: String? = null,
        val limit: Int = 1,
        val devices: List<DeviceInfo> = emptyList(),
    )

    /**
     * Expects {"detail": {...}}. A string-valued detail fails to decode, and the runCatching
     * callers treat that as no match.
     */
    @Serializable
    data class DeviceLimitBody(val detail: DeviceLimitDetail? = null)

    /**
     * Checks run in a fixed order: 429 gives a rate-limit failure, 400 or 404 gives an
     * invalid-code failure, and a 409 carrying a device_limit payload gives a DeviceLimitException
     * with the limit and current devices. Any other non-2xx becomes an IOException.
     */
    suspend fun restoreAccount(restoreCode: String, token: String?, replaceDeviceId: Int? = null): Result<RestoreResponse> = withContext(Dispatchers.IO) {
        try {
            val requestBody = json.encodeToString(RestoreRequest.serializer(), RestoreRequest(restoreCode, replaceDeviceId))
            val builder = Request.Builder()
                .url("$baseUrl/v1/restore")
                .post(requestBody.toRequestBody(jsonMediaType))
            // The token is optional; without one the restore is sent anonymously.
            if (!token.isNullOrBlank()) {
                builder.header("Authorization", "Bearer $token")
            }
            val request = builder.build()

            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A 409 without a device-limit payload falls through to the generic failure.
                val deviceLimit = if (response.code == 409) parseDeviceLimit(body) else null
                if (response.code == 429) {
                    Result.failure(RestoreRateLimitException())
                } else if (response.code == 404 || response.code == 400) {
                    Result.failure(RestoreInvalidCodeException())
                } else if (deviceLimit != null) {
                    Result.failure(deviceLimit)
                } else if (!response.isSuccessful) {
                    Result.failure(IOException("Restore failed: HTTP ${response.code} $body"))
                } else {
                    // Only reached for a 2xx status, so the body is decoded as a RestoreResponse.
                    Result.success(json.decodeFromString(RestoreResponse.serializer(), body))
                }
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Here a 401 means wrong email or password, not a bad token, so it maps to
     * InvalidCredentialsException rather than UnauthorizedException.
     */
    suspend fun loginPassword(
        email: String,
        password: String,
        token: String?,
        replaceDeviceId: Int? = null,
    ): Result<RestoreResponse> =
        withContext(Dispatchers.IO) {
            try {
                val requestBody = json.encodeToString(PasswordLoginRequest(email, password, replaceDeviceId))
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/login-password")
                    .post(requestBody.toRequestBody(jsonMediaType))
                if (!token.isNullOrBlank()) {
                    httpRequest.header("Authorization", "Bearer $token")
                }
                client.newCall(httpRequest.build()).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.code == 429) {
                        return@withContext Result.failure(RestoreRateLimitException())
                    }
                    if (response.code == 401) {
                        return@withContext Result.failure(InvalidCredentialsException())
                    }
                    // For a 409 the device-limit payload is checked before the password_not_set
                    // code. Any other 409 falls through to the generic failure below.
                    if (response.code == 409) {
                        parseDeviceLimit(body)?.let { return@withContext Result.failure(it) }
                        if (detailCode(body) == "password_not_set") {
                            return@withContext Result.failure(PasswordNotSetException())
                        }
                    }
                    if (!response.isSuccessful) {
                        // Unlike the other methods, this message leaves out the response body.
                        return@withContext Result.failure(IOException("Password login failed: HTTP ${response.code}"))
                    }
                    Result.success(json.decodeFromString<RestoreResponse>(body))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Returns null for any body that fails to decode or whose detail.code isn't "device_limit".
     * For example, {"detail":{"code":"device_limit","limit":3,"devices":[]}} gives
     * DeviceLimitException(3, []).
     */
    private fun parseDeviceLimit(body: String): DeviceLimitException? =
        runCatching {
            val detail = json.decodeFromString<DeviceLimitBody>(body).detail
            detail?.takeIf { it.code == "device_limit" }?.let {
                DeviceLimitException(it.limit, it.devices)
            }
        }.getOrNull()

    /**
     * Reads only detail.code from the same envelope. A missing detail, a missing code or an
     * unparseable body all give null.
     */
    private fun detailCode(body: String): String? =
        runCatching {
            json.decodeFromString<DeviceLimitBody>(body).detail?.code
        }.getOrNull()

    /**
     * Inline with a reified T so the List<T> serializer is resolved at each call site. Sends no
     * Authorization header; label starts the error message.
     */
    private suspend inline fun <reified T> getList(path: String, label: String): Result<List<T>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl$path")
                    .get()
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) throw IOException("$label failed: HTTP ${response.code} $body")
                    json.decodeFromString<List<T>>(body)
                }
            }
        }

    /**
     * A GET with a null body, as OkHttp requires for GET.
     */
    suspend fun getDevices(token: String): Result<DeviceListResponse> =
        authedJson(token, "/v1/devices", "GET", null, "Devices")

    /**
     * reissue goes into the query string as "true" or "false". A successful call returns the
     * updated device list.
     */
    suspend fun deleteDevice(token: String, deviceId: Int, reissue: Boolean): Result<DeviceListResponse> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/devices/$deviceId?reissue=$reissue")
                    .header("Authorization", "Bearer $token")
                    .method("DELETE", null)
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.code == 401) throw UnauthorizedException()
                    if (!response.isSuccessful) throw IOException("Remove device failed: HTTP ${response.code} $body")
                    json.decodeFromString<DeviceListResponse>(body)
                }
            }
        }

    /**
     * Posts a literal "{}" body; the server's reply is decoded as the new device list.
     */
    suspend fun reissueSubscription(token: String): Result<DeviceListResponse> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/devices/reissue")
                    .header("Authorization", "Bearer $token")
                    .method("POST", "{}".toRequestBody(jsonMediaType))
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.code == 401) throw UnauthorizedException()
                    if (!response.isSuccessful) {
                        throw IOException("Reissue subscription failed: HTTP ${response.code} $body")
                    }
                    json.decodeFromString<DeviceListResponse>(body)
                }
            }
        }

    /**
     * Shared helper for token-authenticated JSON calls. body is null for GET and a JSON string for
     * POST or PATCH, matching OkHttp's rule on which methods take a body. If that rule is broken,
     * OkHttp throws and runCatching turns it into a failure. A 401 gives UnauthorizedException,
     * any other non-2xx gives an IOException prefixed with label, and a 2xx is decoded as T.
     */
    private suspend inline fun <reified T> authedJson(
        token: String, path: String, method: String,
        body: String?, label: String,
    ): Result<T> = withContext(Dispatchers.IO) {
        runCatching {
            val httpRequest = Request.Builder()
                .url("$baseUrl$path")
                .header("Authorization", "Bearer $token")
                .method(method, body?.toRequestBody(jsonMediaType))
                .build()
            client.newCall(httpRequest).execute().use { response ->
                val responseBody = response.body?.string().orEmpty()
                if (response.code == 401) throw UnauthorizedException()
                if (!response.isSuccessful) {
                    throw IOException("$label failed: HTTP ${response.code} $responseBody")
                }
                json.decodeFromString<T>(responseBody)
            }
        }
    }

    /**
     * Encoded with sparseJson, so null fields of ProfileUpdate are left out of the PATCH body. The
     * response is still decoded with json.
     */
    suspend fun updateProfile(token: String, update: ProfileUpdate): Result<MeResponse> =
        authedJson(
            token, "/v1/me/profile", "PATCH",
            sparseJson.encodeToString(update),
            "Profile update",
        )

    /**
     * method defaults to null and devices to 1. A 422 and a 502 take the server's message when
     * parseApiError finds one, and otherwise use the fixed text.
     */
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun createPayment(token: String, tariffId: String, method: Int? = null, devices: Int = 1): Result<PaymentCreateResponse> = withContext(Dispatchers.IO) {
        try {
            val requestBody = json.encodeToString(PaymentCreateRequest.serializer(), PaymentCreateRequest(tariffId, method, devices))
            val request = Request.Builder()
                .url("$baseUrl/v1/payments")
                .header("Authorization", "Bearer $token")
                .post(requestBody.toRequestBody(jsonMediaType))
                .build()

            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                when {
                    response.code == 401 -> Result.failure(UnauthorizedException())
                    response.code == 422 -> Result.failure(MethodNotAllowedException(parseApiError(body)?.message ?: "Payment method not allowed"))
                    response.code == 502 -> Result.failure(GatewayErrorException(parseApiError(body)?.message ?: "Payment gateway error"))
                    !response.isSuccessful -> Result.failure(IOException("Create payment failed: HTTP ${response.code} $body"))
                    else -> Result.success(json.decodeFromString(PaymentCreateResponse.serializer(), body))
                }
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    suspend fun getPaymentStatus(token: String, paymentId: String): Result<PaymentStatusResponse> = withContext(Dispatchers.IO) {
        // paymentId is placed straight into the URL path, so it is checked before any request is
        // built. A rejected id fails without a network call.
        if (!AccountRepository.isValidPaymentId(paymentId)) {
            return@withContext Result.failure(IllegalArgumentException("Invalid payment id"))
        }
        try {
            val request = Request.Builder()
                .url("$baseUrl/v1/payments/$paymentId")
                .header("Authorization", "Bearer $token")
                .get()
                .build()

            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                when {
                    response.code == 401 -> Result.failure(UnauthorizedException())
                    !response.isSuccessful -> Result.failure(IOException("Get payment status failed: HTTP ${response.code} $body"))
                    else -> Result.success(json.decodeFromString(PaymentStatusResponse.serializer(), body))
                }
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * The size cap is enforced twice: once against the declared Content-Length and again while
     * streaming, since that header can be missing.
     */
    suspend fun downloadGeoFile(name: String, maxBytes: Long): Result<ByteArray> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/geo/$name")
                    .get()
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("Geo file $name failed: HTTP ${response.code}")
                    }
                    val responseBody = response.body
                        ?: throw IOException("Geo file $name: empty answer")
                    // contentLength() is -1 when the length is unknown, which always passes this
                    // check and leaves the streaming check to enforce the limit.
                    if (responseBody.contentLength() > maxBytes) {
                        throw IOException("Geo file $name is too large")
                    }
                    val collected = ByteArrayOutputStream()
                    // Reads in 16 KiB chunks. With maxBytes 1,000,000, 61 chunks (999,424 bytes)
                    // pass, and the 62nd brings the total to 1,015,808 and throws.
                    val chunk = ByteArray(16 * 1024)
                    responseBody.byteStream().use { stream ->
                        while (true) {
                            val read = stream.read(chunk)
                            if (read < 0) break
                            collected.write(chunk, 0, read)
                            // Uses >, so a file of exactly maxBytes is accepted. The check runs
                            // after every chunk, so at most one chunk beyond the limit is ever
                            // buffered.
                            if (collected.size() > maxBytes) {
                                throw IOException("Geo file $name is too large")
                            }
                        }
                    }
                    collected.toByteArray()
                }
            }
        }

    /**
     * Goes through authedJson with a literal "{}" body, since OkHttp needs a body for POST.
     */
    suspend fun cabinetLink(token: String): Result<CabinetLinkResponse> =
        authedJson(token, "/v1/account/cabinet-link", "POST", "{}", "Cabinet link")

    /**
     * A 401 gives UnauthorizedException. Any other non-2xx gives a TrafficUploadException holding
     * only the status code, not the body.
     */
    suspend fun postTraffic(token: String, request: TrafficReportRequest): Result<TrafficReportResponse> =
        withContext(Dispatchers.IO) {
            try {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/telemetry/traffic")
                    .header("Authorization", "Bearer $token")
                    .post(json.encodeToString(request).toRequestBody(jsonMediaType))
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    when {
                        response.code == 401 -> Result.failure(UnauthorizedException())
                        !response.isSuccessful -> Result.failure(TrafficUploadException(response.code))
                        else -> Result.success(json.decodeFromString<TrafficReportResponse>(body))
                    }
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * The token is optional. On success only the server-assigned report_id is returned; every
     * non-2xx becomes a ReportRejectedException carrying the status code.
     */
    suspend fun sendReport(token: String?, report: ReportRequest): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/v1/reports")
                    .post(json.encodeToString(report).toRequestBody(jsonMediaType))
                if (!token.isNullOrBlank()) {
                    httpRequest.header("Authorization", "Bearer $token")
                }
                client.newCall(httpRequest.build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw ReportRejectedException(response.code)
                    }
                    json.decodeFromString<ReportResponse>(
                        response.body?.string().orEmpty()
                    ).report_id
                }
            }
        }

    /**
     * Accepts three body shapes. A detail object is decoded as an ApiError. Any other detail value
     * becomes a message made from its JSON text with quotes trimmed, so {"detail":"Trial used"}
     * gives Trial used. A body with no detail is decoded whole as an ApiError.
     */
    private fun parseApiError(body: String): ApiError? {
        if (body.isBlank()) return null
        try {
            val element = json.parseToJsonElement(body)
            if (element is JsonObject) {
                val detail = element["detail"]
                if (detail is JsonObject) return json.decodeFromJsonElement<ApiError>(detail)
                if (detail != null) return ApiError(message = detail.toString().trim('"'))
                // Reached only when the object has no detail key.
                return json.decodeFromJsonElement<ApiError>(element)
            }
        } catch (e: Exception) {
            // Unparseable error body: no details available.
        }
        // Also covers a body whose top level is not a JSON object, such as an array or a bare
        // string.
        return null
    }
}
