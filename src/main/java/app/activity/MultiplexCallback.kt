/*
 * Serves several callback interfaces from one class, and each interface casts the single target to
 * the type it needs, so an instance only works through the interface that matches what it was
 * built with. Only onResult reads kind. The other methods delegate to an API proxy authenticator,
 * scan session handlers, a database open helper factory or an event listener factory, or they edit
 * a shared observer list.
 */
package app.activity

import android.content.Context
import androidx.room.h_2
import common.Checks
import common.Iterables
import framework.FrameworkOpenHelper
import functions.OneArgFunction
import functions.TwoArgFunction
import okhttp3.Authenticator
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.Util
import result.LaunchResult
import result.ResultCallback
import ru.brimetia.client.MainActivity
import ru.brimetia.client.data.endpoints.ApiTunnel
import ru.brimetia.client.domain.model.ApiProxy
import ru.brimetia.client.ui.components.deliverToConsumer
import ru.brimetia.client.ui.components.reportScanError
import runtime.Launcher
import scanner.ScanSession
import snapshots.ObserverRegistry
import sqlite.OpenHelper
import sqlite.OpenHelperConfig
import sqlite.OpenHelperFactory
import tasks.FailureListener
import tasks.SuccessListener

public class MultiplexCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : ResultCallback, OpenHelperFactory, EventListener.Factory, Authenticator, FailureListener, SuccessListener {

    override fun onResult(result: Any?) {
        when (kind) {
            1 -> {
                ((target as Launcher).value as OneArgFunction).invoke(result)
                return
            }
            else -> {
                MainActivity.onVpnPermissionResult(target as MainActivity, result as LaunchResult)
                return
            }
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        return ApiTunnel.authenticateProxy(target as ApiProxy, route, response)
    }

    override fun onFailure(exception: Exception) {
        reportScanError(target as ScanSession, exception)
    }

    override fun onSuccess(result: Any?) {
        deliverToConsumer(target as h_2, result)
    }

    override fun create(configuration: OpenHelperConfig): OpenHelper? {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        // A null or empty name goes to Checks.fail, and null is returned only if that call
        // returns.
        if (name != null && name.length != 0) {
            // The configuration is rebuilt with the target context and its two trailing booleans
            // set true, and the helper is created from the rebuilt copy's fields.
            val config = OpenHelperConfig(context, name, callback, true, true)
            val useNoBackupDirectory = config.useNoBackupDirectory
            val allowDataLossOnRecovery = config.allowDataLossOnRecovery
            val configContext = config.context
            val configName = config.name
            val configCallback = config.callback
            return FrameworkOpenHelper(configContext, configName, configCallback, useNoBackupDirectory, allowDataLossOnRecovery)
        }
        Checks.fail("Must set a non-null database name to a configuration that uses the no backup directory.")
        return null
    }

    fun removeObserver() {
        val observer = target as TwoArgFunction?
        synchronized(ObserverRegistry.lock) {
            val current = ObserverRegistry.observers
            val list = ArrayList<Any?>(Iterables.sizeOrDefault(current as Iterable<*>, 10))
            var found = 0
            for (item in current) {
                var keep = 1
                // Only the first equal entry is dropped; for example, [a, b, a] without a becomes
                // [b, a].
                if (found == 0 && item == observer) {
                    found = 1
                    keep = 0
                }
                if (keep != 0) {
                    list.add(item)
                }
            }
            ObserverRegistry.observers = list
        }
    }

    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener, call)
    }
}
