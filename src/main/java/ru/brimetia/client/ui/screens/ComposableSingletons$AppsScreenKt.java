/*
 * Holds seven composable blocks for the apps screen, each created once in the static initializer
 * and returned by a getter whose name carries the block's key, with an underscore in place of a
 * minus sign. Six of them show a single resolved string or icon: the excluded-apps title, a back
 * icon, clear-all text, a search hint and two vector icons. The two vector icons are built lazily
 * on their first run and kept in static fields of r9 and kb, so later runs share one instance. The
 * empty-apps block emits nothing.
 */
package ru.brimetia.client.ui.screens;

import java.util.ArrayList;

import app.callbacks.SingletonLambda3;

import p8.Function2;
import p8.Function3;

import ru.brimetia.client.R;

import s0.g2_2;
import s0.k5_2;

import u.e2_2;

import app.util.d9_2;
import app.util.kb;
import app.util.r9;

import w0.Composer;
import w0.ComposerImpl;
import w0.d1_2;

import x1.u_2;

import z7.Unit;

public final class ComposableSingletons$AppsScreenKt {
    public static final ComposableSingletons$AppsScreenKt INSTANCE = new ComposableSingletons$AppsScreenKt();
    /**
     * All seven fields are assigned once in the static initializer and afterwards only read, by
     * the getters at the end of the class.
     */
    private static Function2 excludedAppsLambda;
    private static Function2 appsBackButtonLambda;
    private static Function3 clearAllLambda;
    private static Function2 accountBalanceIconLambda;
    private static Function2 searchHintLambda;
    private static Function2 searchIconLambda;
    private static Function2 emptyAppsLambda;

    static {
        ScreensLambda2 excludedAppsBlock = new ScreensLambda2(12);
        // Each key is distinct; -1676305853 here is the block that getLambda$_1676305853$app
        // returns.
        excludedAppsLambda = new e1.h_2(excludedAppsBlock, false, -1676305853);
        ScreensLambda2 appsBackButtonBlock = new ScreensLambda2(13);
        appsBackButtonLambda = new e1.h_2(appsBackButtonBlock, false, -1869929757);
        // The clear-all block is the only three-argument block here: it is built from
        // SingletonLambda3 rather than ScreensLambda2, and its body takes an e2_2 receiver.
        SingletonLambda3 clearAllBlock = new SingletonLambda3(28);
        clearAllLambda = new e1.h_2(clearAllBlock, false, -778319914);
        ScreensLambda2 accountBalanceIconBlock = new ScreensLambda2(14);
        accountBalanceIconLambda = new e1.h_2(accountBalanceIconBlock, false, -1870314720);
        ScreensLambda2 searchHintBlock = new ScreensLambda2(15);
        searchHintLambda = new e1.h_2(searchHintBlock, false, -2096765800);
        ScreensLambda2 searchIconBlock = new ScreensLambda2(16);
        searchIconLambda = new e1.h_2(searchIconBlock, false, -675975497);
        ScreensLambda2 emptyAppsBlock = new ScreensLambda2(17);
        emptyAppsLambda = new e1.h_2(emptyAppsBlock, false, 1682945590);
    }

    // Entry points called by the lambda classes above
    public static Unit invokeSearchIcon(Composer $composer, int $changed) {
        // The invoke methods are public static so that the lambda classes can reach the private
        // bodies; each one just forwards its arguments unchanged.
        return searchIconBody($composer, $changed);
    }

    public static Unit invokeClearAll(e2_2 $this$Column, Composer $composer, int $changed) {
        return clearAllBody($this$Column, $composer, $changed);
    }

    public static Unit invokeExcludedAppsTitle(Composer $composer, int $changed) {
        return excludedAppsBody($composer, $changed);
    }

    public static Unit invokeSearchHint(Composer $composer, int $changed) {
        return searchHintBody($composer, $changed);
    }

    public static Unit invokeAccountBalanceIcon(Composer $composer, int $changed) {
        return accountBalanceIconBody($composer, $changed);
    }

    public static Unit invokeBackButton(Composer $composer, int $changed) {
        return appsBackButtonBody($composer, $changed);
    }

    public static Unit invokeEmptyApps(Composer $composer, int $changed) {
        return emptyAppsBody($composer, $changed);
    }

