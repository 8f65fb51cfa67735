package ru.brimetia.client.service

import ru.brimetia.client.data.AccountRepository

/** Polls account notices right away and waits for the result. */
internal suspend fun BrimeTiaService.pollWaitedNotices() {
    // The application context keeps the shared instance from holding this service.
    val accountRepository = AccountRepository.getInstance(applicationContext)
    accountRepository.pollNotices(true)
}
