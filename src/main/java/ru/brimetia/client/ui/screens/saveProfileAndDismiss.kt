/*
 * Saves the trimmed name with tgValue, sending a null tgValue as an empty string, and keeps busy
 * set during the call. Success calls onDismiss; failure sets failed and does not dismiss.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.runtime.MutableState
import ru.brimetia.client.data.api.ProfileUpdate

internal suspend fun saveProfileAndDismiss(
    onSave: suspend (ProfileUpdate) -> Result<Unit>,
    tgValue: String?,
    onDismiss: () -> Unit,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    failed: MutableState<Boolean>,
) {
    busy.value = true
    val result = onSave(ProfileUpdate(name.value.trim(), tgValue ?: ""))
    busy.value = false
    if (result.isSuccess) {
        onDismiss()
    } else {
        failed.value = true
    }
}
