package ru.brimetia.client.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import java.io.Closeable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import ru.brimetia.client.domain.model.ApiProxy

/**
 * Client of a probe service ([SpeedProbeService] or a copy of it in another process). It binds on
 * the first request and sends each request as one Messenger message, answered with a Bundle whose
 * "result" is null on failure: message 1 measures latencies ("tag=ms,..."), message 2 one download
 * speed in bytes/s. Every request gives up at its deadline, an elapsedRealtime moment.
 */
class SpeedProbeClient(
    context: Context,
    private val service: Class<out SpeedProbeService>,
) : Closeable {
    private val context = context.applicationContext
    private val replies = HandlerThread("SpeedProbeClient").apply { start() }
    @Volatile
    private var binder = CompletableDeferred<IBinder?>()
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            synchronized(this@SpeedProbeClient) {
                if (!binder.complete(service)) binder = CompletableDeferred(service)
            }
        }

        // Requests in flight run into their deadline; later ones wait for the reconnected binder.
        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(this@SpeedProbeClient) {
                if (binder.isCompleted) binder = CompletableDeferred()
            }
        }

        override fun onNullBinding(name: ComponentName?) {
            binder.complete(null)
        }
    }

    /** Latencies of [tags] (comma-separated) in [config], as "tag=ms,..."; null on failure. */
    suspend fun ping(config: String, tags: String, url: String, deadline: Long): String? =
        request(1, deadline, Bundle().apply {
            putString("config", config)
            putString("tags", tags)
            putString("url", url)
        })

    /** Download speed in bytes/s through the local proxy that [config] opens for [proxy]. */
    suspend fun measureDownloadSpeed(config: String, proxy: ApiProxy, deadline: Long): Long? =
        request(2, deadline, Bundle().apply {
            putString("config", config)
            putInt("port", proxy.port)
            putString("user", proxy.user)
            putString("pass", proxy.pass)
        })?.toLongOrNull()

    private suspend fun request(what: Int, deadline: Long, data: Bundle): String? {
        val remaining = deadline - SystemClock.elapsedRealtime()
        if (remaining <= 0L) return null
        // The service answers by the deadline; the margin lets that answer arrive.
        return withTimeoutOrNull(remaining + REPLY_MARGIN_MS) {
            val target = connect() ?: return@withTimeoutOrNull null
            val reply = CompletableDeferred<String?>()
            val message = Message.obtain(null, what).also {
                it.data = data.apply { putLong("deadline", deadline) }
                it.replyTo = Messenger(Handler(replies.looper) { answer ->
                    reply.complete(answer.data.getString("result"))
                    true
                })
            }
            runCatching { Messenger(target).send(message) }.getOrElse { return@withTimeoutOrNull null }
            reply.await()
        }
    }

    private suspend fun connect(): IBinder? {
        return synchronized(this) {
            if (!bound) {
                bound = true
                val ok = runCatching {
                    context.bindService(Intent(context, service), connection, Context.BIND_AUTO_CREATE)
                }.getOrDefault(false)
                if (!ok) binder.complete(null)
            }
            binder
        }.await()
    }

    /** Unbinds, which ends the probe service and its process. */
    override fun close() {
        synchronized(this) {
            if (bound) runCatching { context.unbindService(connection) }
        }
        replies.quitSafely()
    }

    private companion object {
        const val REPLY_MARGIN_MS = 200L
    }
}
