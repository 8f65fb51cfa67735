/*
 * Provides one-argument functions with no captured state, where kind alone selects a static method
 * and the type the argument is cast to. Codes 0 to 13 are XrayConfigBuilder steps that fill JSON
 * object or array builders. Codes 14 to 29 delegate to other app classes: JsonBuilder
 * configuration for several repositories and endpoint lists, parsing a String, labelling a
 * FunctionHelper, building DAO queries from a DbConnection, and formatting an Endpoint. Because no
 * fields beyond the code exist, two instances with the same code behave identically.
 */
package ru.brimetia.client.config;

import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

import functions.OneArgFunction;

import ru.brimetia.client.data.AccountRepository;
import ru.brimetia.client.data.ConnectionTester;
import ru.brimetia.client.data.NoticesRepository;
import ru.brimetia.client.data.RemoteConfigRepository;
import ru.brimetia.client.data.ReportUploader;
import ru.brimetia.client.data.SettingsRepository;
import ru.brimetia.client.data.db.ServerDao_Impl;
import ru.brimetia.client.data.db.SubscriptionDao_Impl;
import ru.brimetia.client.data.endpoints.Endpoint;
import ru.brimetia.client.data.endpoints.EndpointLists;
import ru.brimetia.client.data.endpoints.Endpoints;

import dbconn.DbConnection;

import runtime.FunctionHelper;

/**
 * Лямбда с одним аргументом без захваченных значений: тело выбирается по коду {@code kind}.
 */
public final class XrayBuilderDispatch implements OneArgFunction {
    /**
     * The only state; it decides both the delegate and the expected argument type.
     */
    public final int kind;

    public XrayBuilderDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument must match the type of the chosen branch, such as a builder, a String, a
        // DbConnection or an Endpoint; any other type throws ClassCastException at the cast.
        switch (kind) {
            case 0:
                return XrayConfigBuilder.doNothing((JsonObjectBuilder) p1);
            case 1:
                return XrayConfigBuilder.addRuIps((JsonArrayBuilder) p1);
            case 2:
                return XrayConfigBuilder.addSniffProtocols((JsonArrayBuilder) p1);
            case 3:
                return XrayConfigBuilder.addBlockedGeositeTag((JsonArrayBuilder) p1);
            case 4:
                return XrayConfigBuilder.addPrivateGeoip((JsonArrayBuilder) p1);
            case 5:
                return XrayConfigBuilder.putConnIdle((JsonObjectBuilder) p1);
            case 6:
                return XrayConfigBuilder.addTunInbound((JsonArrayBuilder) p1);
            case 7:
                return XrayConfigBuilder.addAllIpRanges((JsonArrayBuilder) p1);
            case 8:
                return XrayConfigBuilder.addIpv6Any((JsonArrayBuilder) p1);
            case 9:
                return XrayConfigBuilder.addTunTag((JsonArrayBuilder) p1);
            case 10:
                return XrayConfigBuilder.addRuDomains((JsonArrayBuilder) p1);
            case 11:
                return XrayConfigBuilder.putSniffing((JsonObjectBuilder) p1);
            case 12:
                return XrayConfigBuilder.putNoneLogLevel((JsonObjectBuilder) p1);
            case 13:
                return XrayConfigBuilder.addTunDnsAddress((JsonArrayBuilder) p1);
            case 14:
                // Codes 14, 16, 17, 19 and 26 all receive a JsonBuilder, each configured by a
                // different class.
                return AccountRepository.configureJson((JsonBuilder) p1);
            case 15:
                // This is the only branch that takes a plain String argument.
                return ConnectionTester.parseTraceLine((String) p1);
            case 16:
                return NoticesRepository.configureJson((JsonBuilder) p1);
            case 17:
                return RemoteConfigRepository.configureJson((JsonBuilder) p1);
            case 18:
                return ReportUploader.transportLabel((FunctionHelper) p1);
            case 19:
                return SettingsRepository.jsonConfig((JsonBuilder) p1);
            case 20:
                // Codes 20 to 25 hand a DbConnection to a DAO query method and return whatever
                // that method produces.
                return ServerDao_Impl.getAllQuery((DbConnection) p1);
            case 21:
                return ServerDao_Impl.deleteOrphansQuery((DbConnection) p1);
            case 22:
                return ServerDao_Impl.getSelectedServerQuery((DbConnection) p1);
            case 23:
                return ServerDao_Impl.getAllFlowQuery((DbConnection) p1);
            case 24:
                return SubscriptionDao_Impl.getAllQuery((DbConnection) p1);
            case 25:
                return SubscriptionDao_Impl.getByIdQuery((DbConnection) p1);
            case 26:
                return EndpointLists.jsonConfig((JsonBuilder) p1);
            case 27:
                // Codes 27 and 28 and the default all take an Endpoint, and any code outside 0 to
                // 28 reaches describeEndpoint.
                return Endpoints.endpointIdText((Endpoint) p1);
            case 28:
                return Endpoints.listEndpointId((Endpoint) p1);
            default:
                return Endpoints.describeEndpoint((Endpoint) p1);
        }
    }
}
