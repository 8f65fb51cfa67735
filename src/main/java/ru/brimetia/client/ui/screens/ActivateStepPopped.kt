/*
 * Sets the given flag to true, so Compose readers of that state see the change.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.runtime.MutableState

fun activateStepPopped(popped: MutableState<Boolean>) {
    popped.value = true
}
