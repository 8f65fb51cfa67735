package ru.brimetia.client.data.api;

public final class BackendApiClientKt {

    /** Версия приложения в виде "имя (код)". */
    private static final String APP_VERSION = "2.0.0 (26)";

    /**
     * Returns the fixed constant, whose name part is 2.0.0 and code part is 26. It changes only
     * when the constant is edited.
     */
    public static final String getAPP_VERSION() {
        return APP_VERSION;
    }
}
