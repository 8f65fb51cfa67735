// Stand-in for the Xray core's gomobile bindings (libv2ray), which no registry serves. It keeps the
// running state and calls the callback, but carries no TUN traffic and ignores the TUN fd. Traffic
// goes to the server of the outbound that the running config uses (a balancer's pick where it has
// balancers, else its first proxy outbound): fetches, speed tests and the config's local http
// inbound (HttpInbound) first make a TCP connect to that server and fail when it can't be reached,
// then go out directly with java.net; all count the bytes they move under the first proxy
// outbound's tag. While a config with routing balancers runs, a thread times TCP connects to the
// balancers' outbounds every few seconds, and balancerStatus reports those delays.
package libv2ray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoreController {
    private static final long PROBE_INTERVAL_MS = 10_000;
    private static final long PROBE_TIMEOUT_MS = 5_000;

    private final CoreCallbackHandler handler;
    private JSONObject config;
    private String trafficTag;
    private Thread observatory;
    private HttpInbound httpInbound;
    /** Bytes moved since the last stats query: tag to {uplink, downlink}. */
    private final Map<String, long[]> traffic = new LinkedHashMap<>();
    /** Balancer outbound tag to its last probe: {delay ms or -1, failed probes, all probes}. */
    private final Map<String, long[]> health = new LinkedHashMap<>();
    private final Map<String, String> failReasons = new LinkedHashMap<>();

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public void startLoop(String configJson, int tunFd) throws Exception {
        String status;
        synchronized (this) {
            if (config != null) throw new IllegalStateException("core is already running");
            JSONObject parsed = new JSONObject(configJson);
            JSONArray outbounds = Libv2ray.outbounds(parsed);
            trafficTag = "proxy";
            for (int i = 0; i < outbounds.length(); i++) {
                JSONObject outbound = outbounds.optJSONObject(i);
                String protocol = outbound == null ? "" : outbound.optString("protocol");
                if (outbound != null && !outbound.optString("tag").isEmpty()
                        && !List.of("freedom", "blackhole", "dns", "loopback").contains(protocol)) {
                    trafficTag = outbound.optString("tag");
                    break;
                }
            }
            httpInbound = HttpInbound.start(parsed, this::count, this::reachServer);
            config = parsed;
            status = "stand-in core started: " + outbounds.length() + " outbounds, traffic counted under "
                    + trafficTag + ", tun fd " + tunFd + " unused";
            Map<String, JSONObject> members = balancerMembers(parsed);
            if (!members.isEmpty()) {
                Thread thread = new Thread(() -> observe(members), "libv2ray-observatory");
                thread.setDaemon(true);
                observatory = thread;
                thread.start();
            }
        }
        handler.startup();
        handler.onEmitStatus(0, status);
    }

    public void stopLoop() {
        synchronized (this) {
            if (config == null) return;
            config = null;
            if (observatory != null) observatory.interrupt();
            observatory = null;
            if (httpInbound != null) httpInbound.stop();
            httpInbound = null;
            traffic.clear();
            health.clear();
            failReasons.clear();
        }
        handler.shutdown();
    }

    /** "tag,uplink,N;tag,downlink,N" of the bytes moved since the last query, which it resets. */
    public synchronized String queryAllOutboundTrafficStats() {
        requireRunning();
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, long[]> e : traffic.entrySet()) {
            String[] directions = {"uplink", "downlink"};
            for (int i = 0; i < 2; i++) {
                if (e.getValue()[i] <= 0) continue;
                if (out.length() > 0) out.append(';');
                out.append(e.getKey()).append(',').append(directions[i]).append(',').append(e.getValue()[i]);
            }
        }
        traffic.clear();
        return out.toString();
    }

    /**
     * For each balancer of tagsCsv: a "balancer -> outbound" line with its pick (the fastest live
     * member, else its fallbackTag), then "  tag: alive N ms" or "  tag: dead, X of Y probes failed,
     * reason" for each member; a member not probed yet is "  tag: dead".
     */
    public synchronized String balancerStatus(String tagsCsv) {
        JSONObject running = requireRunning();
        StringBuilder out = new StringBuilder();
        for (String tag : tagsCsv.split(",")) {
            JSONObject balancer = balancer(running, tag.trim());
            if (balancer == null) continue;
            List<String> members = new ArrayList<>(members(running, balancer).keySet());
            String pick = pick(balancer, members);
            if (!pick.isEmpty()) out.append(tag.trim()).append(" -> ").append(pick).append('\n');
            for (String member : members) {
                long[] h = health.get(member);
                out.append("  ").append(member).append(": ");
                if (h != null && h[0] > 0) out.append("alive ").append(h[0]).append(" ms");
                else out.append("dead");
                if (h != null && h[1] > 0) out.append(", ").append(h[1]).append(" of ").append(h[2]).append(" probes failed");
                if (h != null && h[0] <= 0) out.append(", ").append(failReasons.get(member));
                out.append('\n');
            }
        }
        return out.toString();
    }

    /** Body of a GET to url once the server is reached; throws on failure or a non-2xx answer. */
    public String fetchViaCore(String url, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        reachServer(timeoutMs);
        HttpURLConnection connection = open(url, "GET", timeoutMs);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
                count(1, n);
                if (System.currentTimeMillis() > deadline) throw new SocketTimeoutException("fetch timed out");
            }
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }

    /** Bytes/s of a GET's body, read until maxBytes, durationMs or its end; 0 when nothing came. */
    public long measureDownloadSpeed(String url, long maxBytes, long durationMs) throws Exception {
        reachServer(durationMs);
        HttpURLConnection connection = open(url, "GET", durationMs);
        long bytes = 0;
        long started = System.nanoTime();
        long elapsedMs = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; bytes < maxBytes && elapsedMs < durationMs
                    && (n = in.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - bytes))) > 0; ) {
                bytes += n;
                count(1, n);
                elapsedMs = (System.nanoTime() - started) / 1_000_000;
            }
        } catch (SocketTimeoutException e) {
            if (bytes == 0) throw e;
        } finally {
            connection.disconnect();
        }
        return bytes * 1000 / Math.max(1, (System.nanoTime() - started) / 1_000_000);
    }

    /** Milliseconds until a HEAD to url answers, at least 1; throws on failure or a non-2xx answer. */
    public long measureDelayHead(String url, long timeoutMs) throws Exception {
        long started = System.nanoTime();
        reachServer(timeoutMs);
        open(url, "HEAD", timeoutMs).disconnect();
        return Math.max(1, (System.nanoTime() - started) / 1_000_000);
    }

    private synchronized JSONObject requireRunning() {
        if (config == null) throw new IllegalStateException("core is not running");
        return config;
    }

    /** The fastest live member by the last probes, else the balancer's fallbackTag ("" without one). */
    private String pick(JSONObject balancer, List<String> members) {
        String pick = balancer.optString("fallbackTag");
        long best = Long.MAX_VALUE;
        for (String member : members) {
            long[] h = health.get(member);
            if (h != null && h[0] > 0 && h[0] < best) {
                best = h[0];
                pick = member;
            }
        }
        return pick;
    }

    /**
     * A TCP connect to the server that the running config sends traffic to: the first balancer's
     * pick (its first member before any probe answered), else the first proxy outbound. Throws when
     * the core is not running or the server can't be reached; without a server it goes direct.
     */
    private void reachServer(long timeoutMs) throws IOException {
        JSONObject outbound;
        synchronized (this) {
            JSONObject running = requireRunning();
            Map<String, JSONObject> outbounds = Libv2ray.byTag(running.optJSONArray("outbounds"));
            JSONObject routing = running.optJSONObject("routing");
            JSONArray balancers = routing == null ? null : routing.optJSONArray("balancers");
            JSONObject balancer = balancers == null ? null : balancers.optJSONObject(0);
            String tag = trafficTag;
            if (balancer != null) {
                List<String> members = new ArrayList<>(members(running, balancer).keySet());
                tag = pick(balancer, members);
                if (tag.isEmpty() && !members.isEmpty()) tag = members.get(0);
            }
            outbound = outbounds.get(tag);
        }
        if (outbound != null && !"freedom".equals(outbound.optString("protocol"))) {
            Libv2ray.connectMs(Libv2ray.target(outbound, null), timeoutMs);
        }
    }

    private synchronized void count(int direction, long bytes) {
        if (config == null) return;
        long[] counts = traffic.get(trafficTag);
        if (counts == null) traffic.put(trafficTag, counts = new long[2]);
        counts[direction] += bytes;
    }

    private static HttpURLConnection open(String url, String method, long timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        int timeout = (int) Math.max(1, Math.min(Integer.MAX_VALUE, timeoutMs));
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept-Encoding", "identity");
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return connection;
    }

    private static JSONObject balancer(JSONObject config, String tag) {
        JSONObject routing = config.optJSONObject("routing");
        JSONArray balancers = routing == null ? null : routing.optJSONArray("balancers");
        for (int i = 0; balancers != null && i < balancers.length(); i++) {
            JSONObject balancer = balancers.optJSONObject(i);
            if (balancer != null && tag.equals(balancer.optString("tag"))) return balancer;
        }
        return null;
    }

    /** Outbounds whose tag starts with one of the balancer's selector prefixes. */
    private static Map<String, JSONObject> members(JSONObject config, JSONObject balancer) {
        Map<String, JSONObject> members = new LinkedHashMap<>();
        JSONArray selector = balancer.optJSONArray("selector");
        for (Map.Entry<String, JSONObject> e : Libv2ray.byTag(config.optJSONArray("outbounds")).entrySet()) {
            for (int i = 0; selector != null && i < selector.length(); i++) {
                if (!selector.optString(i).isEmpty() && e.getKey().startsWith(selector.optString(i))) {
                    members.put(e.getKey(), e.getValue());
                }
            }
        }
        return members;
    }

    private static Map<String, JSONObject> balancerMembers(JSONObject config) {
        Map<String, JSONObject> members = new LinkedHashMap<>();
        JSONObject routing = config.optJSONObject("routing");
        JSONArray balancers = routing == null ? null : routing.optJSONArray("balancers");
        for (int i = 0; balancers != null && i < balancers.length(); i++) {
            JSONObject balancer = balancers.optJSONObject(i);
            if (balancer != null) members.putAll(members(config, balancer));
        }
        return members;
    }

    /** The observatory: probes every member, records the result, sleeps, until stopLoop interrupts it. */
    private void observe(Map<String, JSONObject> members) {
        try {
            while (true) {
                Map<String, Object> round =
                        Libv2ray.probe(members, new ArrayList<>(members.keySet()), null, PROBE_TIMEOUT_MS);
                synchronized (this) {
                    if (observatory != Thread.currentThread()) return;
                    for (Map.Entry<String, Object> e : round.entrySet()) {
                        long[] h = health.computeIfAbsent(e.getKey(), k -> new long[] {-1, 0, 0});
                        h[2]++;
                        if (e.getValue() instanceof Long) {
                            h[0] = (Long) e.getValue();
                        } else {
                            h[0] = -1;
                            h[1]++;
                            failReasons.put(e.getKey(), String.valueOf(((Throwable) e.getValue()).getMessage()));
                        }
                    }
                }
                Thread.sleep(PROBE_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // stopLoop ended the run.
        }
    }
}
