package ru.brimetia.client.service

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Test shadow: Robolectric's VpnService.Builder establishes nothing, so this one hands out a file as
 * the TUN. Its fd number is made up (reading the real one needs java.io opened to reflection); the
 * stand-in core ignores it. The routes of the last established TUN are kept in [routes].
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject private lateinit var builder: VpnService.Builder
    private val added = mutableListOf<String>()

    @Implementation
    fun addRoute(address: InetAddress, prefix: Int): VpnService.Builder {
        added += "${address.hostAddress}/$prefix"
        return builder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        routes = added.toList()
        return object : ParcelFileDescriptor(open(File.createTempFile("tun", null), MODE_READ_WRITE)) {
            override fun getFd() = 42
        }
    }

    companion object {
        @Volatile var routes: List<String> = emptyList()
    }
}
