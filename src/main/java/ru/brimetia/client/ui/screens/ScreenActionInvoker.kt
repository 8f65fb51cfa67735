/*
 * Packs one of three deferred actions into a single function object with untyped slots, which
 * invoke casts back according to kind. Kinds 0 and 1 pass a scope, view model, message host,
 * label, second string and launcher to launchServersAction or launchSettingsAction. Any other kind
 * updates a SavedValueHolder. Each slot must hold the type its branch casts to, or invoke throws
 * ClassCastException.
 */
package ru.brimetia.client.ui.screens

import launcher.Launcher
import message.MessageHost
import ru.brimetia.client.ui.MainViewModel
import saveable.SavedValueHolder
import saveable.ValueRegistry
import saveable.ValueSaver
import scope.ActionScope

/** Deferred action shared by several call sites; [kind] selects which body [invoke] runs. */
class ScreenActionInvoker : () -> Any? {
    @JvmField val kind: Int
    @JvmField val receiver: Any?
    @JvmField val extra: Any?
    @JvmField val handler: Any?
    @JvmField val state: Any?
    @JvmField val label: String
    @JvmField val payload: Any?

    constructor(
        scope: ActionScope,
        launcher: Launcher,
        viewModel: MainViewModel,
        messageHost: MessageHost,
        label: String,
        payload: String,
    ) {
        // This constructor always yields kind 1; kind 0 and the holder update can only be built
        // through the general constructor.
        kind = 1
        receiver = scope
        extra = launcher
        handler = viewModel
        state = messageHost
        this.label = label
        this.payload = payload
    }

    /**
     * Parameter order differs from field order: extra follows payload and kind comes last. For the
     * holder update, receiver is the holder, handler the saver, state the registry, label the key,
     * payload the value and extra the inputs array.
     */
    constructor(receiver: Any?, handler: Any?, state: Any?, label: String, payload: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.handler = handler
        this.state = state
        this.label = label
        this.payload = payload
        this.extra = extra
    }

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val scope = receiver as ActionScope
            val viewModel = handler as MainViewModel
            val messageHost = state as MessageHost
            val second = payload as String
            val launcher = extra as Launcher
            launchServersAction(scope, viewModel, messageHost, label, second, launcher)
        }
        1 -> {
            val scope = receiver as ActionScope
            val launcher = extra as Launcher
            val viewModel = handler as MainViewModel
            val messageHost = state as MessageHost
            val second = payload as String
            launchSettingsAction(scope, viewModel, messageHost, label, second, launcher)
        }
        else -> {
            val holder = receiver as SavedValueHolder
            val saver = handler as ValueSaver
            val registry = state as ValueRegistry
            @Suppress("UNCHECKED_CAST")
            val inputs = extra as Array<Any?>
            // Only a registry or key change sets this; saver, value and inputs are overwritten on
            // every call without forcing re-registration.
            var changed = false
            if (holder.registry !== registry) {
                holder.registry = registry
                changed = true
            }
            if (holder.key != label) {
                holder.key = label
                changed = true
            }
            holder.saver = saver
            holder.value = payload
            holder.inputs = inputs
            // Re-register under the new registry or key
            val entry = holder.entry
            // A holder with no entry is only updated; a registered one whose key goes from "a" to
            // "b" is unregistered, cleared and registered again.
            if (entry != null && changed) {
                entry.unregister()
                holder.entry = null
                holder.register()
            }
            Unit
        }
    }
}
