package ru.brimetia.client.data.api

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.brimetia.client.data.AccountRepository

@OptIn(ExperimentalSerializationApi::class)
internal class BackendApiClient(
    val baseUrl: String,
    val jsonMediaType: MediaType,
    val client: OkHttpClient,
    val json: Json,
) {
    /**
     * execute() blocks, so the call runs on the IO dispatcher; every error, including a failed
     * decode, comes back as a failed Result rather than being thrown.
     */
    suspend fun restoreAccount(restoreCode: String, replaceDeviceId: Int? = null, token: String? = null): Result<RestoreResponse> = withContext(Dispatchers.IO) {
        try {
            val requestBody = json.encodeToString(RestoreRequest.serializer(), RestoreRequest(restoreCode, replaceDeviceId))
            val builder = Request.Builder()
                .url("$baseUrl/v1/restore")
                .post(requestBody.toRequestBody(jsonMediaType))
            // Restore also works without a session, so the Authorization header is sent only when
            // a non-blank token is given.
            if (!token.isNullOrBlank()) {
                builder.header("Authorization", "Bearer $token")
            }
            val request = builder.build()

            // The body is read once as a string inside use, which closes the response; a missing
            // body becomes an empty string.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A 409 without a device-limit payload falls through to the generic failure.
                val deviceLimit = if (response.code == 409) parseDeviceLimit(body) else null
                // Order matters here: a 429 or 400/404 wins over any device-limit payload, and the
                // device-limit result is only ever built from a 409.
                if (response.code == 429) {
                    Result.failure(RestoreRateLimitException())
                } else if (response.code == 404 || response.code == 400) {
                    Result.failure(RestoreInvalidCodeException())
                } else if (deviceLimit != null) {
                    Result.failure(deviceLimit)
                } else if (!response.isSuccessful) {
                    Result.failure(IOException("Restore failed: HTTP ${response.code} $body"))
                } else {
                    Result.success(json.decodeFromString(RestoreResponse.serializer(), body))
                }
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    suspend fun createPayment(tariffId: String, method: Int? = null, devices: Int = 1, token: String): Result<PaymentCreateResponse> = withContext(Dispatchers.IO) {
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
                    // 422 and 502 carry the server's error message when it can be parsed,
                    // otherwise a fixed text.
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
    suspend fun getPaymentStatus(paymentId: String, token: String): Result<PaymentStatusResponse> = withContext(Dispatchers.IO) {
        // The id is put straight into the URL path, so it is checked first; an invalid id fails
        // without any network call.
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
     * Errors are thrown inside the try and turned into a failed Result by the catch, so a 401
     * comes back as UnauthorizedException.
     */
    private suspend inline fun <reified T> authedJson(path: String, token: String, method: String, body: String?, label: String): Result<T> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url("$baseUrl$path")
                .header("Authorization", "Bearer $token")
                .method(method, body?.toRequestBody(jsonMediaType))
                .build()
            client.newCall(request).execute().use { response ->
                val raw = response.body?.string().orEmpty()
                if (response.code == 401) {
                    throw UnauthorizedException()
                } else if (!response.isSuccessful) {
                    throw IOException("$label failed: HTTP ${response.code} $raw")
                } else {
                    Result.success(json.decodeFromString<T>(raw))
                }
            }
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
    }

    /**
     * Unlike authedJson, this sends no Authorization header.
     */
    private suspend inline fun <reified T> getList(path: String, label: String): Result<T> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder().url("$baseUrl$path").get().build()
            client.newCall(request).execute().use { response ->
                val raw = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw IOException("$label failed: HTTP ${response.code} $raw")
                } else {
                    Result.success(json.decodeFromString<T>(raw))
                }
            }
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
    }
}
