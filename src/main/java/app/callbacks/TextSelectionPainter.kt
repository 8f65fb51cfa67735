package app.callbacks

import app.callbacks.p1_2
import app.callbacks.y1_2

/**
 * Draws the text selection highlight and reports the cursor rectangle of editable text fields.
 */
object TextSelectionPainter {

    /**
     * Draws the selection highlight for the range packed in [cursorOffset].
     *
     * When the range is collapsed nothing is drawn.
     */
    @JvmStatic
    fun drawTextSelection(
        drawState: r1.t_2,
        cursorOffset: Long,
        density: z2.w_2,
        textLayoutResult: u2.s0_2,
        selectionColor: m3.i_2
    ) {
        // Map the selection range through the offset mapping
        val selectionStart = density.q(u2.x0_2.f(cursorOffset))
        val selectionEnd = density.q(u2.x0_2.e(cursorOffset))

        // Both ends are mapped first. If the mapped ends are equal, nothing is drawn.
        if (selectionStart != selectionEnd) {
            // Compute the Path for the selection highlight
            val builtLayout = textLayoutResult.b
            val layoutInput = builtLayout.a.b as u2.i_2

            // Validate boundaries
            if (selectionStart < 0
                || selectionStart > selectionEnd
                || selectionEnd > layoutInput.c.length
            ) {
                // This runs for a negative start, a reversed range, or an end past the text. An
                // end equal to the length is accepted.
                a3.a_2.a(
                    "Start(" + selectionStart + ") or End(" + selectionEnd +
                        ") is out of range [0.." + layoutInput.c.length +
                        "), or start > end!"
                )
            }

            val pathDrawState: r1.i_2
            if (selectionStart == selectionEnd) {
                pathDrawState = r1.k_2.a()
            } else {
                // Build a Path covering the selected characters.
                pathDrawState = r1.k_2.a()
                u2.j0_2.g(
                    builtLayout.h,
                    u2.j0_2.b(selectionStart, selectionEnd),
                    s0.s2_2(pathDrawState, selectionStart, selectionEnd, 3)
                )
            }

            // Draw the path.
            drawState.t(pathDrawState, selectionColor)
        }
    }

    /**
     * Computes the cursor rectangle in the coordinates given by [cursorColor] and hands it to
     * [state] while [state] is still the one its owner holds.
     *
     * @param cursorPos      the current text field value
     * @param p1             text layout state used to size the cursor when the text is empty
     * @param currentLayout  the current text layout result (for character bounds)
     * @param cursorColor    layout coordinates used to transform the rectangle
     * @param state          the input session state that receives the rectangle
     * @param isFocused      only report the cursor when the field is focused
     * @param density        offset mapping for the cursor position
     */
    @JvmStatic
    fun drawCursor(
        cursorPos: z2.g0_2,
        p1: p1_2,
        currentLayout: u2.s0_2,
        cursorColor: h2.z_2,
        state: z2.l0_2,
        isFocused: Boolean,
        density: z2.w_2
    ) {
        // An unfocused field reports no rectangle.
        if (!isFocused) return

        var offset = density.q(u2.x0_2.e(cursorPos.b))
        y1_2.a
        val bounds: q1.g_2
        // A cursor at the end of the text uses the last character's bounds. For example, in "abc"
        // offset 3 uses index 2.
        if (offset < currentLayout.a.a.c.length) {
            bounds = currentLayout.b(offset)
        } else if (offset != 0) {
            offset--
            bounds = currentLayout.b(offset)
        } else {
            // Text is empty and the cursor is at position 0
            val size = y1_2.b(p1.b, p1.g, p1.h)
            // The rectangle is 1 wide at the origin, and its height is the low 32 bits of size.
            bounds = q1.g_2(0.0f, 0.0f, 1.0f, (size and 0xFFFFFFFFL).toInt().toFloat())
        }

        // Transform the local top-left corner and rebuild the rectangle around it
        val top = bounds.b
        val left = bounds.a
        // Left goes in the high 32 bits and top in the low 32 bits, matching how the result is
        // unpacked below.
        val topLeftGlobal = cursorColor.T(
            (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL)
        )
        val globalLeft = Float.fromBits((topLeftGlobal shr 32).toInt())
        val globalTop = Float.fromBits((topLeftGlobal and 0xFFFFFFFFL).toInt())
        val topLeft = (globalTop.toRawBits().toLong() and 0xFFFFFFFFL) or
            (globalLeft.toRawBits().toLong() shl 32)
        // Width and height come from the local bounds. Only the corner is transformed.
        val width = bounds.c - left
        val height = bounds.d - top

        val rect = v6.u_2.b(
            topLeft,
            (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
        )

        // A session that is no longer the held one receives nothing.
        if ((state.a.b.get() as z2.l0_2?) == state) {
            state.b.d(rect)
        }
    }
}
