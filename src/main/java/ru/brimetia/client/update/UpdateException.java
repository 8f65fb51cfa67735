package ru.brimetia.client.update;

/**
 * Checked carrier for every update-pipeline failure; classification is by
 * {@link #getError()}, never by inspecting the message.
 */
final class UpdateException extends Exception {
    private final UpdateError error;

    public UpdateException(UpdateError error, String message) {
        super(message);
        this.error = error;
    }

    public UpdateError getError() {
        return error;
    }
}
