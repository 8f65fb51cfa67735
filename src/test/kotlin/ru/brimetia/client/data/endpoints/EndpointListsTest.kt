/*
 * Tests opening a signed endpoint list. The test makes a P-256 key pair, registers its public key
 * under key id "t1", and wraps a JSON payload in an envelope holding kid, the base64 payload and a
 * base64 SHA256withECDSA signature over it. A list signed by the known key opens to its seq,
 * endpoint URLs and mirrors, and each refused case is read from the EndpointListException message.
 */
package ru.brimetia.client.data.endpoints

import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class EndpointListsTest {
    /**
     * Each call makes a new pair; a second call gives a key that is not registered.
     */
    private fun keyPair() = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val pair = keyPair()
    /**
     * The key spec is "id:" followed by the base64 of the X.509-encoded public key.
     */
    private val keys = EndpointLists.parseKeys("t1:" + Base64.getEncoder().encodeToString(pair.public.encoded))

    private fun signed(payload: String, key: PrivateKey = pair.private): String {
        val bytes = payload.toByteArray()
        val sig = Signature.getInstance("SHA256withECDSA").run { initSign(key); update(bytes); sign() }
        val b64 = Base64.getEncoder()
        return """{"kid":"t1","payload":"${b64.encodeToString(bytes)}","sig":"${b64.encodeToString(sig)}"}"""
    }

    /**
     * The defaults form a valid list, and each test changes one field; the pin is "sha256/" plus
     * 44 base64 characters, the length of a SHA-256 digest.
     */
    private fun payload(seq: Int = 2, url: String = "https://a.example/", pin: String = "sha256/" + "A".repeat(43) + "=") =
        """{"v":1,"seq":$seq,"endpoints":[{"id":"main","url":"$url","pin":"$pin"}],"mirrors":["https://m.example/list"]}"""

    private fun problem(raw: String) = assertThrows(EndpointListException::class.java) { EndpointLists.open(raw, keys) }.message

    @Test
    fun opensAListSignedByAKnownKey() {
        val list = EndpointLists.open(signed(payload()), keys)
        assertEquals(2L, list.seq)
        assertEquals(listOf("https://a.example/"), list.endpoints.map { it.url })
        assertEquals(listOf("https://m.example/list"), list.mirrors)
    }

    @Test
    fun refusesBadSignatureSeqUrlAndPin() {
        // Signed by a new key that is not registered, so verification fails.
        assertEquals("bad signature", problem(signed(payload(), keyPair().private)))
        assertEquals("seq 0", problem(signed(payload(seq = 0))))
        assertEquals("main: bad url", problem(signed(payload(url = "http://a.example/"))))
        // A URL with a path is refused like a plain http one.
        assertEquals("main: bad url", problem(signed(payload(url = "https://a.example/api"))))
        // A pin of the wrong length is refused.
        assertEquals("main: bad pin", problem(signed(payload(pin = "sha256/short"))))
    }
}
