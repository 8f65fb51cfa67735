/*
 * Feeds SubscriptionParser.parse raw subscription bodies and HTTP headers and checks the result.
 * The title, update interval and user info come from the headers, and each usable entry becomes
 * one server profile. Bodies come in two shapes: an array of full configs, each with an outbounds
 * list, and a plain array of outbounds. Service outbounds such as freedom never become profiles,
 * and malformed input gives an empty server list rather than an exception.
 */
package ru.brimetia.client.parser

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.StreamSecurity
import java.util.Base64

class SubscriptionParserTest {

    @Test
    fun fullConfigsBecomeOneProfileEachWithTheConfigAsRawLink() {
        // The freedom outbound comes first, so the profile must be built from the vless one after
        // it; remarks gives the profile name.
        val first = """{"remarks":"Panel DE","outbounds":[{"tag":"direct","protocol":"freedom"},
            {"tag":"de-1","protocol":"vless","settings":{"vnext":[{"address":"de1.example.com","port":8443,"users":[{"id":"u"}]}]}}]}"""
        // This config has no remarks and no port, so the name falls back to the outbound tag and
        // the trojan port to 443.
        val second = """{"outbounds":[{"tag":"nl","protocol":"trojan","settings":{"servers":[{"address":"nl.example.com","password":"p"}]}}]}"""
        // The header names differ in case from one another, so lookup must ignore case; the title
        // is base64 behind a base64: prefix.
        val headers = mapOf(
            "Profile-Title" to "base64:" + Base64.getEncoder().encodeToString("My VPN".toByteArray()),
            "profile-update-interval" to "6",
            "Subscription-Userinfo" to "upload=1; download=2; total=3; expire=4",
        )

        val sub = SubscriptionParser.parse("[$first,$second]", headers)

        assertEquals("My VPN", sub.title)
        assertEquals(6, sub.updateIntervalHours)
        assertNotNull(sub.userInfo)
        assertEquals(listOf("Panel DE", "nl"), sub.servers.map { it.name })
        val de = sub.servers[0]
        assertEquals(Protocol.VLESS, de.protocol)
        assertEquals("de1.example.com" to 8443, de.serverAddress to de.serverPort)
        // The values are compared as parsed JSON, so formatting does not matter; the raw link must
        // hold the whole config, not just the chosen outbound.
        assertEquals(Json.parseToJsonElement(first), Json.parseToJsonElement(de.rawLink))
        assertEquals(Protocol.TROJAN to 443, sub.servers[1].protocol to sub.servers[1].serverPort)
    }

    @Test
    fun jsonOutboundsBecomeProfiles() {
        val body = """[
            {"protocol":"trojan","tag":"tr","settings":{"servers":[{"address":"tr.example.com","port":8443,"password":"pw"}]}},
            {"protocol":"shadowsocks","tag":"ss","settings":{"servers":[{"address":"ss.example.com","password":"pw2"}]}},
            {"protocol":"freedom","tag":"direct"}]"""

        // A title without the base64: prefix is used as sent.
        val sub = SubscriptionParser.parse(body, mapOf("profile-title" to "Plain title"))

        assertEquals("Plain title", sub.title)
        // Without an update-interval header the interval is 12 hours, and without
        // Subscription-Userinfo there is no user info.
        assertEquals(12, sub.updateIntervalHours)
        assertNull(sub.userInfo)
        // Destructuring only needs two elements; the size check next ensures the freedom entry
        // added no third one.
        val (trojan, ss) = sub.servers
        assertEquals(2, sub.servers.size)
        // Trojan gets TLS security when none is given.
        assertEquals(listOf("tr", "tr.example.com", 8443, "pw", StreamSecurity.TLS),
            listOf(trojan.name, trojan.serverAddress, trojan.serverPort, trojan.password, trojan.security))
        // Shadowsocks without a port or method gets port 8388 and chacha20-ietf-poly1305.
        assertEquals(listOf(Protocol.SHADOWSOCKS, 8388, "pw2", "chacha20-ietf-poly1305"),
            listOf(ss.protocol, ss.serverPort, ss.password, ss.method))
    }

    @Test
    fun emptyOrBrokenBodiesGiveNoServers() {
        // A blank body and an array missing its closing bracket both give no servers without
        // throwing.
        assertTrue(SubscriptionParser.parse("  ").servers.isEmpty())
        assertTrue(SubscriptionParser.parse("[{\"outbounds\": 1}").servers.isEmpty())
        // A full config whose outbounds are all service ones gives no profile.
        assertTrue(SubscriptionParser.parse("""[{"outbounds":[{"protocol":"freedom"}]}]""").servers.isEmpty())
    }
}
