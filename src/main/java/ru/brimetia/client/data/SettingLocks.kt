package ru.brimetia.client.data

/** Какие настройки заблокированы от изменения. */
data class SettingLocks(
    val mode: Boolean = false,
    val blockAds: Boolean = false,
    val tlsFragment: Boolean = false,
    val killSwitch: Boolean = false,
    val autoSelect: Boolean = false,
)
