package ru.brimetia.client.service

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test shadow: Robolectric's VpnService.Builder establishes nothing, so this one hands out a file as
 * the TUN. Its fd number is made up (reading the real one needs java.io opened to reflection); the
 * stand-in core ignores it.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @Implementation
    fun establish(): ParcelFileDescriptor =
        object : ParcelFileDescriptor(open(File.createTempFile("tun", null), MODE_READ_WRITE)) {
            override fun getFd() = 42
        }
}
