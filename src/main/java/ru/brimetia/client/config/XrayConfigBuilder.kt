/*
 * Turns a ServerProfile plus AppSettings and RoutingOptions into Xray core JSON: full TUN configs,
 * HTTP-only configs for downloads, and ping configs paired with plans that pick a latency from the
 * core's answers. Each builder first calls serverSide. For a plain profile it synthesizes one
 * proxy outbound from the profile's fields. When rawLink holds a JSON object, it filters the
 * panel's outbounds and derives balancers, loopback bridge rules, the final routing target and
 * ordered ping groups. buildConfig appends the fixed direct, block and dns-out outbounds and adds
 * the DNS module from buildDns and the ordered rules from buildRoutingRules. Other helpers read
 * configs back to list balancers and classify outbound tags, and the object keeps no mutable state
 * between calls.
 */
package ru.brimetia.client.config

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import ru.brimetia.client.domain.model.AdBlockList
import ru.brimetia.client.domain.model.ApiProxy
import ru.brimetia.client.domain.model.AppSettings
import ru.brimetia.client.domain.model.FragmentOptions
import ru.brimetia.client.domain.model.NetworkType
import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.domain.model.RoutingOptions
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.StreamSecurity

/**
 * Builds Xray JSON configurations:
 *  - TUN inbound (plus an optional local HTTP inbound for [AppSettings.apiProxy]);
 *  - VLESS/VMess/Trojan/Shadowsocks/Hysteria2 outbound with TLS/REALITY/WS/gRPC/XHTTP,
 *    or the outbounds of a panel-supplied JSON config;
 *  - modular DNS;
 *  - routing that sends Russian services and local traffic directly and everything
 *    else through the proxy, with optional IPv6 and QUIC blocking.
 */
object XrayConfigBuilder {

    /** Maximum length of an entry name, in code points. */
    private const val ENTRY_MAX = 64

    /** Tag of the proxy outbound. */
    const val TAG_PROXY = "proxy"

    /** Tag of the direct (bypass) outbound. */
    const val TAG_DIRECT = "direct"

    /** Tag of the block (null routed) outbound. */
    const val TAG_BLOCK = "block"

    /** Tag of the built-in in-core DNS outbound. */
    const val TAG_DNS_OUT = "dns-out"

    /** Tag of the TUN inbound. */
    const val TAG_TUN = "tun"

    /** Inbound tag of the local HTTP proxy for [AppSettings.apiProxy]. */
    internal const val TAG_API_IN = "api-in"

    /** Address of the TUN interface. */
    const val TUN_ADDRESS = "10.10.14.1"

    /** DNS address inside the TUN network. */
    const val TUN_DNS = "10.10.14.2"

    /** Kinds reported by [parseOutboundTags]. */
    const val KIND_DIRECT = "direct"
    /**
     * Each value is also written as the kind field of OutboundTarget, so callers compare against
     * these constants rather than literals.
     */
    const val KIND_HOP = "hop"
    const val KIND_PROXY = "proxy"

    /** Connectivity-check endpoint. */
    const val PROBE_URL = "https://www.gstatic.com/generate_204"

    /** Tags of the built-in outbounds; panel outbounds carrying them are dropped. */
    private val RESERVED_TAGS = setOf(
        "direct", TAG_BLOCK, TAG_DNS_OUT,
    )

    /**
     * Russian and ru-regional geosite lists — DIRECT in SMART routing. Shared by the
     * routing rules ([buildRoutingRules]) and [REQUIRED_GEOSITE].
     */
    private val RU_GEOSITE = listOf(
        "category-ru", "category-gov-ru",
        "category-bank-ru", "category-ecommerce-ru", "category-media-ru",
        "yandex", "vk", "ok", "mailru", "rutube", "sber", "tbank-ru",
        "ru-available-only-inside",
        "category-retail-ru", "category-medicine-ru", "category-travel-ru",
        "category-entertainment-ru", "category-education-ru",
        "category-tech-media-ru", "category-forums-ru",
    )

    /** Russian and regional top-level zones — DIRECT in SMART routing. */
    private val RU_ZONES = listOf(
        "ru", "su", "xn--p1ai", "by", "kz",
        "moscow", "tatar", "xn--80adxhks", "xn--p1acf", "xn--80asehdb",
        "xn--80aswg", "xn--d1acj3b",
    )

    /** Smart-mode DIRECT domain rules (RU_GEOSITE + ru-zone domains). */
    private val RU_DOMAINS = RU_GEOSITE.map { "geosite:$it" } + RU_ZONES.map { "domain:$it" }

    /** Smart-mode DIRECT IP rules. */
    private val RU_IPS = listOf("geoip:ru", "geoip:direct", "77.88.8.8/32", "77.88.8.1/32")

    /** Geosite list of blocked domains that go through the proxy in SMART mode. */
    private const val GEOSITE_BLOCKED = "ru-blocked-direct"

    /** Geosite lists referenced by the config, including the bundled [AdBlockList] lists. */
    val REQUIRED_GEOSITE = (RU_GEOSITE + GEOSITE_BLOCKED + AdBlockList.BUNDLED_LISTS).toSet()

    /** geoip tags referenced by the config */
    val REQUIRED_GEOIP = setOf("ru", "direct", "private")

    /**
     * The default Json instance, used both to encode every built object and to parse panel configs
     * and xhttp extra strings, so parsing follows its default settings.
     */
    private val json = Json

    /** Transports whose hops count as CDN hops for [ServerSide.cdnHostnames]. */
    private val CDN_NETWORKS = setOf("xhttp", "splithttp")

    /** TCP-based transports that can carry a TLS fragment mask. */
    private val TCP_NETWORKS = setOf("tcp", "raw", "ws", "httpupgrade", "grpc", "xhttp", "splithttp", "h2", "http")

    /** Outbound tags and protocols that [parseOutboundTags] skips. */
    private val ACCOUNTING_SKIPPED_TAGS = setOf("block", "dns-out", "api")
    /**
     * Compared against a lowercased protocol in parseOutboundTags, while the skipped tags above
     * are compared exactly as written.
     */
    private val ACCOUNTING_SKIPPED_PROTOCOLS = setOf("loopback", "blackhole", "dns")

    /** Tag of the built-in DNS module. */
    private const val TAG_DNS_MODULE = "dns-module"

    /**
     * Full runtime config with the TUN inbound; settings and options default to their no-argument
     * instances.
     */
    fun build(
        profile: ServerProfile,
        settings: AppSettings = AppSettings(),
        options: RoutingOptions = RoutingOptions(),
    ): String = buildConfig(profile, settings, options, tunInbound = true)

    /**
     * Config without the TUN inbound: an HTTP inbound on [proxy] and core logging off.
     */
    internal fun buildForDownload(profile: ServerProfile, proxy: ApiProxy, options: RoutingOptions): String =
        buildConfig(
            profile,
            AppSettings(apiProxy = proxy),
            options.copy(network = options.network.copy(coreLogLevel = "none")),
            tunInbound = false,
        )

    /**
     * Builds the minimal Xray config for ping tests.
     */
    fun buildPingConfig(
        profile: ServerProfile,
        fragment: FragmentOptions? = null,
        options: RoutingOptions = RoutingOptions(),
    ): String {
        // The fragment is passed straight through here, unlike buildConfig, which applies it only
        // when options.tlsFragment is set.
        val side = serverSide(profile, fragment)
        // Indexed by tag; if two outbounds share a tag, associateBy keeps the last one.
        val tagByName = side.outbounds.associateBy { tagOf(it) }
        // Falls back to the first outbound when the ping tag is absent; first() throws
        // NoSuchElementException when the outbound list is empty.
        val picked = tagByName[side.pingOutboundTag] ?: side.outbounds.first()
        // The pinged outbound plus the dialerProxy hops it rides on.
        val kept = generateSequence(picked) { outbound -> dialerProxyOf(outbound)?.let { tagByName[it] } }
            .take(tagByName.size)
            .distinct()
            .toList()

        // Only the chain collected above is emitted: take caps the walk at the number of tags, so
        // a dialerProxy cycle such as A→B→A stops, and distinct drops the repeat; the walk also
        // ends at a dialerProxy naming no known tag.
        return buildJsonObject {
            // Core logging is off because the config only serves latency probes.
            putJsonObject("log") { put("loglevel", "none") }
            // Uses the same DNS module as the runtime config, so server hostnames resolve the way
            // they do when connected.
            put("dns", buildDns(side.hostnames, side.cdnHostnames, options))
            // The picked outbound comes first in the list, and with no routing section Xray sends
            // traffic to its first outbound.
            put("outbounds", JsonArray(kept))
        }.let { json.encodeToString(JsonObject.serializer(), it) }
    }

