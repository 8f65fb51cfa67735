/*
 * Reissues the subscription with busy set to true. On success it replaces the device list from the
 * response and shows msgReissueDone; otherwise it shows msgChangeFailed. busy and confirmReissue
 * reset only after the snackbar is dismissed, because showSnackbar suspends until then.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import ru.brimetia.client.data.api.DeviceInfo
import ru.brimetia.client.ui.MainViewModel

internal suspend fun reissueSubscriptionAndNotify(
    vm: MainViewModel,
    busy: MutableState<Boolean>,
    snackbar: SnackbarHostState,
    msgReissueDone: String,
    devices: MutableState<List<DeviceInfo>>,
    msgChangeFailed: String,
    confirmReissue: MutableState<Boolean>,
) {
    busy.value = true
    val result = vm.account.reissueSubscription()
    if (result.isSuccess) {
        devices.value = result.getOrThrow().devices
        snackbar.showSnackbar(msgReissueDone)
    } else {
        snackbar.showSnackbar(msgChangeFailed)
    }
    busy.value = false
    confirmReissue.value = false
}
