/*
 * Provides frame and event callbacks for text input, animations, navigation and scrolling, chosen
 * by kind, and each one reads four captured values and, in most cases, the call argument. The
 * animation cases stop a frame by clearing its running state and then invoking its cancel action.
 * They pass progress out through the captured Ref holders so it stays readable after the frame
 * ends. The last case forwards to the account callback handler with the argument as a string.
 */
package app.callbacks

import android.content.Context
import android.os.Bundle
import animation.AnimatedValue
import animation.AnimationFrame
import animation.AnimationStateHolder
import animation.AnimationTiming
import animation.TransitionAnimation
import animation.TransitionClock
import async.WorkScope
import common.EmptyItems
import functions.OneArgFunction
import gestures.FlingSettings
import gestures.FloatChecks
import gestures.ScrollScopeHandle
import gestures.ScrollTarget
import gestures.ScrollingLogic
import kotlin.jvm.internal.Ref
import material.MessageHostState
import navhost.NavigationController
import navigation.BackStackEntry
import navigation.Destination
import ru.brimetia.client.ui.screens.handleAccountCallback
import runtime.Launcher
import runtime.NamedRectEntry
import textinput.ImeSettings
import textinput.InputSession
import textinput.TextInputHost
import textinput.TextValue

class StateUpdateAction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : OneArgFunction {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val state = first as InputFieldState
                val inputHost = second as TextInputHost
                val value = third as TextValue
                val imeSettings = fourth as ImeSettings
                // Input starts only when the field is focused, and a DisposeHandle is returned in
                // both cases.
                if (state.isFocused()) {
                    val editProcessor = state.editProcessor
                    val onValueChange = state.onValueChange
                    val onImeAction = state.onImeAction
                    val sessionRef = Ref.ObjectRef<InputSession?>()
                    // The callback is built before the session exists, so it gets an empty holder
                    // that is filled once the session has been created below.
                    val callback = androidx.room.support.b_2(editProcessor, onValueChange, sessionRef, 3)
                    val platformInput = inputHost.platformInput
                    platformInput.startInput(value, imeSettings, callback, onImeAction)
                    val session = InputSession(inputHost, platformInput)
                    // The new session is published as the host's current session and also stored
                    // on the field state.
                    inputHost.currentSession.set(session)
                    sessionRef.element = session
                    state.inputSession = session
                }
                return DisposeHandle()
            }
            1 -> {
                val animatable = first as AnimatedValue
                val holder = second as AnimationStateHolder
                val block = third as OneArgFunction?
                val completed = fourth as Ref.BooleanRef
                val frame = p1 as AnimationFrame
                AnimationTiming.syncState(frame, animatable.internalState)
                val current = frame.currentValue
                // When clamping changes the value, the animation has hit a bound: the clamped
                // value is written to both states, the block sees it, the frame is stopped and
                // completed is set; otherwise only the block runs.
                val clamped = AnimatedValue.clampValue(animatable, current.value)
                if (clamped != current.value) {
                    animatable.internalState.valueState.value = clamped
                    holder.valueState.value = clamped
                    block?.invoke(animatable)
                    frame.runningState.value = false
                    frame.cancelAction.invoke()
                    completed.element = true
                } else {
                    block?.invoke(animatable)
                }
                return Unit
            }
            2 -> {
                val clockState = first as Launcher
                val clock = second as TransitionClock
                val scaleRef = third as Ref.FloatRef
                val scope = fourth as WorkScope
                val frameTime = p1 as Long
                val value = clockState.value as NamedRectEntry?
                val playTime = if (value != null) (value.value as Number).toLong() else frameTime
                val startTime = clock.startTime
                val animations = clock.animations
                var i = 0
                // The clock restarts at this frame when it has not started or the duration scale
                // has changed, and every animation is flagged to restart.
                if (startTime == Long.MIN_VALUE || scaleRef.element != AnimationTiming.durationScale(scope.context())) {
                    clock.startTime = frameTime
                    val content = animations.content
                    val size = animations.size
                    for (index in 0 until size) {
                        (content[index] as TransitionAnimation).restart = true
                    }
                    scaleRef.element = AnimationTiming.durationScale(scope.context())
                }
                val scale = scaleRef.element
                // A zero scale skips timing: each animation jumps straight to its target and is
                // flagged to restart.
                if (scale == 0.0f) {
                    val content = animations.content
                    val size = animations.size
                    while (i < size) {
                        val entry = content[i] as TransitionAnimation
                        val target = entry.animation.targetValue
                        entry.valueState.value = target
                        entry.restart = true
                        i++
                    }
                } else {
                    // Elapsed play time is divided by the scale; for example, play 1000, start 400
                    // and scale 2 give 300.
                    val scaledTime = ((playTime - clock.startTime) / scale).toLong()
                    val content = animations.content
                    val size = animations.size
                    var allFinished = true
                    for (index in 0 until size) {
                        val entry = content[index] as TransitionAnimation
                        if (!entry.finished) {
                            entry.parent.refreshState.value = false
                            // A restarting animation takes the current scaled time as its start,
                            // so its elapsed time begins at 0.
                            if (entry.restart) {
                                entry.restart = false
                                entry.startOffset = scaledTime
                            }
                            val elapsed = scaledTime - entry.startOffset
                            val current = entry.animation.valueAt(elapsed)
                            entry.valueState.value = current
                            entry.finished = entry.animation.isFinishedAt(elapsed)
                        }
                        if (!entry.finished) {
                            allFinished = false
                        }
                    }
                    // The clock keeps running while any animation is unfinished.
                    clock.runningState.value = !allFinished
                }
                return Unit
            }
            3 -> {
                val navigated = first as Ref.BooleanRef
                val controller = second as NavigationController
                val destination = third as Destination
                val arguments = fourth as Bundle?
                val entry = p1 as BackStackEntry
                // Sets the flag, then adds the destination with its arguments for the given back
                // stack entry.
                navigated.element = true
                controller.addEntry(destination, arguments, entry, EmptyItems.INSTANCE)
                return Unit
            }
            4 -> {
                val lastValue = first as Ref.FloatRef
                val scrollScope = second as ScrollScopeHandle
                val velocity = third as Ref.FloatRef
                val settings = fourth as FlingSettings
                val frame = p1 as AnimationFrame
                // The scroll delta is the frame value minus the last value applied.
                val delta = (frame.currentValue.value as Number).toFloat() - lastValue.element
                val consumed = scrollScope.scrollBy(delta)
                lastValue.element = (frame.currentValue.value as Number).toFloat()
                // Velocity is converted back from the frame's vector form to a float held for the
                // caller.
                velocity.element = (frame.converter.convertBack.invoke(frame.velocityVector) as Number).toFloat()
                // Scrolling stops once more than half a unit of the delta goes unconsumed; for
                // example, a delta of 10 with 8 consumed leaves 2.
                if (Math.abs(delta - consumed) > 0.5f) {
                    frame.runningState.value = false
                    frame.cancelAction.invoke()
                }
                return Unit
            }
            5 -> {
                val consumedTotal = first as Ref.FloatRef
                val logic = second as ScrollingLogic
                val target = third as ScrollTarget
                val shouldStop = fourth as StopCondition
                val frame = p1 as AnimationFrame
                val current = frame.currentValue
                val cancel = frame.cancelAction
                val running = frame.runningState
                val delta = (current.value as Number).toFloat() - consumedTotal.element
                if (!FloatChecks.isValidFloat(delta)) {
                    if (!FloatChecks.isValidFloat(delta - logic.dispatchScroll(target, delta))) {
                        running.value = false
                        cancel.invoke()
                        return Unit
                    }
                    consumedTotal.element += delta
                }
                // The stop condition is asked after each frame with the running consumed total.
                if (shouldStop.invoke(consumedTotal.element) as Boolean) {
                    running.value = false
                    cancel.invoke()
                }
                return Unit
            }
            else -> {
                val context = first as Context
                return handleAccountCallback(second as WorkScope, context, third as MessageHostState, fourth as String, p1 as String)
            }
        }
    }
}
