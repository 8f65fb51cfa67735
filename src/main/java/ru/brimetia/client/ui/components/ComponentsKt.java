/*
 * Compose building blocks for server screens: a country flag text in a tinted circle, a notices
 * bell with a count badge, a ping label, a section card and an upper-cased section title, plus
 * plain helpers for flag strings, country names, ping colors and splitting a bracketed network tag
 * off a server name. Each composable follows the same pattern. It opens a group with Y, builds a
 * dirty mask from changed, defaults and per-argument comparisons, and runs its body or skips it
 * via R. It then stores an invoker on the scope returned by r() that calls it again. The run*
 * methods expose the private lambda bodies to those invoker classes.
 */
package ru.brimetia.client.ui.components;

import a8.n0;

import android.content.Context;
import android.content.res.Resources;

import composables.o_2;

import h2.u0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import k1.a_2;
import k1.t_2;

import k2.w0_2;

import r1.y_2;

import ru.brimetia.client.R;
import ru.brimetia.client.data.db.ServerEntity;
import ru.brimetia.client.theme.ColorKt;
import ru.brimetia.client.ui.screens.GlassHomeMaterialKt;
import ru.brimetia.client.util.FlagUtil;
import ru.brimetia.client.util.FormatKt;

import s0.b5_2;
import s0.k5_2;
import s0.p3_2;
import s0.s5_2;
import s0.t5_2;
import s0.u3_2;
import s0.y0_2;
import s0.z0_2;

import u.e2_2;
import u.h2_2;

import app.util.r0_2;

import w0.d1_2;
import w0.d3;
import w0.y1_2;

import x8.l_2;

import z7.e0_2;

public final class ComponentsKt {
    /**
     * Matches a leading tag of 1 to 12 non-bracket characters in square brackets plus any
     * following whitespace; in "[WiFi] Moscow" group 1 is "WiFi".
     */
    private static final x8.j_2 NETWORK_TAG = new x8.j_2("^\\[([^\\[\\]]{1,12})]\\s*");

    /**
     * The string is rendered as text exactly as given, with no conversion, centered in a circle of
     * the given size (40 when omitted); selected switches the background from one theme color to
     * another theme color at 0.16 alpha.
     */
    public static final void FlagCircle_uFdPcIQ(final String countryCode, float size, boolean selected, w0.m_2 composer, int changed, int defaults) {
        countryCode.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        composerImpl.Y(-682104532);
        int dirty;
        // Each argument has a slot in dirty: bits 6 for countryCode, 48 for size, 384 for
        // selected; within a slot the value 4, 32 or 256 marks a changed value and 2, 16 or 128
        // marks an equal one.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.f(countryCode) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // When size was omitted its slot is marked static (48) and the real default 40 is only
        // assigned inside the body, so the restart invoker still receives the caller's raw size
        // together with defaults.
        int sizeDefault = defaults & 2;
        if (sizeDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composerImpl.c(size) ? 32 : 16;
        }
        int selectedDefault = defaults & 4;
        if (selectedDefault != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= composerImpl.g(selected) ? 256 : 128;
        }
        // 147 masks bit 0 plus the "equal" bit of all three slots; the result differs from 146
        // unless every argument compared equal and bit 0 is clear, and O uses that to decide
        // between running the body and skipping it.
        if (composerImpl.O(dirty & 1, (dirty & 147) != 146)) {
            if (sizeDefault != 0) {
                size = 40;
            }
            if (selectedDefault != 0) {
                selected = false;
            }
            d1_2 composeLocalSink = w0.s_2.a;
            a0.d_2 shape = a0.e_2.a;
            long background;
            // Each branch is wrapped in its own X/p group with a distinct key, so switching
            // selected does not mix up the remembered state of the two branches.
            if (selected) {
                composerImpl.X(1627547071);
                background = y_2.b(0.16f, ((y0_2) composerImpl.j(z0_2.a)).a);
                composerImpl.p(false);
            } else {
                composerImpl.X(1627548954);
                background = ((y0_2) composerImpl.j(z0_2.a)).r;
                composerImpl.p(false);
            }
            // A final copy is needed because size may be reassigned above and the anonymous
            // content lambda can only capture effectively final values.
            final float circleSize = size;
            b5_2.a(h2_2.j(t_2.Companion, size), shape, background, 0L, 0.0f, 0.0f, null, o_2.d(1088400583, (p8.p_2) new p8.p_2() {
                @Override
                public final Object invoke(Object innerComposer, Object innerChanged) {
                    return ComponentsKt.runFlagCircleContent(countryCode, circleSize, (w0.m_2) innerComposer, ((Integer) innerChanged).intValue());
                }
            }, composerImpl), composerImpl, 12582912, 120);
        } else {
            composerImpl.R();
        }
        // r() may return null, and then no invoker is stored; otherwise it keeps the arguments and
        // changed as received, not dirty.
        y1_2 scope = composerImpl.r();
        if (scope != null) {
            scope.d = new FlagCircleInvoker(countryCode, size, selected, changed, defaults);
        }
    }

