package ru.brimetia.client.data

fun shouldReconnectAccount(
    connected: Boolean,
    current: String?,
    newValue: String?,
    force: Boolean,
): Boolean {
    // A null or blank new value never reconnects, even with force.
    if (!connected || newValue == null || newValue.isBlank()) return false
    if (force) return true
    // Without force, a null current value never triggers a reconnect.
    return current != null && current != newValue
}

suspend fun syncAccountSubscription(
    connected: Boolean,
    changed: Boolean,
    refresh: suspend (Boolean) -> Result<Unit>,
    onChanged: () -> Unit,
) {
    // A failed refresh is rethrown to the caller.
    refresh(connected).getOrThrow()
    if (changed) onChanged()
}
