/*
 * Runnable that does one of two things on its owning activity: kind 0 runs the activity's deferred
 * work, and any other kind invalidates its menu.
 */
package app.activity;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final HostActivity owner;

    public DeferredActionRunnable(HostActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HostActivity.runDeferred(this.owner);
                break;
            default:
                this.owner.invalidateMenu();
                break;
        }
    }
}
