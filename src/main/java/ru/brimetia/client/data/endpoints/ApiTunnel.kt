/*
 * Holds an optional proxy session and hands out an OkHttpClient that sends traffic through it.
 * Assigning proxy builds a client derived from the direct one, pointed at an HTTP proxy on
 * ApiProxy.HOST with basic credentials. Assigning null drops the session, after which client()
 * throws and clientOrNull() returns null. candidates() adds a tunnel endpoint to an endpoint list
 * only while a session exists.
 */
package ru.brimetia.client.data.endpoints

import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Credentials
import okhttp3.OkHttpClient
import ru.brimetia.client.domain.model.ApiProxy

class ApiTunnel(private val direct: OkHttpClient) {

    /**
     * Volatile so other threads see a newly set or cleared session, and proxy and client always
     * change together inside one Session.
     */
    @Volatile
    private var session: Session? = null

    var proxy: ApiProxy?
        get() = session?.proxy
        set(value) {
            session = value?.let { proxy ->
                val client = direct.newBuilder()
                    .proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(ApiProxy.HOST, proxy.port)))
                    .proxyAuthenticator { _, response ->
                        // Credentials were already offered once; give up instead of looping.
                        if (response.request.header("Proxy-Authorization") != null) {
                            // Returning null makes OkHttp stop authenticating and return the 407
                            // response.
                            null
                        } else {
                            response.request.newBuilder()
                                .header("Proxy-Authorization", Credentials.basic(proxy.user, proxy.pass))
                                .build()
                        }
                    }
                    .build()
                Session(proxy = proxy, client = client)
            }
        }

    fun client(): OkHttpClient = clientOrNull() ?: error("API tunnel is no longer available")

    fun clientOrNull(): OkHttpClient? = session?.client

    fun candidates(endpoints: List<Endpoint>, resilience: Boolean): List<Endpoint> {
        if (session == null || endpoints.isEmpty()) return endpoints
        // The tunnel reuses the first endpoint's address and goes through the proxy session.
        val tunnel = endpoints.first().copy(id = ID)
        // Resilience puts the tunnel first, otherwise last: [a, b] becomes [tunnel, a, b] or [a,
        // b, tunnel], with the tunnel using a's url.
        return if (resilience) listOf(tunnel) + endpoints else endpoints + tunnel
    }

    class Session(val proxy: ApiProxy, val client: OkHttpClient)

    companion object {
        const val ID = "tunnel"
    }
}
