// Stand-in for the Xray core's gomobile bindings (libv2ray), which no registry serves. It runs no
// proxy: a delay is a timed TCP connect to the server that the outbound in the given config JSON
// names (settings.vnext[0], settings.servers[0] or settings itself), and the version says it is
// the stand-in. CoreController does the rest.
package libv2ray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Libv2ray {
    /** The folder of the geo files, as initCoreEnv was given it. */
    static volatile String envPath = "";

    private Libv2ray() {
    }

    public static void initCoreEnv(String path, String key) {
        envPath = path;
    }

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }

    public static String checkVersionX() {
        return "libv2ray stand-in (no Xray core)";
    }

    /** Delay of the config's first outbound in ms; -1 when the connect fails or times out. */
    public static long measureOutboundDelayHead(String config, String url, long timeoutMs) throws Exception {
        JSONObject first = outbounds(new JSONObject(config)).getJSONObject(0);
        try {
            return connectMs(target(first, url), timeoutMs);
        } catch (IOException e) {
            return -1;
        }
    }

    /** "tag=ms,..." for each tag of tagsCsv, measured at once; -1 for a tag that failed or is unknown. */
    public static String measureOutboundsDelayHead(String config, String tagsCsv, String url, long timeoutMs)
            throws Exception {
        Map<String, JSONObject> byTag = byTag(outbounds(new JSONObject(config)));
        List<String> tags = new ArrayList<>();
        for (String tag : tagsCsv.split(",")) {
            if (!tag.trim().isEmpty()) tags.add(tag.trim());
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Object> e : probe(byTag, tags, url, timeoutMs).entrySet()) {
            if (out.length() > 0) out.append(',');
            out.append(e.getKey()).append('=').append(e.getValue() instanceof Long ? e.getValue() : -1L);
        }
        return out.toString();
    }

    /** The config's outbounds; throws when it has none. */
    static JSONArray outbounds(JSONObject config) throws JSONException {
        JSONArray outbounds = config.optJSONArray("outbounds");
        if (outbounds == null || outbounds.length() == 0) throw new JSONException("config has no outbounds");
        return outbounds;
    }

    static Map<String, JSONObject> byTag(JSONArray outbounds) {
        Map<String, JSONObject> byTag = new LinkedHashMap<>();
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.optJSONObject(i);
            if (outbound != null) byTag.put(outbound.optString("tag"), outbound);
        }
        return byTag;
    }

    /**
     * The server an outbound dials: vnext[0] (VLESS/VMess), servers[0] (Trojan/Shadowsocks) or
     * settings itself (Hysteria). A freedom outbound dials the URL's own host.
     */
    static InetSocketAddress target(JSONObject outbound, String url) throws IOException {
        JSONObject settings = outbound.optJSONObject("settings");
        if (settings == null) settings = new JSONObject();
        JSONObject server = settings;
        for (String key : new String[] {"vnext", "servers"}) {
            JSONArray list = settings.optJSONArray(key);
            if (list != null && list.optJSONObject(0) != null) {
                server = list.optJSONObject(0);
                break;
            }
        }
        String host = server.optString("address");
        int port = server.optInt("port");
        if ("freedom".equals(outbound.optString("protocol")) && url != null) {
            URI uri = URI.create(url);
            host = uri.getHost();
            port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        }
        if (host == null || host.isEmpty() || port <= 0) {
            throw new IOException("outbound " + outbound.optString("tag") + " names no server");
        }
        return new InetSocketAddress(host, port);
    }

    /** Milliseconds a TCP connect to address takes, at least 1; throws when it fails or times out. */
    static long connectMs(InetSocketAddress address, long timeoutMs) throws IOException {
        if (address.isUnresolved()) throw new IOException("cannot resolve " + address.getHostString());
        long started = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(address, (int) Math.max(1, Math.min(Integer.MAX_VALUE, timeoutMs)));
        }
        return Math.max(1, (System.nanoTime() - started) / 1_000_000);
    }

    /** Measures each tag at once: tag to its delay (Long) or to why it failed (Throwable). */
    static Map<String, Object> probe(Map<String, JSONObject> byTag, List<String> tags, String url, long timeoutMs)
            throws InterruptedException {
        Map<String, Object> results = new LinkedHashMap<>();
        if (tags.isEmpty()) return results;
        ExecutorService pool = Executors.newFixedThreadPool(Math.min(tags.size(), 16));
        try {
            Map<String, Future<Long>> pending = new LinkedHashMap<>();
            for (String tag : tags) {
                JSONObject outbound = byTag.get(tag);
                pending.put(tag, pool.submit(() -> {
                    if (outbound == null) throw new IOException("no outbound " + tag);
                    return connectMs(target(outbound, url), timeoutMs);
                }));
            }
            for (Map.Entry<String, Future<Long>> e : pending.entrySet()) {
                try {
                    results.put(e.getKey(), e.getValue().get());
                } catch (ExecutionException failed) {
                    results.put(e.getKey(), failed.getCause());
                }
            }
        } finally {
            pool.shutdownNow();
        }
        return results;
    }
}
