package ru.brimetia.client.update;

/**
 * Why an update did not install.
 */
public enum UpdateError {
    NETWORK,
    CORRUPT,
    SIGNATURE,
    NOT_NEWER,
    INSTALL;
}
