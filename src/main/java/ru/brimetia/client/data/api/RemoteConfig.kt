/*
 * Holds the remote configuration as one serializable value, combining update info, settings, an
 * optional announcement and several policy sections; every property has a default, so a payload
 * missing any key still decodes.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills absent keys from these defaults, nullable ones with null; the
 * snake_case property names serve directly as serial names.
 */
@Serializable
data class RemoteConfig(
    val update: UpdateInfo = UpdateInfo(),
    val settings: SettingsPolicy = SettingsPolicy(),
    val announcement: Announcement? = null,
    val support_url: String? = null,
    val diagnostics: Diagnostics = Diagnostics(),
    val ad_block: AdBlockPolicy = AdBlockPolicy(),
    val direct_apps: DirectAppsPolicy = DirectAppsPolicy(),
    val routing_rules: RoutingRulesPolicy = RoutingRulesPolicy(),
    val tuning: TuningPolicy = TuningPolicy(),
    val fragment: FragmentPolicy = FragmentPolicy(),
    val network: NetworkPolicy = NetworkPolicy(),
    val geo_control: GeoControlPolicy = GeoControlPolicy(),
    val commands: CommandsPolicy = CommandsPolicy(),
    val subscription: SubscriptionPolicy = SubscriptionPolicy(),
    val config_rev: String? = null,
    val geo: GeoInfo? = null,
    /** Тумблер на сервере; по умолчанию false. */
    val api_tunnel: Boolean = false,
)
