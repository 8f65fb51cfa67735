/*
 * Builds a small signed APK for the updater's tests, using external tools and signing by hand. The
 * init block writes a manifest, packages it with aapt against a framework-res APK, makes an RSA
 * key with the JDK's keytool, then loads the PKCS12 store to get the certificate and the private
 * key. signV2 builds a signing block from the helpers lp, le and digest, and inserts it into the
 * unsigned zip. If either tool exits with an error, the constructor fails with that tool's output.
 */
package ru.brimetia.client.update

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature

/**
 * A release APK for the updater's tests: a manifest for [packageName] at [versionCode] (compiled by
 * the build's aapt) in a zip signed with APK Signature Scheme v2 by a key that keytool makes in [dir].
 * Scheme v2 because Robolectric's sandbox can read it (v1 needs java.io opened to it).
 */
class TestApk(dir: File, packageName: String, versionCode: Int) {
    /** DER of the signing certificate. */
    val certificate: ByteArray
    /**
     * The complete signed APK: zip entries, signing block, central directory, end record.
     */
    val bytes: ByteArray

    init {
        File(dir, "AndroidManifest.xml").writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$packageName"
              |    android:versionCode="$versionCode"><application/></manifest>""".trimMargin(),
        )
        // The environment variables override the default paths of framework-res and aapt.
        val framework = System.getenv("FRAMEWORK_RES") ?: "/usr/share/android-framework-res/framework-res.apk"
        // keytool from the JDK running the tests.
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // Packages only the manifest into unsigned.apk in [dir]. -f overwrites an existing file,
        // and -I links against the framework resources.
        run(dir, System.getenv("AAPT") ?: "aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I", framework, "-F", "unsigned.apk")
        // Key alias "k" with a two-day validity. The same password protects both the store and the
        // key.
        run(dir, keytool, "-genkeypair", "-keystore", "key.p12", "-storetype", "PKCS12", "-storepass", PASS,
            "-alias", "k", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=test", "-validity", "2")
        val store = KeyStore.getInstance("PKCS12").apply { File(dir, "key.p12").inputStream().use { load(it, PASS.toCharArray()) } }
        certificate = store.getCertificate("k").encoded
        bytes = signV2(File(dir, "unsigned.apk").readBytes(), store.getKey("k", PASS.toCharArray()) as PrivateKey, certificate)
    }

    /**
     * Errors go into the same stream, and the output is read fully before waitFor, so a chatty
     * tool cannot block on a full pipe. A nonzero exit fails with the collected text.
     */
    private fun run(dir: File, vararg command: String) {
        val process = ProcessBuilder(*command).directory(dir).redirectErrorStream(true).start()
        val output = process.inputStream.readBytes().decodeToString()
        check(process.waitFor() == 0) { "${command[0]} failed: $output" }
    }

    private companion object {
        const val PASS = "test-pass"
        const val RSA_PKCS1_SHA256 = 0x0103

        /**
         * Length-prefixed bytes: a 4-byte little-endian length, then the parts joined. For
         * example, lp(byteArrayOf(1, 2)) gives 02 00 00 00 01 02, and lp() gives four zero bytes
         * (an empty sequence).
         */
        fun lp(vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { acc, p -> acc + p }
            return le(body.size, 4) + body
        }

        /**
         * Writes the value as a little-endian long and keeps the first [size] bytes. For example,
         * le(300, 4) gives 2C 01 00 00; any higher bytes are dropped.
         */
        fun le(value: Number, size: Int): ByteArray =
            ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value.toLong()).array().copyOf(size)

        /** The scheme's chunked digest: SHA-256 over the 1 MiB chunks' own SHA-256s. */
        fun digest(vararg sections: ByteArray): ByteArray {
            // Each section is split on its own into chunks of 1 MiB, the last one shorter, so no
            // chunk spans two sections. An empty section gives no chunks.
            val chunks = sections.flatMap { s -> (s.indices step (1 shl 20)).map { s.copyOfRange(it, minOf(s.size, it + (1 shl 20))) } }
            val sha = { b: ByteArray -> MessageDigest.getInstance("SHA-256").digest(b) }
            // Each chunk is hashed with a 0xa5 byte and its 4-byte length in front. The joined
            // chunk hashes are then hashed with a 0x5a byte and the chunk count in front.
            return sha(byteArrayOf(0x5a) + le(chunks.size, 4) + chunks.fold(ByteArray(0)) { acc, c -> acc + sha(byteArrayOf(0xa5.toByte()) + le(c.size, 4) + c) })
        }

        /** Inserts the APK Signing Block before the central directory of a zip without a comment. */
        fun signV2(zip: ByteArray, key: PrivateKey, certificate: ByteArray): ByteArray {
            // Without a comment, the end record is exactly the last 22 bytes.
            val eocd = zip.size - 22
            // Offset 16 of the end record holds where the central directory starts.
            val cdStart = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16)
            val contents = zip.copyOfRange(0, cdStart)
            val cd = zip.copyOfRange(cdStart, eocd)
            val end = zip.copyOfRange(eocd, zip.size)
            // Signed data holds the digests (algorithm id and the digest over contents, directory
            // and end record), the certificates, and an empty attribute list. The end record
            // digested here still holds the original directory offset.
            val signedData = lp(lp(le(RSA_PKCS1_SHA256, 4), lp(digest(contents, cd, end)))) + lp(lp(certificate)) + lp()
            val signature = Signature.getInstance("SHA256withRSA").run { initSign(key); update(signedData); sign() }
            val publicKey = java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(certificate.inputStream()).publicKey.encoded
            // A signer holds the signed data, its signatures (algorithm id and signature), and the
            // encoded public key.
            val signer = lp(signedData) + lp(lp(le(RSA_PKCS1_SHA256, 4), lp(signature))) + lp(publicKey)
            val pair = le(0x7109871a, 4) + lp(lp(signer))
            // The size field counts everything after the leading size: 8 bytes for the pair's
            // length, the pair, 8 for the trailing size and 16 for the magic. A 1,000-byte pair
            // gives 1,032, and a block of 1,040 bytes.
            val blockSize = 8 + pair.size + 8 + 16
            val block = le(blockSize, 8) + le(pair.size, 8) + pair + le(blockSize, 8) + "APK Sig Block 42".toByteArray()
            // The central directory moves back by the block's length, so the end record's offset
            // must point past the block.
            val newEnd = end.copyOf().also { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).putInt(16, cdStart + block.size) }
            return ByteArrayOutputStream().apply { write(contents); write(block); write(cd); write(newEnd) }.toByteArray()
        }
    }
}
