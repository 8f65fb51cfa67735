/*
 * Style whose legacy hook passes the window's current layout attributes to
 * ApiCompatHelper.updateWindowAttributes.
 */
package app.activity;

import android.view.Window;

public class LegacySystemBarStyle extends DefaultSystemBarStyle {
    @Override
    public void applyLegacy(Window window) {
        window.getClass();
        ApiCompatHelper.updateWindowAttributes(window.getAttributes());
    }
}
