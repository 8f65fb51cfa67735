/*
 * A zero-argument callable that returns a serializer chosen by kind. Kinds 0 to 18 each call one
 * static factory on an API model class, and every other kind calls the TrafficReportRequest items
 * factory.
 */
package ru.brimetia.client.data.api;

import functions.ComposeFunction0;

public final class DefaultsFactory implements ComposeFunction0 {
    /**
     * kind is fixed at construction, so the same instance calls the same factory on every invoke.
     */
    public final int kind;

    public DefaultsFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The numbers are positional: two callers that use the same number rely on this exact
        // mapping, so renumbering a case changes which serializer each existing caller receives.
        switch (this.kind) {
            case 0:
                return BackendApiClient.DeviceLimitDetail.createDevicesSerializer();
            case 1:
                return AdBlockPolicy.stringListSerializerAlt();
            case 2:
                return AdBlockPolicy.stringListSerializer();
            case 3:
                return DeviceListResponse.devicesSerializer();
            case 4:
                return DirectAppsPolicy.stringListSerializerCopy();
            case 5:
                return DirectAppsPolicy.stringListSerializer();
            case 6:
                return FragmentPolicy.stringListSerializer();
            case 7:
                return FragmentPolicy.stringListSerializerCopy();
            case 8:
                return GeoInfo.filesSerializer();
            case 9:
                return NetworkPolicy.probeUrlsSerializer();
            case 10:
                return NetworkPolicy.dnsRemoteSerializer();
            case 11:
                return NetworkPolicy.dnsBootstrapDomainsSerializer();
            case 12:
                return NoticesResponse.noticesSerializer();
            case 13:
                return Offer.stringListSerializer();
            case 14:
                return ReconnectPolicy.retryDelaysSerializer();
            case 15:
                return RoutingRulesPolicy.proxyDomainsSerializer();
            case 16:
                return RoutingRulesPolicy.directDomainsSerializer();
            case 17:
                return RoutingRulesPolicy.removeBuiltinSerializer();
            case 18:
                return TariffResponse.optionsSerializer();
            // default catches 19 and also every unexpected value, including negative numbers. A
            // wrong kind therefore returns the items serializer instead of throwing.
            default:
                return TrafficReportRequest.itemsSerializer();
        }
    }
}
