/*
 * Races up to two distinct probe URLs and returns the first answer that carries a latency, or else
 * a summary of why each one failed. Each probe runs in its own job on the given scope and reports
 * through a buffered channel, and the caller collects the results in the order they finish. On
 * return, the channel and any job still running are cancelled. Error texts are cut to their first
 * line, with URLs, hosts and credential values masked, and capped at 80 characters.
 */
package ru.brimetia.client.service

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import ru.brimetia.client.util.LogSanitizer

internal suspend fun raceTunnelProbes(
    urls: List<String>,
    timeoutMs: Long,
    scope: CoroutineScope,
    nowMs: () -> Long,
    probe: suspend (String, Long) -> VpnConnectionManager.Probe,
): VpnConnectionManager.Probe {
    // Only the first two distinct URLs race. A single URL is probed directly with no extra job,
    // and an empty list yields an error probe.
    val probeUrls = urls.distinct().take(2)
    if (probeUrls.size < 2) {
        val url = probeUrls.firstOrNull() ?: return VpnConnectionManager.Probe(null, "no probe URL")
        return probe(url, timeoutMs)
    }

    currentCoroutineContext().ensureActive()
    scope.coroutineContext.ensureActive()
    // Capacity equals the probe count, so each job's trySend fits without suspending.
    val results = Channel<ProbeCompletion>(probeUrls.size)
    val jobs = mutableListOf<Job>()
    try {
        probeUrls.forEachIndexed { index, url ->
            jobs += scope.launch {
                val start = nowMs()
                val answer = runCatching { probe(url, timeoutMs) }
                results.trySend(
                    ProbeCompletion(
                        index = index,
                        elapsedMs = (nowMs() - start).coerceAtLeast(0L),
                        answer = answer,
                    ),
                )
            }
        }

        // The first probe that reports a latency wins; failures are collected for the summary.
        val completions = arrayOfNulls<ProbeCompletion>(probeUrls.size)
        repeat(probeUrls.size) {
            val completion = results.receive()
            // Cancellation is rethrown so the race stops, and any other exception becomes a failed
            // probe with a sanitized message.
            val answer = completion.answer.getOrElse { error ->
                if (error is CancellationException) throw error
                VpnConnectionManager.Probe(
                    ms = null,
                    error = sanitizedProbeError(error),
                )
            }
            // Returning here runs the finally block, which cancels the slower probe.
            if (answer.ms != null) return answer
            completions[completion.index] = completion.copy(
                answer = Result.success(answer),
            )
        }

        // Failures are listed in URL order rather than arrival order, for example "probe1 120ms
        // timeout; probe2 35ms refused".
        return VpnConnectionManager.Probe(
            ms = null,
            error = completions
                .mapIndexed { index, completion ->
                    val result = checkNotNull(completion)
                    val reason = sanitizedProbeReason(result.answer.getOrThrow().error.orEmpty())
                    "probe${index + 1} ${result.elapsedMs}ms $reason"
                }
                .joinToString("; "),
        )
    } finally {
        results.cancel()
        jobs.forEach { it.cancel() }
    }
}

/** One finished probe of a race: its URL's [index], how long it took and what it gave. */
internal data class ProbeCompletion(
    val index: Int,
    val elapsedMs: Long,
    val answer: Result<VpnConnectionManager.Probe>,
)

fun sanitizedProbeError(error: Throwable): String =
    sanitizedProbeReason(error.message.orEmpty(), error::class.java.simpleName)

private fun sanitizedProbeReason(
    message: String,
    fallback: String = "no answer",
): String {
    val firstUsefulLine = message.lineSequence().firstOrNull().orEmpty()
    /**
     * Take "java.net.ConnectException: refused by host:443": the dotted class name and host:443
     * both become [endpoint]. Keeping the text after the first ": " then leaves "refused by
     * [endpoint]".
     */
    val sanitized = LogSanitizer.sanitize(firstUsefulLine)
        .replace(PROBE_URI, "[URL]")
        .replace(PROBE_ENDPOINT, "[endpoint]")
        .replace(PROBE_CREDENTIAL) { result -> "${result.groupValues[1]}=[redacted]" }
        .substringAfter(": ")
        .trim()
    /**
     * A blank result falls back to the exception's class name or "no answer".
     */
    return sanitized.ifEmpty { fallback }.take(80)
}

private val PROBE_URI = Regex("(?i)\\b[a-z][a-z0-9+.-]*://[^\\s\"'<>]+")

/**
 * Matches bracketed IPv6 with an optional port, dotted names with an optional port, localhost or
 * name:port, and bare colon-separated hex addresses.
 */
private val PROBE_ENDPOINT = Regex(
    "(?i)\\[[a-f0-9:.%a-z_-]+\\](?::\\d+)?" +
        "|\\b(?:[a-z0-9_-]+\\.)+[a-z0-9_-]+(?::\\d+)?" +
        "|\\b(?:localhost|[a-z0-9_-]+:\\d+)\\b" +
        "|(?<![a-z0-9])(?:[a-f0-9]{0,4}:){2,}[a-f0-9:.]*(?![a-z0-9])",
)

/**
 * Replaces the keyword and everything after it on the line, so "bad token abc" becomes "bad
 * token=[redacted]".
 */
private val PROBE_CREDENTIAL = Regex(
    "(?i)\\b(password|pass|psk|auth|token|key|id)\\b.*",
)