    private static final Unit emptyAppsBody(Composer $composer, int $changed) {
        // Run unless nothing changed and the composer may skip
        boolean dirty = ($changed & 3) != 2;
        // With $changed 6, 6 & 3 is 2, so dirty is false; with 7 it is 3, and dirty is true.
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        // When the check passes, this body emits no content at all; only the skip path does
        // anything, by calling R.
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit excludedAppsBody(Composer $composer, int $changed) {
        boolean dirty = ($changed & 3) != 2;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            String title = v6.n_2.c(composerImpl, R.string.setting_excluded_apps);
            // Unlike the other text calls in this file, this one passes y2.q_2.g as the fifth
            // argument and different int values after the composer.
            k5_2.b(title, null, 0L, 0L, y2.q_2.g, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1572864, 0,
                    262078);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit appsBackButtonBody(Composer $composer, int $changed) {
        boolean dirty = ($changed & 3) != 2;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            // This is the same icon call as the about screen's back button: d9_2.a() with the
            // resolved action_back string.
            g2_2.b(d9_2.a(), v6.n_2.c(composerImpl, R.string.action_back), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit accountBalanceIconBody(Composer $composer, int $changed) {
        boolean dirty = ($changed & 3) != 2;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            // The icon is built once and then cached
            x1.g_2 icon = r9.a;
            // Nothing in this class clears r9.a, so once it is set, this whole build is skipped on
            // later runs.
            if (icon == null) {
                // The builder is named Filled.AccountBalance and sized with four values of 24.
                x1.e_2 builder = new x1.e_2("Filled.AccountBalance", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int defaultFillType = x1.h0_2.a;
                long fillColor = r1.y_2.b;
                r1.q1_2 leftColumnFill = new r1.q1_2(fillColor);
                // The three column paths share one shape: a start point, steps of 3, 7 and -3,
                // then the shared close element. Only the start x differs, at 4, 10.5 and 17,
                // which are spaced 6.5 apart.
                ArrayList leftColumn = new ArrayList<>(32);
                leftColumn.add(new x1.o_2(4.0F, 10.0F));
                leftColumn.add(new u_2(3.0F));
                leftColumn.add(new x1.a0_2(7.0F));
                leftColumn.add(new u_2(-3.0F));
                // A single close element, x1.k_2.c, is added to all five paths rather than a new
                // one each time.
                x1.k_2 close = x1.k_2.c;
                leftColumn.add(close);
                // Each path is added with its own q1_2 fill, though all five fills carry the same
                // color, r1.y_2.b.
                x1.e_2.a(builder, leftColumn, leftColumnFill);
                r1.q1_2 middleColumnFill = new r1.q1_2(fillColor);
                ArrayList middleColumn = new ArrayList<>(32);
                middleColumn.add(new x1.o_2(10.5F, 10.0F));
                middleColumn.add(new u_2(3.0F));
                middleColumn.add(new x1.a0_2(7.0F));
                middleColumn.add(new u_2(-3.0F));
                middleColumn.add(close);
                x1.e_2.a(builder, middleColumn, middleColumnFill);
                r1.q1_2 baseFill = new r1.q1_2(fillColor);
                ArrayList base = new ArrayList<>(32);
                // The base follows the column pattern from (2, 19) but with steps of 20, 3 and
                // -20.
                base.add(new x1.o_2(2.0F, 19.0F));
                base.add(new u_2(20.0F));
                base.add(new x1.a0_2(3.0F));
                base.add(new u_2(-20.0F));
                base.add(close);
                x1.e_2.a(builder, base, baseFill);
                r1.q1_2 rightColumnFill = new r1.q1_2(fillColor);
                ArrayList rightColumn = new ArrayList<>(32);
                rightColumn.add(new x1.o_2(17.0F, 10.0F));
                rightColumn.add(new u_2(3.0F));
                rightColumn.add(new x1.a0_2(7.0F));
                rightColumn.add(new u_2(-3.0F));
                rightColumn.add(close);
                x1.e_2.a(builder, rightColumn, rightColumnFill);
                r1.q1_2 roofFill = new r1.q1_2(fillColor);
                ArrayList roof = new ArrayList<>(32);
                // The roof starts at (12, 1) and adds four x1.v_2 offset pairs, whose x parts sum
                // to 10 and whose y parts sum to 5, before closing.
                roof.add(new x1.o_2(12.0F, 1.0F));
                roof.add(new x1.v_2(-10.0F, 5.0F));
                roof.add(new x1.v_2(0.0F, 2.0F));
                roof.add(new x1.v_2(20.0F, 0.0F));
                roof.add(new x1.v_2(0.0F, -2.0F));
                roof.add(close);
                x1.e_2.a(builder, roof, roofFill);
                // builder.b() produces the finished icon, which is stored in r9.a so that the next
                // run skips everything above.
                icon = builder.b();
                r9.a = icon;
            }
            // Unlike the back icon, this passes no content description, and it adds a modifier
            // built from 18.
            g2_2.b(icon, null, u.h2_2.j(k1.t_2.Companion, 18), 0L, composerImpl, 432, 8);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit searchHintBody(Composer $composer, int $changed) {
        boolean dirty = ($changed & 3) != 2;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            // Shows only the resolved split_search_hint string, with the same trailing int values
            // as the clear-all and about title texts.
            k5_2.b(v6.n_2.c(composerImpl, R.string.split_search_hint), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit searchIconBody(Composer $composer, int $changed) {
        boolean dirty = ($changed & 3) != 2;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            // The icon is built once and then cached
            x1.g_2 icon = kb.a;
            // kb.a serves the search icon as the same kind of cache that r9.a serves the account
            // icon above.
            if (icon == null) {
                x1.e_2 builder = new x1.e_2("Filled.Search", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int defaultFillType = x1.h0_2.a;
                long fillColor = r1.y_2.b;
                r1.q1_2 fill = new r1.q1_2(fillColor);
                // The path holds two subpaths, each ended by e(). The outer curve calls end on
                // (16, 9.5), (9.5, 3), (3, 9.5) and (9.5, 16), all 6.5 from (9.5, 9.5). The inner
                // subpath's points (9.5, 14), (5, 9.5), (9.5, 5) and (14, 9.5) all lie 4.5 from
                // that same centre.
                q2.h_2 path = new q2.h_2(16);
                path.o(15.5F, 14.0F);
                path.k(-0.79F);
                path.n(-0.28F, -0.27F);
                path.g(15.41F, 12.59F, 16.0F, 11.11F, 16.0F, 9.5F);
                path.g(16.0F, 5.91F, 13.09F, 3.0F, 9.5F, 3.0F);
                path.r(3.0F, 5.91F, 3.0F, 9.5F);
                path.r(5.91F, 16.0F, 9.5F, 16.0F);
                path.h(1.61F, 0.0F, 3.09F, -0.59F, 4.23F, -1.57F);
                path.n(0.27F, 0.28F);
                path.A(0.79F);
                path.n(5.0F, 4.99F);
                path.m(20.49F, 19.0F);
                path.n(-4.99F, -5.0F);
                path.e();
                path.o(9.5F, 14.0F);
                path.g(7.01F, 14.0F, 5.0F, 11.99F, 5.0F, 9.5F);
                path.r(7.01F, 5.0F, 9.5F, 5.0F);
                path.r(14.0F, 7.01F, 14.0F, 9.5F);
                path.r(11.99F, 14.0F, 9.5F, 14.0F);
                path.e();
                // The path's list c is passed as an ArrayList, the same form in which the account
                // icon passes its hand-built lists.
                x1.e_2.a(builder, (ArrayList) path.c, fill);
                icon = builder.b();
                kb.a = icon;
            }
            // Drawn with no content description and no modifier.
            g2_2.b(icon, null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit clearAllBody(e2_2 $this$Column, Composer $composer, int $changed) {
        // Uses the three-argument mask: $changed 0x11 makes dirty true, and 0x10 makes it false.
        boolean dirty = ($changed & 0x11) != 16;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            // Shows only the resolved split_clear_all string; the e2_2 receiver is not used in the
            // body.
            k5_2.b(v6.n_2.c(composerImpl, R.string.split_clear_all), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    /**
     * Getter names spell a negative key with an underscore, so this one returns the block built
     * with -1676305853.
     */
    public final Function2 getLambda$_1676305853$app() {
        return excludedAppsLambda;
    }

    public final Function2 getLambda$_1869929757$app() {
        return appsBackButtonLambda;
    }

    public final Function2 getLambda$_1870314720$app() {
        return accountBalanceIconLambda;
    }

    public final Function2 getLambda$_2096765800$app() {
        return searchHintLambda;
    }

    public final Function2 getLambda$_675975497$app() {
        return searchIconLambda;
    }

    public final Function3 getLambda$_778319914$app() {
        return clearAllLambda;
    }

    public final Function2 getLambda$1682945590$app() {
        return emptyAppsLambda;
    }
}
