package ru.brimetia.client.util;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that creates every thread through {@link AppLog}.
 */
public final class AppThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        // Every thread goes through AppLog.createWriterThread; nothing else is set here.
        return AppLog.createWriterThread(r);
    }
}