    private static final e0_2 FlagCircle_uFdPcIQ$lambda$0(String countryCode, float size, w0.m_2 composer, int changed) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        // (changed & 3) != 2 runs the content unless its single parameter slot says "equal" and
        // bit 0 is clear.
        if (composerImpl.O(changed & 1, (changed & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k1.e_2.Companion.getClass();
            k1.q_2 companion = t_2.Companion;
            u0_2 measurePolicy = u.o_2.d(k1.c_2.f, false);
            int keyHash = Long.hashCode(composerImpl.T);
            e1.m_2 localMap = composerImpl.l();
            t_2 materialized = a_2.c(companion, composerImpl);
            j2.g_2.Companion.getClass();
            j2.e_2 composeBlueprint = j2.f_2.b;
            composerImpl.a0();
            if (composerImpl.S) {
                composerImpl.k(composeBlueprint);
            } else {
                composerImpl.k0();
            }
            w0.r_2.C(measurePolicy, j2.f_2.f, composerImpl);
            w0.r_2.C(localMap, j2.f_2.e, composerImpl);
            w0.r_2.t(composerImpl, keyHash, j2.f_2.g);
            w0.r_2.y(composerImpl, j2.f_2.h);
            w0.r_2.C(materialized, j2.f_2.d, composerImpl);
            // The text size is half the circle size, so the default 40 gives 20.
            k5_2.b(countryCode, null, 0L, r0_2.d(size * 0.5f, 4294967296L), null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262126);
            composerImpl.p(true);
        } else {
            composerImpl.R();
        }
        return e0_2.a;
    }

    private static final e0_2 FlagCircle_uFdPcIQ$lambda$1(String countryCode, float size, boolean selected, int changed, int defaults, w0.m_2 composer, int ignored) {
        // changed | 1 sets bit 0, the bit FlagCircle passes to O as dirty & 1, before F is
        // applied.
        FlagCircle_uFdPcIQ(countryCode, size, selected, composer, w0.r_2.F(changed | 1), defaults);
        return e0_2.a;
    }

    /**
     * Shows a clickable bell whose content comes from NavigationPageInvoker with kind 0; the badge
     * number itself is drawn by the NoticesBell$lambda$0$0$0 body below.
     */
    public static final void NoticesBell(int count, p8.a_2 onClick, w0.m_2 composer, int changed) {
        onClick.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        composerImpl.Y(-1998894866);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.d(count) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.h(onClick) ? 32 : 16;
        }
        if (composerImpl.O(dirty & 1, (dirty & 19) != 18)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Shifting dirty right by 3 and masking with 14 moves onClick's slot (48) into the
            // first slot, because onClick is the first argument of g.
            u3_2.g(onClick, null, false, null, null, o_2.d(-1934582640, new NavigationPageInvoker(count, 0), composerImpl), composerImpl, ((dirty >> 3) & 14) | 1572864, 62);
        } else {
            composerImpl.R();
        }
        y1_2 scope = composerImpl.r();
        if (scope != null) {
            scope.d = new NoticesBellInvoker(onClick, count, changed, 0);
        }
    }

    private static final e0_2 NoticesBell$lambda$0(int count, w0.m_2 composer, int changed) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(changed & 1, (changed & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // The badge content is built through ScreenPanelInvoker kind 0, and the fixed third
            // argument comes from the generated singleton lambda.
            s0.x_2.b(o_2.d(158274824, new ScreenPanelInvoker(count, 0), composerImpl), null, ComposableSingletons$ComponentsKt.INSTANCE.getLambda$1604855690$app(), composerImpl, 390);
        } else {
            composerImpl.R();
        }
        return e0_2.a;
    }

