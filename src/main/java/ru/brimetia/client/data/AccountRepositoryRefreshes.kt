package ru.brimetia.client.data

import ru.brimetia.client.data.api.MeResponse

/**
 * Bound references: calls go to this repository's apiClient and applyRefreshedMe.
 */
internal fun AccountRepository.refreshGetMeFunction(): suspend (String) -> Result<MeResponse> = apiClient::getMe

internal fun AccountRepository.refreshApplyFunction(): suspend (MeResponse, Boolean) -> Unit = this::applyRefreshedMe
