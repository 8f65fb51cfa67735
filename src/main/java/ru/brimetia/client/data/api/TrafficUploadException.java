package ru.brimetia.client.data.api;

/**
 * Failed traffic upload; [code] is the HTTP status of the answer.
 */
public final class TrafficUploadException extends java.lang.Exception {
    public static final int $stable = 8;

    private final int code;

    /**
     * The code is not range-checked. For 500, the message reads "Traffic upload: HTTP 500".
     */
    public TrafficUploadException(int code) {
        super("Traffic upload: HTTP " + code);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
