/*
 * Immutable progress snapshot; since every field is val, updates need copy().
 */
package ru.brimetia.client.ui

data class FastestConnectionProgress(
    val completed: Int = 0,
    val total: Int = 0,
    val usingLatency: Boolean = false,
    val failed: Boolean = false
)
