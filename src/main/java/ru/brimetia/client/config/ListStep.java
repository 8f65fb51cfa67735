/*
 * Wraps a captured list as a one-argument function that passes the list and a JSON builder to the
 * XrayConfigBuilder method chosen by kind.
 */
package ru.brimetia.client.config;

import java.util.List;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

/**
 * Лямбда с одним аргументом над списком: тело выбирается по коду {@code kind}.
 */
public final class ListStep implements OneArgFunction {
    public final int kind;
    public final List list;

    public ListStep(int kind, List list) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke(Object p1) {
        // Codes 0 and default take array builders, and codes 1 and 2 take object builders; any
        // code outside 0 to 2 reaches addFullDomains.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.addEachToArray(list, (JsonArrayBuilder) p1);
            case 1:
                return XrayConfigBuilder.putBlockedDomainRule(list, (JsonObjectBuilder) p1);
            case 2:
                return XrayConfigBuilder.putDnsHosts(list, (JsonObjectBuilder) p1);
            default:
                return XrayConfigBuilder.addFullDomains(list, (JsonArrayBuilder) p1);
        }
    }
}
