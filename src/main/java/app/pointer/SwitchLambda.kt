/*
 * Implements many unrelated one-argument callbacks in one class: invoke switches on the opcode
 * fixed at construction, casts the argument and the captured value to the types that branch
 * expects, and does that branch's work. Branches cover task failure and cancellation, layout depth
 * recording, insets measurement, resource loading and removal, collection toString guards,
 * graphics layer property copying, node traversal and pointer event dispatch. Branch 21 builds
 * further instances of itself to recurse. The instance holds only its two constructor values;
 * shared state lives in the captured objects and, for branch 11, in ReleaseGate.released.
 */
package app.pointer

import android.content.res.Resources
import android.graphics.Rect
import android.os.CancellationSignal
import androidx.room.support.g_2
import app.callbacks.CallbackAdapter
import app.collection.EntryCollection
import app.collection.ItemCollection
import app.collection.ItemList
import app.collection.ItemStore
import app.constraint.ConstraintSet
import app.constraint.RememberedState
import app.content.ContentLayout
import app.content.LayoutParams
import app.defaults.ColorSpace
import app.defaults.Defaults
import app.dispose.DisposableList
import app.drawing.NodeState
import app.event.PointerEventData
import app.event.PointerEventHandler
import app.format.Formatter
import app.function.OneArgFunction
import app.graphics.ColorPalette
import app.graphics.ColorUtils
import app.graphics.GraphicsLayerImpl
import app.graphics.GraphicsLayerParams
import app.graphics.GraphicsLayerTarget
import app.input.PointerInputChange
import app.launch.AnimationSpec
import app.launch.Launcher
import app.launch.NamedRectEntry
import app.layout.InsetsAnimationState
import app.layout.InsetsAnimator
import app.layout.InsetsBounds
import app.layout.InsetsSideSpec
import app.layout.LayoutKey
import app.layout.LayoutPosition
import app.node.DepthTracker
import app.node.InsetsMeasureContext
import app.node.LayoutNodeUtils
import app.node.NodeOwner
import app.node.ObserverHandle
import app.node.TraversalAction
import app.packed.PackedIntOffset
import app.packed.PackedIntSize
import app.path.PathBuilder
import app.reader.NodeReader
import app.registry.CallbackHolder
import app.registry.InsetsOwnerView
import app.registry.ListenerRegistry
import app.registry.MutableRegistry
import app.registry.ReleaseGate
import app.registry.ResourceUtils
import app.release.ReleasableResource
import app.resource.ResourceEntry
import app.resource.ResourceHolder
import app.resource.ResourceLoader
import app.resource.ResourceProvider
import app.scope.ScopeProvider
import app.scope.TransactionScope
import app.search.LayoutSearchNode
import app.style.ColorSpec
import app.supplier.FloatSupplier
import app.task.CancelableTask
import app.util.PackedOffsets
import app.wrapper.ConnectionWrapper
import kotlin.jvm.internal.Lambda

/**
 * One-argument function whose behaviour is selected by [opcode]; [captured] is the value it closes over.
 */
