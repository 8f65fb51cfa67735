/*
 * Sends the chosen device count to the account as a profile update.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.runtime.MutableIntState
import ru.brimetia.client.data.api.ProfileUpdate
import ru.brimetia.client.ui.MainViewModel

suspend fun updateDevicesChoice(
    vm: MainViewModel,
    choice: MutableIntState,
) {
    // The value is read when the function is called, so the latest choice is sent.
    val value = choice.intValue
    val update = ProfileUpdate(devices = value)
    vm.account.updateProfile(update)
}
