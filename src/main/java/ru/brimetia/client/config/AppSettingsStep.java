/*
 * Wraps captured AppSettings as a one-argument function that forwards them, together with a JSON
 * object builder, to the XrayConfigBuilder step chosen by kind.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.AppSettings;

/**
 * Лямбда с одним аргументом над {@link AppSettings}: тело выбирается по коду {@code kind}.
 */
public final class AppSettingsStep implements OneArgFunction {
    public final int kind;
    public final AppSettings settings;

    public AppSettingsStep(AppSettings settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object p1) {
        // Every branch casts the argument to JsonObjectBuilder; any code other than 0 and 1,
        // including negatives, falls to putTunSettings.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.putTunInbound(settings, (JsonObjectBuilder) p1);
            case 1:
                return XrayConfigBuilder.putPolicyLevels(settings, (JsonObjectBuilder) p1);
            default:
                return XrayConfigBuilder.putTunSettings(settings, (JsonObjectBuilder) p1);
        }
    }
}