    /**
     * A ping strategy for a profile: the [config] to ping with plus [groups], an ordered
     * list of outbound-tag groups whose latencies answer it (empty ⇒ ping the lone proxy hop).
     */
    class PingPlan(val config: String, val groups: List<List<String>>) {
        /** Every candidate tag — the set to request latencies for. */
        val tags: List<String> get() = groups.flatten().distinct()

        /**
         * The lowest positive latency of the first group that has one, read from a
         * "tag=ms,…" list; null if no group answered.
         */
        fun pick(latencies: String): Long? {
            // Parses entries such as "proxy=120,hop=0": an entry without '=' or starting with it
            // is dropped, a non-numeric value maps to null, and a repeated tag keeps its last
            // value.
            val byTag = latencies.split(',').mapNotNull { pair ->
                val eq = pair.indexOf('=')
                // Both the tag and the value are trimmed, so " proxy = 120 " reads as proxy → 120.
                if (eq > 0) pair.substring(0, eq).trim() to pair.substring(eq + 1).trim().toLongOrNull() else null
            }.toMap()
            // Groups are tried in order, so a later group counts only when no earlier one has a
            // positive latency; for groups [[a, b], [c]] with a=0, b=-1, c=80 the answer is 80.
            for (group in groups) {
                // Zero, negative and unparsable values count as no answer; within a group the
                // smallest positive value wins.
                group.mapNotNull { tag -> byTag[tag]?.takeIf { it > 0 } }.minOrNull()
                    ?.let { return it }
            }
            // Also reached when groups is empty, so a plan built without groups always picks null.
            return null
        }
    }

    /**
     * Panel configs with ping groups get one config holding all their non-loopback outbounds; any
     * other profile gets the single-chain buildPingConfig with empty groups.
     */
    fun buildPingPlan(
        profile: ServerProfile,
        fragment: FragmentOptions? = null,
        options: RoutingOptions = RoutingOptions(),
    ): PingPlan {
        val side = serverSide(profile, fragment)
        return if (side.pingGroups.isEmpty()) PingPlan(buildPingConfig(profile, fragment, options), emptyList())
        else PingPlan(
            config = buildJsonObject {
                putJsonObject("log") { put("loglevel", "none") }
                put("dns", buildDns(side.hostnames, side.cdnHostnames, options))
                // Loopback outbounds are dropped because this config declares no inbounds or
                // routing for them to re-enter.
                put("outbounds", JsonArray(side.outbounds.filter { protocolOf(it) != "loopback" }))
            }.let { json.encodeToString(JsonObject.serializer(), it) },
            groups = side.pingGroups,
        )
    }

    /**
     * One config pinging every profile: each profile's [ServerSide.outbounds] is emitted
     * under a per-profile tag prefix ("p0_", "p1_", …). A profile's probe groups are its
     * [ServerSide.pingGroups], falling back to its lone ping hop.
     */
    class BatchPingPlan(val config: String, private val groups: List<List<List<String>>>) {
        /** Every candidate tag — the set to request latencies for. */
        val tags: List<String> get() = groups.flatten().flatten().distinct()

        /**
         * The latency answering profile [index] — see [PingPlan.pick].
         */
        fun pick(index: Int, latencies: String): Long? {
            // Same parsing as PingPlan.pick: entries without '=' are dropped, bad numbers map to
            // null, and the last duplicate wins.
            val byTag = latencies.split(',').mapNotNull { pair ->
                val eq = pair.indexOf('=')
                // Tag and value are trimmed before lookup, matching the prefixed tags such as
                // "p0_proxy".
                if (eq > 0) pair.substring(0, eq).trim() to pair.substring(eq + 1).trim().toLongOrNull() else null
            }.toMap()
            // An index beyond the profiles passed to buildBatchPingPlan gives null instead of
            // throwing.
            val profileGroups = groups.getOrNull(index) ?: return null
            // Groups of this profile only are tried in order, so tags of other profiles never
            // answer for it.
            for (group in profileGroups) {
                // The smallest positive latency of the first answering group is returned, exactly
                // as in PingPlan.pick.
                group.mapNotNull { tag -> byTag[tag]?.takeIf { it > 0 } }.minOrNull()?.let { return it }
            }
            // Reached when none of this profile's groups has a positive latency.
            return null
        }
    }

    /**
     * Profiles are processed in list order, so index i in BatchPingPlan.pick matches profiles[i]
     * and the tag prefix "p{i}_".
     */
    fun buildBatchPingPlan(
        profiles: List<ServerProfile>,
        fragment: FragmentOptions? = null,
        options: RoutingOptions = RoutingOptions(),
    ): BatchPingPlan {
        // Collects the outbounds of every profile into one flat list for the single combined
        // config.
        val outbounds = mutableListOf<JsonElement>()
        // One entry per profile, kept in the same order as profiles, so pick can find them by
        // index.
        val allGroups = mutableListOf<List<List<String>>>()
        val hostnames = mutableListOf<String>()
        val cdnHostnames = mutableListOf<String>()
        // Each profile goes through serverSide separately, so panel and plain profiles can be
        // mixed in one batch.
        profiles.forEachIndexed { i, profile ->
            val side = serverSide(profile, fragment)
            // The prefix makes each profile's tags unique within the shared config.
            val prefix = "p${i}_"
            // Loopback outbounds are dropped as in buildPingPlan; prefixing turns profile 1's
            // "proxy" into "p1_proxy" and its dialerProxy "hop" into "p1_hop".
            outbounds += side.outbounds.filter { protocolOf(it) != "loopback" }.map { prefixTags(it, prefix) }
            // A profile without groups gets a single group holding its prefixed ping tag, so pick
            // can still answer for it.
            allGroups += if (side.pingGroups.isEmpty()) listOf(listOf(prefix + side.pingOutboundTag))
            else side.pingGroups.map { group -> group.map { prefix + it } }
            // Hostnames from all profiles are collected so the shared DNS module can resolve every
            // server.
            hostnames += side.hostnames
            cdnHostnames += side.cdnHostnames
        }
        // No routing section is written; the plan reads per-tag latencies rather than routing
        // traffic.
        val configJson = buildJsonObject {
            putJsonObject("log") { put("loglevel", "none") }
            // Hostnames shared by several profiles are deduplicated before buildDns writes them as
            // domain entries.
            put("dns", buildDns(hostnames.distinct(), cdnHostnames.distinct(), options))
            put("outbounds", JsonArray(outbounds))
        }.let { json.encodeToString(JsonObject.serializer(), it) }
        // The groups list is passed in profile order, matching the prefixes applied above.
        return BatchPingPlan(configJson, allGroups)
    }

    /**
     * Renames an outbound's tag "T" to "${prefix}T" (and its dialerProxy reference) so
     * several profiles' outbounds can share one config.
     */
    private fun prefixTags(obj: JsonObject, prefix: String): JsonObject {
        // JsonObject is immutable, so each change builds a new object, replacing the outbound, its
        // streamSettings and its sockopt from the inside out.
        var result = obj
        // tagOf returns an empty string when the tag is missing or not a primitive.
        val tag = tagOf(result)
        // An outbound with an empty tag keeps it as is, since an empty tag cannot be referenced.
        if (tag.isNotEmpty()) {
            // Adding the pair with an existing key replaces the old tag in the resulting map.
            result = JsonObject(result + ("tag" to JsonPrimitive(prefix + tag)))
        }
        // Outbounds without a sockopt.dialerProxy return after the tag change.
        val hop = dialerProxyOf(result) ?: return result
        // The streamSettings and sockopt are read again here because they must be rebuilt to hold
        // the new value.
        val stream = result["streamSettings"] as? JsonObject ?: return result
        val sockopt = stream["sockopt"] as? JsonObject ?: return result
        // The hop reference gets the same prefix as the tags, so the chain stays linked inside the
        // combined config.
        val newSockopt = JsonObject(sockopt + ("dialerProxy" to JsonPrimitive(prefix + hop)))
        // The new sockopt replaces the old one inside a rebuilt streamSettings.
        val newStream = JsonObject(stream + ("sockopt" to newSockopt))
        // Only the tag and the dialerProxy change; every other field is copied into the new
        // objects.
        return JsonObject(result + ("streamSettings" to newStream))
    }

