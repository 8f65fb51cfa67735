/*
 * Holds a subscription's upload, download and total traffic in bytes plus an expiry timestamp,
 * each defaulting to zero.
 */
package ru.brimetia.client.domain.model

data class SubscriptionUserInfo(
    val uploadBytes: Long = 0L,
    val downloadBytes: Long = 0L,
    val totalBytes: Long = 0L,
    val expireTimestamp: Long = 0L,
)
