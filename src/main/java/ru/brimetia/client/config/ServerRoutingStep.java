/*
 * Wraps RoutingOptions plus two untyped captured values as a one-argument function that delegates
 * to XrayConfigBuilder with an argument chosen by kind. The meaning of first and second depends on
 * the code: a server side and settings for codes 0 and 1, and two lists otherwise. The typed
 * constructor always produces code 0, and the general one accepts any code without checking what
 * it stores.
 */
package ru.brimetia.client.config;

import java.util.List;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.AppSettings;
import ru.brimetia.client.domain.model.RoutingOptions;

/**
 * Лямбда с одним аргументом над {@link RoutingOptions} и двумя захваченными значениями:
 * тело выбирается по коду {@code kind}.
 */
public final class ServerRoutingStep implements OneArgFunction {
    public final int kind;
    /**
     * Untyped; read as a ServerSide for codes 0 and 1 and as a List for any other code.
     */
    public final Object first;
    /**
     * Untyped; read as AppSettings for codes 0 and 1 and as a List for any other code.
     */
    public final Object second;
    public final RoutingOptions routing;

    /**
     * Stores whatever values it is given, so a mismatch between kind and the types of first and
     * second is reported only by the casts in invoke.
     */
    public ServerRoutingStep(RoutingOptions routing, Object first, Object second, int kind) {
        this.kind = kind;
        this.routing = routing;
        this.first = first;
        this.second = second;
    }

    /** Конструктор для {@code kind==0}: {@code (server, settings, routing)}. */
    public ServerRoutingStep(XrayConfigBuilder.ServerSide server, AppSettings settings, RoutingOptions routing) {
        this.kind = 0;
        this.first = server;
        this.second = settings;
        this.routing = routing;
    }

    @Override
    public final Object invoke(Object p1) {
        // Codes 0 and 1 take the same captured types but different builders, an array for 0 and an
        // object for 1, and each delegate receives the arguments in its own order.
        switch (kind) {
            case 0: {
                XrayConfigBuilder.ServerSide server = (XrayConfigBuilder.ServerSide) first;
                AppSettings settings = (AppSettings) second;
                return XrayConfigBuilder.addBridgeRules(server, settings, routing,
                                (JsonArrayBuilder) p1);
            }
            case 1: {
                XrayConfigBuilder.ServerSide server2 = (XrayConfigBuilder.ServerSide) first;
                AppSettings settings2 = (AppSettings) second;
                JsonObjectBuilder builder = (JsonObjectBuilder) p1;
                // Here the routing options come first, whereas in code 0 they follow the server
                // and settings.
                return XrayConfigBuilder.putRoutingSettings(routing, server2, settings2, builder);
            }
            default: {
                List firstList = (List) first;
                List secondList = (List) second;
                JsonArrayBuilder builder = (JsonArrayBuilder) p1;
                // Any code other than 0 and 1 reaches this branch, with the two captured lists
                // passed in capture order.
                return XrayConfigBuilder.addDnsServers(routing, firstList, secondList, builder);
            }
        }
    }
}
