/*
 * Provides the fixed pieces of an account screen: button and dialog texts, title and field labels,
 * a placeholder, and three icons, each as a small render body. Every body takes a composer and a
 * change mask and lets UiComposerImpl.shouldRender decide, from bits of that mask, whether to
 * draw. It then makes one TextHelper.text or IconHelper.icon call, or calls skipToGroupEnd, and
 * returns UnitValue.INSTANCE. The static initializer wraps body objects in ComposableLambdaHolder
 * instances once, and instance getters on INSTANCE expose them, while public static methods
 * forward straight to the private bodies. The QR and share bodies build their vector icons on
 * first render and keep them in static caches on QrCodeIcon and ShareIcon.
 */
package ru.brimetia.client.ui.screens;

import java.util.ArrayList;

import graphics.PathDefaults;

import icons.CopyIcon;
import icons.QrCodeIcon;
import icons.ShareIcon;

import layout.ButtonRowScope;

import material.IconHelper;
import material.TextHelper;

import ru.brimetia.client.R;

import runtime.ComposeLocalSink;

/**
 * Holds no per-instance state: every holder lives in a static field, so all callers share the same
 * holders whether or not they go through INSTANCE.
 */
public final class ComposableSingletons$AccountScreenKt {
    /**
     * The single instance is created during class initialization, after the static fields are
     * declared but alongside the static block; the getter methods are instance methods, so callers
     * reach the holders through this object.
     */
    public static final ComposableSingletons$AccountScreenKt INSTANCE = new ComposableSingletons$AccountScreenKt();
    /**
     * Each field's numeric suffix matches the key given to its holder, with a leading underscore
     * standing for a minus sign: _lambda$_1450746067 gets -1450746067 and lambda$856838268 gets
     * 856838268. Each field is assigned once, in the static block, and read back only by its
     * matching getter.
     */
    private static functions.ComposeFunction3 _lambda$_1450746067;
    private static functions.ComposeFunction3 lambda$856838268;
    /**
     * ComposeFunction2 fields are paired with AccountContentLambda bodies, and ComposeFunction3
     * fields with ScopedContentLambda bodies, throughout the static block; the three-argument form
     * matches the bodies that also take a ButtonRowScope.
     */
    private static functions.ComposeFunction2 _lambda$_721838015;
    private static functions.ComposeFunction2 lambda$1638922882;
    private static functions.ComposeFunction3 lambda$1749895334;
    private static functions.ComposeFunction3 lambda$2057732473;
    private static functions.ComposeFunction3 lambda$1175844066;
    private static functions.ComposeFunction2 lambda$2011194824;
    private static functions.ComposeFunction3 _lambda$_1864396970;
    private static functions.ComposeFunction3 _lambda$_2016427947;
    private static functions.ComposeFunction3 _lambda$_293167968;
    private static functions.ComposeFunction3 _lambda$_724904206;
    private static functions.ComposeFunction3 lambda$1691180079;
    private static functions.ComposeFunction2 _lambda$_793601053;
    private static functions.ComposeFunction2 _lambda$_1238995750;
    private static functions.ComposeFunction2 _lambda$_1697631269;
    private static functions.ComposeFunction3 lambda$174098958;
    private static functions.ComposeFunction3 _lambda$_1303551013;
    private static functions.ComposeFunction3 _lambda$_1241564054;
    private static functions.ComposeFunction2 _lambda$_327482385;
    private static functions.ComposeFunction2 _lambda$_1922516608;
    private static functions.ComposeFunction2 _lambda$_2101616311;
    private static functions.ComposeFunction2 _lambda$_2065310345;
    private static functions.ComposeFunction2 _lambda$_1815209066;

