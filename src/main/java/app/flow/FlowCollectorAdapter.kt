/*
 * Turns each value emitted by a flow into one of several reactions, chosen by the integer kind
 * fixed at construction. The two untyped constructor arguments are cast to whatever that kind
 * expects, so a caller must pair each kind with matching types or emit fails with a
 * ClassCastException. Depending on the kind, emit captures a value and aborts the flow, forwards
 * values after an action, or updates UI nodes, states and animations. Any state that lasts across
 * emissions lives in the objects passed in, such as Ref holders, the ripple node's state layer or
 * a press counter, not in the adapter.
 */
package app.flow

import animation.Animatable
import animation.AnimationSpec
import animation.Easings
import animation.animatableOf
import app.activity.BackEventData
import app.pointer.AnimateOffsetTask
import app.pointer.StateLayer
import collections.lastOrNull
import coroutines.CoroutineScope
import coroutines.launch
import effects.FadeInTask
import flowcontrol.AbortFlowException
import geometry.PackedOffset
import journal.Hierarchy
import journal.HierarchyRecorder
import kotlin.jvm.internal.Ref
import material.AlphaProvider
import material.PressAwareNode
import model.HierarchySource
import node.invalidateDraw
import node.invalidateNode
import ripple.RippleDefaults
import ripple.RippleNode
import state.FloatState
import state.Launcher
import traffic.DragCancel
import traffic.DragStart
import traffic.DragStop
import traffic.Focus
import traffic.HoverEnter
import traffic.HoverExit
import traffic.Interaction
import traffic.Press
import traffic.PressCancel
import traffic.PressInteraction
import traffic.Release
import traffic.Unfocus
import java.util.ArrayList

/**
 * Flow collector whose behaviour is selected by [kind]:
 * - 0 stores the first value that matches a predicate and aborts the flow;
 * - 1 runs an action for each value and then forwards the value downstream;
 * - 2 emits [SharingCommand.START] once subscribers appear;
 * - 3 records hierarchies;
 * - 4 animates or snaps an offset;
 * - 5 applies back gesture progress;
 * - 6 drives a ripple state layer from interactions;
 * - otherwise tracks whether a press is in progress.
 */
