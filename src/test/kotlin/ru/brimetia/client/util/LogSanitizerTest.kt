/*
 * Checks that LogSanitizer.sanitize swaps registered secrets, credential-shaped text, links, UUIDs
 * and hex fingerprints for placeholders, and leaves a 13-character token that only resembles a
 * key.
 */
package ru.brimetia.client.util

import org.junit.Assert.assertEquals
import org.junit.Test

class LogSanitizerTest {

    @Test
    fun registeredSecretsAndShapedCredentialsAreScrubbed() {
        // Callers pass nullable values; nulls and short values are skipped.
        LogSanitizer.register(null, "short", "device-token-123")

        // The registered token, the vless link body, the URL's userinfo, path and query, the
        // 12-character key and the Bearer value are each replaced.
        assertEquals(
            "token [REDACTED] via vless://[REDACTED] at https://host.example/… key [KEY] Bearer [REDACTED]",
            LogSanitizer.sanitize(
                "token device-token-123 via vless://uuid@h:443?x#n at https://u:p@host.example/path?q key ABCD-EFGH-JKMN Bearer abc",
            ),
        )
    }

    @Test
    fun jsonSecretsIdsAndFingerprintsAreScrubbedButLongerTokensAreNoKeys() {
        assertEquals(
            """{"password": "[REDACTED]", "id":"[REDACTED]"} [UUID] [HEX] https://host.example/ ABCDEFGHJKMNP""",
            LogSanitizer.sanitize(
                """{"password": "hunter22", "id":"42"} 5783a3e7-e373-51cd-8642-c83782b807c5 ${"ab".repeat(16)} https://host.example/ ABCDEFGHJKMNP""",
            ),
        )
    }
}
