package ru.brimetia.client.data.api

/** Thrown when the trial has already been used on this device. */
class TrialConflictException(message: String = "Trial already used on this device") : Exception(message)
