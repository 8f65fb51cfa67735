package ru.brimetia.client.util;

import java.net.URI;

import kotlin.text.StringsKt;

/**
 * URL well-formedness checks — strictly weaker than an allowlist: HTTPS for web
 * links and the `brimetia://` scheme for internal navigation. Links carrying
 * userinfo are rejected.
 */
public final class SafeLinks {

    public static final SafeLinks INSTANCE = new SafeLinks();

    private SafeLinks() {}

    private static URI parse(String url) {
        try {
            // A null or malformed url is caught here, so both checks return false.
            return new URI(url);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isHttps(String url) {
        URI u = parse(url);
        if (u != null && "https".equalsIgnoreCase(u.getScheme())) {
            // URI gives no host for an authority it cannot parse as a server, e.g. a host
            // with '_', so such links fail.
            String host = u.getHost();
            if (host != null && !StringsKt.isBlank(host)) {
                if (u.getRawUserInfo() == null) {
                    // -1 means no explicit port; an explicit port must be 1 to 65535.
                    if (u.getPort() != -1) {
                        if (1 <= u.getPort() && u.getPort() < 65536) return true;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Well-formed `brimetia://` link with a non-blank host and no userinfo.
     */
    public static boolean isInternal(String url) {
        URI u = parse(url);
        // An opaque form like brimetia:x has no host and fails.
        return u != null
                && "brimetia".equalsIgnoreCase(u.getScheme())
                && u.getRawUserInfo() == null
                && (u.getHost() != null && (!StringsKt.isBlank(u.getHost())));
    }
}
