/*
 * Builds an about screen that shows the installed app version and the version reported by the
 * Libv2ray core, each inside its own GlassPanel. AboutScreen computes both strings with fallbacks
 * and passes them into AboutContentLambda, while AboutTopBarLambda is built around the onBack
 * callback. The private ...Content methods hold the bodies, each reachable through a public
 * wrapper of matching name; AboutScreenReentry calls AboutScreen again with bit 0 of $changed set.
 * Each drawing body runs only when composer.O returns true and calls composer.R otherwise.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import libv2ray.Libv2ray;

import ru.brimetia.client.R;

import s0.c4_2;
import s0.k5_2;
import s0.o5_2;
import s0.p5_2;
import s0.s5_2;
import s0.t5_2;
import s0.u3_2;

import u.w_2;

import w0.d1_2;
import w0.y1_2;

public final class AboutScreenKt {
    /**
     * Gets both version strings from the slots read by composer.L, computing each only when its
     * slot holds the w0.l_2.b value, and hands them to c4_2.a through AboutContentLambda; the
     * scope registration at the end runs whether or not composer.O let the body run.
     */
    public static final void AboutScreen(p8.a_2 onBack, w0.m_2 $composer, int $changed) {
        // Fallback used when the package lookup throws or yields a null versionName; it is
        // replaced only on success.
        String appVersion = "2.0.0";
        w0.q_2 composer = (w0.q_2) $composer;
        composer.Y(-1668581836);
        int $dirty;
        // When the caller leaves bits 1 and 2 of $changed clear, the onBack state is folded in:
        // composer.h(onBack) true adds 4, false adds 2. Example: $changed 0 with h false gives
        // $dirty 2, so ($dirty & 3) != 2 is false and O receives (0, false); with h true $dirty is
        // 4 and O receives (0, true).
        if (($changed & 6) == 0) {
            $dirty = (composer.h(onBack) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (composer.O($dirty & 1, ($dirty & 3) != 2)) {
            d1_2 marker = w0.s_2.a;
            // The Context from composer.j(k2.w0_2.b) serves only the package lookup below.
            Context context = (Context) composer.j(k2.w0_2.b);
            Object rememberedAppVersion = composer.L();
            // The two L/h0 pairs run in fixed order, app version then core version, and the casts
            // that follow assume each slot holds a String.
            w0.v0_2 empty = w0.l_2.b;
            // Read the installed version name once; "2.0.0" stays if it is unavailable.
            if (rememberedAppVersion == empty) {
                try {
                    // getPackageInfo with flags 0 throws when the package name is not found; any
                    // exception leaves appVersion at its default, and that value is still stored
                    // by h0.
                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (versionName != null) {
                        appVersion = versionName;
                    }
                } catch (Exception e) {
                }
                composer.h0(appVersion);
                rememberedAppVersion = appVersion;
            }
            String cachedAppVersion = (String) rememberedAppVersion;
            // The localized status_error text is read on every pass, before the slot check, and
            // becomes the core version passed on if checkVersionX throws.
            String coreVersion = v6.n_2.c(composer, R.string.status_error);
            Object rememberedCoreVersion = composer.L();
            // Query the core version once; the error label stays if the core call fails.
            if (rememberedCoreVersion == empty) {
                try {
                    coreVersion = Libv2ray.checkVersionX();
                } catch (Exception e) {
                }
                composer.h0(coreVersion);
                rememberedCoreVersion = coreVersion;
            }
            String cachedCoreVersion = (String) rememberedCoreVersion;
            // The same r1.y_2.f value is given to p5_2.a in aboutScaffoldContent.
            long containerColor = r1.y_2.f;
            // Each lambda gets its own fixed key for e1.o_2.d; the top bar lambda here is built
            // with tag 1, while aboutScaffoldContent builds one with tag 0.
            c4_2.a(null, e1.o_2.d(572826352, new AboutTopBarLambda(1, onBack), composer), null, null, null, 0, containerColor, 0L, null,
                    e1.o_2.d(431696453, new AboutContentLambda(cachedAppVersion, 0, cachedCoreVersion), composer), composer, 806879280, 445);
            d1_2 endMarker = w0.s_2.a;
        } else {
            composer.R();
        }
        // composer.r is read after either branch; when it returns a scope, its d field gets a
        // lambda holding onBack and the original $changed, not $dirty.
        y1_2 scope = composer.r();
        if (scope != null) {
            scope.d = new AboutScreenRestartLambda(onBack, $changed, 0);
        }
    }

    /**
     * Always returns z7.e0_2.a; builds p5_2.a colors from r1.y_2.f and passes them, the
     * getLambda$739730356$app singleton and a tag-0 AboutTopBarLambda to s0.s_2.b.
     */
    private static final z7.e0_2 aboutScaffoldContent(p8.a_2 onBack, w0.m_2 $composer, int $changed) {
        // shouldRun is false only when the low two bits of $changed are exactly binary 10:
        // $changed 2 gives false, while 0, 1 and 3 give true.
        boolean shouldRun = ($changed & 3) != 2;
        int forceFlag = $changed & 1;
        w0.q_2 composer = (w0.q_2) $composer;
        if (composer.O(forceFlag, shouldRun)) {
            d1_2 marker = w0.s_2.a;
            float appBarElevation = p5_2.a;
            o5_2 appBarColors = p5_2.a(r1.y_2.f, composer);
            s0.s_2.b(ComposableSingletons$AboutScreenKt.INSTANCE.getLambda$739730356$app(), null,
                    e1.o_2.d(1166284854, new AboutTopBarLambda(0, onBack), composer), null, 0.0F, null, appBarColors, composer, 390, 186);
        } else {
            composer.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 aboutTopBarContent(p8.a_2 onBack, w0.m_2 $composer, int $changed) {
        // Same two-bit test as aboutScaffoldContent.
        boolean shouldRun = ($changed & 3) != 2;
        int forceFlag = $changed & 1;
        w0.q_2 composer = (w0.q_2) $composer;
        if (composer.O(forceFlag, shouldRun)) {
            d1_2 marker = w0.s_2.a;
            u3_2.g(onBack, null, false, null, null, ComposableSingletons$AboutScreenKt.INSTANCE.getLambda$52223060$app(),
                    composer, 1572864, 62);
        } else {
            composer.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Only innerPadding is folded into $changed; the two version strings are not checked, so the
     * gate depends on innerPadding plus the caller's bits.
     */
    private static final z7.e0_2 aboutPanelsContent(String appVersion, String coreVersion, u.w1_2 innerPadding, w0.m_2 $composer, int $changed) {
        if (($changed & 6) == 0) {
            // composer.f(innerPadding) true adds 4 and false adds 2, but only when the caller left
            // bits 1 and 2 clear.
            $changed |= ((w0.q_2) $composer).f(innerPadding) ? 4 : 2;
        }
        // Mask 0x13 keeps bits 0, 1 and 4, and the test is false only for 18. Example: $changed 16
        // with f false becomes 18, giving false; with f true it becomes 20, and 20 & 0x13 is 16,
        // giving true.
        boolean shouldRun = ($changed & 0x13) != 18;
        int forceFlag = $changed & 1;
        w0.q_2 composer = (w0.q_2) $composer;
        if (composer.O(forceFlag, shouldRun)) {
            d1_2 marker = w0.s_2.a;
            k1.q_2 modifierCompanion = k1.t_2.Companion;
            u.i0_2 fillMaxSize = u.h2_2.c;
            modifierCompanion.c(fillMaxSize);
            k1.t_2 paddedModifier = u.c_2.r(fillMaxSize, innerPadding);
            // The single 16 value feeds both u.c_2.s on the modifier and u.i_2.g for the
            // arrangement, so changing it changes both.
            float spacing = 16;
            k1.t_2 modifier = u.c_2.s(paddedModifier, spacing);
            u.g_2 arrangement = u.i_2.g(spacing);
            w_2 measurePolicy = u.v_2.a(arrangement, k1.c_2.n, composer, 6);
            // Long.hashCode folds composer.T into an int as its high 32 bits XOR its low 32 bits;
            // that int goes to w0.r_2.t below.
            int compoundKeyHash = Long.hashCode(composer.T);
            e1.m_2 localMap = composer.l();
            k1.t_2 materialized = k1.a_2.c(modifier, composer);
            j2.e_2 constructor = j2.f_2.b;
            // composer.a0 here pairs with composer.p(true) at the end of this branch; keep every
            // call between them, including the three panels, inside that pair.
            composer.a0();
            // composer.S picks between k(constructor) and k0(); both paths then run the same five
            // w0.r_2 calls in the same order.
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.k0();
            }
            w0.r_2.C(measurePolicy, j2.f_2.f, composer);
            w0.r_2.C(localMap, j2.f_2.e, composer);
            w0.r_2.t(composer, compoundKeyHash, j2.f_2.g);
            w0.r_2.y(composer, j2.f_2.h);
            w0.r_2.C(materialized, j2.f_2.d, composer);
            // Panels are emitted in this order: the getLambda$761076801$app content, then the app
            // version, then the core version, each with u.h2_2.c(modifierCompanion, 1.0F) and
            // flags 54 and 0.
            GlassHomeMaterialKt.GlassPanel(u.h2_2.c(modifierCompanion, 1.0F),
                    ComposableSingletons$AboutScreenKt.INSTANCE.getLambda$761076801$app(), composer, 54, 0);
            // VersionPanelLambda gets tag 0 with the app version and tag 1 with the core version;
            // each call has its own e1.o_2.d key.
            GlassHomeMaterialKt.GlassPanel(u.h2_2.c(modifierCompanion, 1.0F), e1.o_2.d(-893728200, new VersionPanelLambda(appVersion, 0), composer), composer, 54, 0);
            GlassHomeMaterialKt.GlassPanel(u.h2_2.c(modifierCompanion, 1.0F), e1.o_2.d(-1934020039, new VersionPanelLambda(coreVersion, 1), composer), composer, 54, 0);
            composer.p(true);
        } else {
            composer.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Lays out the label_app_version text and the version text with a u.h2_2.d spacer of 4 between
     * them, inside a node built from u.v_2.a with the modifier u.c_2.s(modifierCompanion, 16).
     */
    private static final z7.e0_2 appVersionRowContent(String appVersion, u.x_2 columnScope, w0.m_2 $composer, int $changed) {
        // Mask 0x11 keeps bits 0 and 4, and the test is false only for 16: $changed 16 gives
        // false, while 17 or 0 gives true.
        boolean shouldRun = ($changed & 0x11) != 16;
        int forceFlag = $changed & 1;
        w0.q_2 composer = (w0.q_2) $composer;
        if (composer.O(forceFlag, shouldRun)) {
            d1_2 marker = w0.s_2.a;
            k1.q_2 modifierCompanion = k1.t_2.Companion;
            k1.t_2 modifier = u.c_2.s(modifierCompanion, 16);
            u.d_2 arrangement = u.i_2.c;
            w_2 measurePolicy = u.v_2.a(arrangement, k1.c_2.n, composer, 0);
            int compoundKeyHash = Long.hashCode(composer.T);
            e1.m_2 localMap = composer.l();
            k1.t_2 materialized = k1.a_2.c(modifier, composer);
            j2.e_2 constructor = j2.f_2.b;
            composer.a0();
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.k0();
            }
            w0.r_2.C(measurePolicy, j2.f_2.f, composer);
            w0.r_2.C(localMap, j2.f_2.e, composer);
            w0.r_2.t(composer, compoundKeyHash, j2.f_2.g);
            w0.r_2.y(composer, j2.f_2.h);
            w0.r_2.C(materialized, j2.f_2.d, composer);
            // The label color is field a of the s0.z0_2.a local and its style is field n of the
            // t5_2.a local.
            String label = v6.n_2.c(composer, R.string.label_app_version);
            w0.d3 typographyLocal = t5_2.a;
            u2.z0_2 labelStyle = ((s5_2) composer.j(typographyLocal)).n;
            k5_2.b(label, null, ((s0.y0_2) composer.j(s0.z0_2.a)).a, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 0,
                    131066);
            u.c_2.e(u.h2_2.d(modifierCompanion, 4), composer);
            // The value text takes style j and passes 6 where coreVersionRowContent passes 0 in
            // the same argument.
            k5_2.b(appVersion, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, ((s5_2) composer.j(typographyLocal)).j, composer, 6, 0, 131070);
            composer.p(true);
        } else {
            composer.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Same body as appVersionRowContent, with the label_core_version string and coreVersion as the
     * value; the two differ only in those and in the flag at the value call.
     */
    private static final z7.e0_2 coreVersionRowContent(String coreVersion, u.x_2 columnScope, w0.m_2 $composer, int $changed) {
        boolean shouldRun = ($changed & 0x11) != 16;
        int forceFlag = $changed & 1;
        w0.q_2 composer = (w0.q_2) $composer;
        if (composer.O(forceFlag, shouldRun)) {
            d1_2 marker = w0.s_2.a;
            k1.q_2 modifierCompanion = k1.t_2.Companion;
            k1.t_2 modifier = u.c_2.s(modifierCompanion, 16);
            u.d_2 arrangement = u.i_2.c;
            w_2 measurePolicy = u.v_2.a(arrangement, k1.c_2.n, composer, 0);
            int compoundKeyHash = Long.hashCode(composer.T);
            e1.m_2 localMap = composer.l();
            k1.t_2 materialized = k1.a_2.c(modifier, composer);
            j2.e_2 constructor = j2.f_2.b;
            composer.a0();
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.k0();
            }
            w0.r_2.C(measurePolicy, j2.f_2.f, composer);
            w0.r_2.C(localMap, j2.f_2.e, composer);
            w0.r_2.t(composer, compoundKeyHash, j2.f_2.g);
            w0.r_2.y(composer, j2.f_2.h);
            w0.r_2.C(materialized, j2.f_2.d, composer);
            String label = v6.n_2.c(composer, R.string.label_core_version);
            w0.d3 typographyLocal = t5_2.a;
            u2.z0_2 labelStyle = ((s5_2) composer.j(typographyLocal)).n;
            k5_2.b(label, null, ((s0.y0_2) composer.j(s0.z0_2.a)).a, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 0,
                    131066);
            u.c_2.e(u.h2_2.d(modifierCompanion, 4), composer);
            k5_2.b(coreVersion, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, ((s5_2) composer.j(typographyLocal)).j, composer, 0, 0, 131070);
            composer.p(true);
        } else {
            composer.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Sets bit 0 of $changed before w0.r_2.F and calls AboutScreen again; example: $changed 6
     * becomes 7 before F is applied.
     */
    private static final z7.e0_2 aboutScreenReentryContent(p8.a_2 onBack, int $changed, w0.m_2 $composer, int $default) {
        AboutScreen(onBack, $composer, w0.r_2.F($changed | 1));
        return z7.e0_2.a;
    }

    /**
     * Each public method from here to the end forwards its arguments unchanged to the private
     * ...Content method of matching name and returns its z7.e0_2.a result.
     */
    public static z7.e0_2 AboutScaffold(p8.a_2 onBack, w0.m_2 $composer, int $changed) {
        return aboutScaffoldContent(onBack, $composer, $changed);
    }

    public static z7.e0_2 AboutTopBar(p8.a_2 onBack, w0.m_2 $composer, int $changed) {
        return aboutTopBarContent(onBack, $composer, $changed);
    }

    public static z7.e0_2 CoreVersionRow(String coreVersion, u.x_2 columnScope, w0.m_2 $composer, int $changed) {
        return coreVersionRowContent(coreVersion, columnScope, $composer, $changed);
    }

    public static z7.e0_2 AboutPanels(String appVersion, String coreVersion, u.w1_2 innerPadding, w0.m_2 $composer, int $changed) {
        return aboutPanelsContent(appVersion, coreVersion, innerPadding, $composer, $changed);
    }

    public static z7.e0_2 AboutScreenReentry(p8.a_2 onBack, int $changed, w0.m_2 $composer, int $default) {
        return aboutScreenReentryContent(onBack, $changed, $composer, $default);
    }

    public static z7.e0_2 AppVersionRow(String appVersion, u.x_2 columnScope, w0.m_2 $composer, int $changed) {
        return appVersionRowContent(appVersion, columnScope, $composer, $changed);
    }
}
