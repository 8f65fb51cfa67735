package ru.brimetia.client.util;

import java.io.File;
import java.io.FileFilter;

/** Accepts ONLY this app's crash-reporter files — see [CrashHandler.isCrashFile]. */
public final class CrashFileFilter implements FileFilter {

    @Override
    public boolean accept(File f) {
        // Selection rests wholly on CrashHandler.isCrashFile, so the two stay in step.
        return CrashHandler.isCrashFile(f);
    }
}
