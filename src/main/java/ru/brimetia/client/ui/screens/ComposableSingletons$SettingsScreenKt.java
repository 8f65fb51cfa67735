/*
 * Holds twelve composable lambdas for the settings screen. Each is built once in the static
 * initializer and returned by a getter whose name carries the lambda's group key. Every lambda
 * wraps a private static method that looks up one string resource with v6.n_2.c and renders it:
 * the tab header uses GlassHomeMaterialKt.GlassTabHeader and the rest use k5_2.b. Seven take
 * (composer, changed), and five also take a leading e2_2 scope that their bodies never read. The
 * fields are private and assigned only in the static initializer, so every caller of a getter
 * receives the same instance.
 */
package ru.brimetia.client.ui.screens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import ru.brimetia.client.R;

import s0.k5_2;

import u.e2_2;

public final class ComposableSingletons$SettingsScreenKt {
    /**
     * Callers reach the getters through this instance, since they are instance methods; the
     * private constructor stops other instances from being created outside the class.
     */
    public static final ComposableSingletons$SettingsScreenKt INSTANCE = new ComposableSingletons$SettingsScreenKt();
    /**
     * Function2 fields hold bodies called with (composer, changed), and Function3 fields hold
     * bodies called with (scope, composer, changed); the cast on each method reference in the
     * static initializer must match its field's arity.
     */
    private static Function2 settingsTabHeaderLambda;
    private static Function3 doneActionLambda;
    private static Function3 supportContactLambda;
    private static Function3 dialogDoneLambda;
    private static Function2 reportSentTitleLambda;
    private static Function3 cancelDialogLambda;
    private static Function2 supportReportLambda;
    private static Function2 reportFailedLambda;
    private static Function2 reportDialogHintLambda;
    private static Function3 confirmDoneLambda;
    private static Function2 tileAddLambda;
    private static Function2 tileHelpLambda;

