/*
 * Passes a profile update built by the caller straight to the view model's account.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.data.api.ProfileUpdate
import ru.brimetia.client.ui.MainViewModel

suspend fun updateName(
    vm: MainViewModel,
    update: ProfileUpdate,
) {
    vm.account.updateProfile(update)
}
