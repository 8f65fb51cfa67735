/*
 * Builds one of five activity-scoped results, chosen by kind: it reports fully drawn, creates a
 * fully drawn reporter, creates a navigation event input registered with the activity's
 * dispatcher, creates a saved-state view model factory seeded with the intent extras, or creates a
 * back dispatcher.
 */
package app.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.SavedStateViewModelFactory
import functions.NoArgFunction
import navevent.EventInput

public class ActivityInitializer(
    @JvmField val activity: HostActivity,
    @JvmField val kind: Int
) : NoArgFunction {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                activity.reportFullyDrawn()
                return Unit
            }
            1 -> return HostActivity.createFullyDrawnReporter(activity)
            2 -> {
                val input = EventInput()
                activity.navigationEventDispatcher.addInput(input)
                return input
            }
            3 -> {
                val host = activity
                return SavedStateViewModelFactory(host.application, host, host.intent?.extras)
            }
            else -> {
                val host = activity
                val dispatcher = BackDispatcher(ActivityAction(host, 0))
                // On API 33 and above, the dispatcher's lifecycle observer is attached on the main
                // thread, and the attachment is posted there when called from another thread;
                // below 33 the dispatcher is returned without it.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(androidx.room.i_2(host, 1, dispatcher))
                    } else {
                        host.lifecycle.a(BackDispatcherObserver(dispatcher, 0, host))
                    }
                }
                return dispatcher
            }
        }
    }
}
