/*
 * Suspending passthrough that returns the repository's getPaymentMethods result directly, with its
 * type inferred.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.data.AccountRepository

internal suspend fun fetchPaymentMethods(accountRepo: AccountRepository) =
    accountRepo.getPaymentMethods()
