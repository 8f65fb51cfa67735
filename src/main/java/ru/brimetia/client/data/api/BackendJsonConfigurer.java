/*
 * A one-argument callable that casts its argument to JsonBuilder and configures it with
 * configureJson for kind 0, or with configureSparseJson for any other kind.
 */
package ru.brimetia.client.data.api;

import kotlinx.serialization.json.JsonBuilder;

import functions.OneArgFunction;

public final class BackendJsonConfigurer implements OneArgFunction {
    public final int kind;

    public BackendJsonConfigurer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return BackendApiClient.configureJson((JsonBuilder) obj);
            default:
                return BackendApiClient.configureSparseJson((JsonBuilder) obj);
        }
    }
}
