package ru.brimetia.client.util

/** Kotlin forms of the FormatKt statics that Kotlin callers import as top-level functions. */
fun parseIsoUtcMillis(iso: String?): Long? = FormatKt.parseIsoUtcMillis(iso)

fun String.sha256Hex16(): String = FormatKt.sha256Hex16(this)
