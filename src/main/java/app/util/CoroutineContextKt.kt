/*
 * Gives a single coroutine-context element the fold, get, minusKey and plus behaviour of a context
 * that holds only itself. It also renders any Drawable into a fixed 96×96 bitmap, either by
 * reusing or scaling a BitmapDrawable's bitmap or by drawing onto a new canvas.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun CoroutineContext.Element.foldContext(initial: Any?, operation: (Any?, CoroutineContext.Element) -> Any?): Any? {
    // The element is the whole context, so the operation runs exactly once, on initial and this
    // element.
    return operation(initial, this)
}

public fun CoroutineContext.Element.getElement(key: CoroutineContext.Key<*>): CoroutineContext.Element? {
    return when {
        // This returns the element only on an exact key match, and null otherwise.
        this.key != key -> null
        else -> this
    }
}

public fun CoroutineContext.Element.minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    return when {
        this.key == key -> EmptyCoroutineContext
        else -> this
    }
}

public operator fun CoroutineContext.Element.plus(context: CoroutineContext): CoroutineContext {
    return when {
        // Adding the empty context leaves this element unchanged. Otherwise the other context's
        // elements are folded in, starting from this one.
        context === EmptyCoroutineContext -> this
        else -> context.fold(this, a9.w_2(5))
    }
}

private const val ICON_WIDTH = 96
private const val ICON_HEIGHT = 96

fun Drawable.toBitmap(): Bitmap? {

    if (this is BitmapDrawable) {
        val bitmap = bitmap
        return if (null != bitmap) {
            // A bitmap that is already 96×96 is returned as is. A 48×48 one, for example, is
            // scaled up with filtering.
            if (ICON_WIDTH == bitmap.width && ICON_HEIGHT == bitmap.height) {
                bitmap
            } else {
                Bitmap.createScaledBitmap(bitmap, ICON_WIDTH, ICON_HEIGHT, true)
            }
        } else {
            a8.d_2.g("bitmap is null")
            // A BitmapDrawable with no bitmap yields null and never reaches the canvas path below.
            null
        }
    }

    val oldBounds = bounds
    val oldLeft = oldBounds.left
    val oldTop = oldBounds.top
    val oldRight = oldBounds.right
    val oldBottom = oldBounds.bottom
    val bitmap = Bitmap.createBitmap(ICON_WIDTH, ICON_HEIGHT, Bitmap.Config.ARGB_8888)
    // draw() paints into the drawable's bounds, so they are pinned to the bitmap size first.
    setBounds(0, 0, ICON_WIDTH, ICON_HEIGHT)
    draw(Canvas(bitmap))
    // The caller's original bounds are restored so the drawable's own layout is not changed.
    setBounds(oldLeft, oldTop, oldRight, oldBottom)
    return bitmap
}
