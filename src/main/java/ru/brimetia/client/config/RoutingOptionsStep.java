/*
 * Wraps captured RoutingOptions as a one-argument function that forwards them, with the argument
 * cast to a JSON builder, to the XrayConfigBuilder step chosen by kind.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.RoutingOptions;

/**
 * Лямбда с одним аргументом над {@link RoutingOptions}: тело выбирается по коду {@code kind}.
 */
public final class RoutingOptionsStep implements OneArgFunction {
    public final int kind;
    public final RoutingOptions options;

    public RoutingOptionsStep(RoutingOptions options, int kind) {
        this.kind = kind;
        this.options = options;
    }

    @Override
    public final Object invoke(Object p1) {
        // Codes 0 to 2 and default expect an array builder, while codes 3 to 5 expect an object
        // builder; any code above 5 or below 0 goes to addDirectDomains.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.addProxyDomains(options, (JsonArrayBuilder) p1);
            case 1:
                return XrayConfigBuilder.addRuAndDirectDomains(options, (JsonArrayBuilder) p1);
            case 2:
                return XrayConfigBuilder.addProxyDomainRules(options, (JsonArrayBuilder) p1);
            case 3:
                return XrayConfigBuilder.putDirectDomainRule(options, (JsonObjectBuilder) p1);
            case 4:
                return XrayConfigBuilder.putProxyDnsServer(options, (JsonObjectBuilder) p1);
            case 5:
                return XrayConfigBuilder.putRuDnsDomains(options, (JsonObjectBuilder) p1);
            default:
                return XrayConfigBuilder.addDirectDomains(options, (JsonArrayBuilder) p1);
        }
    }
}
