package ru.brimetia.client.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.data.AccountRepository

/**
 * Builds the "reload payment data" action. Re-runs [loadData] with the screen's
 * state holders.
 */
internal fun paymentReloadAction(
    coroutineScope: CoroutineScope,
    isLoadingTariffs: MutableState<Boolean>,
    tariffsError: MutableState<String?>,
    accountRepo: AccountRepository,
    tariffs: MutableState<List<TariffDto>>,
    msgTariffsFailed: String,
    paymentMethods: MutableState<List<String>>,
): () -> Unit = {
    loadData(
        coroutineScope, isLoadingTariffs, tariffsError,
        accountRepo, tariffs, msgTariffsFailed, paymentMethods,
    )
}
