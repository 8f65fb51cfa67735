/*
 * Wraps one captured value whose type depends on kind as a one-argument function, casting both the
 * value and the argument before delegating to XrayConfigBuilder.
 */
package ru.brimetia.client.config;

import java.util.LinkedHashMap;

import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import runtime.FunctionHelper;

/**
 * Лямбда с одним аргументом над захваченным значением разного типа: тело выбирается по коду {@code kind}.
 */
public final class MixedConfigStep implements OneArgFunction {
    public final int kind;
    public final Object value;

    public MixedConfigStep(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1) {
        // The code fixes both casts, so the captured value must be a ServerSide for 0, a
        // LinkedHashMap for 1 and a FunctionHelper for any other code.
        switch (kind) {
            case 0:
                XrayConfigBuilder.ServerSide server = (XrayConfigBuilder.ServerSide) value;
                return XrayConfigBuilder.putFinalTarget(server, (JsonObjectBuilder) p1);
            case 1:
                LinkedHashMap entries = (LinkedHashMap) value;
                // Unlike the other branches, this one receives a finished JsonObject rather than a
                // builder and passes it with the captured map to findDialerTarget.
                return XrayConfigBuilder.findDialerTarget(entries, (JsonObject) p1);
            default:
                FunctionHelper target = (FunctionHelper) value;
                return XrayConfigBuilder.putDomainRule(target, (JsonObjectBuilder) p1);
        }
    }
}
