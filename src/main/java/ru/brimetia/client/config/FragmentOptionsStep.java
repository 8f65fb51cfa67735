/*
 * Wraps captured FragmentOptions as a one-argument function that hands them, with the argument
 * builder, to one of two XrayConfigBuilder methods chosen by kind.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.FragmentOptions;

/**
 * Лямбда с одним аргументом над {@link FragmentOptions}: тело выбирается по коду {@code kind}.
 */
public final class FragmentOptionsStep implements OneArgFunction {
    public final int kind;
    public final FragmentOptions options;

    public FragmentOptionsStep(FragmentOptions options, int kind) {
        this.kind = kind;
        this.options = options;
    }

    @Override
    public final Object invoke(Object p1) {
        // Only code 0 takes an object builder; every other code casts the argument to an array
        // builder, so passing an object builder with such a code throws ClassCastException.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.putFragmentSettings(options, (JsonObjectBuilder) p1);
            default:
                return XrayConfigBuilder.addFragmentLengths(options, (JsonArrayBuilder) p1);
        }
    }
}
