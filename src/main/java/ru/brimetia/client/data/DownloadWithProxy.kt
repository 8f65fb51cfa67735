/*
 * Wraps SpeedProbeClient.download as a private extension, passing config, proxy and
 * attemptDeadline through unchanged.
 */
package ru.brimetia.client.data

import ru.brimetia.client.domain.model.ApiProxy
import ru.brimetia.client.service.SpeedProbeClient

private suspend fun SpeedProbeClient.downloadWithProxy(
    config: String,
    proxy: ApiProxy,
    attemptDeadline: Long,
): Any? {
    return download(config, proxy, attemptDeadline)
}
