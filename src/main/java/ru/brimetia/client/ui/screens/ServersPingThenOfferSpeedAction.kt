/*
 * Packages the view model, coroutine scope, snackbar host, offer message and action label into a
 * no-argument callback.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.ui.MainViewModel

internal class ServersPingThenOfferSpeedAction(
    private val vm: MainViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val msgSpeedOffer: String,
    private val speedOfferAction: String,
) : () -> Unit {
    /**
     * Each call forwards all five stored values unchanged to pingThenOfferSpeed, which holds the
     * ping-then-offer behaviour.
     */
    override fun invoke() {
        pingThenOfferSpeed(
            vm = vm,
            scope = scope,
            snackbarHostState = snackbarHostState,
            msgSpeedOffer = msgSpeedOffer,
            speedOfferAction = speedOfferAction,
        )
    }
}
