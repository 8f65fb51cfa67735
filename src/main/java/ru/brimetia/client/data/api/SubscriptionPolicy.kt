package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

// ── Policy (серверная политика) ─────────────────────────────────────

@Serializable
data class SubscriptionPolicy(val remind_days: Int = 3)
