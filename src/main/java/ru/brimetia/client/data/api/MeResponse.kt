/*
 * Holds the decoded account-status payload: subscription, trial, traffic, device usage, profile,
 * offer and link flags.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Every property except state has a default, so decoding accepts JSON missing those keys.
 */
@Serializable
data class MeResponse(
    val state: String,
    val expire_at: String? = null,
    val subscription_url: String? = null,
    val trial_available: Boolean = true,
    val traffic: TrafficInfo = TrafficInfo(),
    val limited: Boolean = false,
    val device_limit: Int = 1,
    val devices_count: Int = 1,
    val profile: Profile = Profile(),
    val offer: Offer? = null,
    val linked: Boolean = false,
    val subscription_rev: Int = 0
)
