package ru.brimetia.client.update;

import java.util.Set;

import kotlin.text.Regex;

/**
 * Pure-logic checks for the update pipeline.
 */
public final class UpdateVerification {

    public static final UpdateVerification INSTANCE = new UpdateVerification();

    private UpdateVerification() {}

    /**
     * Exactly 64 lowercase hex digits; uppercase digests do not fit this pattern.
     */
    private static final Regex SHA256 = new Regex("^[0-9a-f]{64}$");

    /** The observed size must be non-negative and within a positive expected size. */
    public static boolean withinSize(long observed, long expected) {
        // An expected size of zero or less always fails, so an absent size rejects.
        return expected > 0 && observed >= 0 && observed <= expected;
    }

    /**
     * Strict check of a DOWNLOADED asset: the byte count AND the {@code sha256}
     * must both match. Fails closed — a missing, zero, malformed or mismatched
     * expectation rejects the file.
     */
    public static boolean matchesDownload(
            long actualSize, long expectedSize, String actualSha256, String expectedSha256) {
        // Case-sensitive comparison: equal digests in different letter case count as a mismatch.
        boolean shaSatisfied = actualSha256.equals(expectedSha256); // sha256 MUST match expectation
        // withinSize adds expected > 0 and observed >= 0 to the exact equality; both digests must
        // also fit the 64-hex pattern.
        return withinSize(actualSize, expectedSize) && actualSize == expectedSize && SHA256.matches(actualSha256)
                && SHA256.matches(expectedSha256) && shaSatisfied;
    }

    /**
     * Authenticity decision with an empty-set guard: the APK may be signed by ANY
     * trusted signer, but never an untrusted one, and an empty trust set trusts
     * nothing.
     */
    public static boolean hasTrustedSigner(Set<String> installedSigners, Set<String> trustedCerts) {
        // Shape-check each digest before trusting it, then require a NON-empty intersection.
        boolean shapeOk = true;
        // One malformed entry in either set rejects the whole check, even if another signer would
        // match.
        for (String signer : installedSigners) {
            if (!SHA256.matches(signer)) {
                shapeOk = false;
                break;
            }
        }
        if (shapeOk) {
            for (String cert : trustedCerts) {
                if (!SHA256.matches(cert)) {
                    shapeOk = false;
                    break;
                }
            }
        }
        if (!shapeOk) return false;
        // Needed because the shape loops pass vacuously on empty sets.
        if (installedSigners.isEmpty() || trustedCerts.isEmpty()) return false;
        // A single overlap is enough; other signers need not be trusted.
        for (String signer : installedSigners) if (trustedCerts.contains(signer)) return true;
        return false;
    }
}