    /**
     * `tag=fallbackTag` lines for every balancer of [configJson]'s routing.
     * Empty when the routing declares none or the JSON is not an object.
     */
    fun balancerEntries(configJson: String): List<String> {
        // Invalid JSON or a non-object root gives null here, which leads to an empty result below.
        val config = jsonObjectOrNull(configJson)
        // A missing or non-object routing section also yields an empty list.
        val routing = config?.get("routing") as? JsonObject
        // Non-object entries in the balancers array are skipped.
        val balancers = (routing?.get("balancers") as? JsonArray).orEmpty()
            .mapNotNull { it as? JsonObject }
        // Entries are produced in the order of the config's balancers array.
        return balancers.mapNotNull { b ->
            val tag = str(b, "tag") ?: return@mapNotNull null
            // A balancer without fallbackTag yields an empty right side, for example "auto=".
            val fallback = str(b, "fallbackTag").orEmpty()
            "$tag=$fallback"
        }
    }

    /** Server address and kind ([KIND_PROXY], [KIND_HOP] or [KIND_DIRECT]) of an outbound. */
    data class OutboundTarget(val server: String, val kind: String)

    /**
     * Maps outbound tags to their server address and kind: outbounds used as a
     * dialerProxy are hops, freedom outbounds are direct, the rest are proxies.
     * Built-in and service outbounds are skipped.
     */
    fun parseOutboundTags(config: String): Map<String, OutboundTarget> {
        /**
         * Malformed JSON or a non-object root gives an empty map instead of an exception.
         */
        val obj = try {
            json.parseToJsonElement(config) as? JsonObject
        } catch (e: Exception) {
            null
        }
        /**
         * Delegates the classification to the JsonObject overload below.
         */
        return obj?.let { parseOutboundTags(it) } ?: emptyMap()
    }

    /**
     * Built-in service outbounds are left out of the result, so every entry is one of the
     * profile's own outbounds.
     */
    fun parseOutboundTags(config: JsonObject): Map<String, OutboundTarget> {
        // A missing or non-array outbounds field is treated as empty; non-object entries are
        // ignored.
        val outbounds = (config["outbounds"] as? JsonArray ?: emptyList<JsonElement>())
            .filterIsInstance<JsonObject>()
        // Any tag named by some outbound's dialerProxy is a hop; this check comes first, so a hop
        // stays KIND_HOP even when its protocol is freedom.
        val dialerHops = outbounds.mapNotNull { dialerProxyOf(it) }.toSet()
        // Entries are inserted in outbound order.
        return buildMap<String, OutboundTarget> {
            // Outbounds are classified one at a time in array order.
            outbounds.forEach { ob ->
                val tag = tagOf(ob).takeIf { it.isNotBlank() && it !in ACCOUNTING_SKIPPED_TAGS }
                    ?: return@forEach
                // Lowercased so that, for example, "Freedom" and "BLACKHOLE" match the checks.
                val protocol = protocolOf(ob).lowercase()
                // Loopback, blackhole and dns outbounds are skipped whatever their tag.
                if (protocol in ACCOUNTING_SKIPPED_PROTOCOLS) return@forEach
                // A repeated tag overwrites the earlier entry.
                put(
                    tag,
                    when {
                        // Hops report the address of their first server, such as
                        // "example.org:443", or "unknown".
                        tag in dialerHops -> OutboundTarget(extractServerAddress(ob), XrayConfigBuilder.KIND_HOP)
                        // Freedom outbounds have no server, so KIND_DIRECT is stored in both the
                        // server and kind fields.
                        protocol == "freedom" -> OutboundTarget(XrayConfigBuilder.KIND_DIRECT, KIND_DIRECT)
                        else -> OutboundTarget(extractServerAddress(ob), KIND_PROXY)
                    },
                )
            }
        }
    }

    /**
     * Shared by build and buildForDownload; the object's keys are written in order: log, inbounds,
     * outbounds, dns, routing, observatory sections, stats, policy.
     */
    private fun buildConfig(
        profile: ServerProfile,
        settings: AppSettings,
        options: RoutingOptions,
        tunInbound: Boolean,
    ): String {
        // The fragment mask is applied only when options.tlsFragment is on; otherwise serverSide
        // gets null.
        val side = serverSide(profile, fragment = options.fragment.takeIf { options.tlsFragment })
        // The whole config is assembled as one JSON tree and encoded once at the end.
        val config = buildJsonObject {
            // The log section is always written, even when logging is off.
            putJsonObject("log") {
                // buildForDownload sets this to "none" through the copied network options.
                put("loglevel", options.network.coreLogLevel)
                // Blank paths leave the access and error keys out entirely.
                if (settings.accessLogPath.isNotBlank()) put("access", settings.accessLogPath)
                if (settings.errorLogPath.isNotBlank()) put("error", settings.errorLogPath)
            }
            // The inbounds array is always present, even when it ends up empty.
            putJsonArray("inbounds") {
                // Skipped for buildForDownload, which then has only the HTTP inbound, if one is
                // configured.
                if (tunInbound) addJsonObject {
                    // This tag is what the port 53 and TUN_DNS rules in buildRoutingRules match
                    // on.
                    put("tag", TAG_TUN)
                    // The TUN inbound takes its interface name and MTU from the app settings.
                    put("protocol", "tun")
                    putJsonObject("settings") {
                        // The interface name comes from settings.tunName.
                        put("name", settings.tunName)
                        // The MTU is written as a number.
                        put("mtu", settings.mtu)
                    }
                    // Sniffing lets the core recover domains from HTTP, TLS and QUIC traffic,
                    // which domain rules such as the RU geosite lists need to match TUN traffic
                    // that arrives as bare IPs.
                    if (settings.sniffing) putJsonObject("sniffing") {
                        put("enabled", true)
                        putJsonArray("destOverride") {
                            // Three destOverride entries: http, tls and quic.
                            add("http"); add("tls"); add("quic")
                        }
                    }
                }
                // Local HTTP proxy inbound with account credentials.
                settings.apiProxy?.let { proxy ->
                    addJsonObject {
                        // The api routing rule below matches this tag to send proxy traffic
                        // straight to the final target.
                        put("tag", TAG_API_IN)
                        put("listen", "127.0.0.1")
                        // The port comes from the ApiProxy settings.
                        put("port", proxy.port)
                        // A plain HTTP proxy inbound with one account.
                        put("protocol", "http")
                        // The account list is written under the inbound's settings.
                        putJsonObject("settings") {
                            // Exactly one account is written.
                            putJsonArray("accounts") {
                                addJsonObject {
                                    // The username of the single account.
                                    put("user", proxy.user)
                                    // The password of the single account.
                                    put("pass", proxy.pass)
                                }
                            }
                        }
                    }
                }
            }
            // Server outbounds come first, then the built-in ones; RESERVED_TAGS filtering in
            // serverSide keeps a panel outbound from reusing these tags.
            put("outbounds", buildJsonArray {
                // These come from serverSide: one synthesized proxy or the filtered panel
                // outbounds.
                side.outbounds.forEach { add(it) }
                // The built-in direct outbound.
                addJsonObject {
                    // The routing rules send private, bittorrent and SMART-mode RU traffic here.
                    put("tag", TAG_DIRECT)
                    // freedom sends traffic straight out of the device.
                    put("protocol", "freedom")
                    // Domains sent direct are resolved to IPv4 addresses only, matching the DNS
                    // queryStrategy.
                    putJsonObject("settings") { put("domainStrategy", "UseIPv4") }
                }
                // Target of the ad, IPv6, QUIC and TUN_DNS blocking rules.
                addJsonObject { put("tag", TAG_BLOCK); put("protocol", "blackhole") }
                // Receives port 53 traffic from the TUN inbound and hands it to the dns module.
                addJsonObject { put("tag", TAG_DNS_OUT); put("protocol", "dns") }
            })
            // Uses the hostnames and CDN hostnames serverSide collected from the outbounds.
            put("dns", buildDns(side.hostnames, side.cdnHostnames, options))
            // The routing section holds the ordered rules and, for panel configs, the balancers.
            putJsonObject("routing") {
                // SMART uses IPIfNonMatch, so a domain matching no domain rule is resolved and
                // checked against IP rules such as geoip:ru; other modes match only the address
                // given.
                put("domainStrategy", if (options.mode == RoutingMode.SMART) "IPIfNonMatch" else "AsIs")
                // Rules are checked in order and the first match wins, so the order of the blocks
                // below decides routing.
                putJsonArray("rules") {
                    // Panel bridge rules come first.
                    side.bridgeRules.forEach { add(it) }
                    // Traffic from the local HTTP inbound goes straight to the final target.
                    if (settings.apiProxy != null) addJsonObject {
                        // Marks the entry as a field rule.
                        put("type", "field")
                        // Matches only traffic that entered through the local HTTP inbound.
                        putJsonArray("inboundTag") { add(TAG_API_IN) }
                        // finalTarget is a key and value pair, either outboundTag or balancerTag,
                        // so this rule points where the catch-all rule does.
                        put(side.finalTarget.first, side.finalTarget.second)
                    }
                    // The general rules follow the bridge and api rules and end with the
                    // catch-all.
                    buildRoutingRules(this, options, side.finalTarget)
                }
                // Only panel configs have balancers; a rule naming a balancerTag needs this
                // section.
                side.balancers?.let { put("balancers", it) }
            }
            // Copies the panel's observatory and burstObservatory sections unchanged to the top
            // level.
            side.observatory.forEach { (key, value) -> put(key, value) }
            // An empty stats object is enough to switch the stats module on.
            if (settings.enableStats) putJsonObject("stats") {}
            // The policy section is always written, with a fixed level 0 and optional system
            // counters.
            putJsonObject("policy") {
                // Idle connections at user level 0 close after 1800 seconds.
                putJsonObject("levels") { putJsonObject("0") { put("connIdle", 1800) } }
                // Per-outbound traffic counters are enabled only together with the stats module.
                if (settings.enableStats) putJsonObject("system") {
                    // Counts uploaded bytes per outbound.
                    put("statsOutboundUplink", true)
                    // Counts downloaded bytes per outbound.
                    put("statsOutboundDownlink", true)
                }
            }
        }
        // Encodes the finished tree into the string passed to the core.
        return json.encodeToString(JsonObject.serializer(), config)
    }

