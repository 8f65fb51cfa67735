/*
 * Builds two shared OkHttp clients once, when the class is loaded. The direct client has 15-second
 * connect, read and write timeouts and the RequestSent event listener factory. The client adds an
 * EndpointInterceptor over Endpoints on top of those same settings. The getters hand out these
 * same two instances on every call.
 */
package ru.brimetia.client.data;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ru.brimetia.client.data.endpoints.EndpointInterceptor;
import ru.brimetia.client.data.endpoints.Endpoints;
import ru.brimetia.client.data.endpoints.RequestSent;

/**
 * OkHttpClient'ы приложения.
 *
 * [direct] — прямой, без {@link EndpointInterceptor}.
 * [client] — основной: тот же клиент плюс {@link EndpointInterceptor} над {@link Endpoints}.
 */
public final class Http {

    public static final Http INSTANCE = new Http();

    public static final OkHttpClient direct;
    public static final OkHttpClient client;
    public static final int $stable = 8;

    static {
        OkHttpClient base = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .eventListenerFactory(RequestSent.INSTANCE)
                .build();
        direct = base;
        // newBuilder copies the settings of base, so a timeout or listener change made on base
        // reaches both clients; the interceptor is added to client alone.
        client = base.newBuilder()
                .addInterceptor(new EndpointInterceptor(Endpoints.INSTANCE))
                .build();
    }

    private Http() {
    }

    public final OkHttpClient getClient() {
        return client;
    }

    public final OkHttpClient getDirect() {
        return direct;
    }
}
