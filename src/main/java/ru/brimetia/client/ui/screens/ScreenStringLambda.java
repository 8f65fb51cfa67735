/*
 * One-argument callback holding two Strings. invoke treats its argument as an r2.c0_2 and passes
 * value, label and that argument to applyPowerLensSemantics for kind 0, or to serverMetricLabel
 * for any other kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenStringLambda implements p8.l_2 {
    public final int kind;

    public final String value;

    public final String label;

    /**
     * The argument order is kind, then value, then label.
     */
    public ScreenStringLambda(int i, String str, String str2) {
        this.kind = i;
        this.value = str;
        this.label = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                {
                    String label = this.label;
                    r2.c0_2 resourceHolder = (r2.c0_2) obj;
                    String str = value;
                    // value is passed before label in both branches.
                    return GlassHomeMaterialKt.applyPowerLensSemantics(str, label, resourceHolder);
                }
            default:
                {
                    String label = this.label;
                    r2.c0_2 resourceHolder = (r2.c0_2) obj;
                    String str = value;
                    return ServersScreenKt.serverMetricLabel(str, label, resourceHolder);
                }
        }
    }
}
