/*
 * Base for system bar styles: apply must be implemented, while the legacy window hook defaults to
 * doing nothing.
 */
package app.activity;

import android.view.View;
import android.view.Window;

public abstract class SystemBarStyle {
    public void applyLegacy(Window window) {
    }

    public abstract void apply(TaskHolder taskHolder, TaskHolder taskHolder2, Window window, View view, boolean statusBarFlag, boolean navigationBarFlag);
}
