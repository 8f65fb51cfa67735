package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.RoutingOptions;

import runtime.FunctionHelper;

/**
 * Лямбда с одним аргументом над {@link RoutingOptions} и {@link FunctionHelper}:
 * тело выбирается по коду {@code kind}, который задаёт выбранный конструктор.
 */
public final class RoutingStateStep implements OneArgFunction {
    /**
     * Set only by the constructor chosen: (options, source) gives 0 and (source, options) gives 1.
     * Swapping the arguments silently selects the other body.
     */
    public final int kind;
    public final RoutingOptions routing;
    public final FunctionHelper source;

    /** Конструктор для {@code kind==0}: {@code (options, source)}. */
    public RoutingStateStep(RoutingOptions routing, FunctionHelper source) {
        this.kind = 0;
        this.routing = routing;
        this.source = source;
    }

    /** Конструктор для {@code kind==1}: {@code (source, options)}. */
    public RoutingStateStep(FunctionHelper source, RoutingOptions routing) {
        this.kind = 1;
        this.source = source;
        this.routing = routing;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                RoutingOptions options = routing;
                FunctionHelper target = source;
                return XrayConfigBuilder.putProxyDomainRule(options, target,
                                (JsonObjectBuilder) p1);
            }
            // Both bodies pass options before source to XrayConfigBuilder, whatever order the
            // constructor took.
            default: {
                FunctionHelper target2 = source;
                RoutingOptions options2 = routing;
                return XrayConfigBuilder.putTransportRule(options2, target2, (JsonObjectBuilder) p1);
            }
        }
    }
}
