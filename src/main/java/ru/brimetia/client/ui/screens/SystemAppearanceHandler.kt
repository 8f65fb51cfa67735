/*
 * Returns a callback that passes each Boolean toggle straight to setSystemAppearance on the model.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.ui.MainViewModel

internal fun systemAppearanceHandler(viewModel: MainViewModel): (Boolean) -> Unit =
    { viewModel.setSystemAppearance(it) }
