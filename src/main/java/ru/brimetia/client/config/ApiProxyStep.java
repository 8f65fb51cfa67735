/*
 * Turns one captured ApiProxy into a one-argument function: invoke passes the proxy and the
 * argument, cast to a JSON builder, to the XrayConfigBuilder method chosen by kind. Codes 0 to 2
 * select specific methods, and any other code, negative or large, goes to putApiAccounts.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.ApiProxy;

/**
 * Лямбда с одним аргументом над {@link ApiProxy}: тело выбирается по коду {@code kind}.
 */
public final class ApiProxyStep implements OneArgFunction {
    public final int kind;
    public final ApiProxy proxy;

    public ApiProxyStep(ApiProxy proxy, int kind) {
        this.kind = kind;
        this.proxy = proxy;
    }

    @Override
    public final Object invoke(Object p1) {
        // Only code 2 expects an array builder and the rest expect object builders; an argument of
        // the wrong builder type fails at the cast.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.putApiInbound(proxy, (JsonObjectBuilder) p1);
            case 1:
                return XrayConfigBuilder.putApiCredentials(proxy, (JsonObjectBuilder) p1);
            case 2:
                return XrayConfigBuilder.addApiAccount(proxy, (JsonArrayBuilder) p1);
            default:
                return XrayConfigBuilder.putApiAccounts(proxy, (JsonObjectBuilder) p1);
        }
    }
}
