/*
 * Wraps a captured ServerProfile as a one-argument function that writes into a JSON object builder
 * through one of two XrayConfigBuilder methods chosen by kind.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.ServerProfile;

/**
 * Лямбда с одним аргументом над {@link ServerProfile}: тело выбирается по коду {@code kind}.
 */
public final class ServerProfileTailStep implements OneArgFunction {
    public final int kind;
    public final ServerProfile profile;

    public ServerProfileTailStep(ServerProfile profile, int kind) {
        this.kind = kind;
        this.profile = profile;
    }

    @Override
    public final Object invoke(Object p1) {
        // Code 0 selects putShadowsocksServer and any other value selects putSalamanderObfs; both
        // cast the argument to an object builder.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.putShadowsocksServer(profile, (JsonObjectBuilder) p1);
            default:
                return XrayConfigBuilder.putSalamanderObfs(profile, (JsonObjectBuilder) p1);
        }
    }
}
