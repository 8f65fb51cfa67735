/*
 * Turns a field index into a thrown kotlinx UnknownFieldException; it never returns normally.
 */
package ru.brimetia.client.data.api;

import kotlinx.serialization.UnknownFieldException;

public final class SerializationErrors {

    public static void throwUnknownField(int index) {
        throw new UnknownFieldException(index);
    }
}
