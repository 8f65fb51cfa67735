/*
 * Holds an immutable snapshot of the client account; the defaults describe a fresh account with no
 * restore code and no subscription.
 */
package ru.brimetia.client.data

import ru.brimetia.client.data.api.Offer
import ru.brimetia.client.data.api.Profile

data class AccountState(
    val restoreCode: String? = null,
    val state: String = "new",
    val expireAt: String? = null,
    val subscriptionUrl: String? = null,
    val trialAvailable: Boolean = true,
    val trafficUsedBytes: Long = 0L,
    val trafficLimitBytes: Long = 0L,
    val limited: Boolean = false,
    val deviceLimit: Int = 1,
    val devicesCount: Int = 1,
    val profile: Profile = Profile(),
    val offer: Offer? = null,
    val linked: Boolean = false,
    val subscriptionRev: Int = 0,
    val deviceRemoved: Boolean = false,
) {
    /**
     * True only for the state strings "trial" or "active", so the default "new" yields false.
     */
    val hasSubscription: Boolean get() = state == "trial" || state == "active"
}
