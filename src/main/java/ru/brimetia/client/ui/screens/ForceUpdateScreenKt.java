/*
 * Draws a full-screen column asking the user to update: an icon, a title and a description, then
 * one of two endings chosen by whether release is null. With a release, it shows the localized
 * notes, an UpdateStatus row and an UpdateButton whose click hands the release to onUpdate.
 * Without one, it shows a button that opens the public APK download page. ForceUpdateScreen tracks
 * changed arguments in $dirty, skips its body when the test on $dirty fails, and registers a
 * restart lambda that calls it again with the same arguments.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ru.brimetia.client.R;
import ru.brimetia.client.data.endpoints.Endpoints;
import ru.brimetia.client.ui.components.UpdateDialogKt;
import ru.brimetia.client.update.AppRelease;
import ru.brimetia.client.update.UpdateState;

import s0.g2_2;
import s0.k5_2;
import s0.s5_2;
import s0.t5_2;
import s0.u3_2;

import u.w_2;

import app.util.tb;

import w0.y1_2;

public final class ForceUpdateScreenKt {
    /**
     * The address is Endpoints.publicBase() followed by /download/apk, opened with a VIEW intent;
     * any Throwable, such as having no app to handle it, is caught so the tap does not crash the
     * screen.
     */
    private static final void openDownloadPage(Context context) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Endpoints.INSTANCE.publicBase() + "/download/apk")));
        } catch (Throwable th) {
            // Opening the page is best effort.
        }
    }

    public static final void ForceUpdateScreen(AppRelease release, UpdateState state, Function1 onUpdate, w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        $composer.Y(-1087429501);
        // Record which arguments changed so the body can be skipped.
        int $dirty;
        // Each argument gets its bits in $dirty only when the caller left its slot in $changed at
        // 0. release gets 4 or 2 from f; state gets 32 or 16 from f or h, as bit 0x40 selects;
        // onUpdate gets 256 or 128 from h.
        if (($changed & 6) == 0) {
            $dirty = ($composer.f(release) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= (($changed & 0x40) == 0 ? $composer.f(state) : $composer.h(state)) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= $composer.h(onUpdate) ? 256 : 128;
        }
        // Mask 0x93 keeps bit 0 and the low bit of each pair, so the test is false only for 146 =
        // 2 | 16 | 128. For example, $dirty = 4 | 16 | 128 = 148 gives 148 & 147 = 144, so the
        // body runs.
        if ($composer.O($dirty & 1, ($dirty & 0x93) != 146)) {
            Context context = (Context) $composer.j(k2.w0_2.b);
            k1.q_2 modifierCompanion = k1.t_2.Companion;
            u.i0_2 fillMaxSizeElement = u.h2_2.c;
            modifierCompanion.c(fillMaxSizeElement);
            k1.t_2 columnModifier = u.c_2.u(u.c_2.y(fillMaxSizeElement), 32, 0.0F, 2);
            w_2 columnPolicy = u.v_2.a(u.i_2.e, k1.c_2.o, $composer, 54);
            int keyHash = Long.hashCode($composer.T);
            e1.m_2 locals = $composer.l();
            k1.t_2 materializedModifier = k1.a_2.c(columnModifier, $composer);
            j2.e_2 nodeFactory = j2.f_2.b;
            $composer.a0();
            if ($composer.S) {
                $composer.k(nodeFactory);
            } else {
                $composer.k0();
            }
            // The same four setters are applied again to the status row, so both nodes receive
            // policy, locals, key hash and modifier in this order.
            j2.d_2 setPolicy = j2.f_2.f;
            w0.r_2.C(columnPolicy, setPolicy, $composer);
            j2.d_2 setLocals = j2.f_2.e;
            w0.r_2.C(locals, setLocals, $composer);
            Integer boxedKeyHash = keyHash;
            j2.d_2 setKeyHash = j2.f_2.g;
            w0.r_2.t($composer, boxedKeyHash, setKeyHash);
            j2.c_2 keyHashUpdate = j2.f_2.h;
            w0.r_2.y($composer, keyHashUpdate);
            j2.d_2 setModifier = j2.f_2.d;
            w0.r_2.C(materializedModifier, setModifier, $composer);
            x1.g_2 icon = tb.a();
            w0.d3 colorSchemeLocal = s0.z0_2.a;
            long iconTint = ((s0.y0_2) $composer.j(colorSchemeLocal)).a;
            g2_2.b(icon, null, u.h2_2.j(modifierCompanion, 64), iconTint, $composer, 432, 0);
            // This gap of 24 is used after the icon, after the status row and before the download
            // button.
            float sectionGap = 24;
            u.c_2.e(u.h2_2.d(modifierCompanion, sectionGap), $composer);
            String title = v6.n_2.c($composer, R.string.force_update_title);
            w0.d3 typographyLocal = t5_2.a;
            u2.z0_2 titleStyle = ((s5_2) $composer.j(typographyLocal)).f;
            y2.q_2 titleWeight = y2.q_2.g;
            k5_2.b(title, null, 0L, 0L, titleWeight, 0L, null, new f3.y_2(3), 0L, 0, false, 0, 0, titleStyle, $composer, 1572864, 0, 129982);
            u.c_2.e(u.h2_2.d(modifierCompanion, 12), $composer);
            String description = v6.n_2.c($composer, R.string.force_update_desc);
            u2.z0_2 descriptionStyle = ((s5_2) $composer.j(typographyLocal)).j;
            k5_2.b(description, null, ((s0.y0_2) $composer.j(colorSchemeLocal)).s, 0L, null, 0L, null, new f3.y_2(3), 0L, 0, false, 0, 0, descriptionStyle, $composer, 0, 0,
                    130042);
            // Click lambdas are stored with h0 and read back with L; a new one is built only when
            // L returns emptySlot or a captured input's bits mark it changed.
            w0.v0_2 emptySlot = w0.l_2.b;
            if (release != null) {
                // A known release: show its notes, the download status and the update button.
                $composer.X(-2040407720);
                String notes = release.notes(UpdateDialogKt.isRussianUi($composer, 0));
                // Notes sit in their own group. When D returns true for the text, an empty group
                // is still opened and closed, so each branch keeps the same X and p pairing.
                if (!x8.l_2.D(notes)) {
                    $composer.X(-2040327740);
                    u.c_2.e(u.h2_2.d(modifierCompanion, 16), $composer);
                    u2.z0_2 notesStyle = ((s5_2) $composer.j(typographyLocal)).k;
                    k5_2.b(notes, null, 0L, 0L, null, 0L, null, new f3.y_2(3), 0L, 0, false, 0, 0, notesStyle, $composer, 0, 0, 130046);
                    $composer.p(false);
                } else {
                    $composer.X(-2040169175);
                    $composer.p(false);
                }
                k1.t_2 statusModifier = u.h2_2.c(modifierCompanion, 1.0F);
                w_2 statusPolicy = u.v_2.a(u.i_2.c, k1.c_2.n, $composer, 0);
                int statusKeyHash = Long.hashCode($composer.T);
                e1.m_2 statusLocals = $composer.l();
                k1.t_2 statusMaterialized = k1.a_2.c(statusModifier, $composer);
                $composer.a0();
                if ($composer.S) {
                    $composer.k(nodeFactory);
                } else {
                    $composer.k0();
                }
                w0.r_2.C(statusPolicy, setPolicy, $composer);
                w0.r_2.C(statusLocals, setLocals, $composer);
                o0.a_2.m(statusKeyHash, $composer, setKeyHash, $composer, keyHashUpdate);
                w0.r_2.C(statusMaterialized, setModifier, $composer);
                // releaseBits and stateBits are the argument bits passed on; 0x7e joins both, e.g.
                // $dirty = 4 | 32 | 128 gives 36 for UpdateStatus.
                int releaseBits = $dirty & 0xe;
                int stateBits = $dirty & 0x70;
                UpdateDialogKt.UpdateStatus(release, state, $composer, $dirty & 0x7e);
                $composer.p(true);
                u.c_2.e(u.h2_2.d(modifierCompanion, sectionGap), $composer);
                // The click lambda captures release and onUpdate, so it is rebuilt when
                // releaseBits is 4 or onUpdate's bits are 256; the single | evaluates both sides.
                boolean invalid = releaseBits == 4 | ($dirty & 0x380) == 256;
                Object onClick = $composer.L();
                if (invalid || onClick == emptySlot) {
                    onClick = (Function0<Unit>) () -> notifyReleaseSelected(onUpdate, release);
                    $composer.h0(onClick);
                }
                UpdateDialogKt.UpdateButton(release, state, (Function0) onClick, u.h2_2.c(modifierCompanion, 1.0F), $composer, releaseBits | 0xc00 | stateBits, 0);
                $composer.p(false);
            } else {
                // No release info: offer the APK from the public download page.
                $composer.X(-2039911379);
                u.c_2.e(u.h2_2.d(modifierCompanion, sectionGap), $composer);
                // The download lambda captures only context, so only a true result from h(context)
                // rebuilds it.
                boolean contextChanged = $composer.h(context);
                Object onClick = $composer.L();
                if (contextChanged || onClick == emptySlot) {
                    onClick = (Function0<Unit>) () -> {
                        openDownloadPage(context);
                        return Unit.INSTANCE;
                    };
                    $composer.h0(onClick);
                }
                // The button's content is the lambda returned by
                // ComposableSingletons$ForceUpdateScreenKt under key -1300182771.
                u3_2.b((Function0) onClick, u.h2_2.c(modifierCompanion, 1.0F), false, null, null, null, null, null,
                        ComposableSingletons$ForceUpdateScreenKt.INSTANCE.getLambda$_1300182771$app(), $composer, 805306416,
                        508);
                $composer.p(false);
            }
            $composer.p(true);
        } else {
            $composer.R();
        }
        // Recompose with the same arguments when this scope is invalidated.
        y1_2 restartScope = $composer.r();
        if (restartScope != null) {
            // The restart lambda captures the original $changed, not $dirty, so each restart
            // recomputes $dirty from scratch, with bit 0 set by restartForceUpdateScreen.
            restartScope.d = (Function2<w0.m_2, Integer, Unit>) (nestedComposer, force) -> restartForceUpdateScreen(release, state, onUpdate, $changed, nestedComposer, force);
        }
    }

    /**
     * Hands the release that the update button was bound to over to onUpdate.
     */
    private static final Unit notifyReleaseSelected(Function1 onUpdate, AppRelease release) {
        onUpdate.invoke(release);
        return Unit.INSTANCE;
    }

    private static final Unit restartForceUpdateScreen(AppRelease release, UpdateState state, Function1 onUpdate, int $changed, w0.m_2 composer, int force) {
        ForceUpdateScreen(release, state, onUpdate, composer, w0.r_2.F($changed | 1));
        return Unit.INSTANCE;
    }
}
