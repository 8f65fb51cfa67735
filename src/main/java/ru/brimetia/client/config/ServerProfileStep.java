/*
 * Wraps one captured ServerProfile as a one-argument function that, on each invoke, passes the
 * profile and the argument to one of thirty XrayConfigBuilder methods. The code fixed at
 * construction selects the method and, with it, whether the argument is cast to a JSON object
 * builder or an array builder. The instance holds no state beyond these two final fields, so a
 * single step can be invoked again for each builder it is applied to.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.domain.model.ServerProfile;

/**
 * Лямбда с одним аргументом над {@link ServerProfile}: тело выбирается по коду {@code kind}.
 */
public final class ServerProfileStep implements OneArgFunction {
    /**
     * Chooses the delegate in invoke; only codes 0 to 28 have their own case, and every other
     * value reaches addVmessVnextEntry.
     */
    public final int kind;
    /**
     * Profile passed unchanged as the first argument to whichever builder method kind selects.
     */
    public final ServerProfile profile;

    /**
     * Takes the profile before the code, the reverse of the order ClientSwitchLambda uses for its
     * constructor.
     */
    public ServerProfileStep(ServerProfile profile, int kind) {
        this.kind = kind;
        this.profile = profile;
    }

    @Override
    public final Object invoke(Object p1) {
        // Codes 6, 8, 9, 11, 13 and 17 and the default cast the argument to JsonArrayBuilder; all
        // other codes cast it to JsonObjectBuilder. A builder of the wrong kind therefore throws
        // ClassCastException here, before the delegate runs.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.putTrojanServer(profile, (JsonObjectBuilder) p1);
            case 1:
                return XrayConfigBuilder.putRealitySettings(profile, (JsonObjectBuilder) p1);
            case 2:
                return XrayConfigBuilder.putTlsSettings(profile, (JsonObjectBuilder) p1);
            case 3:
                return XrayConfigBuilder.putWsSettings(profile, (JsonObjectBuilder) p1);
            case 4:
                return XrayConfigBuilder.putGrpcSettings(profile, (JsonObjectBuilder) p1);
            case 5:
                return XrayConfigBuilder.putXhttpSettings(profile, (JsonObjectBuilder) p1);
            case 6:
                return XrayConfigBuilder.addVlessUser(profile, (JsonArrayBuilder) p1);
            case 7:
                return XrayConfigBuilder.putObfsPassword(profile, (JsonObjectBuilder) p1);
            case 8:
                return XrayConfigBuilder.addVlessVnextEntry(profile, (JsonArrayBuilder) p1);
            case 9:
                return XrayConfigBuilder.addTrojanServer(profile, (JsonArrayBuilder) p1);
            case 10:
                return XrayConfigBuilder.putVlessUser(profile, (JsonObjectBuilder) p1);
            case 11:
                return XrayConfigBuilder.addVmessUser(profile, (JsonArrayBuilder) p1);
            case 12:
                return XrayConfigBuilder.putHostHeader(profile, (JsonObjectBuilder) p1);
            case 13:
                return XrayConfigBuilder.addShadowsocksServer(profile, (JsonArrayBuilder) p1);
            case 14:
                return XrayConfigBuilder.putVlessServer(profile, (JsonObjectBuilder) p1);
            case 15:
                return XrayConfigBuilder.putTlsNames(profile, (JsonObjectBuilder) p1);
            case 16:
                return XrayConfigBuilder.putHysteriaAuth(profile, (JsonObjectBuilder) p1);
            case 17:
                return XrayConfigBuilder.addServerEntry(profile, (JsonArrayBuilder) p1);
            case 18:
                return XrayConfigBuilder.putVlessVnext(profile, (JsonObjectBuilder) p1);
            case 19:
                return XrayConfigBuilder.putVlessStreamSettings(profile, (JsonObjectBuilder) p1);
            case 20:
                return XrayConfigBuilder.putVmessVnext(profile, (JsonObjectBuilder) p1);
            case 21:
                return XrayConfigBuilder.putSecondaryStreamSettings(profile, (JsonObjectBuilder) p1);
            case 22:
                return XrayConfigBuilder.putTrojanServers(profile, (JsonObjectBuilder) p1);
            case 23:
                return XrayConfigBuilder.putTrojanStreamSettings(profile, (JsonObjectBuilder) p1);
            case 24:
                return XrayConfigBuilder.putShadowsocksServers(profile, (JsonObjectBuilder) p1);
            case 25:
                return XrayConfigBuilder.putHysteriaServer(profile, (JsonObjectBuilder) p1);
            case 26:
                return XrayConfigBuilder.putHysteriaStream(profile, (JsonObjectBuilder) p1);
            case 27:
                return XrayConfigBuilder.putVmessUser(profile, (JsonObjectBuilder) p1);
            case 28:
                return XrayConfigBuilder.putVmessServer(profile, (JsonObjectBuilder) p1);
            // Code 29 lands here, and so does any code below 0 or above 29.
            default:
                return XrayConfigBuilder.addVmessVnextEntry(profile, (JsonArrayBuilder) p1);
        }
    }
}