    // Composable lambdas of the settings screen, each under its composition group key.
    static {
        // Every wrapper passes false as its second argument, and all keys are distinct, so each
        // body keeps its own group even where two bodies draw the same text.
        settingsTabHeaderLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::settingsTabHeaderContent,
                false, -708027221);
        doneActionLambda = new e1.h_2(
                (Function3<e2_2, w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::doneActionContent,
                false, -257132346);
        supportContactLambda = new e1.h_2(
                (Function3<e2_2, w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::supportContactContent,
                false, 1956859611);
        dialogDoneLambda = new e1.h_2(
                (Function3<e2_2, w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::dialogDoneContent,
                false, -1507465358);
        reportSentTitleLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::reportSentTitleContent,
                false, 550116098);
        cancelDialogLambda = new e1.h_2(
                (Function3<e2_2, w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::cancelDialogContent,
                false, -1497243188);
        supportReportLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::supportReportContent,
                false, -1481662297);
        reportFailedLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::reportFailedContent,
                false, 1127237068);
        reportDialogHintLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::reportDialogHintContent,
                false, 1903334199);
        confirmDoneLambda = new e1.h_2(
                (Function3<e2_2, w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::confirmDoneContent,
                false, 1659948324);
        tileAddLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::tileAddContent,
                false, -1373269192);
        tileHelpLambda = new e1.h_2(
                (Function2<w0.m_2, Integer, Unit>) ComposableSingletons$SettingsScreenKt::tileHelpContent,
                false, -1892561479);
    }

    private ComposableSingletons$SettingsScreenKt() {
    }

    private static final Unit settingsTabHeaderContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        // The body runs only when O returns true. O's second argument is false only when the two
        // low bits of $changed equal 2: $changed = 2 gives 2 & 3 = 2, while 0 or 3 give true. On
        // false, R is called instead.
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            GlassHomeMaterialKt.GlassTabHeader(v6.n_2.c($composer, R.string.tab_settings), null, $composer, 0, 2);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    /**
     * The name holds the key -708027221 with an underscore in place of the minus sign; positive
     * keys such as 1127237068 appear without it.
     */
    public final Function2 getLambda$_708027221$app() {
        return settingsTabHeaderLambda;
    }

    /**
     * Draws the support_report text, passing only the string and composer to k5_2.b and leaving
     * every other argument at zero, null or false.
     */
    private static final Unit supportReportContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            k5_2.b(v6.n_2.c($composer, R.string.support_report), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$_1481662297$app() {
        return supportReportLambda;
    }

    /**
     * Scope-taking body; the e2_2 argument is accepted to match the Function3 shape but is not
     * read.
     */
    private static final Unit cancelDialogContent(e2_2 scope, w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        // With a scope parameter the mask is 0x11, bits 0 and 4: $changed = 16 gives 16 & 17 = 16
        // and a false second argument, while 0, 1 or 17 give true.
        if ($composer.O($changed & 1, ($changed & 0x11) != 16)) {
            k5_2.b(v6.n_2.c($composer, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_1497243188$app() {
        return cancelDialogLambda;
    }

    /**
     * Draws R.string.dialog_done, as dialogDoneContent and confirmDoneContent also do; each has
     * its own key and field, so changing the text of one leaves the other two unchanged.
     */
    private static final Unit doneActionContent(e2_2 scope, w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 0x11) != 16)) {
            k5_2.b(v6.n_2.c($composer, R.string.dialog_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_257132346$app() {
        return doneActionLambda;
    }

    /**
     * Draws the tile_help_text resource; like the other Function2 bodies, it tests $changed with
     * mask 3.
     */
    private static final Unit tileHelpContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            k5_2.b(v6.n_2.c($composer, R.string.tile_help_text), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$_1892561479$app() {
        return tileHelpLambda;
    }

    private static final Unit dialogDoneContent(e2_2 scope, w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 0x11) != 16)) {
            k5_2.b(v6.n_2.c($composer, R.string.dialog_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_1507465358$app() {
        return dialogDoneLambda;
    }

    /**
     * Draws the tile_add label; the string is looked up inside the body on each run that O lets
     * through, not once in the initializer.
     */
    private static final Unit tileAddContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            k5_2.b(v6.n_2.c($composer, R.string.tile_add), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$_1373269192$app() {
        return tileAddLambda;
    }

    /**
     * Draws the report_failed text with the same k5_2.b arguments as the other plain-text bodies.
     */
    private static final Unit reportFailedContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            k5_2.b(v6.n_2.c($composer, R.string.report_failed), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$1127237068$app() {
        return reportFailedLambda;
    }

    /**
     * Draws the report_dialog_hint text; only the resource id differs from reportFailedContent.
     */
    private static final Unit reportDialogHintContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            k5_2.b(v6.n_2.c($composer, R.string.report_dialog_hint), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$1903334199$app() {
        return reportDialogHintLambda;
    }

    /**
     * Third body drawing R.string.dialog_done, under key 1659948324.
     */
    private static final Unit confirmDoneContent(e2_2 scope, w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 0x11) != 16)) {
            k5_2.b(v6.n_2.c($composer, R.string.dialog_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$1659948324$app() {
        return confirmDoneLambda;
    }

    /**
     * Draws the support_contact text; the scope is ignored, as in the other Function3 bodies.
     */
    private static final Unit supportContactContent(e2_2 scope, w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 0x11) != 16)) {
            k5_2.b(v6.n_2.c($composer, R.string.support_contact), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$1956859611$app() {
        return supportContactLambda;
    }

    /**
     * Draws the report_sent_title text, one of the seven Function2 bodies.
     */
    private static final Unit reportSentTitleContent(w0.m_2 composer, int $changed) {
        w0.q_2 $composer = (w0.q_2) composer;
        if ($composer.O($changed & 1, ($changed & 3) != 2)) {
            k5_2.b(v6.n_2.c($composer, R.string.report_sent_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, $composer, 0, 0, 262142);
        } else {
            $composer.R();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the lambda built for key 550116098 in the static initializer.
     */
    public final Function2 getLambda$550116098$app() {
        return reportSentTitleLambda;
    }
}
