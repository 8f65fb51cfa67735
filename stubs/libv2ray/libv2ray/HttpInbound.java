// Part of the stand-in for the Xray core's gomobile bindings (libv2ray): the config's local "http"
// inbound (listen address, port and account), served while the core runs. It asks for the account
// with a 407, then reaches the server of the outbound that the config uses through the controller
// (a 502 answers when it can't), passes CONNECT tunnels and plain requests on to their host and
// counts the bytes through the controller.
package libv2ray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

final class HttpInbound {
    interface Counter {
        void count(int direction, long bytes);
    }

    interface Server {
        /** Connects to the outbound's server; throws when it can't be reached. */
        void reach(long timeoutMs) throws IOException;
    }

    private static final long REACH_TIMEOUT_MS = 5_000;

    private final ServerSocket server;
    private final String credentials;
    private final Counter counter;
    private final Server outboundServer;

    private HttpInbound(ServerSocket server, String credentials, Counter counter, Server outboundServer) {
        this.server = server;
        this.credentials = credentials;
        this.counter = counter;
        this.outboundServer = outboundServer;
    }

    /** Starts the config's first http inbound, or returns null when it has none. */
    static HttpInbound start(JSONObject config, Counter counter, Server outboundServer) throws IOException {
        JSONArray inbounds = config.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound == null || !"http".equals(inbound.optString("protocol"))) continue;
            JSONObject settings = inbound.optJSONObject("settings");
            JSONArray accounts = settings == null ? null : settings.optJSONArray("accounts");
            JSONObject account = accounts == null ? null : accounts.optJSONObject(0);
            String credentials = account == null ? null
                    : Base64.getEncoder().encodeToString((account.optString("user") + ":" + account.optString("pass"))
                            .getBytes(StandardCharsets.UTF_8));
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getByName(inbound.optString("listen", "127.0.0.1")),
                    inbound.optInt("port")));
            HttpInbound http = new HttpInbound(server, credentials, counter, outboundServer);
            Thread thread = new Thread(http::accept, "libv2ray-http-inbound");
            thread.setDaemon(true);
            thread.start();
            return http;
        }
        return null;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // Closing is all that is left to do.
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread thread = new Thread(() -> serve(client), "libv2ray-http-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            if (request.length < 3) return;
            StringBuilder headers = new StringBuilder();
            boolean authorized = credentials == null;
            for (int i = 1; i < lines.length; i++) {
                String name = lines[i].contains(":") ? lines[i].substring(0, lines[i].indexOf(':')).trim() : "";
                if (name.equalsIgnoreCase("Proxy-Authorization")) {
                    authorized |= lines[i].substring(lines[i].indexOf(':') + 1).trim().equals("Basic " + credentials);
                } else if (!name.equalsIgnoreCase("Proxy-Connection") && !name.equalsIgnoreCase("Connection")) {
                    headers.append(lines[i]).append("\r\n");
                }
            }
            if (!authorized) {
                out.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"proxy\"\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try {
                outboundServer.reach(REACH_TIMEOUT_MS);
            } catch (IOException | IllegalStateException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String host;
            int port;
            String first = null;
            if (request[0].equals("CONNECT")) {
                URI target = URI.create("//" + request[1]);
                host = target.getHost();
                port = target.getPort();
            } else {
                URI target = URI.create(request[1]);
                host = target.getHost();
                port = target.getPort() > 0 ? target.getPort() : 80;
                String path = target.getRawPath() == null || target.getRawPath().isEmpty() ? "/" : target.getRawPath();
                if (target.getRawQuery() != null) path += "?" + target.getRawQuery();
                first = request[0] + " " + path + " " + request[2] + "\r\n" + headers + "Connection: close\r\n\r\n";
            }
            try (Socket upstream = new Socket(host, port)) {
                if (first == null) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    upstream.getOutputStream().write(first.getBytes(StandardCharsets.ISO_8859_1));
                    counter.count(0, first.length());
                }
                Thread up = new Thread(() -> pipe(in, upstream, 0), "libv2ray-http-up");
                up.setDaemon(true);
                up.start();
                pipe(upstream.getInputStream(), c, 1);
            }
        } catch (IOException e) {
            // The client or the host went away; the connection ends.
        }
    }

    /** Copies until the end of from, then half-closes to; counts the bytes in the given direction. */
    private void pipe(InputStream from, Socket to, int direction) {
        byte[] buffer = new byte[64 * 1024];
        try {
            for (int n; (n = from.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
                counter.count(direction, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // Either side closed; the other copy ends with it.
        }
    }

    /** The request line and headers up to the blank line, or null when the client sent none. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; (b = in.read()) >= 0; ) {
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) return head.toString(StandardCharsets.ISO_8859_1.name());
            if (head.size() > 64 * 1024) return null;
        }
        return null;
    }
}