    private static final e0_2 NoticesBell$lambda$0$0(int count, u.r_2 scope, w0.m_2 composer, int changed) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(changed & 1, (changed & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // A badge is composed only for a positive count; zero or a negative count still opens
            // a group with its own key so both branches close with the same p(false).
            if (count > 0) {
                composerImpl.X(1778251139);
                s0.x_2.a(null, 0L, 0L, o_2.d(1457837248, new ScreenPanelInvoker(count, 1), composerImpl), composerImpl, 3072, 7);
            } else {
                composerImpl.X(-708732838);
            }
            composerImpl.p(false);
        } else {
            composerImpl.R();
        }
        return e0_2.a;
    }

    private static final e0_2 NoticesBell$lambda$0$0$0(int count, e2_2 scope, w0.m_2 composer, int changed) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(changed & 1, (changed & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Counts above 9 are capped: 5 shows "5", 10 shows "9+".
            k5_2.b(count > 9 ? "9+" : String.valueOf(count), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return e0_2.a;
    }

    private static final e0_2 NoticesBell$lambda$1(int count, p8.a_2 onClick, int changed, w0.m_2 composer, int ignored) {
        NoticesBell(count, onClick, composer, w0.r_2.F(changed | 1));
        return e0_2.a;
    }

    /**
     * When loading is true, a progress indicator sized 14 replaces the text entirely. Otherwise
     * pingMs selects the label: a positive value gives the ping_ms string in pingColor, -2 gives
     * ping_timeout in the danger color, and every other value (0, -1, other negatives) gives
     * ping_untested in a muted theme color.
     */
    public static final void PingLabel(long pingMs, boolean loading, t_2 modifier, w0.m_2 composer, int changed, int defaults) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        composerImpl.Y(1384224762);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.e(pingMs) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.g(loading) ? 32 : 16;
        }
        // An omitted modifier is only replaced by t_2.Companion inside the body, so both restart
        // invokers get the caller's argument and defaults unchanged.
        int modifierDefault = defaults & 4;
        t_2 modifier2;
        if (modifierDefault != 0) {
            dirty |= 384;
            modifier2 = modifier;
        } else if ((changed & 384) == 0) {
            modifier2 = modifier;
            dirty |= composerImpl.f(modifier) ? 256 : 128;
        } else {
            modifier2 = modifier;
        }
        y1_2 scope;
        PingLabelInvoker restart;
        if (composerImpl.O(dirty & 1, (dirty & 147) != 146)) {
            if (modifierDefault != 0) {
                modifier2 = t_2.Companion;
            }
            d1_2 composeLocalSink = w0.s_2.a;
            // The loading branch stores its own invoker (variant 0) and returns early, skipping
            // the text path and the registration at the end; both variants call PingLabel the same
            // way.
            if (loading) {
                composerImpl.X(1458974459);
                p3_2.a(h2_2.j(modifier2, 14), 0L, 2, 0L, 0, 0.0f, composerImpl, 384, 58);
                composerImpl.p(false);
                scope = composerImpl.r();
                if (scope != null) {
                    restart = new PingLabelInvoker(pingMs, loading, modifier2, changed, defaults, 0);
                    scope.d = restart;
                    return;
                }
                return;
            }
            composerImpl.X(1459079208);
            composerImpl.p(false);
            String label;
            y_2 color;
            // For pingMs = 150 the label is ping_ms formatted with 150 and the color is
            // pingColor(150), the success color.
            if (pingMs > 0) {
                composerImpl.X(-1199857129);
                label = v6.n_2.b(R.string.ping_ms, new Object[]{Long.valueOf(pingMs)}, composerImpl);
                long pingColor = pingColor(pingMs);
                color = new y_2(pingColor);
                composerImpl.p(false);
            } else if (pingMs == -2) {
                composerImpl.X(-1199853362);
                String timeoutLabel = v6.n_2.c(composerImpl, R.string.ping_timeout);
                long limonDanger = ColorKt.getLimonDanger();
                color = new y_2(limonDanger);
                label = timeoutLabel;
                composerImpl.p(false);
            } else {
                composerImpl.X(-1199851122);
                String untestedLabel = v6.n_2.c(composerImpl, R.string.ping_untested);
                long mutedColor = ((y0_2) composerImpl.j(z0_2.a)).s;
                color = new y_2(mutedColor);
                label = untestedLabel;
                composerImpl.p(false);
            }
            // The label and color are packed into a pair and read back out; text comes from its b
            // field and the color value from c.
            z7.j_2 labelAndColor = new z7.j_2(label, color);
            String text = (String) labelAndColor.b;
            long textColor = ((y_2) labelAndColor.c).a;
            u2.z0_2 textStyle = ((s5_2) composerImpl.j(t5_2.a)).n;
            y2.q_2.Companion.getClass();
            // Shifting dirty right by 3 and masking with 112 moves the modifier slot (384) into
            // the 48 slot, matching modifier's second position in the text call.
            k5_2.b(text, modifier2, textColor, 0L, y2.q_2.f, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composerImpl, ((dirty >> 3) & 112) | 1572864, 0, 131000);
        } else {
            composerImpl.R();
        }
        scope = composerImpl.r();
        if (scope == null) {
            return;
        }
        restart = new PingLabelInvoker(pingMs, loading, modifier2, changed, defaults, 1);
        scope.d = restart;
    }