    static {
        // Builds all holders in one pass when the class loads, so they exist before any getter
        // runs. Each holder gets a body object, the flag false and the key from its field name.
        // Across this block the ScopedContentLambda arguments cover 15 to 27 and the
        // AccountContentLambda arguments cover 1 to 11, with no value repeated within either
        // class.
        lambdas.ScopedContentLambda reissueConfirmBody = new lambdas.ScopedContentLambda(15);
        // The third argument repeats the field's numeric suffix with its sign; when adding a
        // holder, pick its field name and key together so the getter name still reflects the key.
        _lambda$_1450746067 = new composable.ComposableLambdaHolder(reissueConfirmBody, false, -1450746067);
        lambdas.ScopedContentLambda dismissBody = new lambdas.ScopedContentLambda(16);
        lambda$856838268 = new composable.ComposableLambdaHolder(dismissBody, false, 856838268);
        // First AccountContentLambda holder in this block; it is stored in a ComposeFunction2
        // field, unlike the ScopedContentLambda holders above it.
        AccountContentLambda reissueTitleBody = new AccountContentLambda(6);
        _lambda$_721838015 = new composable.ComposableLambdaHolder(reissueTitleBody, false, -721838015);
        AccountContentLambda reissueDescriptionBody = new AccountContentLambda(7);
        lambda$1638922882 = new composable.ComposableLambdaHolder(reissueDescriptionBody, false, 1638922882);
        lambdas.ScopedContentLambda deviceRemoveButtonBody = new lambdas.ScopedContentLambda(17);
        lambda$1749895334 = new composable.ComposableLambdaHolder(deviceRemoveButtonBody, false, 1749895334);
        lambdas.ScopedContentLambda deviceRemoveLostBody = new lambdas.ScopedContentLambda(18);
        lambda$2057732473 = new composable.ComposableLambdaHolder(deviceRemoveLostBody, false, 2057732473);
        // Built with argument 20 even though it sits before the holder built with 19 further down;
        // the construction order here does not follow the argument values.
        lambdas.ScopedContentLambda cancelBody = new lambdas.ScopedContentLambda(20);
        lambda$1175844066 = new composable.ComposableLambdaHolder(cancelBody, false, 1175844066);
        AccountContentLambda deviceRemoveTitleBody = new AccountContentLambda(8);
        lambda$2011194824 = new composable.ComposableLambdaHolder(deviceRemoveTitleBody, false, 2011194824);
        lambdas.ScopedContentLambda doneBody = new lambdas.ScopedContentLambda(21);
        _lambda$_1864396970 = new composable.ComposableLambdaHolder(doneBody, false, -1864396970);
        lambdas.ScopedContentLambda extendBody = new lambdas.ScopedContentLambda(22);
        _lambda$_2016427947 = new composable.ComposableLambdaHolder(extendBody, false, -2016427947);
        lambdas.ScopedContentLambda buyBody = new lambdas.ScopedContentLambda(19);
        _lambda$_293167968 = new composable.ComposableLambdaHolder(buyBody, false, -293167968);
        lambdas.ScopedContentLambda deviceRemoveBody = new lambdas.ScopedContentLambda(23);
        _lambda$_724904206 = new composable.ComposableLambdaHolder(deviceRemoveBody, false, -724904206);
        lambdas.ScopedContentLambda whereDownloadBody = new lambdas.ScopedContentLambda(24);
        lambda$1691180079 = new composable.ComposableLambdaHolder(whereDownloadBody, false, 1691180079);
        // The three icon holders sit next to each other here, with arguments 9, 10 and 11, and
        // each goes into a ComposeFunction2 field.
        AccountContentLambda copyIconBody = new AccountContentLambda(9);
        _lambda$_793601053 = new composable.ComposableLambdaHolder(copyIconBody, false, -793601053);
        AccountContentLambda qrCodeIconBody = new AccountContentLambda(10);
        _lambda$_1238995750 = new composable.ComposableLambdaHolder(qrCodeIconBody, false, -1238995750);
        AccountContentLambda shareIconBody = new AccountContentLambda(11);
        _lambda$_1697631269 = new composable.ComposableLambdaHolder(shareIconBody, false, -1697631269);
        lambdas.ScopedContentLambda reissueButtonBody = new lambdas.ScopedContentLambda(25);
        lambda$174098958 = new composable.ComposableLambdaHolder(reissueButtonBody, false, 174098958);
        lambdas.ScopedContentLambda saveBody = new lambdas.ScopedContentLambda(26);
        _lambda$_1303551013 = new composable.ComposableLambdaHolder(saveBody, false, -1303551013);
        lambdas.ScopedContentLambda cancelButtonBody = new lambdas.ScopedContentLambda(27);
        _lambda$_1241564054 = new composable.ComposableLambdaHolder(cancelButtonBody, false, -1241564054);
        // The last five holders use AccountContentLambda arguments 1 to 5, the lowest in the
        // block, though they are built last.
        AccountContentLambda nameTitleBody = new AccountContentLambda(1);
        _lambda$_327482385 = new composable.ComposableLambdaHolder(nameTitleBody, false, -327482385);
        AccountContentLambda nameFieldBody = new AccountContentLambda(2);
        _lambda$_1922516608 = new composable.ComposableLambdaHolder(nameFieldBody, false, -1922516608);
        AccountContentLambda telegramInvalidBody = new AccountContentLambda(3);
        _lambda$_2101616311 = new composable.ComposableLambdaHolder(telegramInvalidBody, false, -2101616311);
        AccountContentLambda telegramFieldBody = new AccountContentLambda(4);
        _lambda$_2065310345 = new composable.ComposableLambdaHolder(telegramFieldBody, false, -2065310345);
        AccountContentLambda usernameBody = new AccountContentLambda(5);
        _lambda$_1815209066 = new composable.ComposableLambdaHolder(usernameBody, false, -1815209066);
    }

