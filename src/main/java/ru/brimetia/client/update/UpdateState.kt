package ru.brimetia.client.update

/** Where an in-app update stands. */
sealed interface UpdateState {
    /**
     * Idle carries no version. Every other state names the release it concerns.
     */
    data object Idle : UpdateState
    /** The APK download is in flight. */
    data class Downloading(val versionCode: Int, val progress: Float) : UpdateState
    /** Waiting for the user to allow installs from this app. */
    data class NeedsPermission(val versionCode: Int) : UpdateState
    /** Handed to the package installer. */
    data class Installing(val versionCode: Int) : UpdateState
    data class Failed(val versionCode: Int, val error: UpdateError) : UpdateState
}
