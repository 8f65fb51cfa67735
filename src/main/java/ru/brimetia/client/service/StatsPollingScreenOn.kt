package ru.brimetia.client.service

import kotlinx.coroutines.flow.first

// Suspends until the screen is on.
internal suspend fun BrimeTiaService.statsPollingScreenOn(): Boolean =
    screenOn.first { it }