    /**
     * Shared by buildDns and buildRoutingRules so the DNS hosts entries and the block rule always
     * use the same list.
     */
    private fun adRules(options: RoutingOptions): List<String> =
        if (options.blockAds) options.adBlock.rules else emptyList()

    /**
     * Writes tag "proxy" and protocol-specific settings into an outbound builder; Shadowsocks gets
     * no streamSettings, and Hysteria2 builds its own instead of calling buildStreamSettings.
     */
    private fun addProxyOutbound(builder: JsonObjectBuilder, profile: ServerProfile) {
        // The routing finalTarget for plain profiles points at this tag.
        builder.put("tag", TAG_PROXY)
        // The when covers all five protocols the config supports.
        when (profile.protocol) {
            // VLESS uses the vnext list with a single user entry.
            Protocol.VLESS -> {
                // The protocol name the core expects for VLESS.
                builder.put("protocol", "vless")
                builder.putJsonObject("settings") {
                    putJsonArray("vnext") {
                        addJsonObject {
                            // Address and port are written as given in the profile.
                            put("address", profile.serverAddress)
                            // The port is written as a number.
                            put("port", profile.serverPort)
                            putJsonArray("users") {
                                addJsonObject {
                                    // The user id comes from profile.uuid.
                                    put("id", profile.uuid)
                                    // VLESS carries no encryption of its own here; protection
                                    // comes from the stream security.
                                    put("encryption", "none")
                                    // A blank flow leaves the key out of the user entry.
                                    if (!profile.flow.isBlank()) put("flow", profile.flow)
                                }
                            }
                        }
                    }
                }
                // Network, security, finalmask and transport settings are added by
                // buildStreamSettings.
                builder.putJsonObject("streamSettings") { buildStreamSettings(this, profile) }
            }
            // VMess shares the vnext layout with VLESS but adds alterId and security.
            Protocol.VMESS -> {
                // The protocol name the core expects for VMess.
                builder.put("protocol", "vmess")
                builder.putJsonObject("settings") {
                    putJsonArray("vnext") {
                        addJsonObject {
                            // Same address and port fields as the VLESS branch.
                            put("address", profile.serverAddress)
                            put("port", profile.serverPort)
                            putJsonArray("users") {
                                addJsonObject {
                                    // The user id comes from profile.uuid.
                                    put("id", profile.uuid)
                                    // alterId comes from the profile unchanged.
                                    put("alterId", profile.alterId)
                                    // "auto" lets the core choose the VMess cipher.
                                    put("security", "auto")
                                }
                            }
                        }
                    }
                }
                // Same stream settings as VLESS.
                builder.putJsonObject("streamSettings") { buildStreamSettings(this, profile) }
            }
            // Trojan uses the servers list with a password.
            Protocol.TROJAN -> {
                // The protocol name the core expects for Trojan.
                builder.put("protocol", "trojan")
                builder.putJsonObject("settings") {
                    putJsonArray("servers") {
                        addJsonObject {
                            // Address, port and password come from the profile unchanged.
                            put("address", profile.serverAddress)
                            put("port", profile.serverPort)
                            // The Trojan password is the profile's password field.
                            put("password", profile.password)
                        }
                    }
                }
                // Trojan also uses buildStreamSettings for its transport and TLS.
                builder.putJsonObject("streamSettings") { buildStreamSettings(this, profile) }
            }
            // Shadowsocks uses the servers list and gets no streamSettings.
            Protocol.SHADOWSOCKS -> {
                // The protocol name the core expects for Shadowsocks.
                builder.put("protocol", "shadowsocks")
                builder.putJsonObject("settings") {
                    putJsonArray("servers") {
                        addJsonObject {
                            // Address, port and password come from the profile unchanged.
                            put("address", profile.serverAddress)
                            put("port", profile.serverPort)
                            // The Shadowsocks password is the profile's password field.
                            put("password", profile.password)
                            // The method stays as the profile gives it unless it is blank.
                            val method = profile.method
                            // A blank method falls back to chacha20-ietf-poly1305.
                            put("method", if (method.isBlank()) "chacha20-ietf-poly1305" else method)
                            // uot is always on, so UDP is carried over the TCP connection.
                            put("uot", true)
                        }
                    }
                }
            }
            // Hysteria2 gets its own settings and stream settings instead of buildStreamSettings.
            Protocol.HYSTERIA2 -> {
                // Written as the "hysteria" protocol with version 2 in both settings and
                // hysteriaSettings.
                builder.put("protocol", "hysteria")
                builder.putJsonObject("settings") {
                    // Version 2 is set here and again in hysteriaSettings.
                    put("version", 2)
                    // Hysteria keeps address and port directly in settings, which is why
                    // extractServerAddress and hostnamesOf also read the flat settings object.
                    put("address", profile.serverAddress)
                    put("port", profile.serverPort)
                }
                // Hysteria has its own network value and always uses TLS.
                builder.putJsonObject("streamSettings") {
                    // The network is fixed to "hysteria".
                    put("network", "hysteria")
                    // TLS is set unconditionally for this protocol.
                    put("security", "tls")
                    putJsonObject("tlsSettings") {
                        // A blank SNI leaves serverName out.
                        if (!profile.sni.isBlank()) put("serverName", profile.sni)
                        // The pinned certificate hash is written only when the profile has one.
                        if (!profile.pinnedPeerCertSha256.isBlank()) {
                            // The hash is passed through as the profile stores it.
                            put("pinnedPeerCertSha256", profile.pinnedPeerCertSha256)
                        }
                    }
                    // The version and auth are written again for the hysteria transport.
                    putJsonObject("hysteriaSettings") {
                        put("version", 2)
                        // The profile's password is the auth value.
                        put("auth", profile.password)
                    }
                    // An explicit finalmask wins; otherwise salamander obfs becomes a UDP mask.
                    val finalmask = jsonObjectOrNull(profile.finalmask)
                        ?: if (profile.obfs.equals("salamander", ignoreCase = true) && !profile.obfsPassword.isBlank()) {
                            // Built only when no valid finalmask JSON exists, obfs is "salamander"
                            // in any letter case and a password is set.
                            buildJsonObject {
                                // The salamander mask goes under the udp key.
                                putJsonArray("udp") {
                                    addJsonObject {
                                        // A single mask of type salamander.
                                        put("type", "salamander")
                                        // The mask uses the profile's obfs password.
                                        putJsonObject("settings") { put("password", profile.obfsPassword) }
                                    }
                                }
                            }
                        } else {
                            // Neither a finalmask nor salamander obfs leaves the key out.
                            null
                        }
                    // Written only when one of the two sources produced a mask.
                    if (finalmask != null) put("finalmask", finalmask)
                }
            }
        }
    }

