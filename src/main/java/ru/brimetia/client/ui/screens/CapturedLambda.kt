/*
 * Packs six captured values and a kind code into one callable object, so a single class can stand
 * in for several lambdas. The typed constructor always sets kind 1. The generic constructor takes
 * any kind, but it stores its second argument in the callback slot and its third in the model
 * slot. invoke casts the slots back to the types its kind expects. It then forwards the
 * ActivityResult or placement scope it receives.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.ui.MainViewModel

/**
 * One-argument callback holding six captured values; [kind] selects the
 * VPN permission result handler of the home or servers screen, or the
 * placement of box children.
 */
class CapturedLambda : (Any?) -> Any? {
    /**
     * 0 and 1 select the screen handlers, and every other value takes the placement branch.
     */
    val kind: Int
    val scopeOrPlaceables: Any?
    val modelOrMeasureScope: Any?
    val callbackOrMeasurables: Any?
    val contextOrWidth: Any?
    val hostOrHeight: Any?
    val messageOrAlignment: Any?

    constructor(
        scope: CoroutineScope,
        model: MainViewModel,
        callback: () -> Unit,
        context: Context,
        snackbarHostState: SnackbarHostState,
        message: String,
    ) {
        kind = 1
        scopeOrPlaceables = scope
        modelOrMeasureScope = model
        callbackOrMeasurables = callback
        contextOrWidth = context
        hostOrHeight = snackbarHostState
        messageOrAlignment = message
    }

    /**
     * The second and third arguments land in callbackOrMeasurables and modelOrMeasureScope, so
     * callers must pass the callback or measurables second and the model or measure scope third.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        kind: Int,
    ) {
        this.kind = kind
        scopeOrPlaceables = first
        callbackOrMeasurables = second
        modelOrMeasureScope = third
        contextOrWidth = fourth
        hostOrHeight = fifth
        messageOrAlignment = sixth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? = when (kind) {
        // Kind 0 reads callbackOrMeasurables as a MutableState, so it can only be built through
        // the generic constructor.
        0 -> showHomeLayout(
            scopeOrPlaceables as CoroutineScope,
            callbackOrMeasurables as MutableState<*>,
            modelOrMeasureScope as MainViewModel,
            contextOrWidth as Context,
            hostOrHeight as SnackbarHostState,
            messageOrAlignment as String,
            o as ActivityResult,
        )
        1 -> serversScreenHeader(
            scopeOrPlaceables as CoroutineScope,
            modelOrMeasureScope as MainViewModel,
            callbackOrMeasurables as () -> Unit,
            contextOrWidth as Context,
            hostOrHeight as SnackbarHostState,
            messageOrAlignment as String,
            o as ActivityResult,
        )
        else -> {
            val placeables = scopeOrPlaceables as Array<h2.i1_2?>
            val measurables = callbackOrMeasurables as List<*>
            val measureScope = modelOrMeasureScope as h2.w0_2
            val boxWidth = contextOrWidth as Ref.IntRef
            val boxHeight = hostOrHeight as Ref.IntRef
            val alignment = messageOrAlignment as u.q_2
            val placementScope = o as h2.h1_2
            var index = 0
            // Placeables and measurables are paired by position, so measurables needs at least as
            // many entries. A null placeable throws NullPointerException.
            for (placeable in placeables) {
                u.o_2.b(
                    placementScope,
                    placeable!!,
                    measurables[index] as h2.t0_2,
                    measureScope.layoutDirection,
                    boxWidth.element,
                    boxHeight.element,
                    alignment.a,
                )
                index++
            }
            // Placement returns Unit, while the screen kinds return whatever their handler
            // returns.
            Unit
        }
    }
}
