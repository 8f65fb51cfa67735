/*
 * Suspending passthrough that returns the repository's getTariffs result directly, with its type
 * inferred.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.data.AccountRepository

internal suspend fun fetchTariffs(accountRepo: AccountRepository) =
    accountRepo.getTariffs()
