/*
 * Contract for a pool of candidate endpoints: which request URLs it handles, an HTTP client per
 * endpoint, and success and failure callbacks. By default it adds no headers and does nothing when
 * all candidates are exhausted.
 */
package ru.brimetia.client.data.endpoints;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public interface EndpointRouter {
	OkHttpClient clientFor(Endpoint endpoint) throws KeyManagementException, NoSuchAlgorithmException;

	List<Endpoint> candidates();

	boolean handles(HttpUrl url);

	/**
	 * Implementations that add no headers inherit an empty, immutable map.
	 */
	default Map<String, String> headers() throws IOException {
		return Collections.emptyMap();
	}

	void onFailure(Endpoint endpoint, String reason);

	default void onExhausted() {
	}

	void onSuccess(Endpoint endpoint);

	boolean recentlyWorked(Endpoint endpoint);

	boolean refreshFromMirrors() throws InterruptedException;
}
