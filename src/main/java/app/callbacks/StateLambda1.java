/*
 * Small one-argument callbacks over a single w0.a1_2 holder: kinds 1 to 3 store the h2.z_2
 * argument in it, while kind 0 and every other kind call the function it holds.
 */
package app.callbacks;

public final class StateLambda1 implements p8.l_2 {
    public final w0.a1_2 state;
    public final int kind;

    public StateLambda1(w0.a1_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                {
                    // Kind 0 discards whatever the held function returns and always yields unit.
                    q1.e_2 offset = (q1.e_2) p1;
                    ((p8.l_2) this.state.getValue()).invoke(offset);
                    return z7.e0_2.a;
                }
            case 1:
                {
                    h2.z_2 value = (h2.z_2) p1;
                    this.state.setValue(value);
                    return z7.e0_2.a;
                }
            case 2:
                {
                    h2.z_2 it = (h2.z_2) p1;
                    this.state.setValue(it);
                    return z7.e0_2.a;
                }
            case 3:
                {
                    h2.z_2 it2 = (h2.z_2) p1;
                    this.state.setValue(it2);
                    return z7.e0_2.a;
                }
            default:
                {
                    Float val = (Float) p1;
                    // The held function must return a Number; its float value is boxed back into a
                    // Float on return.
                    return ((Number) ((p8.l_2) this.state.getValue()).invoke(val)).floatValue();
                }
        }
    }
}