class SwitchLambda(@JvmField val opcode: Int, @JvmField val captured: Any?) : Lambda<Any?>(1), OneArgFunction {
    /**
     * The caller must pass an argument of the type its branch expects: non-nullable casts throw on
     * null or on a mismatched type, while the nullable casts let null through.
     */
    override fun invoke(arg: Any?): Any? {
        when (opcode) {
            // Fails the held task with the received cause, which may be null, and always clears
            // the holder's reference so a later call finds no task.
            0 -> {
                val cause: Throwable? = arg as Throwable?
                val holder: TaskHolder = captured as TaskHolder
                val task = holder.task
                if (task != null) {
                    task.fail(cause)
                }
                holder.task = null
                return Unit
            }
            1 -> {
                val parent: NodeOwner = arg as NodeOwner
                val tracker: DepthTracker = captured as DepthTracker
                // A depth of Int.MAX_VALUE skips all recording; otherwise a dirty state is reset
                // before its pending entries are read.
                if (parent.depth() != 2147483647) {
                    if (parent.state().dirty) {
                        parent.reset()
                    }
                    // Each pending key is recorded against the parent's own coordinator with its
                    // stored count.
                    for (e in parent.state().pending.entries) {
                        DepthTracker.record(tracker, e.key as LayoutKey, (e.value as Number).toInt(), parent.coordinator())
                    }
                    // Walks up from the parent coordinator's parent, recording each level's keys
                    // with their counts, and stops at the tracker owner's coordinator; if the
                    // chain ends before reaching it, the non-null assertion throws.
                    var current = parent.coordinator().parent!!
                    while (current != (tracker.owner as NodeOwner).coordinator()) {
                        for (k in tracker.lookup(current).keys) {
                            DepthTracker.record(tracker, k as LayoutKey, tracker.count(current, k), current)
                        }
                        current = current.parent!!
                    }
                }
                return Unit
            }
            2 -> {
                // Collects the change into the captured list, even when it is null, and reports
                // true.
                val log: PointerInputChange? = arg as PointerInputChange?
                val list: DisposableList = captured as DisposableList
                list.add(log)
                return true
            }
            3 -> {
                // Prints the collection itself as "(this)" so a collection containing itself does
                // not recurse forever in toString; branches 4 and 5 do the same for two other
                // collection types.
                val self: ItemList? = captured as ItemList?
                return if (arg === self) "(this)" else arg.toString()
            }
            4 -> {
                val self: ItemCollection? = captured as ItemCollection?
                return if (arg === self) "(this)" else arg.toString()
            }
            5 -> {
                val self: EntryCollection? = captured as EntryCollection?
                return if (arg === self) "(this)" else arg.toString()
            }
            6 -> {
                // Measures the layout with the constraints carried by the captured params and
                // returns that result unchanged.
                val layout: ContentLayout = arg as ContentLayout
                val ctx: LayoutParams = captured as LayoutParams
                return layout.measure(ctx.constraints)
            }
            7 -> {
                val scope: InsetsMeasureContext? = arg as InsetsMeasureContext?
                val listenerHolder = (captured as InsetsOwnerView).listenerHolder
                // Does nothing while no insets listener is counted; scope!! is reached only past
                // this check, so a null scope is tolerated when the count is zero.
                if (listenerHolder.insetsListener.count.get() > 0) {
                    scope!!.measuring = true
                    val coordinator = scope.coordinator
                    val layoutResult = coordinator.layoutResult()
                    // Position and size are taken from the layout result only while the offset
                    // still equals this packed value, so later passes keep the first values.
                    if (PackedIntOffset.isEqual(scope.packedOffset, 9223372034707292159L)) {
                        scope.packedOffset = PackedOffsets.pack(LayoutPosition.position(layoutResult))
                        scope.packedSize = layoutResult.packedSize()
                    }
                    coordinator.boundsDelegate().snapshot.clear()
                    val packedContentSize = layoutResult.packedSize()
                    val states = listenerHolder.insetsListener.states
                    // Width sits in the high 32 bits and height in the low 32 bits; for example a
                    // packed value of (300 shl 32) or 200 gives width 300 and height 200.
                    val contentWidth = (packedContentSize shr 32).toInt()
                    val contentHeight = (packedContentSize and 4294967295L).toInt()
                    // Every side applies its start and end bounds; the two secondary bounds are
                    // applied in between only while that side's state is visible.
                    for (side in InsetsAnimator.sides) {
                        val state = states.get(side)!! as InsetsAnimationState
                        val spec = side as InsetsSideSpec
                        InsetsAnimator.applyBounds(scope, spec.startSide, state.current, contentWidth, contentHeight)
                        if (state.visible.value as Boolean) {
                            InsetsAnimator.applyBounds(scope, state.secondaryStart, state.secondaryCurrent, contentWidth, contentHeight)
                            InsetsAnimator.applyBounds(scope, state.secondaryEnd, state.secondaryValue, contentWidth, contentHeight)
                        }
                        InsetsAnimator.applyBounds(scope, spec.endSide, state.endValue, contentWidth, contentHeight)
                    }
                    // Insets entries and bounds are paired by index, so the bounds list must hold
                    // at least insets.count items; each rectangle's four edges are written into
                    // the scope.
                    val insets = listenerHolder.insetsListener.insets
                    if (insets.isNotEmpty()) {
                        val allBounds = listenerHolder.insetsListener.bounds
                        val entries = insets.items
                        val size = insets.count
                        for (i in 0 until size) {
                            val entry = entries[i] as Launcher
                            val b = allBounds.get(i) as InsetsBounds
                            val r = entry.value as Rect
                            scope.set(b.left(), r.left)
                            scope.set(b.top(), r.top)
                            scope.set(b.right(), r.right)
                            scope.set(b.bottom(), r.bottom)
                        }
                    }
                }
                return Unit
            }
            8 -> {
                val resource: ResourceEntry = arg as ResourceEntry
                val retriever = captured as ItemStore
                // Looks the entry up in the captured store by its key.
                return retriever.retrieve(resource.key)
            }
            9 -> {
                val entry: ResourceEntry? = arg as ResourceEntry?
                val res: Resources? = captured as Resources?
                return ResourceUtils.load(entry, res)
            }
            10 -> {
                val spec: AnimationSpec? = arg as AnimationSpec?
                val reg: MutableRegistry? = captured as MutableRegistry?
                return CallbackAdapter(6, reg)
            }
            11 -> {
                // ReleaseGate.released is shared by every caller, so compareAndSet lets only the
                // first invocation release the resource; later calls, from this or any other
                // instance, return Unit without releasing.
                if (ReleaseGate.released.compareAndSet(false, true)) {
                    (captured as ReleasableResource).release(Unit)
                }
                return Unit
            }
            12 -> {
                val reader: NodeReader = arg as NodeReader
                val holder: CallbackHolder = captured as CallbackHolder
                // The draw callback is optional; when present it receives the scope's draw state
                // and the scope's state, which may be null.
                val ds = reader.scope().drawState()
                val callback = holder.onDraw
                if (callback != null) {
                    callback.invoke(ds, reader.scope().state as NodeState?)
                }
                return Unit
            }
            13 -> {
                val self: ConnectionWrapper = arg as ConnectionWrapper
                // Closes and clears the connection handle first, so repeated calls do not close it
                // twice.
                val h = self.handle
                if (h != null) {
                    h.closeConnection()
                    self.handle = null
                }
                val registry: ListenerRegistry = captured as ListenerRegistry
                val cb = registry.listeners
                val items = cb.items
                val size = cb.size
                // Only the first listener equal to this wrapper is removed; onEmpty runs whenever
                // the list is empty afterwards, even if nothing was removed.
                var idx = -1
                for (i in 0 until size) {
                    if (items[i] as ObserverHandle? == self) { idx = i; break }
                }
                if (idx >= 0) cb.removeAt(idx)
                if (cb.size == 0) {
                    registry.onEmpty.invoke()
                }
                return Unit
            }
            14 -> {
                val cause: Throwable? = arg as Throwable?
                (captured as CancelableTask).cancel(false)
                return Unit
            }
            15 -> {
                // Kotlin equality: a null argument matches only a null capture, otherwise the
                // argument's equals decides.
                return arg == captured
            }
            16 -> {
                val p: ConstraintSet = arg as ConstraintSet
                // Each component is clamped before the colour is built, so saturation 1.4 becomes
                // 1 and hue shift -0.7 becomes -0.5; the colour is then converted into the
                // captured colour space.
                val clampedSaturation = p.saturation.coerceIn(0f, 1f)
                val clampedHue = p.hueShift.coerceIn(-0.5f, 0.5f)
                val clampedOffset = p.offset.coerceIn(-0.5f, 0.5f)
                val clampedAlpha = p.alpha.coerceIn(0f, 1f)
                val shifted = ColorUtils.create(clampedSaturation, clampedHue, clampedOffset, clampedAlpha, Defaults.defaultSpace)
                return ColorPalette(ColorPalette.convert(shifted, captured as ColorSpace?))
            }
            17 -> {
                // True when the argument differs from the remembered state's current value.
                return arg != (captured as RememberedState).currentState.value
            }
            18 -> {
                val layer: GraphicsLayerTarget = arg as GraphicsLayerTarget
                val entry: NamedRectEntry = captured as NamedRectEntry
                // The entry value must be a Number; it is narrowed to Float and applied as the
                // layer alpha.
                val alpha = (entry.value as Number).toFloat()
                (layer as GraphicsLayerImpl).setAlpha(alpha)
                return Unit
            }
            19 -> {
                val offset: PackedIntSize = arg as PackedIntSize
                val src = offset.packed
                // Passes the high 32 bits of the packed size through the captured function and
                // packs its result as the high half with a zero low half; for example a high half
                // of 120 mapped to 60 yields an offset with 60 high and 0 low.
                val packedOut = ((captured as g_2).invoke((src shr 32).toInt()) as Number).toInt().toLong() shl 32 or (0L and 4294967295L)
                return PackedIntOffset(packedOut)
            }
            20 -> {
                val unit: PackedIntSize = arg as PackedIntSize
                val src = unit.packed
                // Same computation as branch 19, giving the same packed offset for the same input.
                val packedOut = ((captured as g_2).invoke((src shr 32).toInt()) as Number).toInt().toLong() shl 32 or (0L and 4294967295L)
                return PackedIntOffset(packedOut)
            }
            21 -> {
                val node: LayoutSearchNode = arg as LayoutSearchNode
                val currentNode = node.node
                // A detached node stops traversal of its own subtree but lets the walk continue
                // elsewhere.
                if (!currentNode.isAttached) {
                    return TraversalAction.SkipSubtreeAndContinueTraversal
                }
                val next = node.next
                if (next != null) {
                    val target: ScopeProvider = captured as ScopeProvider
                    // A fresh visitor with the same opcode and target checks the next node first,
                    // and its subtree is traversed only when that check returns ContinueTraversal.
                    val visitor = SwitchLambda(21, target)
                    val action = visitor.invoke(next)
                    if (action == TraversalAction.ContinueTraversal) {
                        LayoutNodeUtils.traverse(next, visitor)
                    }
                }
                // Both links are cleared on every attached visit, so the node leaves the chain
                // once processed.
                node.next = null
                node.previous = null
                return TraversalAction.ContinueTraversal
            }
            22 -> {
                // Copies translation, rotation and shadow elevation from the spec onto the layer
                // through its setters.
                val layer: GraphicsLayerTarget = arg as GraphicsLayerTarget
                val self: ColorSpec = captured as ColorSpec
                val impl = layer as GraphicsLayerImpl
                // Translation X comes from the spec, like translation Y.
                impl.setTranslationX(self.translationX)
                impl.setTranslationY(self.translationY)
                impl.setRotationX(self.rotationX)
                impl.setRotationY(self.rotationY)
                impl.setShadowElevation(self.shadowElevation)
                return Unit
            }
            23 -> {
                // The signal is cancelled only for a non-null cause; a normal completion leaves it
                // untouched.
                val cause: Throwable? = arg as Throwable?
                if (cause != null) {
                    (captured as CancellationSignal).cancel()
                }
                return Unit
            }
            24 -> {
                val target: GraphicsLayerTarget = arg as GraphicsLayerTarget
                val layer: GraphicsLayerParams = captured as GraphicsLayerParams
                val impl = target as GraphicsLayerImpl
                // Most properties go through setters, but camera distance and compositing strategy
                // are written directly, each setting its own dirty bit only when the value
                // changes, so unchanged values leave the flags as they were.
                impl.setScaleX(layer.scaleX)
                impl.setScaleY(layer.scaleY)
                impl.setAlpha(layer.alpha)
                // Rotation Z is taken from the params.
                impl.setRotationZ(layer.rotationZ)
                impl.setTranslationX(layer.translationX)
                if (impl.cameraDistance != layer.cameraDistance) {
                    impl.dirtyFlags = impl.dirtyFlags or 2048
                    impl.cameraDistance = layer.cameraDistance
                }
                impl.setPivotX(layer.pivotX)
                impl.setTranslationY(layer.translationY)
                impl.setRotationX(layer.rotationX)
                impl.setRotationY(layer.rotationY)
                impl.setShadowElevation(layer.shadowElevation)
                if (impl.compositingStrategy != layer.compositingStrategy) {
                    impl.dirtyFlags = impl.dirtyFlags or 524288
                    impl.compositingStrategy = layer.compositingStrategy
                }
                return Unit
            }
            25 -> {
                val entry: ResourceHolder? = arg as ResourceHolder?
                val provider: ResourceProvider = captured as ResourceProvider
                // Loads the holder with the provider's resources; a null holder is passed on as
                // is.
                ResourceLoader.load(entry, provider.resources)
                return Unit
            }
            // Removes the holder under the captured string; both may be null.
            26 -> {
                val entry: ResourceHolder? = arg as ResourceHolder?
                val uri: String? = captured as String?
                ResourceLoader.remove(uri, entry)
                return Unit
            }
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val l: MutableList<Any?> = arg as MutableList<Any?>
                val s: FloatSupplier = captured as FloatSupplier
                // Appends the supplier's current value, which may be null after the cast, and
                // returns true.
                l.add(s.invoke() as Float?)
                return true
            }
            28 -> {
                val reader: NodeReader = arg as NodeReader
                val state: NodeState = captured as NodeState
                val transform = state.layerTransform
                // Without drawing enabled, placement or a transform, the state draws directly with
                // no draw-state bracketing.
                if (!state.drawEnabled || !state.placed || transform == null) {
                    state.draw(reader)
                    return Unit
                }
                val scope = reader.scope()
                val version = scope.snapshotId()
                // The snapshot id is taken before begin so the finally block can restore the scope
                // to it even when drawing throws.
                scope.drawState().begin()
                try {
                    ((scope.builder as PathBuilder).scope as TransactionScope).drawState().setLayerTransform(transform)
                    state.draw(reader)
                } finally {
                    Formatter.restore(scope, version)
                }
                return Unit
            }
            else -> {
                // Any opcode outside 0 to 28 dispatches the event to the handler, then passes the
                // same event to the optional listener.
                val event: PointerEventData? = arg as PointerEventData?
                val handler: PointerEventHandler = captured as PointerEventHandler
                handler.dispatch(event)
                val listener = handler.listener
                listener?.invoke(event)
                return Unit
            }
        }
    }
}