    private static final e0_2 PingLabel$lambda$0(long pingMs, boolean loading, t_2 modifier, int changed, int defaults, w0.m_2 composer, int ignored) {
        PingLabel(pingMs, loading, modifier, composer, w0.r_2.F(changed | 1), defaults);
        return e0_2.a;
    }

    private static final e0_2 PingLabel$lambda$1(long pingMs, boolean loading, t_2 modifier, int changed, int defaults, w0.m_2 composer, int ignored) {
        PingLabel(pingMs, loading, modifier, composer, w0.r_2.F(changed | 1), defaults);
        return e0_2.a;
    }

    /**
     * The dirty mask is built in the same argument order GlassSectionCard_uFdPcIQ uses, so dirty &
     * 1022 forwards all three slots unchanged. Padding defaults to 16 and the modifier to
     * t_2.Companion.
     */
    public static final void SectionCard_uFdPcIQ(t_2 modifier, float padding, p8.q_2 content, w0.m_2 composer, int changed, int defaults) {
        content.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        composerImpl.Y(543452241);
        int modifierDefault = defaults & 1;
        int dirty;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composerImpl.f(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        int paddingDefault = defaults & 2;
        if (paddingDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composerImpl.c(padding) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.h(content) ? 256 : 128;
        }
        t_2 modifier2;
        if (composerImpl.O(dirty & 1, (dirty & 147) != 146)) {
            modifier2 = modifierDefault != 0 ? t_2.Companion : modifier;
            if (paddingDefault != 0) {
                padding = 16;
            }
            d1_2 composeLocalSink = w0.s_2.a;
            GlassHomeMaterialKt.GlassSectionCard_uFdPcIQ(modifier2, padding, content, composerImpl, dirty & 1022, 0);
        } else {
            // When skipped, modifier2 keeps the caller's value, so the restart invoker receives
            // the same modifier it was given.
            composerImpl.R();
            modifier2 = modifier;
        }
        y1_2 scope = composerImpl.r();
        if (scope != null) {
            scope.d = new SectionCardInvoker(modifier2, padding, content, changed, defaults, 0);
        }
    }

    private static final e0_2 SectionCard_uFdPcIQ$lambda$0(t_2 modifier, float padding, p8.q_2 content, int changed, int defaults, w0.m_2 composer, int ignored) {
        SectionCard_uFdPcIQ(modifier, padding, content, composer, w0.r_2.F(changed | 1), defaults);
        return e0_2.a;
    }

    /**
     * The title is upper-cased with the default locale, so the result depends on the device
     * language; Turkish, for example, maps "i" to a dotted capital I.
     */
    public static final void SectionTitle(String title, t_2 modifier, w0.m_2 composer, int changed, int defaults) {
        title.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        composerImpl.Y(2106642982);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.f(title) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int modifierDefault = defaults & 2;
        t_2 modifier2;
        if (modifierDefault != 0) {
            dirty |= 48;
            modifier2 = modifier;
        } else if ((changed & 48) == 0) {
            modifier2 = modifier;
            dirty |= composerImpl.f(modifier) ? 32 : 16;
        } else {
            modifier2 = modifier;
        }
        if (composerImpl.O(dirty & 1, (dirty & 19) != 18)) {
            if (modifierDefault != 0) {
                modifier2 = t_2.Companion;
            }
            d1_2 composeLocalSink = w0.s_2.a;
            Locale locale = Locale.getDefault();
            locale.getClass();
            String upperCase = title.toUpperCase(locale);
            upperCase.getClass();
            u2.z0_2 textStyle = ((s5_2) composerImpl.j(t5_2.a)).n;
            y2.q_2.Companion.getClass();
            y2.q_2 fontFamilyHolder = y2.q_2.f;
            // Letter spacing comes from r0_2.b(0.8); the color and style are read from the current
            // theme locals.
            long spacing = r0_2.b(0.8d);
            long color = ((y0_2) composerImpl.j(z0_2.a)).s;
            k5_2.b(upperCase, u.c_2.w(modifier2, 4, 0.0f, 0.0f, 8, 6), color, 0L, fontFamilyHolder, spacing, null, null, 0L, 0, false, 0, 0, textStyle, composerImpl, 102236160, 0, 130744);
        } else {
            composerImpl.R();
        }
        y1_2 scope = composerImpl.r();
        if (scope != null) {
            scope.d = new SectionTitleInvoker(title, modifier2, changed, defaults, 0);
        }
    }

    private static final e0_2 SectionTitle$lambda$0(String title, t_2 modifier, int changed, int defaults, w0.m_2 composer, int ignored) {
        SectionTitle(title, modifier, composer, w0.r_2.F(changed | 1), defaults);
        return e0_2.a;
    }

    // Entry points used by the generated composable lambda classes.
    public static e0_2 runPingLabelLambda1(long pingMs, boolean loading, t_2 modifier, int changed, int defaults, w0.m_2 composer, int ignored) {
        return PingLabel$lambda$1(pingMs, loading, modifier, changed, defaults, composer, ignored);
    }

    public static e0_2 runNoticesBellRestart(int count, p8.a_2 onClick, int changed, w0.m_2 composer, int ignored) {
        return NoticesBell$lambda$1(count, onClick, changed, composer, ignored);
    }

    public static e0_2 runPingLabelLambda0(long pingMs, boolean loading, t_2 modifier, int changed, int defaults, w0.m_2 composer, int ignored) {
        return PingLabel$lambda$0(pingMs, loading, modifier, changed, defaults, composer, ignored);
    }

    /**
     * Builds a Locale from the two-character code alone and asks for its country name in the
     * default locale. Null is returned when the code is null or not two characters long, when the
     * D check holds on the name, or when the name equals the code, which is what Locale returns
     * for a region it has no name for.
     */
    public static final String countryName(String countryCode) {
        if (countryCode != null && countryCode.length() == 2) {
            Locale locale = new Locale("", countryCode);
            String displayCountry = locale.getDisplayCountry(Locale.getDefault());
            displayCountry.getClass();
            if (!l_2.D(displayCountry) && !displayCountry.equals(countryCode)) {
                return displayCountry;
            }
        }
        return null;
    }

    public static e0_2 runNoticesBellBadge(int count, u.r_2 scope, w0.m_2 composer, int changed) {
        return NoticesBell$lambda$0$0(count, scope, composer, changed);
    }

    public static e0_2 runNoticesBellContent(int count, w0.m_2 composer, int changed) {
        return NoticesBell$lambda$0(count, composer, changed);
    }

    public static e0_2 runSectionCardRestart(t_2 modifier, float padding, p8.q_2 content, int changed, int defaults, w0.m_2 composer, int ignored) {
        return SectionCard_uFdPcIQ$lambda$0(modifier, padding, content, changed, defaults, composer, ignored);
    }

    /**
     * Any input that is not exactly two characters, or that after upper-casing contains a
     * character outside 'A'..'Z' ('[' is the code point right after 'Z'), gets the same fallback
     * string.
     */
    public static final String flagFromCountryCode(String countryCode) {
        if (countryCode == null || countryCode.length() != 2) {
            return "\ud83c\udf10";
        }
        String upperCase = countryCode.toUpperCase(Locale.ROOT);
        upperCase.getClass();
        for (int i = 0; i < upperCase.length(); i++) {
            char ch = upperCase.charAt(i);
            if ('A' > ch || ch >= '[') {
                return "\ud83c\udf10";
            }
        }
        ArrayList parts = new ArrayList(upperCase.length());
        for (int index = 0; index < upperCase.length(); index++) {
            // Maps 'A'..'Z' to the regional indicator symbols.
            char[] chars = Character.toChars((upperCase.charAt(index) - 'A') + 127462);
            chars.getClass();
            parts.add(new String(chars));
        }
        return a8.v_2.H(parts, "", null, null, null, 62);
    }

    public static final String formatSpeed(long speed, w0.m_2 composer, int changed) {
        d1_2 composeLocalSink = w0.s_2.a;
        d3 contextLocal = w0_2.b;
        // The Context is read from the composition local w0_2.b; the changed argument takes no
        // part in the result.
        Resources resources = ((Context) ((w0.q_2) composer).j(contextLocal)).getResources();
        resources.getClass();
        return FormatKt.formatSpeed(resources, speed);
    }

    public static e0_2 runNoticesBellBadgeText(int count, e2_2 scope, w0.m_2 composer, int changed) {
        return NoticesBell$lambda$0$0$0(count, scope, composer, changed);
    }

    public static e0_2 runFlagCircleRestart(String countryCode, float size, boolean selected, int changed, int defaults, w0.m_2 composer, int ignored) {
        return FlagCircle_uFdPcIQ$lambda$1(countryCode, size, selected, changed, defaults, composer, ignored);
    }

    public static e0_2 runSectionTitleRestart(String title, t_2 modifier, int changed, int defaults, w0.m_2 composer, int ignored) {
        return SectionTitle$lambda$0(title, modifier, changed, defaults, composer, ignored);
    }

    public static e0_2 runFlagCircleContent(String countryCode, float size, w0.m_2 composer, int changed) {
        return FlagCircle_uFdPcIQ$lambda$0(countryCode, size, composer, changed);
    }

    /**
     * Thresholds are exclusive: 0 or less gives danger, 1 to 199 success, 200 to 499 warning, and
     * 500 or more danger again; for example 350 gives warning.
     */
    public static final long pingColor(long pingMs) {
        if (pingMs <= 0) {
            return ColorKt.getLimonDanger();
        }
        if (pingMs < 200) {
            return ColorKt.getLimonSuccess();
        }
        if (pingMs < 500) {
            return ColorKt.getLimonWarning();
        }
        return ColorKt.getLimonDanger();
    }

    public static final String serverTitle(ServerEntity serverEntity) {
        serverEntity.getClass();
        // The title is the second part of the pair from splitNetworkTag, so "[LTE] Berlin" would
        // yield "Berlin" while a name without a tag is returned whole.
        return (String) splitNetworkTag(ServerTexts.serverDisplayName(serverEntity)).c;
    }

    /**
     * Returns a pair of the tag (or null) and the remaining name. Input with no leading tag gives
     * (null, name), and so does input whose remainder fails the D check; this keeps names such as
     * "[LTE]" whole instead of leaving an empty title.
     */
    public static final z7.j_2 splitNetworkTag(String name) {
        name.getClass();
        x8.h_2 match = x8.j_2.a(NETWORK_TAG, name);
        if (match == null) {
            return new z7.j_2(null, name);
        }
        // The remainder starts one position after b().c of the match and is passed through U
        // before being tested.
        String string = l_2.U(name.substring(match.b().c + 1)).toString();
        if (l_2.D(string)) {
            return new z7.j_2(null, name);
        }
        // Element 1 of a() is taken as the tag, corresponding to the pattern's only capture group,
        // the bracketed text.
        String string2 = l_2.U((String) ((n0) match.a()).get(1)).toString();
        // After p is applied to the tag with "-" and "", a tag equal to "wifi" in any letter case
        // is shown as "Wi-Fi"; every other tag is returned as captured.
        return new z7.j_2(x8.s_2.p(string2, "-", "").equalsIgnoreCase("wifi") ? "Wi-Fi" : string2, string);
    }
}
