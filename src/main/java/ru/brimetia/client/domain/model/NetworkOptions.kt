/*
 * Holds probe, DNS, MTU and log settings; sanitized() filters lists against anchored regexes, caps
 * their sizes, clamps MTU and replaces invalid values with those of a default instance.
 */
package ru.brimetia.client.domain.model

import java.util.Locale

data class NetworkOptions(
    val probeUrls: List<String> = listOf(DEFAULT_PROBE_URL),
    val dnsRemote: List<String> = listOf(
        "https://1.1.1.1/dns-query",
        "https://8.8.8.8/dns-query",
    ),
    val dnsRu: String = "https+local://77.88.8.8/dns-query",
    val blockQuic: Boolean = true,
    val blockIpv6: Boolean = true,
    val mtu: Int = 1420,
    val coreLogLevel: String = "warning",
    val dnsBootstrapDomains: List<String> = emptyList(),
) {
    /**
     * Throws on an empty list; sanitized() never leaves probeUrls empty.
     */
    val probeUrl: String
        get() = probeUrls.first()

    fun sanitized(): NetworkOptions {
        val d = NetworkOptions()
        val probe = probeUrls.filter { it.matches(PROBE) }.take(5).ifEmpty { d.probeUrls }
        // Both forms require an IPv4 literal host, so named DoH servers are dropped.
        val remote = dnsRemote
            .filter { it.matches(DOH) || it.matches(DOH_LOCAL) }
            .take(4).ifEmpty { d.dnsRemote }
        val ru = if (dnsRu.matches(DOH_LOCAL)) dnsRu else d.dnsRu
        // Normalized host names that contain at least one letter.
        val bootstrap = dnsBootstrapDomains
            .map { it.trim().lowercase(Locale.ROOT).removeSuffix(".") }
            .filter { host -> host.length <= 253 && host.matches(DNS_HOST) && host.any { it.isLetter() } }
            .distinct().take(32)
        // MTU 9000 becomes 1500 and 576 becomes 1280.
        return copy(
            probeUrls = probe,
            dnsRemote = remote,
            dnsRu = ru,
            mtu = mtu.coerceIn(1280, 1500),
            coreLogLevel = coreLogLevel.takeIf { it in LOG_LEVELS } ?: d.coreLogLevel,
            dnsBootstrapDomains = bootstrap,
        )
    }

    companion object {
        /**
         * The system property is read on every access, so a default instance picks up its current
         * value.
         */
        val DEFAULT_PROBE_URL get() = System.getProperty("brimetia.probe.url") ?: "https://www.gstatic.com/generate_204"
        private val LOG_LEVELS = setOf("error", "warning", "info", "debug")
        private val PROBE = Regex("""^https?://[A-Za-z0-9.-]+(:\d{1,5})?(/[A-Za-z0-9/_.~%?=&-]*)?$""")
        private val DOH = Regex("""^https://\d{1,3}(\.\d{1,3}){3}(:\d{1,5})?/[A-Za-z0-9/_.-]*$""")
        private val DOH_LOCAL =
            Regex("""^https\+local://\d{1,3}(\.\d{1,3}){3}(:\d{1,5})?/[A-Za-z0-9/_.-]*$""")
        /**
         * At least one dot is required, so "localhost" is rejected.
         */
        private val DNS_HOST =
            Regex("""(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\.)+[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?""")
    }
}
