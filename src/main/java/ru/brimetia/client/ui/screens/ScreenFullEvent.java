/*
 * Captures thirty values at construction and replays them, unchanged and in a fixed order, into
 * ServersScreenKt.serversScreen. This happens on each invoke with a row scope, a composer and a
 * change value. The object holds no logic of its own, so every invoke gives the servers screen the
 * same captured references, and only the three call-time arguments differ between calls.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import java.util.List;
import java.util.Map;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

import w0.c3_2;

public final class ScreenFullEvent implements p8.q_2 {
    public final boolean flag;
    /**
     * The field is declared as c3_2 while the constructor accepts a w0.a1_2. The assignment
     * compiles only because w0.a1_2 is a subtype of c3_2, so code reading this field sees it only
     * through the c3_2 type. The same holds for the other c3_2-typed holders.
     */
    public final c3_2 stateA;
    public final p8.a_2 action;
    public final c3_2 stateB;
    public final a9.d0_2 scope;
    public final MainViewModel viewModel;
    public final String titleA;
    public final String titleB;
    public final String titleC;
    public final String titleD;
    public final c3_2 stateC;
    public final w0.a1_2 stateD;
    public final q4_2 option;
    public final c3_2 stateE;
    public final w0.a1_2 stateF;
    public final boolean flagB;
    public final String name;
    public final Context context;
    public final c.n_2 navHost;
    public final c3_2 stateG;
    public final c3_2 stateH;
    public final c3_2 stateI;
    public final List items;
    public final String labelA;
    public final String labelB;
    public final w0.a1_2 stateJ;
    public final c3_2 stateK;
    public final Map map;
    public final c3_2 stateL;
    public final c3_2 stateM;

    /**
     * Arguments arrive in the same order that serversScreen takes them. The constructor only
     * stores references, so mutable inputs such as items and map stay shared with the caller and
     * are not copied here.
     */
    public ScreenFullEvent(boolean flag, w0.a1_2 stateA, p8.a_2 action, w0.a1_2 stateB, a9.d0_2 scope, MainViewModel viewModel, String titleA, String titleB, String titleC, String titleD, w0.a1_2 stateC, w0.a1_2 stateD, q4_2 option, w0.a1_2 stateE, w0.a1_2 stateF, boolean flagB, String name, Context context, c.n_2 navHost, w0.a1_2 stateG, w0.a1_2 stateH, w0.a1_2 stateI, List items, String labelA, String labelB, w0.a1_2 stateJ, w0.a1_2 stateK, Map map, w0.a1_2 stateL, w0.a1_2 stateM) {
        this.flag = flag;
        this.stateA = stateA;
        this.action = action;
        this.stateB = stateB;
        this.scope = scope;
        this.viewModel = viewModel;
        this.titleA = titleA;
        this.titleB = titleB;
        this.titleC = titleC;
        this.titleD = titleD;
        this.stateC = stateC;
        this.stateD = stateD;
        this.option = option;
        this.stateE = stateE;
        this.stateF = stateF;
        this.flagB = flagB;
        this.name = name;
        this.context = context;
        this.navHost = navHost;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.items = items;
        this.labelA = labelA;
        this.labelB = labelB;
        this.stateJ = stateJ;
        this.stateK = stateK;
        this.map = map;
        this.stateL = stateL;
        this.stateM = stateM;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // The first argument must be a u.w1_2; any other type throws ClassCastException before
        // serversScreen runs.
        u.w1_2 rowScope = (u.w1_2) scopeArg;
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        // The thirty captured values go first and the three call-time arguments go last.
        // Reordering any of them hands serversScreen a value in the wrong slot. Same-typed
        // neighbours, such as the four titles or the two labels, would still compile if swapped.
        return ServersScreenKt.serversScreen(this.flag, this.stateA, this.action, this.stateB, this.scope, this.viewModel, this.titleA, this.titleB, this.titleC, this.titleD, this.stateC, this.stateD, this.option, this.stateE, this.stateF, this.flagB, this.name, this.context, this.navHost, this.stateG, this.stateH, this.stateI, this.items, this.labelA, this.labelB, this.stateJ, this.stateK, this.map, this.stateL, this.stateM, rowScope, composer, changed);
    }
}