    /**
     * Fills streamSettings for VLESS, VMess and Trojan: the network, then security, then optional
     * finalmask, security settings and transport settings.
     */
    private fun buildStreamSettings(builder: JsonObjectBuilder, profile: ServerProfile) {
        // The network is always written; it decides which transport block, if any, is added below.
        builder.put(
            "network",
            when (profile.network) {
                // WebSocket transport, configured by wsSettings below.
                NetworkType.WS -> "ws"
                // gRPC transport, configured by grpcSettings below.
                NetworkType.GRPC -> "grpc"
                // XHTTP transport, configured by xhttpSettings below.
                NetworkType.XHTTP -> "xhttp"
                // H2 is written as its own network value but gets no settings block here.
                NetworkType.H2 -> "h2"
                // HTTP is written as its own network value but gets no settings block here.
                NetworkType.HTTP -> "http"
                else -> "tcp"
            },
        )
        // The security value is always written, falling back to "none".
        builder.put(
            "security",
            when (profile.security) {
                // REALITY gets realitySettings below.
                StreamSecurity.REALITY -> "reality"
                // TLS gets tlsSettings below.
                StreamSecurity.TLS -> "tls"
                else -> "none"
            },
        )
        // Added only when profile.finalmask parses as a JSON object; blank or invalid text adds
        // nothing, and withTlsFragment later extends an existing mask.
        jsonObjectOrNull(profile.finalmask)?.let { builder.put("finalmask", it) }
        // Only REALITY and TLS add a settings block.
        when (profile.security) {
            // REALITY settings with only the non-blank fields of the profile.
            StreamSecurity.REALITY -> builder.putJsonObject("realitySettings") {
                // show is always false.
                put("show", false)
                // The fingerprint, SNI, public key, short id and spiderX are each written only
                // when non-blank.
                if (!profile.fingerprint.isBlank()) put("fingerprint", profile.fingerprint)
                // A blank SNI leaves serverName out.
                if (!profile.sni.isBlank()) put("serverName", profile.sni)
                // A blank public key leaves the key out.
                if (!profile.publicKey.isBlank()) put("publicKey", profile.publicKey)
                // A blank short id leaves the key out.
                if (!profile.shortId.isBlank()) put("shortId", profile.shortId)
                // A blank spiderX leaves the key out.
                if (!profile.spiderX.isBlank()) put("spiderX", profile.spiderX)
            }
            // TLS settings with only the non-blank fields of the profile.
            StreamSecurity.TLS -> builder.putJsonObject("tlsSettings") {
                // A blank SNI leaves serverName out.
                if (!profile.sni.isBlank()) put("serverName", profile.sni)
                // A blank fingerprint leaves the key out.
                if (!profile.fingerprint.isBlank()) put("fingerprint", profile.fingerprint)
                // The pinned certificate hash is written only when set.
                if (!profile.pinnedPeerCertSha256.isBlank()) {
                    // The hash is passed through as the profile stores it.
                    put("pinnedPeerCertSha256", profile.pinnedPeerCertSha256)
                }
                // The name to verify the peer certificate by is written only when set.
                if (!profile.verifyPeerCertByName.isBlank()) {
                    // The name is passed through as the profile stores it.
                    put("verifyPeerCertByName", profile.verifyPeerCertByName)
                }
            }
            // No security settings block for NONE.
            StreamSecurity.NONE -> {}
        }
        // The transport block is chosen from the same network value written above.
        when (profile.network) {
            // WebSocket path and Host header, each only when non-blank.
            NetworkType.WS -> builder.putJsonObject("wsSettings") {
                // A blank path leaves the key out.
                if (!profile.path.isBlank()) put("path", profile.path)
                // The Host value goes into a headers object.
                if (!profile.host.isBlank()) putJsonObject("headers") { put("Host", profile.host) }
            }
            // gRPC service name, written only when non-blank.
            NetworkType.GRPC -> builder.putJsonObject("grpcSettings") {
                // A blank service name leaves the key out.
                if (!profile.serviceName.isBlank()) put("serviceName", profile.serviceName)
                // multiMode is always off.
                put("multiMode", false)
            }
            // XHTTP path, host, mode and extra, each only when non-blank.
            NetworkType.XHTTP -> builder.putJsonObject("xhttpSettings") {
                // A blank path leaves the key out.
                if (!profile.path.isBlank()) put("path", profile.path)
                // A blank host leaves the key out.
                if (!profile.host.isBlank()) put("host", profile.host)
                // A blank mode leaves the key out.
                if (!profile.mode.isBlank()) put("mode", profile.mode)
                if (!profile.extra.isBlank()) {
                    // Extra is passed as JSON when it parses, otherwise as a plain string.
                    try {
                        // A string holding a JSON object is nested as that object; text that fails
                        // to parse is caught below and stored as a plain string.
                        put("extra", json.parseToJsonElement(profile.extra))
                    } catch (e: Exception) {
                        // Reached when profile.extra is not valid JSON.
                        put("extra", profile.extra)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Builds the DNS module: ad hosts, then ordered server entries, with the first server whose
     * domains match answering a query.
     */
    private fun buildDns(hostnames: List<String>, cdnHostnames: List<String>, options: RoutingOptions): JsonObject =
        buildJsonObject {
            // The dns-module tag names this module in the config.
            put("tag", TAG_DNS_MODULE)
            // Only IPv4 answers are requested, matching the direct outbound's UseIPv4.
            put("queryStrategy", "UseIPv4")
            // Stale cached answers may be served while a new query is in flight.
            put("serveStale", true)
            // Expired records remain usable for up to 3600 seconds.
            put("serveExpiredTTL", 3600)
            // Empty unless ad blocking is on.
            val ads = adRules(options)
            if (ads.isNotEmpty()) {
                // Every ad rule maps to the same fixed hosts value, so those names are answered
                // from this map instead of a server.
                putJsonObject("hosts") { ads.forEach { put(it, "#3") } }
            }
            putJsonArray("servers") {
                val viaRuCandidates = (options.network.dnsBootstrapDomains +
                    cdnHostnames.map { it.lowercase().removeSuffix(".") }).toSet()
                // Server hostnames that are bootstrap domains or CDN hops resolve via the Russian DNS.
                val viaRu = hostnames.map { it.lowercase().removeSuffix(".") }.distinct()
                    .filter { it in viaRuCandidates }
                // Listed first so these names go to dnsRu; for example, "Edge.Example." is
                // normalized to "edge.example" and sent here when it appears in
                // dnsBootstrapDomains or the CDN hostnames.
                if (viaRu.isNotEmpty()) addJsonObject {
                    // The Russian resolver comes from the network options.
                    put("address", options.network.dnsRu)
                    // Each name is matched exactly through the full: prefix.
                    putJsonArray("domains") { viaRu.forEach { add("full:$it") } }
                    put("skipFallback", true)
                    put("finalQuery", false)
                }
                // "localhost" makes the core use the system resolver for the server hostnames, so
                // reaching the server does not depend on the tunnel.
                if (hostnames.isNotEmpty()) addJsonObject {
                    put("address", "localhost")
                    // Both the raw hostnames and their normalized viaRu forms are listed, so
                    // either spelling matches.
                    putJsonArray("domains") { (hostnames + viaRu).distinct().forEach { add("full:$it") } }
                    put("skipFallback", true)
                    put("finalQuery", true)
                }
                // In SMART mode, blocked and user-proxied domains go to the first remote DNS, and
                // RU domains go to dnsRu.
                if (options.mode == RoutingMode.SMART) {
                    addJsonObject {
                        // dnsRemote.first() throws NoSuchElementException when the list is empty.
                        put("address", options.network.dnsRemote.first())
                        putJsonArray("domains") {
                            // The blocked-domains geosite list is always included.
                            add("geosite:$GEOSITE_BLOCKED")
                            // User proxy domain rules are added as written.
                            options.domainRules.proxy.forEach { add(it) }
                        }
                        // skipFallback keeps queries for these domains from falling through to
                        // later servers.
                        put("skipFallback", true)
                    }
                    addJsonObject {
                        // RU geosite lists and zones plus the user's direct domains resolve
                        // through dnsRu.
                        put("address", options.network.dnsRu)
                        // RU_DOMAINS come first, then the user's direct domain rules.
                        putJsonArray("domains") { (RU_DOMAINS + options.domainRules.direct).forEach { add(it) } }
                        // skipFallback keeps these queries from falling through to later servers.
                        put("skipFallback", true)
                    }
                }
                // The remote servers are written as plain address strings with no domain list, so
                // they handle every other query.
                options.network.dnsRemote.forEach { add(it) }
            }
        }

    /**
     * Appends the general rules in a fixed order; since the first matching rule wins, each earlier
     * rule takes priority over the later ones.
     */
    private fun buildRoutingRules(builder: JsonArrayBuilder, options: RoutingOptions, finalTarget: Pair<String, String>) {
        // The first rule matches DNS traffic from the TUN inbound.
        builder.addJsonObject {
            // Port 53 traffic from the TUN goes to dns-out.
            putJsonArray("inboundTag") { add(TAG_TUN) }
            // Only port 53 is matched.
            put("port", "53")
            // dns-out passes the query to the DNS module.
            put("outboundTag", TAG_DNS_OUT)
        }
        // The second rule blocks TUN traffic to the in-tunnel DNS address.
        builder.addJsonObject {
            putJsonArray("inboundTag") { add(TAG_TUN) }
            // It comes after the port 53 rule, so only non-DNS traffic to TUN_DNS is blocked.
            putJsonArray("ip") { add("$TUN_DNS/32") }
            put("outboundTag", TAG_BLOCK)
        }
        // Empty unless ad blocking is on.
        val ads = adRules(options)
        // Ad domains are blocked before any direct or proxy rule can route them.
        if (ads.isNotEmpty()) builder.addJsonObject {
            // Each ad rule is written as a domain entry.
            putJsonArray("domain") { ads.forEach { add(it) } }
            // Matching domains go to the block outbound.
            put("outboundTag", TAG_BLOCK)
        }
        // Private and local ranges are sent direct in every mode.
        builder.addJsonObject {
            // Matched through the private geoip list.
            putJsonArray("ip") { add("geoip:private") }
            // These never reach the proxy.
            put("outboundTag", TAG_DIRECT)
        }
        // With blockIpv6, every IPv6 destination that reaches this rule is dropped.
        if (options.network.blockIpv6) builder.addJsonObject {
            // ::/0 matches the whole IPv6 range.
            putJsonArray("ip") { add("::/0") }
            // Dropped through the block outbound.
            put("outboundTag", TAG_BLOCK)
        }
        // BitTorrent traffic is sent direct instead of through the proxy.
        builder.addJsonObject {
            // Only the bittorrent protocol is matched.
            putJsonArray("protocol") { add("bittorrent") }
            // Routed to the direct outbound.
            put("outboundTag", TAG_DIRECT)
        }
        // The SMART block adds the RU rules in a fixed order.
        if (options.mode == RoutingMode.SMART) {
            // The blocked-domains list comes before the RU rules, so a blocked domain under a .ru
            // zone still reaches the final target.
            builder.addJsonObject {
                // Only the blocked-domains geosite list is matched here.
                putJsonArray("domain") { add("geosite:$GEOSITE_BLOCKED") }
                // Sent to the same target as the catch-all rule.
                put(finalTarget.first, finalTarget.second)
            }
            // User proxy domains come before user direct domains, so a domain in both lists is
            // proxied.
            if (options.domainRules.proxy.isNotEmpty()) builder.addJsonObject {
                // Each user proxy rule is written as a domain entry.
                putJsonArray("domain") { options.domainRules.proxy.forEach { add(it) } }
                // Sent to the final target.
                put(finalTarget.first, finalTarget.second)
            }
            // User direct domains come before the built-in RU lists.
            if (options.domainRules.direct.isNotEmpty()) builder.addJsonObject {
                // Each user direct rule is written as a domain entry.
                putJsonArray("domain") { options.domainRules.direct.forEach { add(it) } }
                // Sent to the direct outbound.
                put("outboundTag", TAG_DIRECT)
            }
            // RU geosite lists and RU zone domains go direct.
            builder.addJsonObject {
                // Written from RU_DOMAINS.
                putJsonArray("domain") { RU_DOMAINS.forEach { add(it) } }
                // Sent to the direct outbound.
                put("outboundTag", TAG_DIRECT)
            }
            // RU IP rules go direct; with IPIfNonMatch they also catch domains that match no rule
            // and resolve to these ranges.
            builder.addJsonObject {
                // Written from RU_IPS.
                putJsonArray("ip") { RU_IPS.forEach { add(it) } }
                // Sent to the direct outbound.
                put("outboundTag", TAG_DIRECT)
            }
        }
        // QUIC blocking comes after the direct rules, so only UDP 443 heading for the final target
        // is dropped.
        if (options.network.blockQuic) builder.addJsonObject {
            // Only UDP is matched.
            put("network", "udp")
            // Only port 443 is matched.
            put("port", "443")
            // Dropped through the block outbound.
            put("outboundTag", TAG_BLOCK)
        }
        // The catch-all rule sends everything left to finalTarget.
        builder.addJsonObject {
            // SMART mode matches on destination IP.
            if (options.mode == RoutingMode.SMART) {
                // SMART matches every IPv4 and IPv6 address.
                putJsonArray("ip") { add("0.0.0.0/0"); add("::/0") }
            } else {
                // Other modes match any TCP or UDP traffic.
                put("network", "tcp,udp")
            }
            // The final target is the proxy outbound or the panel's balancer or outbound.
            put(finalTarget.first, finalTarget.second)
        }
    }

    /**
     * Returns true only for a JSON object whose routing.balancers array has at least one element.
     */
    fun hasBalancer(configJson: String): Boolean {
        // Input not starting with '{', such as a share link, returns false without parsing.
        if (!configJson.trimStart().startsWith("{")) return false
        // Invalid JSON also returns false.
        val config = jsonObjectOrNull(configJson) ?: return false
        // A missing routing section or a non-array balancers field returns false.
        val balancers = ((config["routing"] as? JsonObject)?.get("balancers") as? JsonArray) ?: return false
        // An empty balancers array returns false.
        return balancers.isNotEmpty()
    }

    /** The profile's raw link parsed as a JSON config, or null when it is not one. */
    fun panelConfig(profile: ServerProfile): JsonObject? =
        if (profile.rawLink.trimStart().startsWith("{")) jsonObjectOrNull(profile.rawLink) else null

    /** [name] without control characters, trimmed and cut to [ENTRY_MAX] code points. */
    fun formatEntryName(name: String): String {
        // Control characters such as tabs and newlines are removed before trimming.
        val clean = name.filterNot { it.isISOControl() }.trim()
        // Length is counted in code points, so a surrogate pair counts once.
        if (clean.codePointCount(0, clean.length) <= ENTRY_MAX) return clean
        // The cut falls on a code point boundary, so a surrogate pair is never split; for 70 emoji
        // the first 64 are kept, then trailing spaces are removed.
        return clean.substring(0, clean.offsetByCodePoints(0, ENTRY_MAX)).trimEnd()
    }

    /**
     * Everything buildConfig and the ping builders need from one profile, produced only by
     * serverSide; finalTarget is a key and value pair, either outboundTag or balancerTag, written
     * straight into routing rules.
     */
    class ServerSide(
        val outbounds: List<JsonObject>,
        val balancers: JsonArray?,
        val observatory: Map<String, JsonElement>,
        val bridgeRules: List<JsonObject>,
        val finalTarget: Pair<String, String>,
        val pingOutboundTag: String,
        /**
         * Ordered groups of outbound tags whose latencies answer a ping: the members of
         * the final balancer first, then those reached through its fallback chain.
         * Empty ⇒ ping [pingOutboundTag].
         */
        val pingGroups: List<List<String>>,
        /** Hostnames this profile's outbounds target. */
        val hostnames: List<String>,
        /** Hostnames of hops on xhttp/splithttp transports without REALITY. */
        val cdnHostnames: List<String>,
    )

    /**
     * Keeps outbounds on xhttp or splithttp without REALITY and returns their hostnames; outbounds
     * without streamSettings are skipped.
     */
    private fun cdnHostnamesOf(outbounds: List<JsonObject>): List<String> = hostnamesOf(outbounds.filter {
        /**
         * No streamSettings means the outbound is not counted as a CDN hop.
         */
        val stream = it["streamSettings"] as? JsonObject ?: return@filter false
        /**
         * A missing network value does not match, since null is not in CDN_NETWORKS.
         */
        str(stream, "network") in CDN_NETWORKS && str(stream, "security") != "reality"
    })

    /** Letter-containing, non-IPv6 server addresses declared by the outbounds. */
    private fun hostnamesOf(outbounds: List<JsonObject>): List<String> = outbounds.flatMap { outbound ->
        val settings = outbound["settings"] as? JsonObject ?: return@flatMap emptyList<String>()
        (listOf("vnext", "servers").flatMap { key -> (settings[key] as? JsonArray).orEmpty() } + settings)
            .mapNotNull { (it as? JsonObject)?.let { server -> str(server, "address") } }
    }.filter { host -> ':' !in host && host.any { it.isLetter() } }.distinct()

    /**
     * Reads streamSettings.sockopt.dialerProxy; returns null when any level is missing or is not
     * the expected type.
     */
    private fun dialerProxyOf(outbound: JsonObject): String? {
        // Both levels must be JSON objects.
        val sockopt = (outbound["streamSettings"] as? JsonObject)?.get("sockopt") as? JsonObject
        // A non-string dialerProxy gives null.
        return sockopt?.let { str(it, "dialerProxy") }
    }

    /** `host:port` of an outbound's first server, or "unknown". */
    private fun extractServerAddress(outbound: JsonObject): String {
        // Outbounds without a settings object report "unknown".
        val settings = outbound["settings"] as? JsonObject ?: return "unknown"
        // VLESS and VMess keep their server in the first vnext entry.
        val vnext = (settings["vnext"] as? JsonArray)?.firstOrNull() as? JsonObject
        // If the vnext entry has a blank address, the servers list is tried next.
        if (vnext != null) {
            // The port is read from the primitive's content, so both 443 and "443" parse, while a
            // non-numeric port is dropped.
            val port = (vnext["port"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
            // Returns as soon as a non-blank address is found.
            formatHostPort(str(vnext, "address"), port)?.let { return it }
        }
        // Trojan and Shadowsocks keep their server in the first servers entry.
        val server = (settings["servers"] as? JsonArray)?.firstOrNull() as? JsonObject
        // A blank address here falls through to the flat settings.
        if (server != null) {
            // The port is parsed the same way as in the vnext entry.
            val port = (server["port"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
            // Returns as soon as a non-blank address is found.
            formatHostPort(str(server, "address"), port)?.let { return it }
        }
        // Flat settings address and port, as written for Hysteria2.
        val port = (settings["port"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
        // "unknown" when no source has a non-blank address.
        return formatHostPort(str(settings, "address"), port) ?: "unknown"
    }

    /** `host:port` with the host lowercased and IPv6 bracketed; null for a blank host. */
    private fun formatHostPort(host: String?, port: Int?): String? {
        // A missing or blank host gives null, so the caller can try its next source.
        if (host == null || host.isBlank()) return null
        // The host is trimmed and lowercased.
        var normalized = host.trim().lowercase()
        // Existing brackets are stripped first so IPv6 hosts are not bracketed twice.
        if (normalized.startsWith('[') && normalized.endsWith(']')) {
            // Removes the leading '[' and trailing ']'.
            normalized = normalized.substring(1, normalized.length - 1)
        }
        // Any host still containing ':' is treated as IPv6; "[2001:DB8::1]" with port 443 becomes
        // "[2001:db8::1]:443".
        if (':' in normalized) normalized = "[$normalized]"
        // A null or non-positive port gives the host alone, for example "example.org".
        return if (port != null && port > 0) "$normalized:$port" else normalized
    }

    /**
     * The fragment mask object that withTlsFragment places under finalmask.tcp.
     */
    private fun fragmentMask(options: FragmentOptions): JsonObject = buildJsonObject {
        // The mask type is "fragment".
        put("type", "fragment")
        putJsonObject("settings") {
            // packets and delay are written from the options unchanged.
            put("packets", options.packets)
            // Each length entry is added to the lengths array.
            putJsonArray("lengths") { options.lengths.forEach { add(it) } }
            put("delay", options.delay)
        }
    }

    /** Adds a TLS fragment mask to a TLS/REALITY outbound on a TCP transport without a dialerProxy. */
    private fun withTlsFragment(outbound: JsonObject, options: FragmentOptions): JsonObject {
        // Outbounds without streamSettings are returned unchanged.
        val stream = outbound["streamSettings"] as? JsonObject
        // Only TLS and REALITY outbounds get a mask.
        if (stream != null && str(stream, "security") in setOf("tls", "reality")) {
            // A missing network counts as tcp; outbounds dialed through another hop are skipped,
            // so only the outbound that makes the direct connection is fragmented.
            if ((str(stream, "network") ?: "tcp") in TCP_NETWORKS && dialerProxyOf(outbound) == null) {
                // An existing finalmask is extended rather than replaced.
                val mask = stream["finalmask"] as? JsonObject ?: JsonObject(emptyMap())
                // An existing tcp mask wins, so a profile's own finalmask tcp entry is never
                // overwritten.
                if (mask["tcp"] == null) {
                    // The new finalmask keeps any other keys, such as udp, and adds the fragment
                    // under tcp.
                    val newMask = JsonObject(mask + ("tcp" to JsonArray(listOf(fragmentMask(options)))))
                    // The new finalmask replaces the old one inside a rebuilt streamSettings.
                    val newStream = JsonObject(stream + ("finalmask" to newMask))
                    // Every other field of the outbound is copied into the new object.
                    return JsonObject(outbound + ("streamSettings" to newStream))
                }
            }
        }
        // Outbounds that do not qualify are returned unchanged.
        return outbound
    }

    /**
     * Any parse failure or non-object root gives null instead of an exception.
     */
    private fun jsonObjectOrNull(configJson: String): JsonObject? =
        runCatching { json.parseToJsonElement(configJson) as? JsonObject }.getOrNull()

    /**
     * Gives null for a missing key, a nested object or array, or JSON null.
     */
    private fun str(obj: JsonObject, key: String): String? = (obj[key] as? JsonPrimitive)?.contentOrNull

    /**
     * Reads a field that may be a single string or an array of strings.
     */
    private fun stringsOf(element: JsonElement?): List<String> {
        // Array entries that are not primitives are skipped.
        if (element is JsonArray) return element.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
        // A single primitive becomes a one-element list.
        if (element is JsonPrimitive) element.contentOrNull?.let { return listOf(it) }
        // Anything else, including null, gives an empty list.
        return emptyList()
    }

    /**
     * A missing or non-primitive tag becomes an empty string.
     */
    private fun tagOf(outbound: JsonObject): String =
        (outbound["tag"] as? JsonPrimitive)?.contentOrNull ?: ""

    /**
     * A missing or non-primitive protocol becomes an empty string.
     */
    private fun protocolOf(outbound: JsonObject): String =
        (outbound["protocol"] as? JsonPrimitive)?.contentOrNull ?: ""

    /**
     * Builds a ServerSide either from the profile's fields or from a panel JSON config held in
     * rawLink.
     */
    private fun serverSide(profile: ServerProfile, fragment: FragmentOptions?): ServerSide {
        // Non-null only when rawLink starts with '{' and parses as a JSON object.
        val panel = panelConfig(profile)
        // Plain profiles get a single synthesized outbound and no panel structures.
        if (panel == null) {
            // A one-outbound ServerSide tagged "proxy", with the fragment mask added when a
            // fragment is given.
            val outbound = buildJsonObject { addProxyOutbound(this, profile) }
                .let { if (fragment != null) withTlsFragment(it, fragment) else it }
            // A plain profile has no balancers, observatory, bridge rules or ping groups.
            return ServerSide(
                outbounds = listOf(outbound),
                balancers = null,
                observatory = emptyMap(),
                bridgeRules = emptyList(),
                finalTarget = "outboundTag" to TAG_PROXY,
                pingOutboundTag = TAG_PROXY,
                pingGroups = emptyList(),
                hostnames = hostnamesOf(listOf(outbound)),
                cdnHostnames = cdnHostnamesOf(listOf(outbound)),
            )
        }

        // Panel outbounds with a reserved tag or with dns or blackhole protocol are dropped, since
        // buildConfig adds its own.
        val outbounds = (panel["outbounds"] as? JsonArray).orEmpty()
            .mapNotNull { it as? JsonObject }
            .filter { tagOf(it) !in RESERVED_TAGS && protocolOf(it) !in setOf("dns", "blackhole") }
            .map {
                // Panel outbounds get a fragment mask only when panelProfiles is set and their tag
                // is not in excludeTags.
                if (fragment != null && fragment.panelProfiles && tagOf(it) !in fragment.excludeTags) {
                    // withTlsFragment still applies its own TLS, transport and dialerProxy checks.
                    withTlsFragment(it, fragment)
                } else {
                    // Outbounds that do not qualify are kept unchanged.
                    it
                }
            }
        // Tags of the kept outbounds, against which panel rules and fallbacks are validated.
        val outboundTags = outbounds.map { tagOf(it) }.toSet()
        // A missing routing section leaves rules and balancers empty.
        val routing = panel["routing"] as? JsonObject
        // Non-object rules are ignored.
        val rules = (routing?.get("rules") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
        // Non-object balancers are ignored.
        val balancers = (routing?.get("balancers") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
        // Keeps the order of the balancers array, which the balancerTags.first() fallback below
        // relies on.
        val balancerTags = balancers.mapNotNull { str(it, "tag") }.toSet()
        // Loopback outbound tag -> the inbound tag it loops back into.
        val loopbackInbound = outbounds.filter { protocolOf(it) == "loopback" }
            .associate { tagOf(it) to ((it["settings"] as? JsonObject)?.let { s -> str(s, "inboundTag") } ?: "") }

        // Rules that route traffic re-entering through loopback outbounds.
        val bridgeRules = rules.filter { rule ->
            val inbounds = stringsOf(rule["inboundTag"])
            // A bridge rule matches only inbound tags that some loopback outbound feeds, and
            // targets a known balancer or outbound; for example, loopback "lb" with inboundTag
            // "relay" makes a rule {inboundTag: ["relay"], balancerTag: "b2"} a bridge rule.
            inbounds.isNotEmpty() &&
                inbounds.all { it.isNotEmpty() && it in loopbackInbound.values } &&
                (str(rule, "balancerTag") in balancerTags || str(rule, "outboundTag") in outboundTags)
        }
        // Inbound tags that some kept bridge rule handles.
        val bridgeInbounds = bridgeRules.flatMap { stringsOf(it["inboundTag"]) }.toSet()

        // A fallbackTag is kept only when it names an outbound, and a loopback one only when it is bridged.
        val cleanedBalancers = balancers.map { balancer ->
            val fallback = str(balancer, "fallbackTag")
            // A missing fallback is kept; a fallback to an unknown tag, or to a loopback whose
            // inbound has no bridge rule, is removed.
            if (fallback == null ||
                (fallback in outboundTags &&
                    (fallback !in loopbackInbound || loopbackInbound[fallback] in bridgeInbounds))
            ) {
                // The balancer is kept as is.
                balancer
            } else {
                // Only the fallbackTag key is removed; the rest of the balancer stays.
                JsonObject(balancer - "fallbackTag")
            }
        }

        // The last catch-all rule pointing at a known balancer or outbound.
        val finalRule = rules.lastOrNull {
            (it.keys - setOf("type", "network", "ruleTag", "outboundTag", "balancerTag")).isEmpty() &&
                (str(it, "balancerTag") in balancerTags || str(it, "outboundTag") in outboundTags)
        }
        // The first outbound that is neither freedom nor loopback, used as the default proxy tag.
        val primary = outbounds.firstOrNull { protocolOf(it) !in setOf("freedom", "loopback") }
        // Falls back to any outbound tag, and to "proxy" when there are no outbounds.
        val defaultTag = primary?.let { tagOf(it) } ?: outboundTags.firstOrNull() ?: TAG_PROXY

        // finalRule is the last rule with no matching conditions, only type, network, ruleTag and
        // a known target, so it acts as the panel's catch-all.
        val finalBalancer = finalRule?.let { str(it, "balancerTag") }
        // Read only when the catch-all rule has no balancerTag.
        val finalOutbound = finalRule?.let { str(it, "outboundTag") }
        // Priority: catch-all balancer, catch-all outbound, first declared balancer, then the
        // default outbound tag.
        val finalTarget = when {
            finalBalancer != null -> "balancerTag" to finalBalancer
            finalOutbound != null -> "outboundTag" to finalOutbound
            // The first balancer in declaration order.
            balancerTags.isNotEmpty() -> "balancerTag" to balancerTags.first()
            else -> "outboundTag" to defaultTag
        }

        // Lookup of balancers by tag after their fallbacks were cleaned.
        val balancerByTag = cleanedBalancers.associateBy { str(it, "tag") }

        // Non-loopback outbounds whose tags match a balancer's selector prefixes.
        fun membersOf(balancer: JsonObject?): List<String> {
            // selector may be a single string or an array of prefixes.
            val selectors = stringsOf(balancer?.get("selector"))
            // Members are outbound tags starting with any selector prefix, loopbacks excluded;
            // selector ["us-"] picks "us-1" and "us-2".
            return outboundTags.filter { tag -> tag !in loopbackInbound && selectors.any { tag.startsWith(it) } }
        }

        // For a balancer target, the first member of the final balancer is pinged, or the default
        // tag when it has none.
        val pingOutboundTag = if (finalTarget.first == "outboundTag") finalTarget.second
        else membersOf(balancerByTag[finalTarget.second]).firstOrNull() ?: defaultTag

        // Walk the balancer fallback chain, collecting one ping group per step.
        val pingGroups = mutableListOf<List<String>>()
        // The walk starts only when the final target is a balancer.
        var balancerTag: String? = if (finalTarget.first == "balancerTag") finalTarget.second else null
        // Balancer tags already visited, so a loop of fallbacks ends.
        val seen = LinkedHashSet<String>()
        // seen.add returns false on a repeat, which ends the walk, so balancers pointing at each
        // other are visited once each.
        while (balancerTag != null && seen.add(balancerTag)) {
            // An unknown balancer tag ends the walk.
            val balancer = balancerByTag[balancerTag] ?: break
            // A balancer with no members adds no group.
            membersOf(balancer).takeIf { it.isNotEmpty() }?.let { pingGroups.add(it) }
            // A balancer without a fallback ends the walk.
            val fallback = str(balancer, "fallbackTag") ?: break
            // Non-null only when the fallback is a loopback outbound.
            val bridgeInbound = loopbackInbound[fallback]
            // The first bridge rule that handles that loopback's inbound.
            val bridgeRule = bridgeInbound?.let { inbound ->
                bridgeRules.firstOrNull { inbound in stringsOf(it["inboundTag"]) }
            }
            // A non-loopback fallback becomes its own single-tag group, and the walk ends.
            if (fallback !in loopbackInbound) {
                // The fallback tag is added as a single-tag group.
                pingGroups.add(listOf(fallback))
            } else {
                // A loopback whose bridge rule names a balancer continues the walk with that
                // balancer.
                val nextBalancer = bridgeRule?.let { str(it, "balancerTag") }
                // Only a bridge rule with a balancerTag continues the walk.
                if (nextBalancer != null) {
                    // The next iteration handles this balancer.
                    balancerTag = nextBalancer
                    // Skips the reset below so the loop keeps going.
                    continue
                }
                // A bridge rule ending at a non-loopback outbound adds that outbound as the last
                // group.
                bridgeRule?.let { str(it, "outboundTag") }
                    ?.takeIf { it !in loopbackInbound }
                    ?.let { pingGroups.add(listOf(it)) }
            }
            // Every path other than the balancer hop ends the walk here.
            balancerTag = null
        }

        // An empty balancer list becomes null, so buildConfig writes no balancers key.
        val balancersArray = cleanedBalancers.takeIf { it.isNotEmpty() }?.let { JsonArray(it) }
        // Only the observatory and burstObservatory sections are carried over from the panel
        // config.
        val observatory = panel.filterKeys { it == "observatory" || it == "burstObservatory" }
        // Hostnames and CDN hostnames are taken from the filtered panel outbounds.
        return ServerSide(
            outbounds = outbounds,
            balancers = balancersArray,
            observatory = observatory,
            bridgeRules = bridgeRules,
            finalTarget = finalTarget,
            pingOutboundTag = pingOutboundTag,
            pingGroups = pingGroups,
            hostnames = hostnamesOf(outbounds),
            cdnHostnames = cdnHostnamesOf(outbounds),
        )
    }

}
