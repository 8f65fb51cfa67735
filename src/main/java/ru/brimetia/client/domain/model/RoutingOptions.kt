/*
 * Bundles the routing mode, ad and fragment flags, and sub-option sets, each defaulting to its own
 * no-argument constructor.
 */
package ru.brimetia.client.domain.model

data class RoutingOptions(
    val mode: RoutingMode = RoutingMode.SMART,
    val blockAds: Boolean = true,
    val tlsFragment: Boolean = false,
    val adBlock: AdBlockList = AdBlockList(),
    val domainRules: DomainRules = DomainRules(),
    val fragment: FragmentOptions = FragmentOptions(),
    val network: NetworkOptions = NetworkOptions(),
)
