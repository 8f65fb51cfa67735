/*
 * Holds the fixed pieces of the onboarding UI as process-wide singletons. Each static field wraps
 * a small content lambda in e1.h_2 once, at class load, under a fixed int key, and the $app
 * getters hand out those same instances. Every wrapped lambda forwards its untyped arguments
 * through a public invokeX bridge to a private showX method that emits one piece of content into
 * the composer, usually one text label read from a string resource. Two-argument lambdas (p8.p_2)
 * take the composer and an int bitmask; three-argument ones (p8.q_2) also take a leading scope
 * object that the content methods never read. All of them return the shared z7.e0_2.a value.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import s0.g2_2;
import s0.k5_2;
import s0.s5_2;
import s0.t5_2;

import u.e2_2;
import u.w_2;

import app.util.ca;
import app.util.d9_2;

import w0.d1_2;

/**
 * Holds no instance state: INSTANCE exists only so callers can reach the getters, and every lambda
 * lives in a static field, so all callers share one wrapper per key.
 */
public final class ComposableSingletons$OnboardingScreenKt {
    public static final ComposableSingletons$OnboardingScreenKt INSTANCE = new ComposableSingletons$OnboardingScreenKt();

    // Cached composable lambdas used by the onboarding screen
    private static p8.p_2 lambda$1525862410 = new e1.h_2(new p8.p_2() {
        @Override
        public final Object invoke(Object obj, Object obj2) {
            // The two-argument form receives the composer first and the int second; unboxing a
            // null Integer would throw NullPointerException, and a wrong argument type would fail
            // the cast with ClassCastException.
            return ComposableSingletons$OnboardingScreenKt.invokeBackButton((w0.m_2) obj, ((Integer) obj2).intValue());
        }
    }, false, 1525862410);
    /**
     * The key passed to e1.h_2 always equals the number in the field name, with a leading
     * underscore standing for a minus sign: this field uses -181853423. Every field passes false
     * as the second argument.
     */
    private static p8.q_2 _lambda$_181853423 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            // Three-argument form: obj is the scope (m.b0_2 for the logo, header, hint and icon
            // column; e2_2 for the button labels), obj2 the composer, and obj3 the int bitmask.
            return ComposableSingletons$OnboardingScreenKt.invokeLogo((m.b0_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -181853423);
    private static p8.q_2 _lambda$_409921272 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeWelcomeHeader((m.b0_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -409921272);
    private static p8.q_2 _lambda$_1918191749 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            // Button-label lambdas all take an e2_2 scope and pass it on unchanged, although the
            // show methods ignore it.
            return ComposableSingletons$OnboardingScreenKt.invokeEmailButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -1918191749);
    private static p8.q_2 _lambda$_1044384515 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeHaveKeyButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -1044384515);
    private static p8.q_2 _lambda$_205831864 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeRegisterButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -205831864);
    /**
     * One of three fields whose content emits the same btn_next text; the others are
     * _lambda$_1633967879 and _lambda$_1847584406, each with its own key.
     */
    private static p8.q_2 lambda$1287009137 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeNextButtonPrimary((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, 1287009137);
    private static p8.q_2 _lambda$_2074307586 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            // Shares its text with _lambda$_1265760733; both emit btn_skip under different keys.
            return ComposableSingletons$OnboardingScreenKt.invokeSkipButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -2074307586);
    private static p8.p_2 lambda$1570753436 = new e1.h_2(new p8.p_2() {
        @Override
        public final Object invoke(Object obj, Object obj2) {
            // Two-argument lambdas such as this one have no scope parameter, so their show methods
            // use the narrower (i & 3) guard instead of (i & 17).
            return ComposableSingletons$OnboardingScreenKt.invokeNameField((w0.m_2) obj, ((Integer) obj2).intValue());
        }
    }, false, 1570753436);
    private static p8.p_2 _lambda$_1481854908 = new e1.h_2(new p8.p_2() {
        @Override
        public final Object invoke(Object obj, Object obj2) {
            return ComposableSingletons$OnboardingScreenKt.invokeTelegramInvalidText((w0.m_2) obj, ((Integer) obj2).intValue());
        }
    }, false, -1481854908);
    private static p8.p_2 _lambda$_1341710573 = new e1.h_2(new p8.p_2() {
        @Override
        public final Object invoke(Object obj, Object obj2) {
            return ComposableSingletons$OnboardingScreenKt.invokeTelegramField((w0.m_2) obj, ((Integer) obj2).intValue());
        }
    }, false, -1341710573);
    private static p8.p_2 _lambda$_1768980302 = new e1.h_2(new p8.p_2() {
        @Override
        public final Object invoke(Object obj, Object obj2) {
            return ComposableSingletons$OnboardingScreenKt.invokeUsernamePrefix((w0.m_2) obj, ((Integer) obj2).intValue());
        }
    }, false, -1768980302);
    private static p8.q_2 _lambda$_1847584406 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeNextButtonVariant((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -1847584406);
    private static p8.q_2 _lambda$_455420525 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeDevicesHint((m.b0_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -455420525);
    private static p8.q_2 _lambda$_315543637 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeIconColumn((m.b0_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -315543637);
    private static p8.q_2 _lambda$_1482257027 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeStartButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -1482257027);
    private static p8.q_2 _lambda$_1633967879 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeNextButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -1633967879);
    private static p8.q_2 lambda$228142160 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            // Emits the btn_retry label through the same guarded path as the other buttons.
            return ComposableSingletons$OnboardingScreenKt.invokeRetryButton((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, 228142160);
    private static p8.q_2 _lambda$_1265760733 = new e1.h_2(new p8.q_2() {
        @Override
        public final Object invoke(Object obj, Object obj2, Object obj3) {
            return ComposableSingletons$OnboardingScreenKt.invokeSkipButtonVariant((e2_2) obj, (w0.m_2) obj2, ((Integer) obj3).intValue());
        }
    }, false, -1265760733);

    /**
     * The invokeX methods are public bridges that let the anonymous classes above reach the
     * private showX bodies; each passes its arguments through unchanged and returns their result.
     */
    public static z7.e0_2 invokeWelcomeHeader(m.b0_2 scope, w0.m_2 composer, int i) {
        return showWelcomeHeaderContent(scope, composer, i);
    }

    public static z7.e0_2 invokeTelegramInvalidText(w0.m_2 composer, int i) {
        return showTelegramInvalidTextContent(composer, i);
    }

    public static z7.e0_2 invokeNextButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showNextButtonContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeRegisterButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showRegisterButtonContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeDevicesHint(m.b0_2 scope, w0.m_2 composer, int i) {
        return showDevicesHintContent(scope, composer, i);
    }

    public static z7.e0_2 invokeNextButtonVariant(e2_2 rowScope, w0.m_2 composer, int i) {
        return showNextButtonVariantContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeRetryButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showRetryButtonContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeSkipButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showSkipButtonContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeTelegramField(w0.m_2 composer, int i) {
        return showTelegramFieldContent(composer, i);
    }

    public static z7.e0_2 invokeUsernamePrefix(w0.m_2 composer, int i) {
        return showUsernamePrefixContent(composer, i);
    }

    public static z7.e0_2 invokeLogo(m.b0_2 scope, w0.m_2 composer, int i) {
        return showLogoContent(scope, composer, i);
    }

    public static z7.e0_2 invokeSkipButtonVariant(e2_2 rowScope, w0.m_2 composer, int i) {
        return showSkipButtonVariantContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeIconColumn(m.b0_2 scope, w0.m_2 composer, int i) {
        return showIconColumnContent(scope, composer, i);
    }

    public static z7.e0_2 invokeEmailButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showEmailButtonContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeBackButton(w0.m_2 composer, int i) {
        return showBackButtonContent(composer, i);
    }

    public static z7.e0_2 invokeNameField(w0.m_2 composer, int i) {
        return showNameFieldContent(composer, i);
    }

    public static z7.e0_2 invokeStartButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showStartButtonContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeNextButtonPrimary(e2_2 rowScope, w0.m_2 composer, int i) {
        return showNextButtonPrimaryContent(rowScope, composer, i);
    }

    public static z7.e0_2 invokeHaveKeyButton(e2_2 rowScope, w0.m_2 composer, int i) {
        return showHaveKeyButtonContent(rowScope, composer, i);
    }

    /**
     * Emits the btn_next label only when composerImpl.O returns true. O receives bit 0 of i and
     * whether (i & 17) != 16; that test is false only when bit 4 is set and bit 0 is clear, so i =
     * 16 gives false while i = 0, 1 or 17 give true. When O returns false no label is emitted and
     * composerImpl.R() is called instead.
     */
    private static final z7.e0_2 showNextButtonPrimaryContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // The label text is resolved from the composer at call time through v6.n_2.c; the
            // remaining slots are null or zero, and the final int is 262142. The same argument
            // shape recurs in every plain-label method below.
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_next), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Two-argument guard: (i & 3) != 2 is false only for i = 2 (bit 1 set, bit 0 clear); i = 0, 1
     * or 3 give true. Draws through g2_2.b rather than k5_2.b, passing the d9_2.a() value with the
     * btn_back string and 12 as the last int.
     */
    private static final z7.e0_2 showBackButtonContent(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            g2_2.b(d9_2.a(), v6.n_2.c(composerImpl, R.string.btn_back), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Same two-bit guard as the back button; emits the name_field string as a plain label.
     */
    private static final z7.e0_2 showNameFieldContent(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.name_field), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 showRetryButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_retry), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Emits the welcome_have_key string under the three-argument guard.
     */
    private static final z7.e0_2 showHaveKeyButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.welcome_have_key), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Body identical to showSkipButtonContent; the two are reached only through different keys.
     */
    private static final z7.e0_2 showSkipButtonVariantContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_skip), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Emits the telegram_field string under the two-bit guard.
     */
    private static final z7.e0_2 showTelegramFieldContent(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.telegram_field), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Emits the telegram_invalid string; like the other two-argument methods it checks (i & 3) !=
     * 2.
     */
    private static final z7.e0_2 showTelegramInvalidTextContent(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.telegram_invalid), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 showStartButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_start), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Third method emitting btn_next, reached through the -1633967879 key.
     */
    private static final z7.e0_2 showNextButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_next), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * The only label here that passes a literal string instead of a resource, so its text does not
     * change with locale; its first trailing int is 6 rather than 0.
     */
    private static final z7.e0_2 showUsernamePrefixContent(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b("@username", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 6, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Has no guard: it ignores both scope and i and always delegates to OnboardingScreenKt.Logo
     * with 0, so it runs on every invocation.
     */
    private static final z7.e0_2 showLogoContent(m.b0_2 scope, w0.m_2 composer, int i) {
        d1_2 composeLocalSink = w0.s_2.a;
        OnboardingScreenKt.Logo(composer, 0);
        return z7.e0_2.a;
    }

    /**
     * Emits the welcome_register string under the three-argument guard.
     */
    private static final z7.e0_2 showRegisterButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.welcome_register), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 showNextButtonVariantContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_next), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * The only plain-label call that fills the fourteenth argument, with field h of the value read
     * from t5_2.a. Its final int is 131070 instead of 262142.
     */
    private static final z7.e0_2 showEmailButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.welcome_email_button), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, ((s5_2) composerImpl.j(t5_2.a)).h, composerImpl, 0, 0, 131070);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 showSkipButtonContent(e2_2 rowScope, w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_skip), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Builds a container node with no guard on i: a 96-unit square modifier clipped with a0.e_2.a
     * and filled with field a of the colour-scheme local and r1.l0_2.b, laid out by the policy
     * from u.o_2.d with k1.c_2.f and false. Inside it a single 56-unit icon from ca.a() is drawn.
     */
    private static final z7.e0_2 showIconColumnContent(m.b0_2 scope, w0.m_2 composer, int i) {
        d1_2 composeLocalSink = w0.s_2.a;
        k1.q_2 modifierCompanion = k1.t_2.Companion;
        k1.t_2 clipped = o1.g_2.a(u.h2_2.j(modifierCompanion, 96), a0.e_2.a);
        w0.d3 colorSchemeLocal = s0.z0_2.a;
        w0.q_2 composerImpl = (w0.q_2) composer;
        k1.t_2 background = p.l_2.e(clipped, ((s0.y0_2) composerImpl.j(colorSchemeLocal)).a, r1.l0_2.b);
        k1.e_2.Companion.getClass();
        h2.u0_2 measurePolicy = u.o_2.d(k1.c_2.f, false);
        // Folds the long from w0.r_2.r into an int with Long.hashCode, that is (int)(v ^ (v >>>
        // 32)); the value is written onto the node through w0.r_2.t below.
        int compositeKeyHash = Long.hashCode(w0.r_2.r(composer));
        e1.m_2 localMap = composerImpl.l();
        k1.t_2 modifier = k1.a_2.c(background, composer);
        j2.g_2.Companion.getClass();
        j2.e_2 constructor = j2.f_2.b;
        a6.e_2 applier = composerImpl.a;
        // Start the layout node, creating it when inserting and reusing it otherwise
        composerImpl.a0();
        if (composerImpl.S) {
            composerImpl.k(constructor);
        } else {
            composerImpl.k0();
        }
        // The five setter calls write the measure policy, local map, key hash, the h slot and the
        // modifier onto the current node through the j2.f_2 handles f, e, g, h and d. They run
        // after the node is started and before any child is emitted.
        w0.r_2.C(measurePolicy, j2.f_2.f, composer);
        w0.r_2.C(localMap, j2.f_2.e, composer);
        w0.r_2.t(composer, compositeKeyHash, j2.f_2.g);
        w0.r_2.y(composer, j2.f_2.h);
        w0.r_2.C(modifier, j2.f_2.d, composer);
        x1.g_2 icon = ca.a();
        // Reads field b of the same colour-scheme local as the background, casting composer again;
        // this is the same object as composerImpl.
        long tint = ((s0.y0_2) ((w0.q_2) composer).j(colorSchemeLocal)).b;
        // The icon has null as its second argument and 432 as its first trailing int.
        g2_2.b(icon, null, u.h2_2.j(modifierCompanion, 56), tint, composer, 432, 0);
        // p(true) pairs with the a0() call above; the icon is emitted between them so that it is
        // placed inside the container node.
        composerImpl.p(true);
        return z7.e0_2.a;
    }

    /**
     * Builds a vertical container node with the policy from u.v_2.a(u.i_2.c, k1.c_2.o, composer,
     * 48), with no guard on i. It holds the app_name title, an 8-unit spacer and the
     * welcome_subtitle text, emitted in that order between a0() and p(true).
     */
    private static final z7.e0_2 showWelcomeHeaderContent(m.b0_2 scope, w0.m_2 composer, int i) {
        d1_2 composeLocalSink = w0.s_2.a;
        k1.e_2.Companion.getClass();
        k1.q_2 modifierCompanion = k1.t_2.Companion;
        w_2 measurePolicy = u.v_2.a(u.i_2.c, k1.c_2.o, composer, 48);
        int compositeKeyHash = Long.hashCode(w0.r_2.r(composer));
        w0.q_2 composerImpl = (w0.q_2) composer;
        e1.m_2 localMap = composerImpl.l();
        k1.t_2 modifier = k1.a_2.c(modifierCompanion, composer);
        j2.g_2.Companion.getClass();
        j2.e_2 constructor = j2.f_2.b;
        a6.e_2 applier = composerImpl.a;
        // Start the layout node, creating it when inserting and reusing it otherwise
        composerImpl.a0();
        if (composerImpl.S) {
            composerImpl.k(constructor);
        } else {
            composerImpl.k0();
        }
        w0.r_2.C(measurePolicy, j2.f_2.f, composer);
        w0.r_2.C(localMap, j2.f_2.e, composer);
        w0.r_2.t(composer, compositeKeyHash, j2.f_2.g);
        w0.r_2.y(composer, j2.f_2.h);
        w0.r_2.C(modifier, j2.f_2.d, composer);
        String appName = v6.n_2.c(composer, R.string.app_name);
        w0.d3 typographyLocal = t5_2.a;
        u2.z0_2 titleStyle = ((s5_2) composerImpl.j(typographyLocal)).d;
        y2.q_2.Companion.getClass();
        // Title uses style field d of the typography local and y2.q_2.g in its fifth slot, so its
        // trailing ints (1572864, 131006) differ from those of the plain labels.
        k5_2.b(appName, null, 0L, 0L, y2.q_2.g, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 1572864, 0, 131006);
        // The spacer's modifier comes from u.h2_2.d with 8, which separates the title from the
        // subtitle.
        u.c_2.e(u.h2_2.d(modifierCompanion, 8), composer);
        String subtitle = v6.n_2.c(composer, R.string.welcome_subtitle);
        u2.z0_2 subtitleStyle = ((s5_2) composerImpl.j(typographyLocal)).j;
        long subtitleColor = ((s0.y0_2) composerImpl.j(s0.z0_2.a)).s;
        f3.y_2.Companion.getClass();
        // Subtitle takes colour field s of the scheme, style field j, and an f3.y_2 built from 3;
        // its final int is 130042.
        k5_2.b(subtitle, null, subtitleColor, 0L, null, 0L, null, new f3.y_2(3), 0L, 0, false, 0, 0, subtitleStyle, composer, 0, 0, 130042);
        // Closes the column node opened by a0(); both text calls above must stay before it to
        // remain children.
        composerImpl.p(true);
        return z7.e0_2.a;
    }

    /**
     * Emits one devices_hint_multi text with no guard and no container node. Its modifier comes
     * from u.c_2.w with 16 in the second float slot and 13 as the last int; the text uses style
     * field k and colour field s.
     */
    private static final z7.e0_2 showDevicesHintContent(m.b0_2 scope, w0.m_2 composer, int i) {
        d1_2 composeLocalSink = w0.s_2.a;
        String hint = v6.n_2.c(composer, R.string.devices_hint_multi);
        w0.d3 typographyLocal = t5_2.a;
        w0.q_2 composerImpl = (w0.q_2) composer;
        u2.z0_2 hintStyle = ((s5_2) composerImpl.j(typographyLocal)).k;
        long hintColor = ((s0.y0_2) composerImpl.j(s0.z0_2.a)).s;
        k5_2.b(hint, u.c_2.w(k1.t_2.Companion, 0.0F, 16, 0.0F, 0.0F, 13), hintColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, hintStyle, composer, 48, 0, 131064);
        return z7.e0_2.a;
    }

    /**
     * Every getter returns the same static instance on every call and never builds a new wrapper,
     * so repeated calls compare equal by identity.
     */
    public final p8.p_2 getLambda$1525862410$app() {
        return lambda$1525862410;
    }

    public final p8.q_2 getLambda$_455420525$app() {
        return _lambda$_455420525;
    }

    public final p8.q_2 getLambda$_1918191749$app() {
        return _lambda$_1918191749;
    }

    public final p8.q_2 getLambda$_1044384515$app() {
        return _lambda$_1044384515;
    }

    public final p8.q_2 getLambda$_315543637$app() {
        return _lambda$_315543637;
    }

    public final p8.q_2 getLambda$_181853423$app() {
        return _lambda$_181853423;
    }

    public final p8.p_2 getLambda$1570753436$app() {
        return lambda$1570753436;
    }

    public final p8.q_2 getLambda$_1633967879$app() {
        return _lambda$_1633967879;
    }

    /**
     * Returns the NextButtonPrimary wrapper; this getter and those for -1633967879 and -1847584406
     * return distinct objects that emit the same btn_next text.
     */
    public final p8.q_2 getLambda$1287009137$app() {
        return lambda$1287009137;
    }

    public final p8.q_2 getLambda$_1847584406$app() {
        return _lambda$_1847584406;
    }

    public final p8.q_2 getLambda$_205831864$app() {
        return _lambda$_205831864;
    }

    public final p8.q_2 getLambda$228142160$app() {
        return lambda$228142160;
    }

    public final p8.q_2 getLambda$_2074307586$app() {
        return _lambda$_2074307586;
    }

    public final p8.q_2 getLambda$_1265760733$app() {
        return _lambda$_1265760733;
    }

    public final p8.q_2 getLambda$_1482257027$app() {
        return _lambda$_1482257027;
    }

    public final p8.p_2 getLambda$_1341710573$app() {
        return _lambda$_1341710573;
    }

    public final p8.p_2 getLambda$_1481854908$app() {
        return _lambda$_1481854908;
    }

    public final p8.p_2 getLambda$_1768980302$app() {
        return _lambda$_1768980302;
    }

    /**
     * Returns the welcome-header wrapper, whose content builds its own column node rather than a
     * single label.
     */
    public final p8.q_2 getLambda$_409921272$app() {
        return _lambda$_409921272;
    }
}