class FlowCollectorAdapter(
    private val first: Any,
    private val kind: Int,
    private val second: Any,
) : FlowCollector<Any?> {

    /**
     * Shortcut for kind 1: the downstream collector goes in first and the per-value action in
     * second.
     */
    constructor(downstream: FlowCollector<Any?>, action: suspend (Any?) -> Any?) : this(downstream, 1, action)

    /**
     * Emits [SharingCommand.START] the first time the subscriber count is positive.
     */
    suspend fun emitStarted(subscriberCount: Int) {
        // The BooleanRef acts as a once-only flag. It is set before emitting, so later positive
        // counts, such as 1 then 3, emit START only once.
        if (subscriberCount > 0 && !(first as Ref.BooleanRef).element) {
            first.element = true
            (second as FlowCollector<Any?>).emit(SharingCommand.START)
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val predicate = first as suspend (Any?) -> Boolean
                if (predicate.invoke(value)) {
                    (second as Ref.ObjectRef<Any?>).element = value
                    // The value is stored before throwing, so whoever catches the abort can read
                    // the matched value from the ObjectRef.
                    throw AbortFlowException(this)
                }
            }
            1 -> {
                val downstream = first as FlowCollector<Any?>
                (second as suspend (Any?) -> Any?).invoke(value)
                // The action finishes before the value goes downstream, so its side effects always
                // come before the downstream handling.
                downstream.emit(value)
            }
            2 -> emitStarted((value as Number).toInt())
            3 -> {
                val hierarchy = value as Hierarchy
                (first as HierarchyRecorder).record(second as HierarchySource, hierarchy)
            }
            4 -> {
                val newOffset = (value as PackedOffset).packedValue
                val delta = first as Animatable
                // Only the current offset is masked here, while the new offset is masked inline
                // below. The y test compares the low 32 bits of each packed value as floats.
                val oldOffset = delta.value.packedValue and 0x7FFFFFFF7FFFFFFFL
                // Animate only when both offsets are specified and their y coordinates differ.
                if (
                    oldOffset != 0x7FC000007FC00000L &&
                    (0x7FFFFFFF7FFFFFFFL and newOffset) != 0x7FC000007FC00000L &&
                    java.lang.Float.intBitsToFloat((delta.value.packedValue and 0xFFFFFFFFL).toInt()) !=
                    java.lang.Float.intBitsToFloat((newOffset and 0xFFFFFFFFL).toInt())
                ) {
                    // The animation is launched in the given scope instead of being awaited, so
                    // emit returns at once and the next offset is not held up.
                    launch(second as CoroutineScope, null, null, AnimateOffsetTask(delta, newOffset, null), 3)
                } else {
                    // If either offset fails the mask check or the y values are equal, the value
                    // is set straight away without animating.
                    delta.snapTo(PackedOffset(newOffset))
                }
            }
            5 -> {
                // Each back event sets the launcher to true again and copies the event's progress
                // into the float state.
                val backEvent = value as BackEventData
                (first as Launcher).setValue(true)
                (second as FloatState).setFloatValue(backEvent.progress)
            }
            6 -> {
                val interaction = value as Interaction
                val node = first as RippleNode
                // Press interactions bypass the state layer. Until the node is ready they are
                // queued in pendingInteractions, in arrival order.
                if (interaction is PressInteraction) {
                    if (node.isReady) {
                        node.handlePressInteraction(interaction)
                    } else {
                        node.pendingInteractions.add(interaction)
                    }
                } else {
                    val scope = second as CoroutineScope
                    var source = node.stateLayer
                    // The state layer is created lazily on the first non-press interaction. It
                    // takes a copy of bounded and rippleAlpha at that moment and requests a
                    // redraw.
                    if (source == null) {
                        val bounded = node.bounded
                        val rippleAlpha = node.rippleAlpha
                        source = StateLayer()
                        source.bounded = bounded
                        source.rippleAlpha = rippleAlpha
                        source.animatedAlpha = animatableOf(0f)
                        source.interactions = ArrayList<Interaction>()
                        invalidateDraw(node)
                        node.stateLayer = source
                    }
                    val interactions = source.interactions as ArrayList<Interaction>
                    // The list works as a stack of active interactions. Each end event removes the
                    // start it refers to, and any other interaction returns early without touching
                    // the animation.
                    when (interaction) {
                        is HoverEnter -> interactions.add(interaction)
                        is HoverExit -> interactions.remove(interaction.enter)
                        is Focus -> interactions.add(interaction)
                        is Unfocus -> interactions.remove(interaction.focus)
                        is DragStart -> interactions.add(interaction)
                        is DragStop -> interactions.remove(interaction.start)
                        is DragCancel -> interactions.remove(interaction.start)
                        else -> return
                    }
                    // The most recent active interaction decides the overlay. For example,
                    // HoverEnter then Focus gives Focus (0.1f); after Unfocus it falls back to
                    // HoverEnter (0.08f).
                    val current = lastOrNull(interactions) as Interaction?
                    if (source.currentInteraction != current) {
                        if (current != null) {
                            (source.rippleAlpha as AlphaProvider).invoke()
                            val targetValue =
                                when (current) {
                                    is HoverEnter -> 0.08f
                                    is Focus -> 0.1f
                                    is DragStart -> 0.16f
                                    else -> 0f
                                }
                            val entrySpec =
                                when (current) {
                                    is HoverEnter -> RippleDefaults.defaultSpec
                                    is Focus -> AnimationSpec(45, 0, Easings.standard)
                                    is DragStart -> AnimationSpec(45, 0, Easings.standard)
                                    else -> RippleDefaults.defaultSpec
                                }
                            launch(scope, null, null, FadeInTask(source, targetValue, entrySpec, null), 3)
                        } else {
                            // The list is empty, so the fade-out spec is chosen from the
                            // interaction that was showing. A drag gets the 150 duration, and
                            // every other case gets the default.
                            val prevInteraction = source.currentInteraction
                            val exitSpec =
                                when (prevInteraction) {
                                    is HoverEnter -> RippleDefaults.defaultSpec
                                    is Focus -> RippleDefaults.defaultSpec
                                    is DragStart -> AnimationSpec(150, 0, Easings.standard)
                                    else -> RippleDefaults.defaultSpec
                                }
                            launch(scope, null, null, androidx.lifecycle.r0_2(source, exitSpec, null, 27), 3)
                        }
                        // Stored only after the launch, so the next emission compares against the
                        // interaction now shown and starts no duplicate animation.
                        source.currentInteraction = current
                    }
                }
            }
            else -> {
                val interaction = value as Interaction
                val count = first as Ref.IntRef
                // Presses are counted rather than flagged. Two presses and one release leave the
                // count at 1, so the node stays pressed.
                if (interaction is Press) {
                    count.element += 1
                } else if (interaction is Release) {
                    count.element -= 1
                } else if (interaction is PressCancel) {
                    count.element -= 1
                }
                val pressed = count.element > 0
                val node = second as PressAwareNode
                // The node is invalidated only when the pressed flag actually changes, so repeated
                // events with the same outcome cause no redraw.
                if (node.pressed != pressed) {
                    node.pressed = pressed
                    invalidateNode(node)
                }
            }
        }
    }
}
