/*
 * Checks that the settings models repair bad input: NetworkOptions and FragmentOptions through
 * sanitized(), ConnectionTuning through clamped(), and AdBlockList and DomainRules by turning user
 * entries into rule strings. Each case mixes valid and invalid values and compares the result with
 * a literal or with a default instance. So a field that falls back must equal the same field of a
 * freshly constructed object.
 */
package ru.brimetia.client.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SettingsSanitizersTest {

    @Test
    fun networkOptionsKeepOnlyValidValues() {
        val sane = NetworkOptions(
            probeUrls = listOf("ftp://x", "https://probe.example/204"),
            dnsRemote = listOf("https://dns.example/dns-query", "https://9.9.9.9/dns-query"),
            dnsRu = "https://77.88.8.8/dns-query",
            mtu = 9000,
            coreLogLevel = "verbose",
            dnsBootstrapDomains = listOf(" CDN.Example.com. ", "10.0.0.1", "cdn.example.com"),
        ).sanitized()

        // Of the two probe URLs only the https one survives; the ftp one is dropped.
        assertEquals(listOf("https://probe.example/204"), sane.probeUrls)
        // The resolver given by host name is dropped and the one at an IP address is kept.
        assertEquals(listOf("https://9.9.9.9/dns-query"), sane.dnsRemote)
        // dnsRu is a single value, so when rejected it falls back to the default instead of
        // shrinking.
        assertEquals(NetworkOptions().dnsRu, sane.dnsRu)
        // Rejected scalars are replaced rather than trimmed: MTU 9000 becomes 1500 and the unknown
        // log level becomes warning.
        assertEquals(1500, sane.mtu)
        assertEquals("warning", sane.coreLogLevel)
        // The padded, upper-case name with a trailing dot is trimmed, lowercased and stripped of
        // the dot, which makes it equal to the third entry; the IP literal is dropped, so three
        // inputs give one domain.
        assertEquals(listOf("cdn.example.com"), sane.dnsBootstrapDomains)
        // A probe list given empty falls back to the default list rather than staying empty.
        assertEquals(NetworkOptions().probeUrls, NetworkOptions(probeUrls = emptyList()).sanitized().probeUrls)
    }

    @Test
    fun fragmentOptionsFallBackPerField() {
        val sane = FragmentOptions(
            packets = "0-3",
            lengths = listOf("1-1", "9-5", "1-1501", "2-2", "3-3", "4-4", "5-5"),
            delay = "5-300",
        ).sanitized()

        // Each field falls back on its own. packets 0-3 becomes tlshello and delay 5-300 becomes
        // 1-2. lengths keeps its valid entries: 9-5 and 1-1501 are dropped, and of the five valid
        // ranges only the first four remain.
        assertEquals(FragmentOptions(packets = "tlshello", lengths = listOf("1-1", "2-2", "3-3", "4-4"), delay = "1-2"), sane)
        // A packet range of 1-10 is kept as given, unlike 0-3 above.
        assertEquals("1-10", FragmentOptions(packets = "1-10").sanitized().packets)
        // When no length entry is valid, the whole list falls back to the default.
        assertEquals(FragmentOptions().lengths, FragmentOptions(lengths = listOf("x")).sanitized().lengths)
    }

    @Test
    fun connectionTuningIsClamped() {
        val sane = ConnectionTuning(
            tunnelCheck = TunnelCheckOptions(timeoutMs = 1),
            retryDelaysMs = List(10) { 1L },
            pingParallelism = 99,
            syncMinutes = 1,
        ).clamped()

        // Ten one-millisecond delays become eight delays of 1 000 ms: the list is cut to eight
        // entries and each entry is raised to 1 000.
        assertEquals(List(8) { 1_000L }, sane.retryDelaysMs)
        // Parallelism 99 is capped at 16, and a one-minute sync is raised to 15 minutes.
        assertEquals(16, sane.pingParallelism)
        assertEquals(15L, sane.syncMinutes)
        // clamped() also reaches into the nested TunnelCheckOptions, lifting a 1 ms timeout to 3
        // 000 ms.
        assertEquals(3_000L, sane.tunnelCheck.timeoutMs)
        // An empty delay list falls back to the default delays.
        assertEquals(ConnectionTuning().retryDelaysMs, ConnectionTuning(retryDelaysMs = emptyList()).clamped().retryDelaysMs)
    }

    @Test
    fun adBlockEntriesAreNormalizedToRules() {
        // normalize trims, lowercases and keeps an explicit full: prefix.
        assertEquals("full:ads.example.com", AdBlockList.normalize(" Full:Ads.Example.COM "))
        // A bare domain gets the domain: prefix.
        assertEquals("domain:example.com", AdBlockList.normalize("Example.com"))
        // A single-label name and a name with an underscore both give null.
        assertNull(AdBlockList.normalize("localhost"))
        assertNull(AdBlockList.normalize("bad_name.example"))

        // The unknown list name and the invalid x are dropped, and example.com and
        // domain:example.com normalize to the same rule, so one geosite rule and one domain rule
        // remain.
        val list = AdBlockList(lists = listOf("category-ads", "unknown"), domains = listOf("example.com", "domain:example.com", "x"))
        assertEquals(listOf("geosite:category-ads", "domain:example.com"), list.rules)
        // describe names the list and counts the surviving domains, here one.
        assertEquals("category-ads + 1 domain", list.describe())
    }

    @Test
    fun domainRulesMergeBuiltinAndUserLists() {
        val rules = DomainRules(
            proxyDomains = listOf("Proxy.example"),
            directDomains = listOf("direct.example", "proxy.example", "youtube.com"),
            removeBuiltin = listOf("google.com"),
        )

        // The built-in Google list comes first in the proxy rules, and user proxy domains are
        // appended after it.
        assertEquals("domain:google.ru", rules.proxy.first())
        // The size equals GOOGLE.size because removing google.com takes one built-in entry away
        // and Proxy.example adds one.
        assertEquals(DomainRules.GOOGLE.size, rules.proxy.size)
        // The user entry is lowercased and prefixed with domain:.
        assertEquals("domain:proxy.example", rules.proxy.last())
        // A domain in both lists stays proxied.
        assertEquals(listOf("domain:direct.example"), rules.direct)
    }
}
