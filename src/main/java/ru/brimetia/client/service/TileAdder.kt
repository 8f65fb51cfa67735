/*
 * Offers the quick-settings tile once and records in private shared preferences that the offer was
 * made. The request and its outcome go back to the caller through a callback.
 */
package ru.brimetia.client.service

import android.app.StatusBarManager
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Icon
import android.os.Build

import androidx.core.content.edit

import ru.brimetia.client.R

/**
 * Asks the system to add the app's quick-settings tile (Android 13+).
 * On older Android, [request] reports false.
 */
object TileAdder {

    private const val PREFS = "limon_onboarding"
    private const val KEY_OFFER_DONE = "tile_offer_done_v1"

    val canRequest: Boolean get() = Build.VERSION.SDK_INT >= 33

    /**
     * True until markOfferDone has run; a missing key reads as false, so a fresh install counts as
     * pending.
     */
    fun offerPending(context: Context): Boolean =
        !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_OFFER_DONE, false)

    fun markOfferDone(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit {
            putBoolean(KEY_OFFER_DONE, true)
        }
    }

    /**
     * @param onDone   called with true when the tile was added or was already present
     */
    fun request(context: Context, onDone: (Boolean) -> Unit = {}) {
        if (Build.VERSION.SDK_INT < 33) {
            onDone(false)
            return
        }
        val sbm = context.getSystemService(StatusBarManager::class.java) ?: run {
            onDone(false)
            return
        }
        // Any exception from the system call is reported as false. Otherwise the callback runs on
        // the main executor, and both the added and already-added results count as success.
        runCatching {
            sbm.requestAddTileService(
                ComponentName(context, BrimeTiaTileService::class.java),
                context.getString(R.string.app_name),
                Icon.createWithResource(context, R.drawable.ic_tile_limon),
                context.mainExecutor,
            ) { result ->
                onDone(
                    result == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED ||
                        result == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED,
                )
            }
        }.onFailure { onDone(false) }
    }
}
