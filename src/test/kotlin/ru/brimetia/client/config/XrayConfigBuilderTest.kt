/*
 * Checks that XrayConfigBuilder turns a profile into Xray JSON. Two fixtures feed build,
 * buildPingPlan and buildBatchPingPlan: a share-link profile given by fields, and a panel profile
 * whose rawLink holds a whole config. Each result is parsed back with kotlinx.serialization and
 * read through the small lookup helpers. Several assertions compare exact serialized fragments, so
 * both key order and tag order in the emitted JSON count.
 */
package ru.brimetia.client.config

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.brimetia.client.domain.model.FragmentOptions
import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.domain.model.RoutingOptions
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.StreamSecurity

class XrayConfigBuilderTest {

    /**
     * A VLESS REALITY profile given only by fields, with no rawLink; the tests expect the builder
     * to make a single outbound tagged "proxy" for it.
     */
    private val link = ServerProfile(
        name = "DE", protocol = Protocol.VLESS, serverAddress = "de.example.com", serverPort = 443,
        uuid = "11111111-2222-3333-4444-555555555555", security = StreamSecurity.REALITY,
        sni = "www.example.com", publicKey = "pbk", shortId = "ab",
    )

    // Balancer "bal" over de-1/de-2 falling back to "relay", which de-2 also dials through.
    private val panel = ServerProfile(
        name = "Panel", protocol = Protocol.VLESS, serverAddress = "", serverPort = 443,
        rawLink = """{"outbounds":[
            {"tag":"de-1","protocol":"vless","settings":{"vnext":[{"address":"de1.example.com","port":443,"users":[{"id":"u"}]}]}},
            {"tag":"de-2","protocol":"trojan","settings":{"servers":[{"address":"de2.example.com","port":443,"password":"p"}]},
             "streamSettings":{"sockopt":{"dialerProxy":"relay"}}},
            {"tag":"relay","protocol":"shadowsocks","settings":{"servers":[{"address":"relay.example.com","port":8388,"password":"p"}]}},
            {"tag":"direct","protocol":"freedom"},{"tag":"block","protocol":"blackhole"}],
          "routing":{"balancers":[{"tag":"bal","selector":["de-"],"fallbackTag":"relay"}],
            "rules":[{"type":"field","network":"tcp,udp","balancerTag":"bal"}]},
          "observatory":{"subjectSelector":["de-"]}}""",
    )

    private fun parse(json: String) = Json.parseToJsonElement(json).jsonObject
    /**
     * The safe cast yields null both for a missing key and for an object or array value; content
     * gives a JSON string without quotes.
     */
    private fun JsonElement.str(key: String) = (jsonObject[key] as? JsonPrimitive)?.content
    /**
     * getValue throws on a missing key and jsonObject throws on a non-object element, so a missing
     * or malformed section fails the test instead of reading as empty.
     */
    private fun JsonObject.arr(key: String) = getValue(key).jsonArray.map { it.jsonObject }
    private fun JsonObject.rules() = getValue("routing").jsonObject.arr("rules")

    @Test
    fun shareLinkProfileBuildsTunConfigWithItsOutboundDnsAndSmartRouting() {
        val config = parse(XrayConfigBuilder.build(link))

        // single() also asserts that the TUN inbound is the only inbound.
        val tun = config.arr("inbounds").single()
        assertEquals(listOf("tun", "tun"), listOf(tun.str("tag"), tun.str("protocol")))
        assertEquals("""{"name":"xray0","mtu":1420}""", tun.getValue("settings").toString())
        val outbounds = config.arr("outbounds")
        // The proxy comes first, so outbounds[0] below is the share-link server.
        assertEquals(listOf("proxy", "direct", "block", "dns-out"), outbounds.map { it.str("tag") })
        val vnext = outbounds[0].getValue("settings").jsonObject.arr("vnext").single()
        assertEquals("de.example.com", vnext.str("address"))
        assertEquals(link.uuid, vnext.arr("users").single().str("id"))
        val stream = outbounds[0].getValue("streamSettings").jsonObject
        assertEquals("reality", stream.str("security"))
        assertEquals("pbk", stream.getValue("realitySettings").str("publicKey"))
        // The server's own hostname resolves through the system resolver, outside the tunnel DNS.
        val servers = config.getValue("dns").jsonObject.getValue("servers").jsonArray
        // The DNS server list may mix plain strings and objects; filterIsInstance skips the
        // strings, and first throws if no localhost entry exists.
        val localhost = servers.filterIsInstance<JsonObject>().first { it.str("address") == "localhost" }
        assertEquals(listOf("full:de.example.com"), localhost.getValue("domains").jsonArray.map { it.jsonPrimitive.content })
        assertEquals("IPIfNonMatch", config.getValue("routing").str("domainStrategy"))
        // The catch-all rule is last and covers every IPv4 and IPv6 address, so it only takes
        // traffic that the earlier rules did not match.
        assertEquals("""{"ip":["0.0.0.0/0","::/0"],"outboundTag":"proxy"}""", config.rules().last().toString())
        assertTrue(config.rules().any { it["domain"]?.jsonArray?.contains(JsonPrimitive("geosite:ru-blocked-direct")) == true })
    }

