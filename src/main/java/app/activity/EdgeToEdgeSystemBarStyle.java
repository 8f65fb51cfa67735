/*
 * Applies an edge-to-edge look to a window. The decor stops fitting system windows and both bar
 * colors become transparent. The root view's children are then scanned for a marker tag. Finally,
 * the bars' appearance is set through a controller picked by SDK level, which receives the negated
 * flags.
 */
package app.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.w0_2;

import bars.BarControllerApi26;
import bars.BarControllerApi30;
import bars.BarControllerApi35;
import bars.BarControllerLegacy;

import java.util.List;

import util.BarAppearanceController;
import util.WindowCompatHelper;

import viewtags.ViewTagMarker;

public final class EdgeToEdgeSystemBarStyle extends LegacySystemBarStyle {
    @Override
    public void apply(TaskHolder taskHolder, TaskHolder taskHolder2, Window window, View view, boolean statusBarFlag, boolean navigationBarFlag) {
        // All four references are null-checked first, so a null throws before the window is
        // changed.
        taskHolder.getClass();
        taskHolder2.getClass();
        window.getClass();
        view.getClass();
        boolean found = false;
        WindowCompatHelper.setFitsDecor(window, false);
        // Color 0 is fully transparent ARGB, so content drawn behind the bars shows through.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        // A view that is not a ViewGroup skips the scan.
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (viewGroup != null) {
            int index = 0;
            // Stop at the first child whose tag is a four-element marker list.
            while (true) {
                if (index < viewGroup.getChildCount()) {
                    View childAt = viewGroup.getChildAt(index);
                    if (childAt == null) {
                        throw new IndexOutOfBoundsException();
                    }
                    Object tag = childAt.getTag();
                    if (tag instanceof List) {
                        List list = (List) tag;
                        // A tag matches only if it is a list of exactly four entries whose first
                        // entry is a ViewTagMarker.
                        if (list.size() == 4 && (list.get(0) instanceof ViewTagMarker)) {
                            for (Object item : (Iterable) tag) {
                            }
                            found = true;
                        }
                    }
                    if (found) {
                        break;
                    } else {
                        index++;
                    }
                } else {
                    break;
                }
            }
        }
        w0_2.y(window);
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks the newest level first. SDK 35 and up gets the API 35 controller, 30 to 34 the
        // API 30 one, 26 to 29 the API 26 one, and anything older the legacy one; for example, SDK
        // 33 picks BarControllerApi30.
        BarAppearanceController controller = sdkInt >= 35 ? new BarControllerApi35(window) : sdkInt >= 30 ? new BarControllerApi30(window) : sdkInt >= 26 ? new BarControllerApi26(window) : new BarControllerLegacy(window);
        // Each flag is inverted, so passing true sets that bar's appearance to false.
        controller.setStatusBarAppearance(!statusBarFlag);
        controller.setNavigationBarAppearance(!navigationBarFlag);
    }
}
