/*
 * Snapshots a platform back event into immutable fields: touch position, progress, swipe edge and
 * frame time.
 */
package app.activity;

import navigation.PlatformBackEvent;

public final class BackEventData {
    public static final BackEventCompanion Companion = new BackEventCompanion();
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;
    public final long frameTimeMillis;

    public BackEventData(PlatformBackEvent backEvent) {
        // Null-checks the event, then reads each primitive once and stores it. Later changes to
        // the event therefore do not affect this object.
        backEvent.getClass();
        float eventTouchX = backEvent.touchX;
        float eventTouchY = backEvent.touchY;
        float eventProgress = backEvent.progress;
        int eventSwipeEdge = backEvent.swipeEdge;
        long eventFrameTimeMillis = backEvent.frameTimeMillis;
        this.touchX = eventTouchX;
        this.touchY = eventTouchY;
        this.progress = eventProgress;
        this.swipeEdge = eventSwipeEdge;
        this.frameTimeMillis = eventFrameTimeMillis;
    }

    @Override
    public final String toString() {
        // The text uses the label BackEventCompat rather than this class's name, for example
        // BackEventCompat(touchX=1.0, touchY=2.0, progress=0.5, swipeEdge=0, frameTimeMillis=0).
        return "BackEventCompat(touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + ", frameTimeMillis=" + this.frameTimeMillis + ')';
    }
}
