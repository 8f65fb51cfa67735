package ru.brimetia.client.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Back-navigation action for PaymentScreen; delegates to [goBack] with the
 * provided [onBack] callback and the screen's step state.
 */
internal fun paymentBackHandler(
    onBack: () -> Unit,
    step: MutableState<Int>,
): () -> Unit = { goBack(onBack, step) }
