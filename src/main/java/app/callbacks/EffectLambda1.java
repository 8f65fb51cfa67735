/*
 * Three one-argument callbacks chosen by kind. Kind 0 adjusts cacheBrush.c by floatArg and draws
 * through t1.e_2.n0 inside a try/finally. Kind 1 steps tracker's state using the elapsed tick time
 * scaled by floatArg and passes the change in tracker.e to a callback. Kind 2 passes animatedBar
 * and a truncated fraction to h2.h1_2.k. Each constructor fixes the kind, so floatArg, arg1 and
 * arg2 mean different things for each kind.
 */
package app.callbacks;

import s0.n5_2;

public final class EffectLambda1 implements p8.l_2 {
    public final Object arg2;
    public final float floatArg;
    public final Object arg1;
    public final int kind;

    public EffectLambda1(float floatArg, r1.p0 point, r1.n_2 progress) {
        this.kind = 0;
        this.floatArg = floatArg;
        this.arg1 = point;
        this.arg2 = progress;
    }

    public EffectLambda1(r.s2_2 trafficBar, float rateValue, p8.l_2 timeStep) {
        this.kind = 1;
        this.arg1 = trafficBar;
        this.floatArg = rateValue;
        this.arg2 = timeStep;
    }

    public EffectLambda1(h2.i1_2 animatedBar, n5_2 config, float fractionValue) {
        this.kind = 2;
        this.arg1 = animatedBar;
        this.arg2 = config;
        this.floatArg = fractionValue;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                {
                    float offsetX = this.floatArg;
                    r1.p0 point = (r1.p0) this.arg1;
                    r1.n_2 raw = (r1.n_2) this.arg2;

                    j2.m0_2 source = (j2.m0_2) p1;
                    source.a();
                    a6.e_2 cacheBrush = source.b.c;
                    long topLeft = cacheBrush.t();
                    cacheBrush.n().j();
                    // The finally block passes the value read by t() to o0.a_2.o on every exit
                    // after the earlier n().j() call, including when n0 throws.
                    try {
                        q2.h_2 wobble = (q2.h_2) cacheBrush.c;
                        wobble.y(offsetX, 0.0f);
                        wobble.t(45.0f, 0L);
                        t1.e_2.n0(source, point, raw, 46);
                    } finally {
                        o0.a_2.o(cacheBrush, topLeft);
                    }
                    break;
                }

            case 1:
                {
                    r.s2_2 tracker = (r.s2_2) this.arg1;
                    p8.l_2 onUpload = (p8.l_2) this.arg2;

                    long currentTick = (Long) p1;
                    // Long.MIN_VALUE marks that no tick has been seen yet; the first tick is
                    // stored here, so its elapsed time is 0.
                    if (tracker.b == Long.MIN_VALUE) {
                        tracker.b = currentTick;
                    }
                    float previous = tracker.e;
                    n.l_2 uploadAnim = new n.l_2(previous);
                    // The elapsed-time branch divides by rate, so the zero check also keeps that
                    // quotient from becoming infinite or NaN.
                    float rate = this.floatArg;
                    n.l_2 target = r.s2_2.f;
                    // a zero rate uses the spec's own duration instead of the elapsed time
                    long duration = rate == 0.0f
                            ? tracker.a.b(new n.l_2(previous), target, tracker.c)
                            : a8.l0_2.h((currentTick - tracker.b) / rate);
                    // Example: tracker.b=1,000,000, currentTick=1,016,000 and rate=2 give 16,000/2
                    // = 8,000, which a8.l0_2.h turns into the duration.
                    float uploadDiff = ((n.l_2) tracker.a.n(duration, uploadAnim, target, tracker.c)).a;
                    tracker.c = (n.l_2) tracker.a.m(duration, uploadAnim, target, tracker.c);
                    tracker.b = currentTick;
                    // delta is the old tracker.e minus the new value, so 10 followed by 7 reports
                    // 3; tracker.e is then set to 7 for the next tick.
                    float delta = tracker.e - uploadDiff;
                    tracker.e = uploadDiff;
                    onUpload.invoke(delta);
                    break;
                }

            default:
                {
                    h2.i1_2 animatedBar = (h2.i1_2) this.arg1;
                    n5_2 config = (n5_2) this.arg2;

                    h2.h1_2 nodeResult = (h2.h1_2) p1;
                    n.c_2 animatedFraction = config.t;
                    // A non-null config.t takes priority over the fixed floatArg given to the
                    // constructor.
                    float fraction = animatedFraction != null ? ((Number) animatedFraction.d()).floatValue() : this.floatArg;
                    // The int cast truncates toward zero: 12.7 becomes 12 and -3.6 becomes -3.
                    h2.h1_2.k(nodeResult, animatedBar, (int) fraction, 0);
                    break;
                }
        }
        return z7.e0_2.a;
    }
}