    /**
     * Calls the private body directly rather than going through a holder, passing the composer and
     * change mask through unchanged, so the body's skip logic still applies.
     */
    public static base.UnitValue nameFieldLabel(runtime.UiComposer composer, int changed) {
        return lambda__1922516608$lambda$0(composer, changed);
    }

    /**
     * Three-argument form: the ButtonRowScope is passed through along with the composer and mask,
     * matching the body's signature.
     */
    public static base.UnitValue saveButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__1303551013$lambda$0(scope, composer, changed);
    }

    /**
     * Reaches the QR body, which on its first render builds the vector and stores it in
     * QrCodeIcon.cached, so the first call does more work than later ones.
     */
    public static base.UnitValue qrCodeIcon(runtime.UiComposer composer, int changed) {
        return lambda__1238995750$lambda$0(composer, changed);
    }

    /**
     * Reaches the share body, which lazily fills ShareIcon.cached the same way the QR body fills
     * its cache.
     */
    public static base.UnitValue shareIcon(runtime.UiComposer composer, int changed) {
        return lambda__1697631269$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows the account_add_where_download string.
     */
    public static base.UnitValue whereDownloadText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda_1691180079$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the only text body in this file that sets a text alignment.
     */
    public static base.UnitValue reissueButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda_174098958$lambda$0(scope, composer, changed);
    }

    public static base.UnitValue deviceRemoveTitle(runtime.UiComposer composer, int changed) {
        return lambda_2011194824$lambda$0(composer, changed);
    }

    /**
     * Forwards to the copy icon body, which takes its vector from CopyIcon.get() instead of
     * building it here.
     */
    public static base.UnitValue copyIcon(runtime.UiComposer composer, int changed) {
        return lambda__793601053$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows account_reissue_confirm, distinct from the plain reissue
     * label body.
     */
    public static base.UnitValue reissueConfirmText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__1450746067$lambda$0(scope, composer, changed);
    }

    public static base.UnitValue reissueTitle(runtime.UiComposer composer, int changed) {
        return lambda__721838015$lambda$0(composer, changed);
    }

    /**
     * Forwards to one of the two bodies that show account_device_remove; deviceRemoveButtonText
     * forwards to the other.
     */
    public static base.UnitValue deviceRemoveText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__724904206$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the label body that shows telegram_field.
     */
    public static base.UnitValue telegramFieldLabel(runtime.UiComposer composer, int changed) {
        return lambda__2065310345$lambda$0(composer, changed);
    }

    /**
     * Renders the dialog_cancel string. Two other bodies show the same resource, so editing this
     * one changes only the caller that uses it.
     */
    private static final base.UnitValue lambda_1175844066$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        // For bodies with a scope parameter the mask tested is 0x11: changed = 16 gives 16 & 17 =
        // 16, so shouldRender is false; changed = 17 gives 17, so it is true; changed = 0 gives 0,
        // also true.
        boolean shouldRender = (changed & 0x11) != 16;
        // Only the lowest bit of changed is forwarded to shouldRender; with changed = 17 it is 1,
        // with changed = 16 it is 0.
        int forceFlag = changed & 1;
        // The cast requires the composer to be a UiComposerImpl; any other UiComposer
        // implementation here would throw ClassCastException before anything is drawn.
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        // Both the low bit and the mask test go to the composer, which makes the final
        // render-or-skip decision.
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            // The string is looked up through impl each time the body renders, then passed as the
            // only non-default argument alongside impl and the final mask 262142 used by the plain
            // text calls.
            TextHelper.text(app.util.StringResources.get(impl, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    impl, 0, 0, 262142);
        } else {
            // The skip branch still reports to the composer through skipToGroupEnd instead of
            // simply returning.
            impl.skipToGroupEnd();
        }
        // Both branches return the same UnitValue.INSTANCE, so callers learn nothing from the
        // result; the effect is only what was emitted into the composer.
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_reissue_desc string; like the other bodies without a scope, it tests the
     * low two bits of the mask.
     */
    private static final base.UnitValue lambda_1638922882$lambda$0(runtime.UiComposer composer, int changed) {
        // For bodies without a scope the mask tested is 3: changed = 2 gives false; changed = 6
        // gives 6 & 3 = 2, also false; changed = 3 gives 3, so it is true with the low bit set.
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_reissue_desc), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_add_where_download string inside a button scope.
     */
    private static final base.UnitValue lambda_1691180079$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_add_where_download), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_reissue label; unlike the other text bodies it passes an alignment.
     */
    private static final base.UnitValue lambda_174098958$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            // The label is fetched into a local first, then passed as the text argument below.
            String label = app.util.StringResources.get(impl, R.string.account_reissue);
            // Passes new text.TextAlignment(3) where the other text calls pass null. It is also
            // the only call here whose final mask is 261118 instead of 262142, a difference of
            // 1024.
            TextHelper.text(label, null, 0L, 0L, null, 0L, null, new text.TextAlignment(3), 0L, 0, false, 0, 0, null, impl, 0, 0, 261118);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders account_device_remove; lambda__724904206 shows the same resource through a different
     * holder.
     */
    private static final base.UnitValue lambda_1749895334$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_device_remove), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_device_remove_title string in a body without a scope.
     */
    private static final base.UnitValue lambda_2011194824$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_device_remove_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders account_device_remove_lost in a theme colour rather than with a null colour like the
     * other texts.
     */
    private static final base.UnitValue lambda_2057732473$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            // The colour comes from impl.consume(ThemeLocals.colors), cast to ThemeColors, and its
            // highlightColor is passed in the third argument. This is the only text call here with
            // a non-zero colour, and its final mask is 262138, which is 4 less than the plain
            // 262142.
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_device_remove_lost), null,
                    ((material.ThemeColors) impl.consume(material.ThemeLocals.colors)).highlightColor, 0L, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 262138);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Third body rendering dialog_cancel, this one reached through dismissButtonText.
     */
    private static final base.UnitValue lambda_856838268$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the QR code icon. It builds the vector path by hand the first time and reuses the
     * cached vector on later renders.
     */
    private static final base.UnitValue lambda__1238995750$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            // Reads the shared static cache; a non-null value skips the whole path-building block
            // below.
            vector.VectorIcon icon = QrCodeIcon.cached;
            // The QR code icon is built once and cached for later use.
            if (icon == null) {
                // Names the vector "Filled.QrCode2" and passes 24.0F for each of the four size
                // arguments; every coordinate in the path below lies between 3 and 21, inside that
                // 24 by 24 area.
                vector.VectorIconBuilder iconBuilder = new vector.VectorIconBuilder("Filled.QrCode2", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = vector.VectorDefaults.fillType;
                long fillColor = graphics.ColorValues.defaultFill;
                // Every sub-path below is added with this one solid fill, so the icon has a single
                // colour.
                graphics.SolidFill fill = new graphics.SolidFill(fillColor);
                // The path builder collects nodes into path.nodes, which is handed to addPath once
                // all the shapes are drawn.
                paths.IconPathBuilder path = new paths.IconPathBuilder(16);
                // Draws a 2 by 2 square: from (15,21) left 2 to x 13, up 2 to y 19, right 2 to x
                // 15, then down to y 21, closing back at the start.
                path.moveTo(15.0F, 21.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(-2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(21.0F);
                path.close();
                // A 2 by 5 bar: (13,14) left to x 11, down 5 to y 19, right to x 13, up to y 14,
                // covering x 11 to 13 and y 14 to 19.
                path.moveTo(13.0F, 14.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(5.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(14.0F);
                path.close();
                path.moveTo(21.0F, 12.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(4.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(12.0F);
                path.close();
                path.moveTo(19.0F, 10.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(10.0F);
                path.close();
                // Uses absolute horizontalLineTo(5.0F) where the earlier squares used a relative
                // move; the result is still a 2 by 2 square, x 5 to 7 and y 12 to 14.
                path.moveTo(7.0F, 12.0F);
                path.horizontalLineTo(5.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(12.0F);
                path.close();
                path.moveTo(5.0F, 10.0F);
                path.horizontalLineTo(3.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(10.0F);
                path.close();
                path.moveTo(12.0F, 5.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(3.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineTo(5.0F);
                path.close();
                // Inner 3 by 3 square from (4.5,4.5) to (7.5,7.5). By the shoelace formula its
                // signed area is -9 while the outer square drawn next is +36, so the winding is
                // opposite and this square stays empty under either fill rule.
                path.moveTo(4.5F, 4.5F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(3.0F);
                path.verticalLineToRelative(-3.0F);
                path.horizontalLineTo(4.5F);
                path.close();
                // Outer 6 by 6 square: (9,9) left to x 3, up to y 3, right 6 to x 9, down to y 9.
                // Together with the inner square above, it forms a hollow frame.
                path.moveTo(9.0F, 9.0F);
                path.horizontalLineTo(3.0F);
                path.verticalLineTo(3.0F);
                path.horizontalLineToRelative(6.0F);
                path.verticalLineTo(9.0F);
                path.close();
                // Same hollow-frame pattern shifted down 12 units: an inner 3 by 3 square at
                // (4.5,16.5), then a 6 by 6 outer square from y 15 to 21.
                path.moveTo(4.5F, 16.5F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(3.0F);
                path.verticalLineToRelative(-3.0F);
                path.horizontalLineTo(4.5F);
                path.close();
                path.moveTo(9.0F, 21.0F);
                path.horizontalLineTo(3.0F);
                path.verticalLineToRelative(-6.0F);
                path.horizontalLineToRelative(6.0F);
                path.verticalLineTo(21.0F);
                path.close();
                // Same pattern shifted right 12 units: an inner square at (16.5,4.5), then an
                // outer square x 15 to 21 and y 3 to 9.
                path.moveTo(16.5F, 4.5F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(3.0F);
                path.verticalLineToRelative(-3.0F);
                path.horizontalLineTo(16.5F);
                path.close();
                path.moveTo(21.0F, 9.0F);
                path.horizontalLineToRelative(-6.0F);
                path.verticalLineTo(3.0F);
                path.horizontalLineToRelative(6.0F);
                path.verticalLineTo(9.0F);
                path.close();
                // An eight-point outline: (19,19) up to (19,16), left 4 to (15,16), down to
                // (15,18), right to (17,18), down to (17,21), right to (21,21), up to (21,19),
                // then left to (19,19).
                path.moveTo(19.0F, 19.0F);
                path.verticalLineToRelative(-3.0F);
                path.lineToRelative(-4.0F, 0.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(4.0F);
                path.verticalLineToRelative(-2.0F);
                path.horizontalLineTo(19.0F);
                path.close();
                path.moveTo(17.0F, 12.0F);
                path.lineToRelative(-4.0F, 0.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(4.0F);
                path.verticalLineTo(12.0F);
                path.close();
                // A T-like outline: (13,10) to (7,10), down to (7,12), right to (9,12), down to
                // (9,14), right to (11,14), up to (11,12), right to (13,12), then back up to
                // (13,10).
                path.moveTo(13.0F, 10.0F);
                path.horizontalLineTo(7.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(-2.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(10.0F);
                path.close();
                // A step shape: (14,9) up to (14,7), left to (12,7), up to (12,5), left to (10,5),
                // down 4 to (10,9), then lineTo back to (14,9).
                path.moveTo(14.0F, 9.0F);
                path.verticalLineTo(7.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineTo(5.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(4.0F);
                path.lineTo(14.0F, 9.0F);
                path.close();
                // A 1.5 by 1.5 square from 5.25 to 6.75, centred at (6,6) inside the top-left
                // hollow frame. Its winding matches the inner square, so it falls back to filled,
                // as do the two squares after it in the other frames.
                path.moveTo(6.75F, 5.25F);
                path.horizontalLineToRelative(-1.5F);
                path.verticalLineToRelative(1.5F);
                path.horizontalLineToRelative(1.5F);
                path.verticalLineTo(5.25F);
                path.close();
                path.moveTo(6.75F, 17.25F);
                path.horizontalLineToRelative(-1.5F);
                path.verticalLineToRelative(1.5F);
                path.horizontalLineToRelative(1.5F);
                path.verticalLineTo(17.25F);
                path.close();
                path.moveTo(18.75F, 5.25F);
                path.horizontalLineToRelative(-1.5F);
                path.verticalLineToRelative(1.5F);
                path.horizontalLineToRelative(1.5F);
                path.verticalLineTo(5.25F);
                path.close();
                // All sub-paths share one node list and one fill, so they become a single path in
                // the vector.
                vector.VectorIconBuilder.addPath(iconBuilder, (ArrayList) path.nodes, fill);
                // The built vector is what gets cached and drawn; the builder and path objects are
                // not kept after this.
                icon = iconBuilder.build();
                // Storing the result here is what makes later renders skip the build block. Two
                // renders that both see null before this line would each build a vector, and the
                // later store wins.
                QrCodeIcon.cached = icon;
            }
            // Draws the icon with the key_show_qr string looked up through impl as its second
            // argument, and passes 12 as the final argument.
            IconHelper.icon(icon, app.util.StringResources.get(impl, R.string.key_show_qr), null, 0L, impl, 0, 12);
        } else {
            // When the composer skips, nothing is built or drawn, so the cache may stay empty
            // until a render actually happens.
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders dialog_cancel again, here reached through cancelButtonText.
     */
    private static final base.UnitValue lambda__1241564054$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the dialog_save string for the save button.
     */
    private static final base.UnitValue lambda__1303551013$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.dialog_save), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl,
                    0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_reissue_confirm string inside a button scope.
     */
    private static final base.UnitValue lambda__1450746067$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_reissue_confirm), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the share icon. Like the QR body, it builds the vector once and stores it in a
     * shared static cache.
     */
    private static final base.UnitValue lambda__1697631269$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            vector.VectorIcon icon = ShareIcon.cached;
            // The share icon is built once and cached for later use.
            if (icon == null) {
                // Names the vector "Filled.Share" with the same four 24.0F size arguments as the
                // QR icon.
                vector.VectorIconBuilder iconBuilder = new vector.VectorIconBuilder("Filled.Share", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = vector.VectorDefaults.fillType;
                long fillColor = graphics.ColorValues.defaultFill;
                graphics.SolidFill fill = new graphics.SolidFill(fillColor);
                // Starts the outline at (18,16.08) through drawing.PathStarts.startAt, instead of
                // creating a fresh builder and calling moveTo.
                paths.IconPathBuilder path = drawing.PathStarts.startAt(PathDefaults.Companion, 18.0F, 16.08F);
                // The curve ends at (18-1.96, 16.08+0.77) = (16.04,16.85); the next line runs from
                // there to the left circle's connector at (8.91,12.7).
                path.curveToRelative(-0.76F, 0.0F, -1.44F, 0.3F, -1.96F, 0.77F);
                path.lineTo(8.91F, 12.7F);
                path.curveToRelative(0.05F, -0.23F, 0.09F, -0.46F, 0.09F, -0.7F);
                // A reflective curve mirrors the previous curve's second control point, the way
                // SVG's S command does. Here it carries the outline from (9.0,12.0) to
                // (8.91,11.3).
                path.reflectiveCurveToRelative(-0.04F, -0.47F, -0.09F, -0.7F);
                // From (8.91,11.3) this relative line reaches (15.96,7.19), the lower arm joining
                // the upper-right circle.
                path.lineToRelative(7.05F, -4.11F);
                path.curveToRelative(0.54F, 0.5F, 1.25F, 0.81F, 2.04F, 0.81F);
                // These three steps trace a circle of radius 3 around (18,5): from (18,8) to
                // (21,5), then (18,2), then (15,5).
                path.curveToRelative(1.66F, 0.0F, 3.0F, -1.34F, 3.0F, -3.0F);
                path.reflectiveCurveToRelative(-1.34F, -3.0F, -3.0F, -3.0F);
                path.reflectiveCurveToRelative(-3.0F, 1.34F, -3.0F, 3.0F);
                path.curveToRelative(0.0F, 0.24F, 0.04F, 0.47F, 0.09F, 0.7F);
                // The upper arm runs back from (15.09,5.7) to (8.04,9.81), toward the left circle.
                path.lineTo(8.04F, 9.81F);
                path.curveTo(7.5F, 9.31F, 6.79F, 9.0F, 6.0F, 9.0F);
                // With the next step, traces the left circle around (6,12): from (6,9) to (3,12),
                // then on to (6,15).
                path.curveToRelative(-1.66F, 0.0F, -3.0F, 1.34F, -3.0F, 3.0F);
                path.reflectiveCurveToRelative(1.34F, 3.0F, 3.0F, 3.0F);
                path.curveToRelative(0.79F, 0.0F, 1.5F, -0.31F, 2.04F, -0.81F);
                // From (8.04,14.19) this relative line reaches (15.16,18.35), the arm leading to
                // the lower-right circle.
                path.lineToRelative(7.12F, 4.16F);
                path.curveToRelative(-0.05F, 0.21F, -0.08F, 0.43F, -0.08F, 0.65F);
                // With the next two steps, traces a circle of radius 2.92 around (18,19):
                // (15.08,19) to (18,21.92), to (20.92,19), and back to (18,16.08), where the
                // outline began.
                path.curveToRelative(0.0F, 1.61F, 1.31F, 2.92F, 2.92F, 2.92F);
                path.curveToRelative(1.61F, 0.0F, 2.92F, -1.31F, 2.92F, -2.92F);
                path.reflectiveCurveToRelative(-1.31F, -2.92F, -2.92F, -2.92F);
                path.close();
                // The whole share outline is a single sub-path, added with the solid fill.
                vector.VectorIconBuilder.addPath(iconBuilder, (ArrayList) path.nodes, fill);
                icon = iconBuilder.build();
                // Stores the vector so later renders skip the build block above.
                ShareIcon.cached = icon;
            }
            // Draws the share icon with the key_share string as its second argument, using the
            // same trailing arguments as the QR and copy icons.
            IconHelper.icon(icon, app.util.StringResources.get(impl, R.string.key_share), null, 0L, impl, 0, 12);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders a fixed placeholder text in a body without a scope.
     */
    private static final base.UnitValue lambda__1815209066$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            // The only text here passed as a literal instead of being looked up through
            // StringResources, so it stays the same in every locale. This call also passes 6 where
            // the other text calls pass 0 in the same position.
            TextHelper.text("@username", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 6, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the dialog_done string for the done button.
     */
    private static final base.UnitValue lambda__1864396970$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.dialog_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl,
                    0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the name_field string as a field label.
     */
    private static final base.UnitValue lambda__1922516608$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.name_field), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl,
                    0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_extend string inside a button scope.
     */
    private static final base.UnitValue lambda__2016427947$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_extend), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the telegram_field string as a field label.
     */
    private static final base.UnitValue lambda__2065310345$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.telegram_field), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the telegram_invalid string; the body shows the text whenever it is rendered, with
     * no check of its own.
     */
    private static final base.UnitValue lambda__2101616311$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.telegram_invalid), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_buy string inside a button scope.
     */
    private static final base.UnitValue lambda__293167968$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_buy), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl,
                    0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the name_title string as a title.
     */
    private static final base.UnitValue lambda__327482385$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.name_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl,
                    0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the account_reissue_title string as a title.
     */
    private static final base.UnitValue lambda__721838015$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_reissue_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Second body for account_device_remove; it shares the text with lambda_1749895334 but sits
     * behind a separate holder and wrapper.
     */
    private static final base.UnitValue lambda__724904206$lambda$0(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            TextHelper.text(app.util.StringResources.get(impl, R.string.account_device_remove), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, impl, 0, 0, 262142);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Renders the copy icon; the vector comes from CopyIcon.get(), so this body keeps no cache of
     * its own.
     */
    private static final base.UnitValue lambda__793601053$lambda$0(runtime.UiComposer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        runtime.UiComposerImpl impl = (runtime.UiComposerImpl) composer;
        if (impl.shouldRender(forceFlag, shouldRender)) {
            ComposeLocalSink sink = runtime.ComposeDefaults.localSink;
            // Passes the key_copy string and the same trailing arguments as the other two icon
            // calls.
            IconHelper.icon(CopyIcon.get(), app.util.StringResources.get(impl, R.string.key_copy), null, 0L, impl, 0, 12);
        } else {
            impl.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    /**
     * Forwards to the body that shows account_reissue_desc.
     */
    public static base.UnitValue reissueDescription(runtime.UiComposer composer, int changed) {
        return lambda_1638922882$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows name_title.
     */
    public static base.UnitValue nameTitle(runtime.UiComposer composer, int changed) {
        return lambda__327482385$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows account_extend, passing the scope along.
     */
    public static base.UnitValue extendButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__2016427947$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the body that shows telegram_invalid; the caller decides when to invoke it.
     */
    public static base.UnitValue telegramInvalidText(runtime.UiComposer composer, int changed) {
        return lambda__2101616311$lambda$0(composer, changed);
    }

    /**
     * Forwards to the first account_device_remove body, the one in lambda_1749895334.
     */
    public static base.UnitValue deviceRemoveButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda_1749895334$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the placeholder body with the literal text.
     */
    public static base.UnitValue usernamePlaceholder(runtime.UiComposer composer, int changed) {
        return lambda__1815209066$lambda$0(composer, changed);
    }

    /**
     * Forwards to the dialog_cancel body in lambda_1175844066; cancelButtonText and
     * dismissButtonText reach the other two.
     */
    public static base.UnitValue cancelText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda_1175844066$lambda$0(scope, composer, changed);
    }

    public static base.UnitValue doneButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__1864396970$lambda$0(scope, composer, changed);
    }

    public static base.UnitValue cancelButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__1241564054$lambda$0(scope, composer, changed);
    }

    public static base.UnitValue dismissButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda_856838268$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the body that renders its text in the theme's highlight colour.
     */
    public static base.UnitValue deviceRemoveLostText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda_2057732473$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the body that shows account_buy.
     */
    public static base.UnitValue buyButtonText(ButtonRowScope scope, runtime.UiComposer composer, int changed) {
        return lambda__293167968$lambda$0(scope, composer, changed);
    }

    /**
     * Each getter returns the same holder instance on every call, the one created in the static
     * block; its return type matches the declared type of the field it reads.
     */
    public final functions.ComposeFunction2 getLambda$_1238995750$app() {
        return _lambda$_1238995750;
    }

    public final functions.ComposeFunction3 getLambda$_1241564054$app() {
        return _lambda$_1241564054;
    }

    public final functions.ComposeFunction3 getLambda$_1303551013$app() {
        return _lambda$_1303551013;
    }

    public final functions.ComposeFunction3 getLambda$_1450746067$app() {
        return _lambda$_1450746067;
    }

    public final functions.ComposeFunction2 getLambda$_1697631269$app() {
        return _lambda$_1697631269;
    }

    public final functions.ComposeFunction2 getLambda$_1815209066$app() {
        return _lambda$_1815209066;
    }

    public final functions.ComposeFunction3 getLambda$_1864396970$app() {
        return _lambda$_1864396970;
    }

    public final functions.ComposeFunction2 getLambda$_1922516608$app() {
        return _lambda$_1922516608;
    }

    public final functions.ComposeFunction3 getLambda$_2016427947$app() {
        return _lambda$_2016427947;
    }

    public final functions.ComposeFunction2 getLambda$_2065310345$app() {
        return _lambda$_2065310345;
    }

    public final functions.ComposeFunction2 getLambda$_2101616311$app() {
        return _lambda$_2101616311;
    }

    public final functions.ComposeFunction3 getLambda$_293167968$app() {
        return _lambda$_293167968;
    }

    public final functions.ComposeFunction2 getLambda$_327482385$app() {
        return _lambda$_327482385;
    }

    public final functions.ComposeFunction2 getLambda$_721838015$app() {
        return _lambda$_721838015;
    }

    public final functions.ComposeFunction3 getLambda$_724904206$app() {
        return _lambda$_724904206;
    }

    public final functions.ComposeFunction2 getLambda$_793601053$app() {
        return _lambda$_793601053;
    }

    /**
     * Getters for fields without a leading underscore follow the same pattern: the key was
     * positive when the holder was created.
     */
    public final functions.ComposeFunction3 getLambda$1175844066$app() {
        return lambda$1175844066;
    }

    public final functions.ComposeFunction2 getLambda$1638922882$app() {
        return lambda$1638922882;
    }

    public final functions.ComposeFunction3 getLambda$1691180079$app() {
        return lambda$1691180079;
    }

    public final functions.ComposeFunction3 getLambda$174098958$app() {
        return lambda$174098958;
    }

    public final functions.ComposeFunction3 getLambda$1749895334$app() {
        return lambda$1749895334;
    }

    public final functions.ComposeFunction2 getLambda$2011194824$app() {
        return lambda$2011194824;
    }

    public final functions.ComposeFunction3 getLambda$2057732473$app() {
        return lambda$2057732473;
    }

    /**
     * Returns the holder keyed 856838268, which wraps the body built from ScopedContentLambda(16).
     */
    public final functions.ComposeFunction3 getLambda$856838268$app() {
        return lambda$856838268;
    }
}