    @Test
    fun allModeSendsEverythingToTheServerWithoutRuLists() {
        // ALL mode switches the domain strategy to AsIs and ends the rules with a network match
        // instead of an IP match.
        val config = parse(XrayConfigBuilder.build(link, options = RoutingOptions(mode = RoutingMode.ALL)))

        assertEquals("AsIs", config.getValue("routing").str("domainStrategy"))
        assertEquals("""{"network":"tcp,udp","outboundTag":"proxy"}""", config.rules().last().toString())
        // Searches the whole serialized config, so no section may mention the RU list.
        assertFalse(config.toString().contains("geosite:category-ru"))
    }

    @Test
    fun panelProfileKeepsItsOutboundsBalancersAndObservatory() {
        val config = parse(XrayConfigBuilder.build(panel))

        // The panel already defines direct and block, and each appears once, so the builder only
        // appends dns-out after the panel's own outbounds.
        assertEquals(listOf("de-1", "de-2", "relay", "direct", "block", "dns-out"),
            config.arr("outbounds").map { it.str("tag") })
        assertEquals("bal", config.getValue("routing").jsonObject.arr("balancers").single().str("tag"))
        // For a panel with a balancer, the catch-all rule points at the balancer tag, not at an
        // outbound.
        assertEquals("""{"ip":["0.0.0.0/0","::/0"],"balancerTag":"bal"}""", config.rules().last().toString())
        assertEquals("""{"subjectSelector":["de-"]}""", config.getValue("observatory").toString())
        assertTrue(XrayConfigBuilder.hasBalancer(panel.rawLink))
        // balancerEntries renders each balancer as "tag=fallbackTag".
        assertEquals(listOf("bal=relay"), XrayConfigBuilder.balancerEntries(panel.rawLink))
    }

    @Test
    fun tlsFragmentIsAddedOnlyWhenEnabled() {
        val tls = link.copy(security = StreamSecurity.TLS)
        // Returns the proxy's finalmask element, or null when the key is absent.
        fun mask(options: RoutingOptions) = parse(XrayConfigBuilder.build(tls, options = options))
            .arr("outbounds")[0].getValue("streamSettings").jsonObject["finalmask"]

        assertNull(mask(RoutingOptions()))
        // Only lengths is given; packets "tlshello" and delay "1-2" come from the defaults.
        val fragment = mask(RoutingOptions(tlsFragment = true, fragment = FragmentOptions(lengths = listOf("5-9"))))!!
        assertEquals("""[{"type":"fragment","settings":{"packets":"tlshello","lengths":["5-9"],"delay":"1-2"}}]""",
            fragment.jsonObject.getValue("tcp").toString())
    }

    @Test
    fun batchPingPlanPrefixesTagsPerProfileAndPicksPerGroup() {
        val plan = XrayConfigBuilder.buildBatchPingPlan(listOf(link, panel))

        // Tags get the prefix "p<profile index>_". The panel's direct and block outbounds are not
        // part of the plan.
        assertEquals(listOf("p0_proxy", "p1_de-1", "p1_de-2", "p1_relay"), plan.tags)
        val outbounds = parse(plan.config).arr("outbounds")
        assertEquals(listOf("p0_proxy", "p1_de-1", "p1_de-2", "p1_relay"), outbounds.map { it.str("tag") })
        // outbounds[2] is p1_de-2. Its dialerProxy is renamed along with the tags, so the chain
        // still points at an outbound that exists in the merged config.
        assertEquals("p1_relay", outbounds[2].getValue("streamSettings").jsonObject.getValue("sockopt").str("dialerProxy"))

        // Entries are "tag=ms", and here 0 and -1 count as no answer. For profile 1, de-1=0 and
        // de-2=-1 leave no member of the balancer, so relay's 90 is used. In the later string the
        // members answer 200 and 150, so the smaller value, 150, wins over relay's 90.
        val latencies = "p0_proxy=120,p1_de-1=0,p1_de-2=-1,p1_relay=90"
        assertEquals(120L, plan.pick(0, latencies))
        // No member of the balancer answered, so its fallback does.
        assertEquals(90L, plan.pick(1, latencies))
        // The first group that answers wins even when a later one is faster.
        assertEquals(150L, plan.pick(1, "p1_de-1=200,p1_de-2=150,p1_relay=90"))
        // "x" is not a number, "bad" has no '=', and "=5" names no tag, so nothing parses and pick
        // returns null instead of throwing.
        assertNull(plan.pick(1, "p1_de-1=x,bad,=5"))
        // Index 2 is past the two profiles in the plan.
        assertNull(plan.pick(2, latencies))
    }

    @Test
    fun pingPlanOfAShareLinkPingsTheLoneProxy() {
        val plan = XrayConfigBuilder.buildPingPlan(link)

        // A lone proxy leaves nothing to choose, so the plan lists no tags.
        assertTrue(plan.tags.isEmpty())
        val config = parse(plan.config)
        assertEquals(listOf("proxy"), config.arr("outbounds").map { it.str("tag") })
        // A ping config has no TUN inbound.
        assertNull(config["inbounds"])
    }
}
