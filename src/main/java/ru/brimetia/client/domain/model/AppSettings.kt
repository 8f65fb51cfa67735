package ru.brimetia.client.domain.model

/** Глобальные настройки TUN и рантайма. */
data class AppSettings(
    val mtu: Int = NetworkOptions().mtu,
    val tunName: String = "xray0",
    val enableStats: Boolean = false,
    val accessLogPath: String = "",
    val errorLogPath: String = "",
    val sniffing: Boolean = false,
    val apiProxy: ApiProxy? = null,
)
