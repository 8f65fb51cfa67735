/*
 * Holds the settings for one content area. When composed, it bundles every setting except layout
 * into a ContentBody, wraps that body through e1.o_2.d under a fixed key, and passes the wrapped
 * result to the layout callback. When the changed flags call for skipping, nothing is built and R
 * is called instead.
 */
package app.callbacks;

public final class ContentLambda2 implements p8.p_2 {
    /**
     * The only field not copied into ContentBody; it is the callback that receives the wrapped
     * body.
     */
    public final e1.h_2 layout;
    public final InputState pageState;
    public final u2.z0_2 insets;
    public final int maxLines;

    public final int minLines;

    public final InputManager textStyle;
    public final z2.g0_2 shape;
    public final z2.o0_2 colors;
    public final k1.t_2 leadingContent;
    public final k1.t_2 trailingContent;
    public final k1.t_2 supportingContent;
    public final k1.t_2 overlayContent;

    public final y.c_2 scrollState;
    public final m0.d1_2 scaleToLayoutSize;

    public final boolean showIcon;
    public final p8.l_2 onInsetChange;

    public final z2.w_2 contentPadding;
    public final g3.d_2 contentColor;

    public ContentLambda2(
        e1.h_2 layout,
        InputState pageState,
        u2.z0_2 insets,
        int maxLines,
        int minLines,
        InputManager textStyle,
        z2.g0_2 shape,
        z2.o0_2 colors,
        k1.t_2 leadingContent,
        k1.t_2 trailingContent,
        k1.t_2 supportingContent,
        k1.t_2 overlayContent,
        y.c_2 scrollState,
        m0.d1_2 scaleToLayoutSize,
        boolean showIcon,
        p8.l_2 onInsetChange,
        z2.w_2 contentPadding,
        g3.d_2 contentColor
    ) {
        this.layout = layout;
        this.pageState = pageState;
        this.insets = insets;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.textStyle = textStyle;
        this.shape = shape;
        this.colors = colors;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.supportingContent = supportingContent;
        this.overlayContent = overlayContent;
        this.scrollState = scrollState;
        this.scaleToLayoutSize = scaleToLayoutSize;
        this.showIcon = showIcon;
        this.onInsetChange = onInsetChange;
        this.contentPadding = contentPadding;
        this.contentColor = contentColor;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        w0.m_2 composer = (w0.m_2) p1;
        int invalidationValue = (Integer) p2;
        // Skips only when the low two bits of p2 are exactly 2: p2=2 goes to R, while 0, 1 or 3
        // compose; bit 0 is also passed to O on its own.
        boolean shouldCompose = (invalidationValue & 3) != 2;
        int thisValue = invalidationValue & 1;
        w0.q_2 composer2 = (w0.q_2) composer;
        if (composer2.O(thisValue, shouldCompose)) {

            w0.d1_2 key = w0.s_2.a;

            // A fresh ContentBody is built on every composing pass. The argument order must match
            // its constructor, because neighbouring values share types: maxLines and minLines are
            // both int, and four k1.t_2 fields sit side by side.
            ContentBody body = new ContentBody(this.pageState, this.insets, this.maxLines, this.minLines, this.textStyle, this.shape, this.colors, this.leadingContent, this.trailingContent, this.supportingContent, this.overlayContent, this.scrollState, this.scaleToLayoutSize, this.showIcon, this.onInsetChange, this.contentPadding, this.contentColor);

            e1.h_2 composable = e1.o_2.d(-44346382, body, composer2);
            Integer changedFlags = 6;
            // The flags passed to layout are the constant 6, whatever p2 held.
            this.layout.invoke(composable, composer2, changedFlags);
        } else {
            composer2.R();
        }
        return z7.e0_2.a;
    }
}
