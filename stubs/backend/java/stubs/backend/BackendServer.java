// Stand-in for the app's backend server (the real one cannot be had), written from the client's calls.
// HTTP side: binds 127.0.0.1, mounts the URL roots the client uses (URLROOT /sa/v1/mv/es and
// PAYMENT_ROOT /kdw_trade_svc/sa/mv/es), the parcel-tracking GET /query that replaces Kuaidi100,
// and GET /download/app.apk for the update check. All business logic is in Backend.
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {
    private static final String[] ROOTS = {"/sa/v1/mv/es", "/kdw_trade_svc/sa/mv/es"};

    private final HttpServer http;
    private final Seed seed;
    private final Backend backend;

    private BackendServer(int port) throws IOException {
        seed = new Seed(new File(System.getProperty("backend.data", "stubs/backend/data")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend = new Backend(seed, url());
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent" to that phone, or null. */
    public String smsCode(String phone) {
        return backend.smsCode(phone);
    }

    /** The push token bound to that phone's user (login or /extoken), or null. */
    public String token(String phone) {
        return backend.token(phone);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        BackendServer s = start(port);
        System.out.println("backend listening on " + s.url());
        Thread.currentThread().join();
    }

    // ----------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/query")) {
                send(ex, 200, "application/json; charset=utf-8", Seed.JSON.writeValueAsBytes(track(ex.getRequestURI().getRawQuery())));
                return;
            }
            if (path.equals("/download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
                return;
            }
            String route = null;
            for (String root : ROOTS) {
                if (path.startsWith(root + "/")) route = path.substring(root.length());
            }
            Map<String, Object> reply = null;
            Map<String, Object> body = null;
            if (route != null) {
                body = parseBody(ex.getRequestBody());
                try {
                    reply = backend.handle(route, body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Backend.fail(1, "1");
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            BigDecimal ver = new BigDecimal(seed.mst.get("ver").toString());
            Object dv = body.get("dv");
            boolean stale = dv != null && !dv.toString().isBlank() && !isSame(dv.toString(), ver);
            if (route.startsWith("/rfcrm") || stale) reply.put("mst", seed.mst);
            send(ex, 200, "application/json; charset=utf-8", Seed.JSON.writeValueAsBytes(reply));
        }
    }

    private static boolean isSame(String dv, BigDecimal ver) {
        try {
            return new BigDecimal(dv.trim()).compareTo(ver) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Raw JSON body, or a form-encoded body one of whose keys or values holds the JSON. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            String found = null;
            for (String part : text.split("&")) {
                for (String s : part.split("=", 2)) {
                    String d = URLDecoder.decode(s, StandardCharsets.UTF_8).trim();
                    if (found == null && d.startsWith("{")) found = d;
                }
            }
            text = found;
        }
        if (text == null) return new HashMap<>();
        try {
            Map<String, Object> m = Seed.JSON.readValue(text, Map.class);
            return m == null ? new HashMap<>() : m;
        } catch (IOException e) {
            return new HashMap<>();
        }
    }

    /** Kuaidi100-style reply for ?type={compCd}&postid={no}&id=19 (no envelope). */
    private Map<String, Object> track(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String part : query.split("&")) {
                String[] kv = part.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim() : "");
            }
        }
        for (Seed.Parcel p : seed.parcels) {
            if (p.compCd.equalsIgnoreCase(q.getOrDefault("type", "")) && p.no.equalsIgnoreCase(q.getOrDefault("postid", ""))) {
                List<Map<String, String>> data = new java.util.ArrayList<>(p.data);
                data.sort((a, b) -> b.get("time").compareTo(a.get("time")));   // newest first
                return Backend.obj("status", "200", "state", p.state, "message", "ok", "data", data);
            }
        }
        return Backend.obj("status", "201", "message", "快递公司参数异常：单号不存在或者已经过期");
    }

    /** A small zip standing in for the APK file. */
    private static byte[] apk() throws IOException {
        // The archive served holds only README.txt, so unlike a real Android package, which needs
        // an AndroidManifest.xml and compiled code, it cannot be installed; a client can download
        // it, but any install step that follows will fail.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Stand-in for the update APK served by the replacement backend.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
