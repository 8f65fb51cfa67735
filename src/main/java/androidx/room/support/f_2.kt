/*
 * Holds captured arguments in c, d and e, and uses b to pick one of four behaviours for the call
 * argument: an auto-closing database call, two layout placement steps, and a pruning pass over a
 * composition scope's tracked instance table. The secondary constructor fixes b to 1, so objects
 * built through it always take the vertical scroll placement path. Every branch casts d, e and p1
 * to the types its case expects, so a mismatched pairing fails with a cast exception when invoked.
 */
package androidx.room.support

import android.content.ContentValues
import app.callbacks.CursorRects
import app.callbacks.LayoutResultHolder
import app.callbacks.VerticalScrollModifier
import collection.ObjectIntTable
import functions.OneArgFunction
import gestures.Axis
import layout.MeasuredItem
import layout.PlaceScope
import runtime.DerivedValue
import runtime.RecomposeScope
import runtime.ScopeOwner
import runtime.TrackedComposition
import scroll.ScrollLayoutNode
import sqlite.SqlDatabase
import utils.ScopeTracking

class f_2(
    @JvmField val c: Int,
    @JvmField val b: Int,
    @JvmField val d: Any?,
    @JvmField val e: Any?
) : OneArgFunction {

    /**
     * Routes the arguments so c holds the int, d the modifier and e the measured item, with b
     * fixed at 1, which is the vertical scroll placement branch.
     */
    constructor(d: VerticalScrollModifier, e: MeasuredItem, c: Int) : this(c, 1, d, e)

    override fun invoke(p1: Any?): Any? {
        when (b) {
            0 -> {
                val tableName = d as String
                val values = e as ContentValues
                val database = p1 as SqlDatabase
                // Passes d, c, e and the database argument to the auto-closing database helper and
                // returns its result.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.c(tableName, c, values, database)
            }
            1 -> {
                val modifier = d as VerticalScrollModifier
                val placeable = e as MeasuredItem
                val scope = p1 as PlaceScope
                val cursorOffset = modifier.cursorOffset
                val position = modifier.scrollerPosition
                val transformed = modifier.transformedText
                val resultHolder = modifier.layoutResultProvider.invoke() as LayoutResultHolder?
                val cursorRect = CursorRects.cursorRectInScroller(scope, cursorOffset, transformed, resultHolder?.layoutResult, false, placeable.width)
                val axis = Axis.Vertical
                val height = placeable.height
                // The position is updated from the cursor rectangle before placement, because the
                // placement reads its offset afterwards; for example, an offset of 12.6 places the
                // item at y -13.
                position.update(axis, cursorRect, c, height)
                PlaceScope.placeRelativeAt(scope, placeable, 0, Math.round(-position.offset.floatValue()))
                return Unit
            }
            2 -> {
                val node = d as ScrollLayoutNode
                val placeable = e as MeasuredItem
                val scope = p1 as PlaceScope
                // Scroll is clamped into 0..c: -5 becomes 0, and with c = 100 a scroll of 150
                // becomes 100, giving offset -100 on the one axis that vertical selects.
                var scroll = node.state.current.intValue()
                if (scroll < 0) {
                    scroll = 0
                }
                val maxScroll = c
                val offset = -(if (scroll > maxScroll) maxScroll else scroll)
                val vertical = node.vertical
                val x = if (vertical) 0 else offset
                val y = if (!vertical) 0 else offset
                scope.directPlacement = true
                PlaceScope.placeAt(scope, placeable, x, y)
                scope.directPlacement = false
                return Unit
            }
            else -> {
                val scope = d as RecomposeScope
                val instances = e as ObjectIntTable
                val owner = p1 as ScopeOwner
                val currentToken = scope.currentToken
                val token = c
                // Pruning runs only when the scope's token still equals c, the table is the
                // scope's current one and the owner is a TrackedComposition; otherwise nothing
                // changes.
                if (currentToken == token && instances == scope.trackedInstances && owner is TrackedComposition) {
                    // Walk the occupied slots of the table and drop entries recorded with another token.
                    val metadata = instances.metadata
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                // Groups before the last yield 8 slots; for the last, group -
                                // lastGroup is 0, its inverse -1 shifts to 1, so 7 are read and
                                // the check below ends the loop.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((0xffL and word) < 128L) {
                                        val index = (group shl 3) + slot
                                        val key = instances.keys[index]
                                        // An entry is stale when its stored token differs from the
                                        // current one.
                                        val staleFlag = if (instances.values[index] != token) 1 else 0
                                        if (staleFlag != 0) {
                                            val composition = owner as TrackedComposition
                                            val observations = composition.observations
                                            // The scope stops observing the key; a derived value
                                            // that no one observes any longer is recorded in the
                                            // derived states and dropped from the scope's
                                            // dependencies.
                                            ScopeTracking.removeObservation(observations, key, scope)
                                            if (key is DerivedValue) {
                                                val derived = key
                                                if (!observations.contains(derived)) {
                                                    ScopeTracking.addDerived(composition.derivedStates, derived)
                                                }
                                                val dependencies = scope.trackedDependencies
                                                dependencies?.remove(key)
                                            }
                                        }
                                        if (staleFlag != 0) {
                                            instances.removeValueAt(index)
                                        }
                                    }
                                    word = word shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                }
                return Unit
            }
        }
    }
}
