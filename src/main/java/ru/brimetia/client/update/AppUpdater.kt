package ru.brimetia.client.update

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.brimetia.client.data.Http
import ru.brimetia.client.util.AppLog
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

/**
 * Downloads, verifies and hands over a self-update to the system installer
 * through a PackageInstaller session.
 *
 * The downloaded APK must be for this package, signed with the same certificate
 * as the running app, and newer than the running build — all checked before
 * the system sees it.
 */
object AppUpdater {

    const val EXTRA_VERSION_CODE = "version_code"

    private const val TAG = "AppUpdater"
    private const val PREFS = "limon_update"
    private const val KEY_POSTPONED_CODE = "postponed_code"
    private const val KEY_POSTPONED_UNTIL = "postponed_until"
    private const val KEY_NOTIFIED_CODE = "notified_code"

    /** Bounded downloads: a hung server must not pin the updater forever. */
    private val downloadClient: OkHttpClient by lazy {
        Http.client.newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * SupervisorJob keeps one failed update from cancelling the scope, so later start calls can
     * still launch. IO suits the blocking network and file work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _state = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val state: StateFlow<UpdateState> = _state.asStateFlow()

    private var job: Job? = null

    fun start(context: Context, release: AppRelease) {
        // A second call while a job is still active is ignored, together with its release, so only
        // one download or install runs at a time.
        if (job?.isActive == true) return
        val app = context.applicationContext
        val previous = job
        job = scope.launch {
            // A cancelled job may still be finishing a blocking read; wait until it has ended.
            previous?.join()
            try {
                val apk = download(app, release)
                verify(app, apk)
                // On API 26+ the user must allow installs from this app. The verified APK stays
                // cached, so a later start reuses it without downloading again.
                if (Build.VERSION.SDK_INT >= 26 &&
                    !app.packageManager.canRequestPackageInstalls()
                ) {
                    _state.value = UpdateState.NeedsPermission(release.versionCode)
                } else {
                    _state.value = UpdateState.Installing(release.versionCode)
                    install(app, apk, release.versionCode)
                }
            } catch (e: CancellationException) {
                // Cancelled: back to Idle and let the cancellation propagate.
                _state.value = UpdateState.Idle
                throw e
            } catch (e: UpdateException) {
                AppLog.e(TAG, "Update to ${release.versionCode} failed: ${e.error}: ${e.message}")
                _state.value = UpdateState.Failed(release.versionCode, e.error)
            } catch (e: Exception) {
                AppLog.w(TAG, "Update to ${release.versionCode} failed: ${e.javaClass.simpleName}: ${e.message}")
                _state.value = UpdateState.Failed(release.versionCode, UpdateError.NETWORK)
            }
        }
    }

    /** Cancels a download in progress; back to Idle. */
    fun cancel() {
        // Cancellation is cooperative: the loop stops at its next ensureActive. Setting Idle here
        // keeps the state from waiting for that.
        job?.cancel()
        _state.value = UpdateState.Idle
    }

    private fun updateDir(context: Context): File =
        File(context.cacheDir, "update").also { it.mkdirs() }

    /**
     * Downloads the release APK into the update directory, checking the
     * announced size and SHA-256, and returns the finished file.
     */
    private suspend fun download(context: Context, release: AppRelease): File {
        // The versionCode in the file name is what cleanup parses to decide which files to keep.
        val target = File(updateDir(context), "BrimeTia-${release.versionCode}.apk")
        if (!UpdateVerification.withinSize(0L, release.sizeBytes)) {
            throw UpdateException(UpdateError.CORRUPT, "Invalid announced size")
        }
        // Reuse a cached download that already matches the announced size and hash.
        if (target.isFile &&
            target.length() == release.sizeBytes &&
            UpdateVerification.matchesDownload(
                target.length(), release.sizeBytes, target.sha256(), release.sha256,
            )
        ) {
            return target
        }

        _state.value = UpdateState.Downloading(release.versionCode, 0f)
        // Bytes go to a .part file and only reach the target name after size and hash match, so
        // the cache check above never sees a partial download.
        val part = File(target.path + ".part")
        val digest = MessageDigest.getInstance("SHA-256")
        var received = 0L
        val response = downloadClient.newCall(
            Request.Builder().url(release.apkUrl).build(),
        ).execute()
        response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            val body = it.body ?: throw IOException("Empty body")
            val total = release.sizeBytes
            body.byteStream().use { input ->
                part.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    var lastPermille = 0
                    while (true) {
                        // Cancellation is noticed here once per 64 KiB read.
                        coroutineContext.ensureActive()
                        val n = input.read(buf)
                        if (n < 0) break
                        received += n
                        // Checked before writing, so the chunk that exceeds the announced size is
                        // never written to disk.
                        if (!UpdateVerification.withinSize(received, release.sizeBytes)) {
                            throw UpdateException(
                                UpdateError.CORRUPT,
                                "Larger than announced",
                            )
                        }
                        out.write(buf, 0, n)
                        digest.update(buf, 0, n)
                        // Ranges 0..100. For example, 5_242_880 of 10_485_760 bytes gives 50 and a
                        // progress of 0.5. State only changes when this integer changes, so there
                        // are at most about a hundred updates.
                        val permille = (received * 100 / total).toInt()
                        if (permille != lastPermille) {
                            _state.value = UpdateState.Downloading(release.versionCode, permille / 100f)
                            lastPermille = permille
                        }
                    }
                }
            }
        }
        // Same lowercase two-digit hex as File.sha256, so a cached file and a fresh download give
        // comparable strings.
        val actualSha256 = digest.digest().joinToString("") { byte -> "%02x".format(byte) }
        if (!UpdateVerification.matchesDownload(
                received, release.sizeBytes, actualSha256, release.sha256,
            )
        ) {
            // A mismatched download is removed so a later rename cannot move it into the cache.
            part.delete()
            throw UpdateException(
                UpdateError.CORRUPT,
                "Got $received bytes, sha256 ${actualSha256.take(12)}…",
            )
        }
        // renameTo reports failure by returning false. error() throws IllegalStateException, which
        // start reports as NETWORK.
        if (!part.renameTo(target)) {
            error("Cannot move the download into place")
        }
        return target
    }

    /**
     * Must run before install(): the APK has to be this package, newer than
     * the running build and signed with a key of the installed app.
     */
    private fun verify(context: Context, apk: File) {
        val pm = context.packageManager
        val info = archiveInfo(pm, apk)
            ?: throw UpdateException(UpdateError.CORRUPT, "Not a readable APK")
        // A foreign package is reported as a signature failure.
        if (info.packageName != context.packageName) {
            throw UpdateException(UpdateError.SIGNATURE, "Package ${info.packageName}")
        }
        // longVersionCode also carries the major part. Before API 28 only the 32-bit versionCode
        // exists.
        val remote = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode
                     else @Suppress("DEPRECATION") info.versionCode.toLong()
        // 26: versionCode of this build
        if (remote <= 26L) {
            throw UpdateException(UpdateError.NOT_NEWER, "versionCode $remote")
        }
        val own = signerDigests(installedInfo(pm, context.packageName))
        val downloaded = signerDigests(info)
        if (!UpdateVerification.hasTrustedSigner(own, downloaded)) {
            throw UpdateException(UpdateError.SIGNATURE, "Signed with a different key")
        }
    }

    // API 28+ reads SigningInfo; older releases fall back to the deprecated signatures.
    private fun installedInfo(pm: PackageManager, packageName: String): PackageInfo =
        if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            @Suppress("DEPRECATION") pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        }

    private fun archiveInfo(pm: PackageManager, apk: File): PackageInfo? {
        if (Build.VERSION.SDK_INT >= 28) {
            // Falls back to GET_SIGNATURES when the archive yields no signingInfo.
            pm.getPackageArchiveInfo(apk.path, PackageManager.GET_SIGNING_CERTIFICATES)
                ?.takeIf { it.signingInfo != null }
                ?.let { return it }
        }
        @Suppress("DEPRECATION")
        return pm.getPackageArchiveInfo(apk.path, PackageManager.GET_SIGNATURES)
    }

    private fun signerDigests(info: PackageInfo): Set<String> {
        val signers = if (Build.VERSION.SDK_INT >= 28 && info.signingInfo != null) {
            val si = info.signingInfo!!
            // The certificate history includes earlier rotated certificates. With several signers,
            // the current set is used instead.
            if (si.hasMultipleSigners()) si.apkContentsSigners else si.signingCertificateHistory
        } else {
            @Suppress("DEPRECATION") info.signatures
        } ?: emptyArray()
        return signers.map { sig ->
            MessageDigest.getInstance("SHA-256").digest(sig.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }.toSet()
    }

    /**
     * Streams the APK into a PackageInstaller session and commits it; the
     * result is delivered to UpdateInstallReceiver.
     */
    @SuppressLint("MutableImplicitPendingIntent")
    private fun install(context: Context, apk: File, versionCode: Int) {
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            .apply {
                setAppPackageName(context.packageName)
                setSize(apk.length())
            }
        // The session exists from here on. Any failure below abandons it so sessions do not pile
        // up.
        val sessionId = installer.createSession(params)
        try {
            installer.openSession(sessionId).use { session ->
                session.openWrite("base.apk", 0, apk.length()).use { out ->
                    apk.inputStream().use { it.copyTo(out) }
                    // Flushes to storage before commit so the installer reads complete bytes.
                    session.fsync(out)
                }
                // Explicit receiver class for the session status callback.
                val callback = Intent(context, UpdateInstallReceiver::class.java)
                    .putExtra(EXTRA_VERSION_CODE, versionCode)
                val flags =
                    PendingIntent.FLAG_UPDATE_CURRENT or
                    // From API 31 the mutability flag is required. Mutable lets the installer add
                    // its status extras to the intent.
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
                // The sessionId as request code keeps PendingIntents of different sessions apart.
                // FLAG_UPDATE_CURRENT refreshes the extras.
                val pending = PendingIntent.getBroadcast(context, sessionId, callback, flags)
                session.commit(pending.intentSender)
            }
        } catch (e: Exception) {
            try {
                installer.abandonSession(sessionId)
            } catch (_: Throwable) {
                // Abandoning must not mask the original failure.
            }
            throw UpdateException(UpdateError.INSTALL, "Session failed: ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    /** Reports the outcome of an install session. */
    internal fun onInstallResult(versionCode: Int, status: Int, message: String?) {
        when (status) {
            // On success the state stays Installing.
            PackageInstaller.STATUS_SUCCESS ->
                AppLog.i(TAG, "Update to $versionCode installed")
            PackageInstaller.STATUS_FAILURE_ABORTED -> {
                // User backed out of the confirmation — not an error.
                AppLog.i(TAG, "Update to $versionCode cancelled: ${message.orEmpty()}")
                _state.value = UpdateState.Idle
            }
            else -> {
                AppLog.e(TAG, "Update to $versionCode rejected by Android: status=$status $message")
                _state.value = UpdateState.Failed(versionCode, UpdateError.INSTALL)
            }
        }
    }

    /** "Remind me later": the same version is not offered again for a day. */
    fun postpone(context: Context, versionCode: Int) {
        prefs(context).edit {
            putInt(KEY_POSTPONED_CODE, versionCode)
            putLong(
                KEY_POSTPONED_UNTIL,
                System.currentTimeMillis() + 86_400_000L,
            )
        }
    }

    fun isPostponed(context: Context, versionCode: Int): Boolean {
        val p = prefs(context)
        // Both default to 0 when nothing was ever postponed.
        return UpdatePolicy.isPostponed(
            versionCode,
            p.getLong(KEY_POSTPONED_UNTIL, 0L),
            p.getInt(KEY_POSTPONED_CODE, 0),
            System.currentTimeMillis(),
        )
    }

    /** A version is announced only once. */
    fun markNotified(context: Context, versionCode: Int): Boolean {
        val p = prefs(context)
        // A version equal to or older than the one already announced is never announced again.
        // Returns true only when the stored code moves forward.
        if (p.getInt(KEY_NOTIFIED_CODE, 0) >= versionCode) return false
        p.edit { putInt(KEY_NOTIFIED_CODE, versionCode) }
        return true
    }

    /**
     * Drops what the updater left behind: files without a parseable version,
     * downloaded APKs not newer than this build, and partial downloads older
     * than a day.
     */
    fun cleanup(context: Context) {
        val now = System.currentTimeMillis()
        val cutoff = now - 86_400_000L
        updateDir(context).listFiles()?.forEach { file ->
            val version = file.name
                .substringAfter("BrimeTia-")
                .substringBefore('.')
                .toIntOrNull()
            // 26: versionCode of this build
            val abandoned = version == null || version <= 26
            // Example: BrimeTia-27.apk.part parses as 27 and is kept as long as it is less than a
            // day old. Files with no number, or numbers of 26 and below, are deleted right away.
            val expired = file.name.endsWith(".part") && file.lastModified() < cutoff
            if (abandoned || expired) file.delete()
        }
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Hex SHA-256 of the file, read through a fixed buffer. */
    private fun File.sha256(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { byte -> "%02x".format(byte) }
    }
}
