/*
 * Implements a no-argument function whose behavior is fixed at construction by an integer code and
 * one captured object. invoke switches on the code, casts the captured object to the type that
 * branch expects, and then either delegates to an app method or computes a value inline. The
 * inline branches clamp a fraction, choose 0.3 or 1.0 from progress, attach a lifecycle observer,
 * build a SQLite open helper, or flip a toggle. If the code and the captured type do not match,
 * the failure appears only when invoke runs, as a ClassCastException from the cast.
 */
package ru.brimetia.client;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import math.MathUtils;

import units.FloatValue;

import java.io.File;
import java.util.Objects;

import holders.CapturedValue;

import ru.brimetia.client.data.SecureTokenStorage;
import ru.brimetia.client.domain.model.AdBlockList;
import ru.brimetia.client.ui.MainViewModel;
import ru.brimetia.client.ui.components.UpdateDialogKt;
import ru.brimetia.client.ui.navigation.AppNavigationKt;
import ru.brimetia.client.update.UpdateState;

import owners.HostObserver;
import owners.LifecycleHost;

import progress.FractionBounds;
import progress.FractionSource;
import progress.ProgressSource;

import scrolling.ScrollModel;

import dbsetup.OpenCallback;

import runtime.Unit;

import functions.ComposeFunction0;

/**
 * Лямбда без аргументов: тело выбирается по коду {@code kind}, захваченное значение лежит в {@code target}.
 */
public final class ClientSwitchLambda implements ComposeFunction0 {
    /**
     * Selects the branch of invoke: codes 0 to 12 each have their own branch, and every other
     * value, negatives included, reaches the toggle branch.
     */
    public final int kind;
    /**
     * Captured object for the chosen branch; its runtime type must match the cast that branch
     * performs.
     */
    public final Object target;

    public ClientSwitchLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Each call reads target again and keeps nothing between calls, so one instance can be
        // invoked repeatedly.
        switch (kind) {
            case 0:
                return BrimeTiaApp.logStartup((BrimeTiaApp) target);
            case 1:
                return SecureTokenStorage.readSecretKey((SecureTokenStorage) target);
            case 2:
                return AdBlockList.rulesOf((AdBlockList) target);
            case 3:
                return UpdateDialogKt.downloadingMessage((UpdateState.Downloading) target);
            case 4:
                return AppNavigationKt.switchToKeyLogin((MainViewModel) target);
            case 5: {
                FractionSource fraction = (FractionSource) target;
                        // Clamps the source's current value between the two FractionBounds limits
                        // and wraps the result in a FloatValue.
                        float value = MathUtils.clamp(FractionBounds.lower, FractionBounds.upper, fraction.invoke());
                        return new FloatValue(value);
            }
            case 6: {
                // Reads the captured function's result as any Number and clamps it to 0..1: 1.4
                // becomes 1.0, -0.2 becomes 0.0 and 0.5 stays; a NaN fails both tests and is
                // returned unchanged.
                float f = ((Number) ((ComposeFunction0) target).invoke()).floatValue();
                        if (f < 0.0f) {
                            f = 0.0f;
                        }
                        return f > 1.0f ? 1.0f : f;
            }
            case 7: {
                LifecycleHost host = (LifecycleHost) target;
                        // Registers a new HostObserver on every call, so invoking this twice
                        // attaches two observers to the same lifecycle.
                        host.getLifecycle().addObserver(new HostObserver(host));
                        return Unit.INSTANCE;
            }
            case 8:
                // Returns 1.0 once progress reaches 1.0 and 0.3 below that, so 0.99 gives 0.3; a
                // NaN also gives 0.3 because the comparison is false.
                return !(((ProgressSource) target).invoke() >= 1.0f) ? 0.3f : 1.0f;
            case 9:
                return ((ScrollModel) target).state().active;
            case 10:
                return target;
            case 11:
                // Yields the same object as case 10, but the cast throws ClassCastException when
                // target is not a CapturedValue.
                return (CapturedValue) target;
            case 12: {
                dbhelper.OpenHelperProvider provider = (dbhelper.OpenHelperProvider) target;
                        String name = provider.name;
                        SQLiteOpenHelper helper;
                        // The no-backup directory is used only when a name exists and the flag
                        // asks for it; a null name or a false flag falls to the else branch, which
                        // passes the name as given, null included.
                        if (name != null && provider.useNoBackupDirectory) {
                            Context context = provider.context;
                            File path = context.getNoBackupFilesDir();
                            // Throws NullPointerException here, before any helper is built, if the
                            // context reports no no-backup directory.
                            Objects.requireNonNull(path);
                            // For a name such as x.db the helper receives the absolute path of
                            // x.db inside the no-backup directory instead of the bare name.
                            String absolutePath = new File(path, name).getAbsolutePath();
                            Context helperContext = provider.context;
                            paths.PathBuilder dbContainer = new paths.PathBuilder(19);

                            OpenCallback callback = provider.callback;
                            boolean allowDataLossOnRecovery = provider.allowDataLossOnRecovery;
                            helper = new dbhelper.DatabaseOpenHelper(helperContext, absolutePath, dbContainer, callback, allowDataLossOnRecovery);
                        } else {
                            Context context3 = provider.context;
                            String str = provider.name;
                            paths.PathBuilder dbContainer2 = new paths.PathBuilder(19);
                            OpenCallback callback2 = provider.callback;
                            boolean allowDataLoss = provider.allowDataLossOnRecovery;
                            helper = new dbhelper.DatabaseOpenHelper(context3, str, dbContainer2, callback2, allowDataLoss);
                        }
                        // Write-ahead logging is set after construction in both branches, so the
                        // provider's flag applies whichever path was taken.
                        helper.setWriteAheadLoggingEnabled(provider.writeAheadLoggingEnabled);
                        return helper;
            }
            default: {
                // Passes the negation of checked to onToggle without writing checked here, so a
                // second call made before checked changes sends the same value again.
                toggle.ToggleHandler handler = (toggle.ToggleHandler) target;
                        handler.onToggle.invoke(!handler.checked);
                        return Unit.INSTANCE;
            }
        }
    }
}
