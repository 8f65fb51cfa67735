package ru.brimetia.client.data

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import ru.brimetia.client.data.api.DeviceLimitException
import ru.brimetia.client.domain.AccessKey
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.LogSanitizer

internal suspend fun AccountRepository.loginWithPasswordBody(
    email: String,
    password: String,
    replaceDeviceId: Int?,
): Result<Unit> {
    val result = apiClient.loginPassword(email.trim(), password, storage.deviceToken, replaceDeviceId)
    result.exceptionOrNull()?.let {
        // Logs the exception class and, on a device limit, the counts, e.g. " (3/3 devices)", but
        // not the message.
        val details = if (it is DeviceLimitException) " (${it.devices.size}/${it.limit} devices)" else ""
        AppLog.w(tag, "Sign in with password failed: ${it::class.java.simpleName}$details")
        return Result.failure(it)
    }
    val response = result.getOrThrow()
    // A code that normalizes to empty becomes null, and the check below then always counts it as a
    // different account.
    val restoreCode = response.restore_code?.let(AccessKey::normalize)?.takeIf { it.isNotEmpty() }
    LogSanitizer.register(response.device_token, restoreCode)
    // The first block sets this flag and the second block reads it.
    val changed = Ref.BooleanRef()
    refreshes.updateAccount({
        // A missing restore code is treated as a different account
        changed.element = restoreCode == null || restoreCode != storage.restoreCode
        storage.deviceToken = response.device_token
        storage.restoreCode = restoreCode
        _accountState.update { it.copy(restoreCode = restoreCode) }
        if (changed.element) storage.subscriptionUrl = null
        clearDeviceRemoved()
        changed.element
    }) {
        if (changed.element) {
            AppLog.i(tag, "Signed in with email and password to another account")
            subscriptionRepository.retainOnlyManaged(null)
        }
    }
    return Result.success(Unit)
}
