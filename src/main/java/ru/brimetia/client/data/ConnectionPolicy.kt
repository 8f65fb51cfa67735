/*
 * Bundles four policy sections into one serializable value, each defaulting to its no-argument
 * instance.
 */
package ru.brimetia.client.data

import kotlinx.serialization.Serializable

import ru.brimetia.client.data.api.FragmentPolicy
import ru.brimetia.client.data.api.NetworkPolicy
import ru.brimetia.client.data.api.RoutingRulesPolicy
import ru.brimetia.client.data.api.TuningPolicy

@Serializable
data class ConnectionPolicy(
    val routing_rules: RoutingRulesPolicy = RoutingRulesPolicy(),
    val tuning: TuningPolicy = TuningPolicy(),
    val fragment: FragmentPolicy = FragmentPolicy(),
    val network: NetworkPolicy = NetworkPolicy(),
)
