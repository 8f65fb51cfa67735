/*
 * Startup and shutdown return 0 and do nothing else, while each status the core emits is logged
 * with its code before 0 is returned.
 */
package ru.brimetia.client.service

import libv2ray.CoreCallbackHandler
import ru.brimetia.client.util.AppLog

internal class TunnelCallbackHandler : CoreCallbackHandler {
    override fun startup(): Long {
        return 0
    }

    override fun shutdown(): Long {
        return 0
    }

    override fun onEmitStatus(code: Long, status: String?): Long {
        AppLog.i("BrimeTiaService", "Core status [$code]: $status")
        return 0
    }
}
