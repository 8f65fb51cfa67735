package ru.brimetia.client.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * Scrubs credential-bearing substrings out of text.
 */
public final class LogSanitizer {

    public static final LogSanitizer INSTANCE = new LogSanitizer();

    private LogSanitizer() {}

    /** http(s)/ws(s) URLs: scrub userinfo (user:pass@host) and drop the path/query tail. */
    private static final Regex URL = new Regex("\\b(https?|wss?)://([^\\s/?#\"'<>]+)([/?#][^\\s\"'<>]*)?");

    /** Share links embed credentials / target hosts (vless://uuid@…, ss://b64…, trojan://pw@…). */
    private static final Regex SHARE_LINK = new Regex("\\b(vless|vmess|trojan|ss|ssr|hysteria2?|hy2|tuic|socks)://\\S+");

    /**
     * Identifiers and credentials that must never appear in the output: UUIDs,
     * long hex fingerprints, Bearer tokens, and secret JSON fields.
     *
     * <p>Redacted labels/placeholders are bracketed (`[UUID]`/`[HEX]`/`[REDACTED]`)
     * to match the rest of this file's `[KEY]`/`[REDACTED]` convention.</p>
     */
    private static final Regex UUID = new Regex(
            "\\b[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\\b");

    /**
     * Also matches 32-character ids such as the dashless UUID hwid and sha256Hex16 output.
     */
    private static final Regex LONG_HEX = new Regex("\\b[0-9a-fA-F]{32,}\\b");

    private static final Regex BEARER = new Regex("(?i)\\bBearer\\s+\\S+");

    /**
     * Group 1 keeps the key and colon: "token": "x" becomes "token": "[REDACTED]". An "id" field
     * is scrubbed too.
     */
    private static final Regex JSON_SECRET = new Regex("(\"(?:password|pass|psk|auth|token|id)\"\\s*:\\s*)\"[^\"]*\"");

    /** Alphabet of access keys (12 chars, optionally dashed in groups of four). */
    private static final String ACCESS_KEY_CHARS = "[2-9A-HJ-NP-Z]";

    /**
     * The lookarounds stop matches inside longer tokens. Each dash is optional on its own, so
     * ABCD-EFGHJKLM also matches.
     */
    private static final Regex ACCESS_KEY = new Regex(
            "(?<![0-9A-Za-z-])" + ACCESS_KEY_CHARS + "{4}" + "-?" + ACCESS_KEY_CHARS
            + "{4}" + "-?" + ACCESS_KEY_CHARS + "{4}" + "(?![0-9A-Za-z-])"
    );

    /**
     * Literal secret VALUES registered at runtime via [register]; `sanitize()`
     * scrubs them by identity, not by guessing their shape.
     *
     * <p>Mutated ONLY from [register].</p>
     */
    private static volatile Set<String> secrets = Collections.emptySet();

    /**
     * Remember literal values that are secrets (values shorter than 8 chars
     * are ignored — too short to discriminate and they would scrub benign text).
     */
    public static synchronized void register(String... values) {
        // Null values and values under 8 characters are dropped; nothing is stored when none remain.
        List<String> fresh = new ArrayList<>();
        for (String value : values) {
            if (value != null && value.length() >= 8) {
                fresh.add(value);
            }
        }
        if (!fresh.isEmpty()) {
            // Copy-on-write: sanitize iterates an unchanged snapshot without locking, and the set
            // drops duplicates.
            Set<String> merged = new LinkedHashSet<>(secrets);
            merged.addAll(fresh);
            secrets = merged;
        }
    }

    private static CharSequence redactShareLink(MatchResult m) {
        // The scheme is kept and everything after :// is dropped.
        return m.getGroupValues().get(1) + "://[REDACTED]";
    }

    private static CharSequence redactUrlUserInfo(MatchResult m) {
        String scheme;
        String authority;
        String tail;
        tail = m.getGroupValues().get(3);
        scheme = m.getGroupValues().get(1);
        authority = m.getGroupValues().get(2);
        String host;
        int at = authority.indexOf('@');
        if (at != -1) {
            host = authority.substring(at + 1);
        } else {
            host = authority;
        }
        // An empty tail or a bare "/" stays as is; any other path or query becomes "/…".
        if (tail.length() != 0 && !tail.equals("/")) {
            tail = "/\u2026";
        }
        return scheme + "://" + host + tail;
    }

    private static CharSequence redactJsonSecret(MatchResult m) {
        return m.getGroupValues().get(1) + "\"[REDACTED]\"";
    }

    /** Apply every scrub; safe to call on any string. */
    public static String sanitize(String text) {
        String out = text;
        // 1. Exact values registered at runtime.
        for (String secret : secrets) {
            // Literal values run first, while later rules have not yet changed the text.
            out = out.replace(secret, "[REDACTED]");
        }
        // 2. Scheme-shaped secrets.
        out = SHARE_LINK.replace(out, LogSanitizer::redactShareLink);
        // Matches only http(s) and ws(s); share-link schemes were already reduced above.
        out = URL.replace(out, LogSanitizer::redactUrlUserInfo);
        out = BEARER.replace(out, "Bearer [REDACTED]");
        out = JSON_SECRET.replace(out, LogSanitizer::redactJsonSecret);
        // 3. Identifier / fingerprint shapes.
        out = UUID.replace(out, "[UUID]");
        out = LONG_HEX.replace(out, "[HEX]");
        // 4. Access keys.
        return ACCESS_KEY.replace(out, "[KEY]");
    }
}
