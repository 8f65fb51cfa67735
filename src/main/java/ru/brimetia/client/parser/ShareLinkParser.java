/*
 * Parses a proxy share link into a ServerProfile. The parser is picked by the link's scheme
 * prefix. parse_IoAF18A first runs the link through l_2.U and rejects an empty result. It then
 * sends the text to one protocol parser and catches every Throwable into a z7.l_2, so callers get
 * an Object that is either that wrapper or the parser's return value. The VLESS, Trojan,
 * Shadowsocks and Hysteria2 parsers share one path: an optional name part, an optional query part
 * turned into an ordered map by parseQueryParams, and a credentials part kept apart from a host
 * and port resolved by parseHostAndPort. VMess instead base64-decodes a JSON object and reads
 * named fields from it. The class keeps no mutable state, and every profile built here stores the
 * full parsed link.
 */
package ru.brimetia.client.parser;

import a8.d_2;
import a8.f0_2;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import ru.brimetia.client.domain.model.NetworkType;
import ru.brimetia.client.domain.model.Protocol;
import ru.brimetia.client.domain.model.ServerProfile;
import ru.brimetia.client.domain.model.StreamSecurity;
import ru.brimetia.client.util.Base64Util;

import x8.l_2;
import x8.s_2;

import z7.j_2;

public final class ShareLinkParser {

    /**
     * The only instance, because the constructor is private; the parser keeps no fields, so all
     * callers can share it.
     */
    public static final ShareLinkParser INSTANCE = new ShareLinkParser();

    private ShareLinkParser() {
    }

    /**
     * Returns a ServerProfile on success, or a z7.l_2 wrapping the exception when anything thrown
     * below reaches the catch. The result is typed Object, so callers must check which one they
     * received.
     */
    public final Object parse_IoAF18A(String link) {
        Object failure;
        // Every later step sees this l_2.U result, never the raw argument, and the per-protocol
        // parsers receive the same value.
        String trimmed = l_2.U(link).toString();
        // An empty link is turned away before any scheme test and comes back wrapped like other
        // failures, with a fixed message.
        if (trimmed.length() == 0) {
            IllegalArgumentException e = new IllegalArgumentException("Link cannot be empty");
            return new z7.l_2(e);
        }
        try {
            // The s_2.q checks run in this order and the first one that passes chooses the parser,
            // so moving a branch changes which parser a link reaches.
            if (s_2.q(trimmed, "vless://", true)) {
                failure = parseVless(trimmed);
            } else if (s_2.q(trimmed, "vmess://", true)) {
                failure = parseVmess(trimmed);
            } else if (s_2.q(trimmed, "trojan://", true)) {
                failure = parseTrojan(trimmed);
            } else if (s_2.q(trimmed, "", true)) {
                failure = parseShadowsocks(trimmed);
            } else if (s_2.q(trimmed, "hysteria2://", true) || s_2.q(trimmed, "", true)) {
                failure = parseHysteria2(trimmed);
            } else {
                // Thrown rather than returned so the catch below wraps it like any parser failure;
                // the message includes the whole link.
                throw new IllegalArgumentException("Unsupported protocol scheme in: " + trimmed);
            }
            return failure;
        } catch (Throwable th) {
            return new z7.l_2(th);
        }
    }

