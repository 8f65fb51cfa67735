package ru.brimetia.client.update;

import ru.brimetia.client.data.api.UpdateInfo;

/**
 * Pure update decisions (forced vs dismissible, prompt postponement).
 */
public final class UpdatePolicy {

    public static final UpdatePolicy INSTANCE = new UpdatePolicy();

    private UpdatePolicy() {}

    /** Postponement period: one day. */
    public static final long POSTPONE_MS = 24L * 60 * 60 * 1000;

    /** Update available but the app is below {@code min_version_code} → force. */
    public static boolean isForced(UpdateInfo info, int installedVersionCode) {
        // Strictly greater: an installed build equal to min_version_code is not forced.
        return info.getMin_version_code() > installedVersionCode;
    }

    /**
     * True while a dismissible update is parked: {@code versionCode} is the version that was
     * actually deferred and {@code nowMs} is still before {@code postponedUntilMs}.
     */
    public static boolean isPostponed(
            int versionCode, long postponedUntilMs, int postponedVersionCode, long nowMs) {
        // A postponement binds to one version, so a different versionCode prompts at once. The
        // parked period is POSTPONE_MS, 86,400,000 ms.
        return versionCode == postponedVersionCode && nowMs < postponedUntilMs;
    }
}
