/*
 * Fetches a cabinet login token and opens the cabinet. A failed fetch passes null rather than
 * stopping.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.openCabinet

internal suspend fun openCabinetWithToken(
    context: Context,
    vm: MainViewModel,
) {
    val loginToken = vm.account.cabinetLoginToken().getOrNull()
    openCabinet(context, loginToken)
}