    /**
     * Builds a VLESS profile. The user ID is taken from the credentials part as written, without
     * URL-decoding, unlike the Trojan and Hysteria2 passwords.
     */
    private ServerProfile parseVless(String trimmed) {
        // Only the first two elements of this list are read. Element 1, when present, is
        // URL-decoded into the display name, and element 0 holds the rest of the link.
        List fragmentParts = l_2.N(l_2.Q(trimmed, "://", trimmed), new char[]{}, 2, 2);
        String nameRaw;
        if (fragmentParts.size() > 1) {
            nameRaw = decodeUrl((String) fragmentParts.get(1));
        } else {
            nameRaw = "VLESS Server";
        }
        // Element 0 holds credentials plus host, and element 1, when present, becomes the
        // parameter map. Without it f0_2.b is used, so every lookup below must cope with a missing
        // key.
        List queryParts = l_2.N((String) fragmentParts.get(0), new char[]{}, 2, 2);
        String userInfoAndHost = (String) queryParts.get(0);
        Map queryParams;
        if (queryParts.size() > 1) {
            queryParams = parseQueryParams((String) queryParts.get(1));
        } else {
            queryParams = f0_2.b;
        }
        List userInfoParts = l_2.N(userInfoAndHost, new char[]{}, 2, 2);
        // Fewer than two elements means no user part. d_2.g is called with a message and the
        // method returns null instead of building a profile.
        if (userInfoParts.size() >= 2) {
            String userInfo = (String) userInfoParts.get(0);
            j_2 hostAndPort = parseHostAndPort((String) userInfoParts.get(1));
            String host = (String) hostAndPort.b;
            // parseHostAndPort returns a j_2 pair. Field b is read as the host and field c as a
            // Number for the port.
            int port = ((Number) hostAndPort.c).intValue();
            String securityParam = (String) queryParams.get("security");
            String securityName;
            if (securityParam != null) {
                // Lowercasing with Locale.ROOT makes the match ignore case in any default locale,
                // so "security=REALITY" becomes "reality" and selects REALITY.
                securityName = securityParam.toLowerCase(Locale.ROOT);
            } else {
                securityName = "none";
            }
            // Only the lowered values "reality" and "tls" are recognised; a missing parameter
            // becomes "none" and, like any other value, maps to NONE.
            StreamSecurity security = securityName.equals("reality") ? StreamSecurity.REALITY
                    : securityName.equals("tls") ? StreamSecurity.TLS : StreamSecurity.NONE;
            String typeParam = (String) queryParams.get("type");
            String typeName;
            if (typeParam != null) {
                typeName = typeParam.toLowerCase(Locale.ROOT);
            } else {
                // A missing type parameter becomes "tcp", which reaches no listed hash and
                // therefore ends as TCP.
                typeName = "tcp";
            }
            // Switches on the string's hash first and then confirms with an equals check, so a
            // name whose hash collides but whose text differs still falls back to TCP. For example
            // "http" passes the hash test and equals("http"), giving HTTP.
            int typeHash = typeName.hashCode();
            NetworkType networkType;
            if (typeHash != 3274) {
                if (typeHash != 3804) {
                    if (typeHash != 3181598) {
                        if (typeHash != 3213448) {
                            if (typeHash == 114035968 && typeName.equals("")) {
                                networkType = NetworkType.XHTTP;
                            } else {
                                networkType = NetworkType.TCP;
                            }
                        } else if (typeName.equals("http")) {
                            networkType = NetworkType.HTTP;
                        } else {
                            networkType = NetworkType.TCP;
                        }
                    } else if (typeName.equals("")) {
                        networkType = NetworkType.GRPC;
                    } else {
                        networkType = NetworkType.TCP;
                    }
                } else if (typeName.equals("")) {
                    networkType = NetworkType.WS;
                } else {
                    networkType = NetworkType.TCP;
                }
            } else if (typeName.equals("")) {
                networkType = NetworkType.H2;
            } else {
                networkType = NetworkType.TCP;
            }
            // When l_2.D holds for the decoded name, including the default name from the fragment
            // step, the host is used as the profile name instead.
            String name = l_2.D(nameRaw) ? host : nameRaw;
            Protocol protocol = Protocol.VLESS;
            String flowParam = (String) queryParams.get("flow");
            // Every optional parameter below follows the same rule: an absent key becomes an empty
            // string, so the profile never receives null for these VLESS fields.
            String flow = flowParam == null ? "" : flowParam;
            String tlsParam = (String) queryParams.get("");
            String tlsOption = tlsParam == null ? "" : tlsParam;
            String tlsExtraParam = (String) queryParams.get("");
            String tlsExtraOption = tlsExtraParam == null ? "" : tlsExtraParam;
            String realityParam = (String) queryParams.get("");
            String realityOption = realityParam == null ? "" : realityParam;
            String realityExtraParam = (String) queryParams.get("");
            String realityExtraOption = realityExtraParam == null ? "" : realityExtraParam;
            String realityLastParam = (String) queryParams.get("");
            String realityLastOption = realityLastParam == null ? "" : realityLastParam;
            String pathParam = (String) queryParams.get("path");
            String path = pathParam == null ? "" : pathParam;
            String hostParam = (String) queryParams.get("host");
            String hostHeader = hostParam == null ? "" : hostParam;
            String serviceNameParam = (String) queryParams.get("serviceName");
            String serviceName = serviceNameParam == null ? "" : serviceNameParam;
            String modeParam = (String) queryParams.get("mode");
            String mode = modeParam == null ? "" : modeParam;
            String extraParam = (String) queryParams.get("extra");
            // The extra value is passed through normalizeXhttpExtra before storage; an absent key
            // gives "", which that method returns unchanged.
            String extra = normalizeXhttpExtra(extraParam == null ? "" : extraParam);
            String trailingParam = (String) queryParams.get("");
            String trailingOption = trailingParam == null ? "" : trailingParam;
            String trailingExtraParam = (String) queryParams.get("");
            String trailingExtraOption = trailingExtraParam == null ? "" : trailingExtraParam;
            String trailingLastParam = (String) queryParams.get("");
            String trailingLastOption = trailingLastParam == null ? "" : trailingLastParam;
            // The arguments are positional. The user ID goes into the slot after port, and the
            // next slot stays null, whereas Trojan and Hysteria2 fill that next slot with the
            // password instead. The full link is stored in the slot after the three nulls, and the
            // int before the final null is passed as is.
            return new ServerProfile(null, name, protocol, host, port, userInfo, null, security, networkType, flow,
                    tlsOption, tlsExtraOption, realityOption, realityExtraOption, realityLastOption, path, hostHeader,
                    serviceName, mode, extra, trailingOption, trailingExtraOption, trailingLastOption, 0, null, null,
                    null, trimmed, null, 394264641, null);
        }
        // Reached only when the credentials list had fewer than two elements; null is returned
        // after d_2.g.
        d_2.g("Missing user info in VLESS link");
        return null;
    }

