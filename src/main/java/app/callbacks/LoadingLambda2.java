/*
 * Three two-argument callbacks chosen by kind. Kind 0 draws LoadingIndicator either directly with
 * the given modifier or, when color holds a size, inside a sized node built step by step. Kinds 1
 * and 2 forward color and content to t0.y_2.c and u0.l_2.a. Every branch reads the color field as
 * width.
 */
package app.callbacks;

public final class LoadingLambda2 implements p8.p_2 {
    public final long color;
    public final Object content;
    public final int kind;

    public LoadingLambda2(long color, k1.t_2 modifier) {
        this.kind = 0;
        this.color = color;
        this.content = modifier;
    }

    /**
     * The changed argument of this constructor and the next one is not stored; invoke passes
     * w0.r_2.F(1) in its place.
     */
    public LoadingLambda2(long color, p8.p_2 block, int changed) {
        this.kind = 1;
        this.color = color;
        this.content = block;
    }

    public LoadingLambda2(t0.j_2 composableLambda, long color, int changed) {
        this.kind = 2;
        this.content = composableLambda;
        this.color = color;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        z7.e0_2 unit = z7.e0_2.a;
        long width = this.color;
        Object likePlaceholder = this.content;
        switch (kind) {
            case 0:
                {
                    k1.t_2 stroke = (k1.t_2) likePlaceholder;
                    w0.m_2 composer = (w0.m_2) p1;
                    int dirty = (Integer) p2;
                    // Skips only when the low two bits of dirty are exactly 2, so dirty=2 goes to
                    // R, while 0, 1 or 3 compose.
                    boolean shouldInvalidate = (dirty & 3) != 2;
                    int forceBit = dirty & 1;
                    w0.q_2 composer2 = (w0.q_2) composer;
                    if (composer2.O(forceBit, shouldInvalidate)) {
                        w0.d1_2 key2 = w0.s_2.a;
                        // this value means no explicit size was given
                        long unspecifiedSize = 9205357640488583168L;
                        if (width == unspecifiedSize) {
                            // Each branch passes a different key to X and ends with p(false).
                            composer2.X(-1243644858);
                            LoadingIndicator.draw(stroke, composer2, 0, 0);
                            composer2.p(false);
                        } else {
                            composer2.X(-1244013944);
                            // stroke is extended by u.h2_2.i with two values taken from width
                            // through g3.l_2.b and g3.l_2.a.
                            k1.t_2 sized = u.h2_2.i(stroke, g3.l_2.b(width), g3.l_2.a(width), 0.0f, 0.0f, 12);
                            h2.u0_2 measurePolicy = u.o_2.d(k1.c_2.c, false);
                            int compositeKey = Long.hashCode(composer2.T);
                            e1.m_2 locals = composer2.l();
                            k1.t_2 materialized = k1.a_2.c(sized, composer2);
                            j2.e_2 nodeFactory = j2.f_2.b;
                            composer2.a0();
                            // After a0, composer2.S decides between k(nodeFactory) and k0(). Then
                            // the C, t and y calls hand over the measure policy, locals, key and
                            // materialized modifier in this fixed order.
                            if (composer2.S) {
                                composer2.k(nodeFactory);
                            } else {
                                composer2.k0();
                            }
                            w0.r_2.C(measurePolicy, j2.f_2.f, composer2);
                            w0.r_2.C(locals, j2.f_2.e, composer2);
                            w0.r_2.t(composer2, compositeKey, j2.f_2.g);
                            w0.r_2.y(composer2, j2.f_2.h);
                            w0.r_2.C(materialized, j2.f_2.d, composer2);
                            // Inside the node the indicator gets a null modifier and a last
                            // argument of 1, where the unsized branch passes stroke and 0.
                            LoadingIndicator.draw(null, composer2, 0, 1);
                            // p(true) follows a0 and p(false) follows X, closing them in the
                            // reverse of the order they were opened.
                            composer2.p(true);
                            composer2.p(false);
                        }
                    } else {
                        composer2.R();
                    }
                    break;
                }
            case 1:
                {
                    p8.p_2 block2 = (p8.p_2) likePlaceholder;
                    w0.m_2 composer = (w0.m_2) p1;
                    t0.y_2.c(width, block2, composer, w0.r_2.F(1));
                    break;
                }
            default:
                {
                    t0.j_2 composable = (t0.j_2) likePlaceholder;
                    w0.m_2 composer = (w0.m_2) p1;
                    u0.l_2.a(composable, width, composer, w0.r_2.F(1));
                    break;
                }
        }
        return unit;
    }
}
