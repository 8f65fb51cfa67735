/*
 * Loops while the coroutine is active, reading per-outbound traffic counters through the core
 * controller and adding session totals and per-tag bytes to VpnConnectionManager. On screens that
 * are on, it also turns each reading into upload and download speeds for the notification. While
 * the screen is off it waits on the screen-on signal instead and records one reading per wake or
 * timeout. The loop ends on cancellation or once coreController is null.
 */
package ru.brimetia.client.service

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import ru.brimetia.client.R
import ru.brimetia.client.data.ReportUploader
import ru.brimetia.client.util.AppLog
import java.io.RandomAccessFile

class StatsPollingLoop(private val service: BrimeTiaService, private val serverName: String) {
    /**
     * As an extension on CoroutineScope, isActive checks the caller's scope, so cancelling that
     * scope stops the loop at the next check.
     */
    suspend fun CoroutineScope.run() {
        var lastRead = SystemClock.elapsedRealtime()
        var lastFlush = SystemClock.elapsedRealtime()
        // Starting at zero lets the first computed rate update the notification at once.
        var lastNotifyTime = 0L

        var pollTick = 0

            // Sized core log: once it passes 1 MB, keep its first 32 KB as a head file (if there
            // is none yet) and truncate core.log. Lines appended between the read and the
            // truncate can be lost.
            val coreLog = ReportUploader.coreLogFile(service)

            while (isActive) {
                if (!service.screenOn.value) {
                    // Screen off: wait until it turns back on (at most 5 minutes), then record
                    // one reading and flush the store.
                    withTimeoutOrNull(300000L) { service.statsPollingScreenOn() }
                    // A null controller on the screen-off path returns from run, ending the loop
                    // just as the break below does.
                    val ctrl = service.coreController ?: return
                    val r = service.trafficMeter.readAndRecord(
                        { ctrl.queryAllOutboundTrafficStats() },
                    )
                    VpnConnectionManager.addSessionTraffic(r.vpnUpBytes, r.vpnDownBytes)
                    VpnConnectionManager.addSessionTagBytes(r.tagDeltas)
                    service.trafficStore.flush()
                    lastFlush = SystemClock.elapsedRealtime()
                    lastRead = lastFlush
                    continue
                }
                delay(1000L)
                if (!service.screenOn.value) continue
                val controller = service.coreController ?: break
                // Only screen-on iterations count, so the 60-tick log check runs about once a
                // minute of active polling.
                pollTick++
                if (pollTick % 60 == 0 && coreLog.length() > 1048576L) {
                    runCatching {
                        val size = coreLog.length()
                        val head = ReportUploader.coreLogHeadFile(service)
                        if (!head.exists()) {
                            coreLog.inputStream().use { input ->
                                val buf = ByteArray(32768)
                                var read = 0
                                // A read can return fewer bytes than asked for, so this keeps
                                // reading until 32768 bytes are filled or end of file is reached.
                                while (read < buf.size) {
                                    val n = input.read(buf, read, buf.size - read)
                                    if (n < 0) break
                                    read += n
                                }
                                // copyOf(read) keeps only the filled part when the file ended
                                // before the buffer was full.
                                head.writeBytes(buf.copyOf(read))
                            }
                        }
                        RandomAccessFile(coreLog, "rw").use { it.setLength(0) }
                        AppLog.i(
                            "BrimeTiaService",
                            "core.log truncated at $size bytes, head kept"
                        )
                    }
                }
                // Every tenth tick, about every 10 seconds.
                if (pollTick % 10 == 0) BalancerWatch.poll()
                val reading = service.trafficMeter.readAndRecord(
                    { controller.queryAllOutboundTrafficStats() },
                )
                VpnConnectionManager.addSessionTraffic(reading.vpnUpBytes, reading.vpnDownBytes)
                VpnConnectionManager.addSessionTagBytes(reading.tagDeltas)

                val now = SystemClock.elapsedRealtime()
                val dt = now - lastRead

                if (now - lastFlush >= 30000L) {
                    service.trafficStore.flush()
                    lastFlush = now
                }

                if (dt > 3000L) {
                    // Too long since the last reading (device asleep or loop stalled): a
                    // per-second rate would be wrong, so skip this reading's rates.
                    lastRead = now
                    continue
                }

                // Example: 150000 bytes over a dt of 1500 ms gives 150000 * 1000 / 1500 = 100000
                // bytes per second; coerceAtLeast(1) keeps a zero dt from dividing by zero.
                val up = reading.totalUpBytes * 1000 / dt.coerceAtLeast(1)
                val down = reading.totalDownBytes * 1000 / dt.coerceAtLeast(1)
                VpnConnectionManager.updateSpeed(up, down)

                // Speeds update on every tick, but the notification is refreshed at most once
                // every 2 seconds.
                if (now - lastNotifyTime >= 2000L) {
                    service.updateNotification(
                        service.getString(R.string.status_connected),
                        serverName,
                        up,
                        down,
                    )
                    lastNotifyTime = now
                }

                lastRead = now
            }
    }
}
