/*
 * Pairs a package name with its display label as one value.
 */
package ru.brimetia.client.ui.screens

data class AppEntry(
    val packageName: String,
    val label: String,
)
