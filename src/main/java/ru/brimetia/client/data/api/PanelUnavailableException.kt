/*
 * Plain Exception subclass whose message falls back to a default text.
 */
package ru.brimetia.client.data.api

class PanelUnavailableException(message: String = "Panel temporarily unavailable") : Exception(message)
