/*
 * Runs a queued action on the next draw of the activity's decor view. It then detaches its draw
 * listener once the activity reports fully drawn, or once a ten-second deadline from construction
 * has passed with nothing pending. attach must run before execute can trigger draws directly;
 * until then execute posts to the next animation frame.
 */
package app.activity

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

public class FullyDrawnExecutor(
    @JvmField val activity: HostActivity
) : DrawExecutor, ViewTreeObserver.OnDrawListener, Runnable {

    @JvmField
    var pendingAction: Runnable? = null

    @JvmField
    var listening = false

    @JvmField
    val deadline: Long = SystemClock.uptimeMillis() + 10000

    fun attach(decorView: View) {
        if (!listening) {
            listening = true
            decorView.viewTreeObserver.addOnDrawListener(this)
        }
    }

    /**
     * Only the latest command is kept, so a second call before a draw replaces the first.
     */
    override fun execute(command: Runnable) {
        pendingAction = command
        val decorView = activity.window.decorView
        if (listening) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
                return
            }
            decorView.postInvalidate()
            return
        }
        decorView.postOnAnimation(androidx.lifecycle.m0_2(2, this))
    }

    override fun onDraw() {
        val action = pendingAction
        if (action != null) {
            action.run()
            pendingAction = null
            val fullyDrawnReporter = activity.fullyDrawnReporter
            val reported = synchronized(fullyDrawnReporter.lock) { fullyDrawnReporter.reportedFullyDrawn }
            if (reported) {
                listening = false
                // The listener is removed by posting run, not inside the draw callback itself.
                activity.window.decorView.post(this)
                return
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            listening = false
            activity.window.decorView.post(this)
        }
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
