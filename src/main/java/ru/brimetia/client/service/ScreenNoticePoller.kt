/*
 * Each run call gets the AccountRepository instance for the service's application context and
 * polls notices through it.
 */
package ru.brimetia.client.service

import ru.brimetia.client.data.AccountRepository

/** Polls account notices. */
internal class ScreenNoticePoller(private val service: BrimeTiaService) {
    suspend fun run() {
        AccountRepository.getInstance(service.applicationContext).pollNotices()
    }
}
