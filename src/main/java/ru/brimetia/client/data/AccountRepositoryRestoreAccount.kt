package ru.brimetia.client.data

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import ru.brimetia.client.data.api.DeviceLimitException
import ru.brimetia.client.data.api.RestoreResponse
import ru.brimetia.client.domain.AccessKey
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.LogSanitizer

private fun AccountRepository.applyRestoredAccount(
    changed: Ref.BooleanRef,
    restoreCode: String?,
    response: RestoreResponse,
): Boolean {
    // Unlike password sign-in, this is a change only when the key differs from the stored one; a
    // missing server code alone never counts.
    changed.element = restoreCode != storage.restoreCode
    storage.deviceToken = response.device_token
    storage.restoreCode = restoreCode
    _accountState.update { it.copy(restoreCode = restoreCode) }
    if (changed.element) storage.subscriptionUrl = null
    clearDeviceRemoved()
    return changed.element
}

internal suspend fun AccountRepository.restoreAccountBody(
    key: String,
    replaceDeviceId: Int?,
): Result<Unit> {
    val normalizedKey = AccessKey.normalize(key)
    val result = apiClient.restoreAccount(normalizedKey, storage.deviceToken, replaceDeviceId)
    result.exceptionOrNull()?.let {
        val details = if (it is DeviceLimitException) " (${it.devices.size}/${it.limit} devices)" else ""
        AppLog.w(tag, "Sign in with key failed: ${it::class.java.simpleName}$details")
        return Result.failure(it)
    }
    val response = result.getOrThrow()
    // Falls back to the entered key, so restoreCode is never null here.
    val restoreCode = response.restore_code?.let { AccessKey.normalize(it) } ?: normalizedKey
    LogSanitizer.register(response.device_token, restoreCode)
    val changed = Ref.BooleanRef()
    // changed is set inside the first block and read in the second, so retainOnlyManaged runs only
    // after a key switch.
    refreshes.updateAccount({ applyRestoredAccount(changed, restoreCode, response) }) {
        if (changed.element) {
            AppLog.i(tag, "Signed in with another key")
            subscriptionRepository.retainOnlyManaged(null)
        }
    }
    return Result.success(Unit)
}
