package ru.brimetia.client.ui

import kotlinx.coroutines.flow.FlowCollector

// Cancels a pending fastest-server connection once it may no longer continue.
internal class FastestRequestCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<Any?> {
    /**
     * The emitted value is ignored; each emission only re-checks the pending request, if one
     * exists.
     */
    override suspend fun emit(value: Any?) {
        val request = viewModel.fastestRequest ?: return
        if (!viewModel.canContinueFastestConnection(request)) {
            viewModel.cancelFastestConnection()
        }
    }
}
