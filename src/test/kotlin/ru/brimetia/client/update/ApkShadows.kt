package ru.brimetia.client.update

import android.content.pm.SigningInfo
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/*
 * What the framework's APK signature check needs to run on a JVM. The check itself (digests,
 * signature, certificate) runs unchanged; these only let it read the file and report the signers.
 */

/** The check maps the archive into a DirectByteBuffer, which a JVM doesn't let it build: this hands the digester the same bytes. */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
class ShadowApkData {
    @RealObject private lateinit var real: Any

    private fun <T> field(name: String): T =
        @Suppress("UNCHECKED_CAST") (real.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(real) as T)

    @Implementation
    fun feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") digester: Any, offset: Long, size: Int) {
        val buffer = ByteBuffer.allocate(size)
        val channel = FileInputStream(field<FileDescriptor>("mFd")).channel
        while (buffer.hasRemaining()) {
            check(channel.read(buffer, field<Long>("mFilePosition") + offset + buffer.position()) > 0) { "APK ends early" }
        }
        Class.forName("android.util.apk.DataDigester", false, digester.javaClass.classLoader)
            .getMethod("consume", ByteBuffer::class.java).apply { isAccessible = true }.invoke(digester, buffer.flip())
    }
}

/** Whether a file lies on incremental storage: the check asks by reading FileDescriptor's private field, closed to it on a JVM. */
@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
class ShadowIncrementalFd {
    companion object {
        @JvmStatic @Implementation
        fun isIncrementalFileFd(fd: FileDescriptor) = false
    }
}

/** Robolectric's own SigningInfo shadow answers only what a test set on it, also for signers read from an APK: this lets the real class answer. */
@Implements(SigningInfo::class)
class ShadowRealSigningInfo

