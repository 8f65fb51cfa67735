package ru.brimetia.client.update

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import ru.brimetia.client.data.api.UpdateInfo

/** A release newer than the installed build, with everything needed to install it. */
data class AppRelease(
    val versionCode: Int,
    val versionName: String,
    val notesRu: String,
    val notesEn: String,
    /** Absolute download URL of the APK. */
    val apkUrl: String,
    /** Lowercase hex SHA-256 of the APK. */
    val sha256: String,
    val sizeBytes: Long,
) {
    /** Notes in the user's language, falling back to whichever is filled in. */
    fun notes(russian: Boolean): String {
        val primary = if (russian) notesRu else notesEn
        // With russian=true and blank notesRu this gives notesEn. With both blank it gives an
        // empty string.
        return primary.ifBlank { notesRu.ifBlank { notesEn } }
    }

    companion object {
        /**
         * Turns an update response into a release — or null when there is nothing to do: no release
         * published yet, the installed build is already the latest, or the response is unusable.
         */
        fun from(info: UpdateInfo, currentVersionCode: Int, baseUrl: String): AppRelease? {
            val code = info.latest_version_code ?: return null
            // An equal version code counts as current, so the same build is never offered again.
            if (code <= currentVersionCode) return null // installed build is already current
            val apk = info.apk_url ?: return null
            val base = baseUrl.toHttpUrlOrNull() ?: return null
            // An absolute apk_url replaces the base entirely.
            val apkUrl = base.resolve(apk)?.toString() ?: return null // relative paths resolve against the base URL
            // Lowercasing first lets uppercase hex pass. Anything but 64 hex chars (32 bytes)
            // drops the whole release.
            val hash = info.sha256?.lowercase()?.takeIf { it.length == 64 && it.all { c -> c in "0123456789abcdef" } }
                ?: return null
            // A zero or negative size also rejects the release.
            val size = info.size_bytes?.takeIf { it > 0 } ?: return null
            return AppRelease(
                versionCode = code,
                versionName = info.latest_version_name?.takeIf { it.isNotBlank() } ?: code.toString(),
                notesRu = info.notes_ru.orEmpty(),
                notesEn = info.notes_en.orEmpty(),
                apkUrl = apkUrl,
                sha256 = hash,
                sizeBytes = size,
            )
        }
    }
}
