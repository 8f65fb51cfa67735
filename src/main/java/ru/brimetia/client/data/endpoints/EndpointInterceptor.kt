/*
 * For requests the router handles, adds the router's headers and then tries each candidate
 * endpoint in turn until one gives a usable response. If the first round fails and the router can
 * refresh its list from mirrors, a second round runs. GET and HEAD requests fail over freely,
 * while other methods are probed first on unproven endpoints and stop once they may have reached a
 * server. Every result is reported to the router, and attempt() runs one try, either down the
 * chain or on a separate client.
 */
package ru.brimetia.client.data.endpoints

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class EndpointInterceptor(private val router: EndpointRouter) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!router.handles(request.url)) return chain.proceed(request)

        val headers = request.newBuilder()
        for ((name, value) in router.headers()) headers.header(name, value)
        val sealed = headers.build()

        // sent is true only for GET and HEAD, which may be retried after any failure.
        val sent = sealed.method == "GET" || sealed.method == "HEAD"
        // Holds the last failure and is thrown if every endpoint fails.
        var boundary: IOException? = null

        for (round in 0 until 2) {
            val candidates = router.candidates()
            // With several candidates, connect uses the fallback timeout and read takes the
            // smaller of the fallback and chain values. A single candidate keeps the chain
            // timeouts.
            val failover = candidates.size > 1
            val connectMs = if (failover) Failover.FALLBACK_CONNECT_MS else chain.connectTimeoutMillis()
            val readMs = if (failover) minOf(Failover.FALLBACK_READ_MS, chain.readTimeoutMillis())
                else chain.readTimeoutMillis()

            for (endpoint in candidates) {
                // Checked before each endpoint so that cancelling stops the loop instead of moving
                // on to the next endpoint.
                if (chain.call().isCanceled()) throw IOException("Canceled")
                val aimed = sealed.newBuilder().url(Failover.rewrite(sealed.url, endpoint)).build()

                // Non-idempotent requests are only sent after a health probe succeeds on an unproven endpoint.
                if (!sent && failover && !router.recentlyWorked(endpoint)) {
                    // The probe is a plain GET to PROBE_PATH on the same rewritten host, with the
                    // query removed.
                    val probe = Request.Builder()
                        .url(aimed.url.newBuilder().encodedPath(Failover.PROBE_PATH).query(null).build())
                        .get()
                        .build()
                    val attempt = attempt(chain, probe, endpoint, connectMs, readMs)
                    // The failure is the described IOException, or the probe's HTTP code when it
                    // is not 2xx. A response, when one came back, is closed by use.
                    val failure = attempt.error?.let(Failover::describe)
                        ?: attempt.response!!.use { if (it.isSuccessful) null else "probe HTTP ${it.code}" }
                    if (failure != null) {
                        // A cancelled call rethrows instead of blaming the endpoint.
                        if (chain.call().isCanceled()) throw (attempt.error ?: IOException("Canceled"))
                        router.onFailure(endpoint, failure)
                        boundary = attempt.error ?: IOException("$failure from ${endpoint.id}")
                        continue
                    }
                }

                val attempt = attempt(
                    chain, aimed, endpoint,
                    connectTimeoutMillis = connectMs,
                    readTimeoutMillis = if (sent) readMs else chain.readTimeoutMillis()
                )
                val error = attempt.error
                if (error != null) {
                    boundary = error
                    if (chain.call().isCanceled()) throw error
                    router.onFailure(endpoint, Failover.describe(error))
                    // Prefers RequestSent's record of whether the request was written. Without
                    // that record, any error not classed by Failover.notSent counts as possibly on
                    // the wire.
                    val onWire = RequestSent.sent(attempt.call) ?: !Failover.notSent(error)
                    // A non-idempotent request that may have reached the server must not be retried.
                    if (!sent && onWire) throw error
                    continue
                }

                val response = attempt.response!!
                // Failover.isRelayFailure judges the code and whether the MARKER header is
                // present. Such responses are closed and handled like errors, and every other
                // response is returned.
                if (Failover.isRelayFailure(response.code, response.header(Failover.MARKER) != null)) {
                    response.close()
                    router.onFailure(endpoint, "HTTP ${response.code}")
                    val failure = IOException("HTTP ${response.code} from ${endpoint.id}")
                    boundary = failure
                    // For methods other than GET and HEAD, a 504 ends failover; other relay
                    // failures move on to the next endpoint.
                    if (!sent && response.code == 504) throw failure
                    continue
                }

                router.onSuccess(endpoint)
                return response
            }

            if (round == 0 && !router.refreshFromMirrors()) break
        }

        // Reached when all rounds are used up. The generic error is thrown only if no endpoint was
        // ever tried.
        router.onExhausted()
        throw boundary ?: IOException("No API address")
    }

    /**
     * Runs one request against one endpoint and returns the response or the IOException instead of
     * throwing it. With no router client it proceeds down the chain with the given timeouts.
     * Otherwise it builds a client copy with those timeouts and the chain's write timeout, then
     * runs a separate call linked to the chain's call through RequestSent.
     */
    private fun attempt(
        chain: Interceptor.Chain,
        request: Request,
        endpoint: Endpoint,
        connectTimeoutMillis: Int,
        readTimeoutMillis: Int
    ): Attempt {
        val call = chain.call()
        // Starts as the chain's call, so the Attempt and detach still name a call if no separate
        // one is made.
        var owned: Call = call
        return try {
            RequestSent.reset(call)
            val client = router.clientFor(endpoint)
            if (client == null) {
                Attempt(
                    response = chain.withConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                        .withReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                        .proceed(request),
                    error = null,
                    call = owned
                )
            } else {
                val scoped = client.newBuilder()
                    .connectTimeout(connectTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(chain.writeTimeoutMillis().toLong(), TimeUnit.MILLISECONDS)
                    .build()
                owned = scoped.newCall(request)
                RequestSent.attach(chain.call(), owned)
                Attempt(response = owned.execute(), error = null, call = owned)
            }
        } catch (e: IOException) {
            Attempt(response = null, error = e, call = owned)
        } finally {
            // Runs on success and failure, so the link to the chain's call never outlives the
            // attempt.
            RequestSent.detach(chain.call(), owned)
        }
    }

    /**
     * Callers expect exactly one of response and error to be set, and call is the one used for the
     * attempt.
     */
    class Attempt(val response: Response?, val error: IOException?, val call: Call)
}
