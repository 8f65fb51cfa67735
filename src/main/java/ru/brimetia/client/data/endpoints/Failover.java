/*
 * Holds failover timing constants and stateless helpers. The helpers classify IO errors as not
 * sent, detect gateway failures that did not come from the backend, build short error descriptions
 * and move a URL onto another endpoint's origin. The object holds no state, so the helpers can be
 * called from any thread.
 */
package ru.brimetia.client.data.endpoints;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.HttpUrl;

import kotlin.text.StringsKt;

public final class Failover {

	public static final long PENALTY_MS = 600000;
	public static final String PROBE_PATH = "/health";
	public static final long VERIFIED_MS = 300000;
	public static final int FALLBACK_CONNECT_MS = 6000;
	public static final int FALLBACK_READ_MS = 8000;
	public static final String MARKER = "X-BrimeTia-Backend";

	public static final Failover INSTANCE = new Failover();
	public static final int $stable = 0;

	private Failover() {
	}

	public static String describe(IOException error) {
		error.getClass();
		String simpleName = error.getClass().getSimpleName();
		String message = error.getMessage();
		// The message is cut to its first 80 characters; with a null message only the class name
		// is returned, such as ConnectException.
		return simpleName + (message != null ? ": " + StringsKt.take(message, 80) : "");
	}

	public static boolean isRelayFailure(int code, boolean fromBackend) {
		// True only for 502, 503 and 504, and only when fromBackend is false.
		return !fromBackend && 502 <= code && code < 505;
	}

	public static boolean notSent(IOException error) {
		error.getClass();
		// Unknown host, refused connection, no route and TLS handshake or peer errors all fail
		// before any request bytes go out, so they count as not sent.
		if (!(error instanceof UnknownHostException) && !(error instanceof ConnectException)
				&& !(error instanceof NoRouteToHostException)
				&& !(error instanceof SSLHandshakeException) && !(error instanceof
				SSLPeerUnverifiedException)) {
			// A socket timeout counts only when its message contains "connect", ignoring case; any
			// other timeout, and any other error type, returns false.
			if (error instanceof SocketTimeoutException) {
				String message = error.getMessage();
				return message != null && StringsKt.contains(message, "connect", true);
			}
			return false;
		}
		return true;
	}

	public static HttpUrl rewrite(HttpUrl url, Endpoint endpoint) {
		url.getClass();
		endpoint.getClass();
		// HttpUrl.get throws IllegalArgumentException if the endpoint URL is not a valid http or
		// https URL.
		HttpUrl base = HttpUrl.Companion.get(endpoint.getUrl());
		// Only scheme, host and port are replaced, so the request's path, query and fragment carry
		// over unchanged to the endpoint's origin.
		return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
	}
}
