/*
 * Two-argument callback that stores the arguments of a row or button composable. On invoke, it
 * adds the composer and the int and calls homeActionButton, invokeSwitchRow or
 * invokeRoutingOption. The first constructor always sets kind 0. The second takes kind from its
 * last argument and stores a String in extra. extra and action are held as general types, and each
 * branch casts them to the types its helper needs.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenParamsFunction implements p8.p_2 {
    public final int kind;

    public final String title;

    /**
     * Holds an x1.g_2 image vector, not a layout modifier.
     */
    public final x1.g_2 modifier;

    /**
     * Holds a k1.t_2 modifier for kind 0 and a String for every other kind.
     */
    public final Object extra;

    public final boolean enabled;

    public final boolean selected;

    /**
     * Kinds 0 and 2 cast this field to a zero-argument p8.a_2, while kind 1 casts it to a
     * one-argument p8.l_2.
     */
    public final z7.e_2 action;

    public final int changedBits;

    public final int changedBits2;

    /**
     * Always sets kind 0. Its k1.t_2 argument is stored in extra, and its image vector is stored
     * in modifier.
     */
    public ScreenParamsFunction(String str, x1.g_2 imageVector, k1.t_2 modifier, boolean z, boolean z2, p8.a_2 function02, int i, int i2) {
        this.kind = 0;
        this.title = str;
        this.modifier = imageVector;
        this.extra = modifier;
        this.enabled = z;
        this.selected = z2;
        this.action = function02;
        this.changedBits = i;
        this.changedBits2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                {
                    k1.t_2 modifier = (k1.t_2) extra;
                    p8.a_2 function0 = (p8.a_2) action;
                    boolean z = selected;
                    boolean z2 = enabled;
                    String str = title;
                    x1.g_2 imageVector = this.modifier;
                    w0.m_2 composer = (w0.m_2) obj;
                    int intValue = (Integer) obj2;
                    // enabled is passed before selected, the same order as in the other two
                    // branches.
                    return HomeScreenKt.homeActionButton(str, imageVector, modifier, z2, z, function0, changedBits, changedBits2, composer, intValue);
                }
            case 1:
                {
                    String str = (String) extra;
                    p8.l_2 oneArgFunction = (p8.l_2) action;
                    boolean z = selected;
                    boolean z2 = enabled;
                    String str2 = title;
                    x1.g_2 imageVector = modifier;
                    w0.m_2 composer = (w0.m_2) obj;
                    int intValue = (Integer) obj2;
                    // The image vector comes first here, then the title and the String from extra,
                    // unlike the title-first order of kind 0.
                    return SettingsScreenKt.invokeSwitchRow(imageVector, str2, str, z2, z, oneArgFunction, changedBits, changedBits2, composer, intValue);
                }
            // Any kind of 2 or above reaches invokeRoutingOption.
            default:
                {
                    String str = (String) extra;
                    p8.a_2 function0 = (p8.a_2) action;
                    boolean z = selected;
                    boolean z2 = enabled;
                    String str2 = title;
                    x1.g_2 imageVector = modifier;
                    w0.m_2 composer = (w0.m_2) obj;
                    int intValue = (Integer) obj2;
                    return SettingsScreenKt.invokeRoutingOption(imageVector, str2, str, z2, z, function0, changedBits, changedBits2, composer, intValue);
                }
        }
    }

    /**
     * The final argument sets kind. Kind 1 pairs with a one-argument action, and larger kinds pair
     * with a zero-argument action.
     */
    public ScreenParamsFunction(x1.g_2 imageVector, String str, String str2, boolean z, boolean z2, z7.e_2 function, int i, int i2, int i3) {
        this.kind = i3;
        this.modifier = imageVector;
        this.title = str;
        this.extra = str2;
        this.enabled = z;
        this.selected = z2;
        this.action = function;
        this.changedBits = i;
        this.changedBits2 = i2;
    }
}
