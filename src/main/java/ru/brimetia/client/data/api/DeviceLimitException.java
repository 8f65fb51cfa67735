package ru.brimetia.client.data.api;

/**
 * Thrown when the account's device limit is reached; carries the limit and the
 * current list of devices.
 */
public final class DeviceLimitException extends java.lang.Exception {
    public static final int $stable = 8;

    private final int limit;

    private final java.util.List<ru.brimetia.client.data.api.DeviceInfo> devices;

    /**
     * The list is stored by reference, not copied. For a limit of 3, the message reads "Device
     * limit 3 reached".
     */
    public DeviceLimitException(int limit, java.util.List<ru.brimetia.client.data.api.DeviceInfo> devices) {
        super("Device limit " + limit + " reached");
        this.limit = limit;
        this.devices = devices;
    }

    public final int getLimit() {
        return limit;
    }

    /**
     * Returns the same list that was given to the constructor.
     */
    public final java.util.List<ru.brimetia.client.data.api.DeviceInfo> getDevices() {
        return devices;
    }
}
