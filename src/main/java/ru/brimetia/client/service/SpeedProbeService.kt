/*
 * Runs connection probes for other code of the same app as a bound service reached through a
 * Messenger. Each request arrives on the main thread, is checked for the sender's uid and reply
 * address, and is handed to a single worker thread. That thread always answers once, with a Bundle
 * whose "result" string is null on any failure. Request 1 measures outbound delay through the core
 * library. Request 2 starts a core instance from the given config, downloads a sample through its
 * local proxy and reports bytes per second.
 */
package ru.brimetia.client.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import android.util.Log

import java.io.InterruptedIOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import libv2ray.CoreCallbackHandler
import libv2ray.Libv2ray

import okhttp3.Request

import ru.brimetia.client.data.Http
import ru.brimetia.client.data.endpoints.ApiTunnel
import ru.brimetia.client.domain.model.ApiProxy

open class SpeedProbeService : Service() {
    /**
     * A single thread runs probes one at a time, in arrival order, while the main-thread handler
     * returns at once.
     */
    private val worker = Executors.newSingleThreadExecutor()

    private val inbox = Messenger(
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            val client = msg.replyTo
            // Messages from another uid, or with no reply address, are dropped; returning true
            // marks them handled.
            if (msg.sendingUid != android.os.Process.myUid() || client == null) return@Callback true

            val what = msg.what
            val data = msg.data
            worker.execute {
                val resultString = try {
                    val xrayConfig = data.getString("config").orEmpty()
                    val deadline = data.getLong("deadline")
                    val timeoutMs = deadline - SystemClock.elapsedRealtime()
                    // The timeout is the time left before the absolute elapsedRealtime deadline.
                    // If the deadline has already passed, no probe runs and the answer is null.
                    if (timeoutMs <= 0L) null else when (what) {
                        1 -> Libv2ray.measureOutboundsDelayHead(
                            xrayConfig,
                            data.getString("tags").orEmpty(),
                            data.getString("url").orEmpty(),
                            timeoutMs,
                        )
                        2 -> download(xrayConfig = xrayConfig, data = data, deadline = deadline)?.toString()
                        else -> null
                    }
                } catch (_: Exception) {
                    null
                }

                // If the client has gone away, the send fails and the result is dropped.
                try {
                    client.send(
                        Message.obtain().also {
                            it.data = Bundle().apply { putString("result", resultString) }
                        },
                    )
                } catch (_: Throwable) {
                }
            }
            true
        }),
    )

    override fun onBind(intent: Intent): IBinder = inbox.binder

    override fun onCreate() {
        super.onCreate()
        Libv2ray.initCoreEnv(filesDir.absolutePath, "")
    }

    /**
     * Returns bytes per second, or null when the sample is unusable or time runs out. The
     * controller started here is stopped in the finally block, so an early return or exception
     * does not leave the core running.
     */
    private fun download(xrayConfig: String, data: Bundle, deadline: Long): Long? {
        val proxyConfig = ApiProxy(
            data.getInt("port"),
            data.getString("user").orEmpty(),
            data.getString("pass").orEmpty(),
        )
        val controller = Libv2ray.newCoreController(
            object : CoreCallbackHandler {
                override fun startup(): Long = 0L
                override fun shutdown(): Long = 0L
                override fun onEmitStatus(status: Long, message: String?): Long = 0L
            },
        )
        controller.startLoop(xrayConfig, 0)
        return try {
            if (xrayConfig.contains("\"burstObservatory\"") || xrayConfig.contains("\"observatory\"")) {
                // Observatory configs get up to half the remaining time, capped at 2 s, before
                // traffic starts; for example, 3000 ms left gives a 1500 ms sleep.
                SystemClock.sleep(minOf(2000L, (deadline - SystemClock.elapsedRealtime()) / 2).coerceAtLeast(0L))
            }
            val timeoutMs = deadline - SystemClock.elapsedRealtime()
            if (timeoutMs <= 0L) {
                null
            } else {
                // The call timeout bounds the whole request, and read timeout 0 turns off per-read
                // limits, so only the deadline cuts a slow transfer short.
                ApiTunnel(Http.direct).apply {
                    proxy = proxyConfig
                }.client().newBuilder()
                    .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .followRedirects(false)
                    .build()
                    .newCall(
                        Request.Builder()
                            .url(System.getProperty("brimetia.probe.download") ?: "https://speed.cloudflare.com/__down?bytes=2000000")
                            .header("Accept-Encoding", "identity")
                            .build(),
                    )
                    .execute()
                    .use { response ->
                        if (response.code != 200) return null
                        val body = response.body ?: return null
                        val input = body.byteStream()
                        val buffer = ByteArray(64 * 1024)
                        var downloadedBytes = 0
                        var partialWindow = false
                        val downloadStartedNs = System.nanoTime()
                        // Reads stop at 2,000,000 bytes even if the body is longer.
                        while (downloadedBytes < 2000000) {
                            val read = try {
                                input.read(
                                    buffer,
                                    0,
                                    minOf(buffer.size, 2000000 - downloadedBytes),
                                )
                            } catch (e: InterruptedIOException) {
                                // An interrupt before the deadline is a real failure and is
                                // rethrown. One at or after the deadline keeps what was read as a
                                // partial sample.
                                if (SystemClock.elapsedRealtime() < deadline) throw e
                                partialWindow = true
                                break
                            }
                            // A read of -1 means the body ended short of 2,000,000 bytes, which
                            // makes the sample unusable.
                            if (read <= 0) return null
                            downloadedBytes += read
                        }
                        val elapsedNs = System.nanoTime() - downloadStartedNs
                        // A full read counts only if the body declares exactly 2,000,000 bytes or
                        // is typed application/octet-stream.
                        val completeObjectRead =
                            body.contentLength() == 2000000L ||
                                body.contentType()?.let { type ->
                                    type.type == "application" && type.subtype == "octet-stream"
                                } == true
                        downloadSampleRate(
                            downloadedBytes,
                            elapsedNs,
                            partialWindow,
                            completeObjectRead,
                        )?.also { rate ->
                            Log.d(
                                TAG,
                                "Download sample: bytes=$downloadedBytes " +
                                    "elapsedMs=${elapsedNs / 1_000_000} bytesPerSecond=$rate " +
                                    "partial=$partialWindow",
                            )
                        }
                    }
            }
        } finally {
            controller.stopLoop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Interrupts any running probe, then ends the whole hosting process.
        worker.shutdownNow()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    companion object {
        const val PROCESS_SUFFIX = ":speedProbe"
        private const val TAG = "SpeedProbe"
    }
}

/**
 * Bytes per second of a download sample, or null when the sample is unusable: nothing was read,
 * or a read that ran to its end did not get the expected object. A sample cut short by the
 * deadline ([partialWindow]) counts as it is.
 */
internal fun downloadSampleRate(
    bytes: Int,
    elapsedNs: Long,
    partialWindow: Boolean,
    completeObjectRead: Boolean,
): Long? {
    if (bytes <= 0 || elapsedNs <= 0L) return null
    if (!partialWindow && !completeObjectRead) return null
    // The Long literal makes the product a Long, so it cannot overflow Int. For example, 2,000,000
    // bytes in 500,000,000 ns gives 4,000,000 bytes per second.
    return bytes * 1_000_000_000L / elapsedNs
}
