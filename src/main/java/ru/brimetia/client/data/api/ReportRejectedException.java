package ru.brimetia.client.data.api;

/**
 * Rejected traffic report; [code] is the HTTP status of the answer.
 */
public final class ReportRejectedException extends java.lang.Exception {
    public static final int $stable = 8;

    private final int code;

    /**
     * The code is not range-checked. For 403, the message reads "Report rejected: HTTP 403".
     */
    public ReportRejectedException(int code) {
        super("Report rejected: HTTP " + code);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