    /**
     * The payload taken from the link with l_2.R and '#' is base64-decoded and parsed as JSON.
     * getJsonObject throws if the root is not an object, and that exception reaches the caller
     * wrapped by parse_IoAF18A.
     */
    private ServerProfile parseVmess(String trimmed) {
        String json = decodeBase64(l_2.R(l_2.Q(trimmed, "://", trimmed), '#'));
        JsonObject jsonObject = JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(json));
        JsonElement nameElement = jsonObject.get((Object) "");
        JsonPrimitive namePrimitive;
        String profileName;
        // Each field lookup uses this three-step chain: missing key, then primitive access, then
        // content that is null for a JSON null. Any of these gives the default name.
        // getJsonPrimitive throws if the element is an object or array.
        if (nameElement == null || (namePrimitive = JsonElementKt.getJsonPrimitive(nameElement)) == null
                || (profileName = JsonElementKt.getContentOrNull(namePrimitive)) == null) {
            profileName = "VMess Server";
        }
        // The "add" field is required. Without it, or with JSON null, d_2.g reports "Missing add
        // in VMess" and the method returns null.
        JsonElement addressElement = jsonObject.get((Object) "add");
        if (addressElement != null) {
            JsonPrimitive addressPrimitive = JsonElementKt.getJsonPrimitive(addressElement);
            if (addressPrimitive != null) {
                String address = JsonElementKt.getContentOrNull(addressPrimitive);
                if (address != null) {
                    JsonElement portElement = jsonObject.get((Object) "port");
                    JsonPrimitive portPrimitive;
                    String portText;
                    if (portElement == null || (portPrimitive = JsonElementKt.getJsonPrimitive(portElement)) == null
                            || (portText = JsonElementKt.getContentOrNull(portPrimitive)) == null) {
                        // A missing or null "port" becomes the text "443".
                        portText = "443";
                    }
                    Integer parsedPort = s_2.s(portText);
                    // When s_2.s yields null for the port text, the port again falls back to 443,
                    // so a missing and an unusable port give the same value.
                    int port = parsedPort != null ? parsedPort.intValue() : 443;
                    JsonElement idElement = jsonObject.get((Object) "");
                    if (idElement != null) {
                        JsonPrimitive idPrimitive = JsonElementKt.getJsonPrimitive(idElement);
                        if (idPrimitive != null) {
                            String userId = JsonElementKt.getContentOrNull(idPrimitive);
                            // Without a user ID the method reports "Missing id in VMess" and
                            // returns null, even though name, address and port were read.
                            if (userId != null) {
                                JsonElement numericElement = jsonObject.get((Object) "");
                                JsonPrimitive numericPrimitive;
                                String numericText;
                                Integer parsedNumber;
                                int numericParam;
                                // This field may be absent, null or fail s_2.s; each case gives 0.
                                // The value fills the int slot where the other parsers pass a
                                // literal 0.
                                if (numericElement != null
                                        && (numericPrimitive = JsonElementKt.getJsonPrimitive(numericElement)) != null
                                        && (numericText = JsonElementKt.getContentOrNull(numericPrimitive)) != null
                                        && (parsedNumber = s_2.s(numericText)) != null) {
                                    numericParam = parsedNumber;
                                } else {
                                    numericParam = 0;
                                }
                                JsonElement netElement = jsonObject.get((Object) "net");
                                JsonPrimitive netPrimitive;
                                String netText;
                                String netName;
                                if (netElement != null
                                        && (netPrimitive = JsonElementKt.getJsonPrimitive(netElement)) != null
                                        && (netText = JsonElementKt.getContentOrNull(netPrimitive)) != null) {
                                    netName = netText.toLowerCase(Locale.ROOT);
                                } else {
                                    netName = "tcp";
                                }
                                // Uses the same hash-then-equals mapping as the VLESS parser, so
                                // both link types map network names alike and unmatched names give
                                // TCP.
                                int netHash = netName.hashCode();
                                NetworkType networkType;
                                if (netHash != 3274) {
                                    if (netHash != 3804) {
                                        if (netHash != 3181598) {
                                            if (netHash != 3213448) {
                                                if (netHash == 114035968 && netName.equals("")) {
                                                    networkType = NetworkType.XHTTP;
                                                } else {
                                                    networkType = NetworkType.TCP;
                                                }
                                            } else if (netName.equals("http")) {
                                                networkType = NetworkType.HTTP;
                                            } else {
                                                networkType = NetworkType.TCP;
                                            }
                                        } else if (netName.equals("")) {
                                            networkType = NetworkType.GRPC;
                                        } else {
                                            networkType = NetworkType.TCP;
                                        }
                                    } else if (netName.equals("")) {
                                        networkType = NetworkType.WS;
                                    } else {
                                        networkType = NetworkType.TCP;
                                    }
                                } else if (netName.equals("")) {
                                    networkType = NetworkType.H2;
                                } else {
                                    networkType = NetworkType.TCP;
                                }
                                JsonElement tlsElement = jsonObject.get((Object) "tls");
                                JsonPrimitive tlsPrimitive;
                                String tlsText;
                                String tlsName;
                                if (tlsElement != null
                                        && (tlsPrimitive = JsonElementKt.getJsonPrimitive(tlsElement)) != null
                                        && (tlsText = JsonElementKt.getContentOrNull(tlsPrimitive)) != null) {
                                    tlsName = tlsText.toLowerCase(Locale.ROOT);
                                } else {
                                    tlsName = "";
                                }
                                // VMess only tells TLS from NONE. A "tls" value in any case gives
                                // TLS, and anything else, including "reality" or a missing field,
                                // gives NONE.
                                StreamSecurity streamSecurity = tlsName.equals("tls") ? StreamSecurity.TLS
                                        : StreamSecurity.NONE;
                                Protocol protocol = Protocol.VMESS;
                                JsonElement pathElement = jsonObject.get((Object) "path");
                                JsonPrimitive pathPrimitive;
                                String path;
                                if (pathElement == null
                                        || (pathPrimitive = JsonElementKt.getJsonPrimitive(pathElement)) == null
                                        || (path = JsonElementKt.getContentOrNull(pathPrimitive)) == null) {
                                    path = "";
                                }
                                JsonElement hostElement = jsonObject.get((Object) "host");
                                JsonPrimitive hostPrimitive;
                                String hostHeader;
                                if (hostElement == null
                                        || (hostPrimitive = JsonElementKt.getJsonPrimitive(hostElement)) == null
                                        || (hostHeader = JsonElementKt.getContentOrNull(hostPrimitive)) == null) {
                                    hostHeader = "";
                                }
                                JsonElement tlsOptionElement = jsonObject.get((Object) "");
                                JsonPrimitive tlsOptionPrimitive;
                                String tlsOption;
                                if (tlsOptionElement == null
                                        || (tlsOptionPrimitive = JsonElementKt.getJsonPrimitive(tlsOptionElement)) == null
                                        || (tlsOption = JsonElementKt.getContentOrNull(tlsOptionPrimitive)) == null) {
                                    tlsOption = "";
                                }
                                JsonElement tlsExtraElement = jsonObject.get((Object) "");
                                JsonPrimitive tlsExtraPrimitive;
                                String tlsExtraOption;
                                if (tlsExtraElement == null
                                        || (tlsExtraPrimitive = JsonElementKt.getJsonPrimitive(tlsExtraElement)) == null
                                        || (tlsExtraOption = JsonElementKt.getContentOrNull(tlsExtraPrimitive)) == null) {
                                    tlsExtraOption = "";
                                }
                                // VMess fills no password, flow or reality slots. The trailing int
                                // differs from the other parsers and is passed as is.
                                return new ServerProfile(null, profileName, protocol, address, port,
                                        userId, null, streamSecurity, networkType, null, tlsOption, tlsExtraOption,
                                        null, null, null, path, hostHeader, null, null, null, null, null,
                                        null, numericParam, null, null, null, trimmed, null, 394162753, null);
                            }
                        }
                    }
                    d_2.g("Missing id in VMess");
                    return null;
                }
            }
        }
        d_2.g("Missing add in VMess");
        return null;
    }

    /**
     * Builds a Trojan profile by the same split steps as VLESS. The credentials part is
     * URL-decoded into a password, so "p%40ss" is stored as "p@ss".
     */
    private ServerProfile parseTrojan(String trimmed) {
        List fragmentParts = l_2.N(l_2.Q(trimmed, "://", trimmed), new char[]{}, 2, 2);
        String nameRaw;
        if (fragmentParts.size() > 1) {
            nameRaw = decodeUrl((String) fragmentParts.get(1));
        } else {
            nameRaw = "Trojan Server";
        }
        List queryParts = l_2.N((String) fragmentParts.get(0), new char[]{}, 2, 2);
        String userInfoAndHost = (String) queryParts.get(0);
        Map queryParams;
        if (queryParts.size() > 1) {
            queryParams = parseQueryParams((String) queryParts.get(1));
        } else {
            queryParams = f0_2.b;
        }
        List userInfoParts = l_2.N(userInfoAndHost, new char[]{}, 2, 2);
        if (userInfoParts.size() >= 2) {
            String password = decodeUrl((String) userInfoParts.get(0));
            j_2 hostAndPort = parseHostAndPort((String) userInfoParts.get(1));
            String host = (String) hostAndPort.b;
            int port = ((Number) hostAndPort.c).intValue();
            String securityParam = (String) queryParams.get("security");
            String securityName;
            if (securityParam != null) {
                securityName = securityParam.toLowerCase(Locale.ROOT);
            } else {
                // An absent security parameter means TLS for Trojan, not NONE as in VLESS.
                securityName = "tls";
            }
            // Only "tls" is recognised here, so "security=reality" on a Trojan link gives NONE.
            StreamSecurity security = securityName.equals("tls") ? StreamSecurity.TLS : StreamSecurity.NONE;
            String typeParam = (String) queryParams.get("type");
            String typeName;
            if (typeParam != null) {
                typeName = typeParam.toLowerCase(Locale.ROOT);
            } else {
                typeName = "tcp";
            }
            int typeHash = typeName.hashCode();
            NetworkType networkType;
            // This mapping has fewer hash branches than VLESS and VMess. No branch checks "http",
            // so "type=http" falls through to TCP.
            if (typeHash != 3804) {
                if (typeHash != 3181598) {
                    if (typeHash == 114035968 && typeName.equals("")) {
                        networkType = NetworkType.XHTTP;
                    } else {
                        networkType = NetworkType.TCP;
                    }
                } else if (typeName.equals("")) {
                    networkType = NetworkType.GRPC;
                } else {
                    networkType = NetworkType.TCP;
                }
            } else if (typeName.equals("")) {
                networkType = NetworkType.WS;
            } else {
                networkType = NetworkType.TCP;
            }
            String name = l_2.D(nameRaw) ? host : nameRaw;
            Protocol protocol = Protocol.TROJAN;
            String tlsParam = (String) queryParams.get("");
            String tlsOption = tlsParam == null ? "" : tlsParam;
            String tlsExtraParam = (String) queryParams.get("");
            String tlsExtraOption = tlsExtraParam == null ? "" : tlsExtraParam;
            String pathParam = (String) queryParams.get("path");
            String path = pathParam == null ? "" : pathParam;
            String hostParam = (String) queryParams.get("host");
            String hostHeader = hostParam == null ? "" : hostParam;
            // The password goes in the slot after the null user ID. Flow, reality and gRPC slots
            // stay null, and unset TLS options become empty strings.
            return new ServerProfile(null, name, protocol, host, port, null, password, security, networkType, null,
                    tlsOption, tlsExtraOption, null, null, null, path, hostHeader, null, null, null, null, null, null,
                    0, null, null, null, trimmed, null, 402551329, null);
        }
        // Reached when the credentials list had fewer than two elements.
        d_2.g("Missing password in Trojan link");
        return null;
    }

    /**
     * Builds a Shadowsocks profile. Method and password come from a base64-decoded section, in one
     * of two layouts chosen by the l_2.v check below.
     */
    private ServerProfile parseShadowsocks(String trimmed) {
        List fragmentParts = l_2.N(l_2.Q(trimmed, "://", trimmed), new char[]{}, 2, 2);
        String nameRaw;
        if (fragmentParts.size() > 1) {
            nameRaw = decodeUrl((String) fragmentParts.get(1));
        } else {
            nameRaw = "Shadowsocks Server";
        }
        List queryParts = l_2.N((String) fragmentParts.get(0), new char[]{}, 2, 2);
        String userInfoAndHost = (String) queryParts.get(0);
        if (queryParts.size() > 1) {
            parseQueryParams((String) queryParts.get(1));
        }
        String method;
        String password;
        int port;
        String host;
        if (l_2.v(userInfoAndHost, "@", false)) {
            // SIP002 form: base64 credentials before '@'
            List atParts = l_2.N(userInfoAndHost, new char[]{}, 2, 2);
            // In this layout only the text before the host is decoded. The decoded list must have
            // two elements, read in order as cipher method and password.
            List credentials = l_2.N(decodeBase64((String) atParts.get(0)), new char[]{}, 2, 2);
            if (credentials.size() < 2) {
                d_2.g("Invalid Shadowsocks credentials");
                return null;
            }
            method = (String) credentials.get(0);
            password = (String) credentials.get(1);
            j_2 hostAndPort = parseHostAndPort((String) atParts.get(1));
            host = (String) hostAndPort.b;
            port = ((Number) hostAndPort.c).intValue();
        } else {
            // Legacy form: the whole part is base64 encoded
            List atParts = l_2.N(decodeBase64(userInfoAndHost), new char[]{}, 2, 2);
            if (atParts.size() < 2) {
                d_2.g("Invalid Shadowsocks legacy link");
                return null;
            }
            List credentials = l_2.N((CharSequence) atParts.get(0), new char[]{}, 2, 2);
            if (credentials.size() < 2) {
                d_2.g("Invalid Shadowsocks credentials");
                return null;
            }
            method = (String) credentials.get(0);
            password = (String) credentials.get(1);
            j_2 hostAndPort = parseHostAndPort((String) atParts.get(1));
            host = (String) hostAndPort.b;
            port = ((Number) hostAndPort.c).intValue();
        }
        // The same name fallback as the other parsers: when l_2.D holds, the host becomes the
        // name.
        String name = l_2.D(nameRaw) ? host : nameRaw;
        Protocol protocol = Protocol.SHADOWSOCKS;
        // Security and network stay null for Shadowsocks. The cipher method is passed in the slot
        // after the int, where other parsers pass null.
        return new ServerProfile(null, name, protocol, host, port, null, password, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, 0, method, null, null, trimmed, null,
                385875873, null);
    }

    private ServerProfile parseHysteria2(String trimmed) {
        List fragmentParts = l_2.N(l_2.Q(trimmed, "://", trimmed), new char[]{}, 2, 2);
        String nameRaw;
        if (fragmentParts.size() > 1) {
            nameRaw = decodeUrl((String) fragmentParts.get(1));
        } else {
            nameRaw = "Hysteria2 Server";
        }
        List queryParts = l_2.N((String) fragmentParts.get(0), new char[]{}, 2, 2);
        String userInfoAndHost = (String) queryParts.get(0);
        Map queryParams;
        if (queryParts.size() > 1) {
            queryParams = parseQueryParams((String) queryParts.get(1));
        } else {
            queryParams = f0_2.b;
        }
        List userInfoParts = l_2.N(userInfoAndHost, new char[]{}, 2, 2);
        if (userInfoParts.size() >= 2) {
            String password = decodeUrl((String) userInfoParts.get(0));
            j_2 hostAndPort = parseHostAndPort((String) userInfoParts.get(1));
            String host = (String) hostAndPort.b;
            int port = ((Number) hostAndPort.c).intValue();
            // Here the fallback overwrites nameRaw itself, and that variable is then passed as the
            // name.
            if (l_2.D(nameRaw)) {
                nameRaw = host;
            }
            Protocol protocol = Protocol.HYSTERIA2;
            String tlsParam = (String) queryParams.get("");
            String tlsOption = tlsParam == null ? "" : tlsParam;
            String obfsParam = (String) queryParams.get("");
            String obfsType = obfsParam == null ? "" : obfsParam;
            // Two spellings are accepted: "obfs-password" is looked up first and "obfs_password"
            // only when it is absent. If both are present the hyphenated one wins, and if neither
            // is, the value is "".
            String obfsPassword = (String) queryParams.get("obfs-password");
            if (obfsPassword == null) {
                obfsPassword = (String) queryParams.get("obfs_password");
                if (obfsPassword == null) {
                    obfsPassword = "";
                }
            }
            // The "pinSHA256" key takes priority over the second lookup, and a missing value
            // becomes "".
            String pinSha256 = (String) queryParams.get("pinSHA256");
            if (pinSha256 == null) {
                pinSha256 = (String) queryParams.get("");
                if (pinSha256 == null) {
                    pinSha256 = "";
                }
            }
            String trailingLastParam = (String) queryParams.get("");
            String trailingLastOption = trailingLastParam == null ? "" : trailingLastParam;
            return new ServerProfile(null, nameRaw, protocol, host, port, null, password, null, null, null, tlsOption,
                    null, null, null, null, null, null, null, null, null, pinSha256, null, trailingLastOption, 0, null,
                    obfsType, obfsPassword, trimmed, null, 296745889, null);
        }
        d_2.g("Missing password in Hysteria2 link");
        return null;
    }

    /**
     * Decodes URL escapes as UTF-8, so "%20" and "+" both become a space. If URLDecoder throws,
     * for example on a malformed escape like "%zz", the input is returned unchanged instead of
     * failing the link.
     */
    private String decodeUrl(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (Exception unused) {
            return value;
        }
    }

    /**
     * Delegates to Base64Util.INSTANCE.decodeToString. Any exception it throws propagates to
     * parse_IoAF18A, which returns it wrapped.
     */
    private String decodeBase64(String value) {
        return Base64Util.INSTANCE.decodeToString(value);
    }

    // Splits "host:port" or "[ipv6]:port"; the port falls back to 443
    private j_2 parseHostAndPort(String trimmed) {
        // The default port, used whenever no usable port text follows the host.
        int port = 443;
        // Bracketed form: with closingIndex at the ']', "[2001:db8::1]:8443" gives host
        // "2001:db8::1" and rest ":8443", so the port is 8443. A bare "[::1]" has an empty rest
        // and keeps 443.
        if (s_2.q(trimmed, "[", false)) {
            int closingIndex = l_2.A(trimmed, ']', 0, 6);
            if (closingIndex != -1) {
                String host = trimmed.substring(1, closingIndex);
                String rest = trimmed.substring(closingIndex + 1);
                if (s_2.q(rest, ":", false)) {
                    Integer parsedPort = s_2.s(rest.substring(1));
                    if (parsedPort != null) {
                        port = parsedPort;
                    }
                }
                return new j_2(host, port);
            }
            // With no closing index, d_2.g reports an invalid IPv6 host and the method returns
            // null.
            d_2.g("Invalid IPv6 host");
            return null;
        }
        // Splits at the index l_2.G returns. "example.com:8443" gives host "example.com" and port
        // 8443. Port text that s_2.s cannot turn into a number keeps 443.
        int lastIndexOf = l_2.G(trimmed, ':', 0, 6);
        if (lastIndexOf != -1) {
            String host2 = trimmed.substring(0, lastIndexOf);
            Integer parsedPort = s_2.s(trimmed.substring(lastIndexOf + 1));
            int port2 = parsedPort != null ? parsedPort.intValue() : port;
            return new j_2(host2, port2);
        }
        // With no separator at all, the whole text is the host and the port is 443.
        return new j_2(trimmed, 443);
    }

    private Map<String, String> parseQueryParams(String trimmed) {
        // LinkedHashMap keeps parameters in first-insertion order.
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        for (String str : (List<String>) l_2.N(trimmed, new char[]{}, 0, 6)) {
            // Pieces for which l_2.D holds are skipped and never added as keys.
            if (!l_2.D(str)) {
                List keyValue = l_2.N(str, new char[]{}, 2, 2);
                // Key and value are URL-decoded separately, and a piece with one element maps its
                // key to "". On a repeated key, put replaces the value, so the last occurrence
                // wins while the key keeps its first position.
                linkedHashMap.put(decodeUrl((String) keyValue.get(0)),
                        keyValue.size() > 1 ? decodeUrl((String) keyValue.get(1)) : "");
            }
        }
        return linkedHashMap;
    }

    // Rewrites alternative session key spellings to the sessionID forms
    private String normalizeXhttpExtra(String value) {
        // When l_2.D holds, the value is returned untouched, including the "" passed when the
        // extra parameter is absent.
        if (l_2.D(value)) {
            return value;
        }
        // Every search string includes both double quotes, so only whole quoted JSON keys are
        // targets. A key such as "\"mySessionId\"" is not matched by "\"sessionId\"", and values
        // that merely contain these words are left alone.
        String normalized = s_2.p(s_2.p(s_2.p(s_2.p(s_2.p(value, "\"sessionIdMode\"", "\"sessionIDMode\""),
                "\"sessionMode\"", "\"sessionIDMode\""), "\"sessionIdLength\"", "\"sessionIDLength\""),
                "\"sessionLength\"", "\"sessionIDLength\""), "\"sessionId\"", "\"sessionID\"");
        return normalized;
    }
}
