package ru.brimetia.client.data.api

/** Thrown when the trial is temporarily unavailable. */
class TrialUnavailableException(message: String = "Trial temporarily unavailable") : Exception(message)
