package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (the hosts the app reads from the "wifetable.server" system
 * property). Serves the /api_v2..v4 endpoints, the payment endpoints, the payment gateway's pages
 * ({@link PaymentGateway}) and the fixed web pages from the in-memory data of {@link Store}, on a
 * free loopback port.
 */
public class BackendServer {

    /** A route handler; returns a JsonObject (sent as JSON), a String (HTML) or byte[] (image). */
    interface Handler { Object handle(Req r) throws Exception; }

    /** An answer {success:false, err_code, err_msg}, thrown from any handler. */
    static class Fail extends RuntimeException {
        final String code;
        final int status;
        Fail(String code, String msg) { this(code, msg, 200); }
        Fail(String code, String msg, int status) { super(msg); this.code = code; this.status = status; }
    }

    private static class Route {
        final String verb; final Pattern path; final Handler h;
        Route(String verb, Pattern path, Handler h) { this.verb = verb; this.path = path; this.h = h; }
    }

    static final Gson GSON = new Gson();
    final Store db = new Store();
    private final List<Route> routes = new ArrayList<>();
    HttpServer server;
    private ExecutorService threads;
    private String base;

    public BackendServer() {
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        ShopRoutes.register(this);
        PaymentGateway.register(this);
        StyleRoutes.register(this);
    }

    /** Adds routes (comma-separated verbs and paths); each "{}" matches one path segment, read back with {@link Req#p}. */
    void on(String verbs, String path, Handler h) {
        for (String one : path.split(",")) {
            Pattern p = Pattern.compile(one.replace("{}", "([^/]+)"));
            for (String v : verbs.split(",")) routes.add(new Route(v, p, h));
        }
    }

    /** Starts on a free loopback port and returns the base address (http://, the loopback address, the port). */
    public String start() throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(threads = Executors.newCachedThreadPool());
        server.start();
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        return base;
    }

    /** Drops every change the calls made: the data is the seed again. */
    public void reset() {
        db.reset();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            threads.shutdown();
        }
        server = null;
    }

    /** Runs the server until the process ends; prints the base address for "wifetable.server". */
    public static void main(String[] args) throws Exception {
        System.out.println(new BackendServer().start());
    }

    void serve(HttpExchange ex) throws java.io.IOException {
        Object out;
        int status = 200;
        try {
            Req r = new Req(this, ex);
            out = null;
            for (Route rt : routes) {
                Matcher m = rt.path.matcher(r.path);
                if (rt.verb.equals(r.verb) && m.matches()) {
                    r.m = m;
                    synchronized (db) {
                        try {
                            out = rt.h.handle(r);
                        } catch (Fail f) {
                            out = fail(f.code, f.getMessage());
                            status = f.status;
                        }
                    }
                    break;
                }
            }
            if (out == null) {
                status = 404;
                out = fail("ERR0001", "not found: " + r.verb + " " + r.path);
            }
        } catch (Exception e) {
            status = 500;
            out = fail("ERR0000", String.valueOf(e));
        }
        byte[] body;
        String type;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            type = "image/png";
        } else if (out instanceof String) {
            body = ((String) out).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = GSON.toJson((JsonElement) out).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- answers ----

    static JsonObject ok() { return obj("success", true); }

    static JsonObject ok(Object data) { return obj("success", true, "data", data); }

    static JsonObject fail(String code, String msg) {
        JsonObject o = obj("success", false, "err_msg", msg);
        if (code != null) o.addProperty("err_code", code);
        return o;
    }

    /** The page the call asks for: offset + limit, or page (from 0 as the app counts, limit or 20 a page); all without either. */
    static JsonArray page(JsonArray a, Req r) {
        int limit = r.i("limit", 20), from;
        if (r.s("offset") != null) from = r.i("offset", 0);
        else if (r.s("page") != null) from = Math.max(r.i("page", 0), 0) * limit;
        else return a;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(a.size(), from + limit); i++) out.add(a.get(i));
        return out;
    }

    /** Orders a list by the call's "order": by price for price orders, newest first for date orders. */
    static JsonArray sort(JsonArray a, String order) {
        if (order == null) return a;
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        String key = order.contains("price") ? "price" : order.matches(".*(recent|new|latest|created|id_desc).*") ? "id" : null;
        if (key == null) return a;
        boolean asc = order.contains("price") && order.matches(".*(asc|low).*");
        l.sort((x, y) -> (asc ? 1 : -1) * Integer.compare(Store.num(x.getAsJsonObject(), key), Store.num(y.getAsJsonObject(), key)));
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    /** Builds a JsonObject from key/value pairs; values go through Gson, nulls are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** One request: the path groups, the query, form and multipart fields, any files and JSON body. */
    static class Req {
        final BackendServer srv;
        final String verb, path;
        final Map<String, String> q = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonElement body;
        Matcher m;

        Req(BackendServer srv, HttpExchange ex) throws java.io.IOException {
            this.srv = srv;
            verb = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] data = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) parseMultipart(data, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (ct.contains("json") && data.length > 0) body = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            else parseForm(new String(data, StandardCharsets.UTF_8));
        }

        String p(int i) { return m.group(i); }

        String s(String k) { return q.get(k); }

        String s(String k, String def) { String v = q.get(k); return v == null || v.isEmpty() ? def : v; }

        int i(String k, int def) {
            try { return Integer.parseInt(q.get(k).trim()); } catch (Exception e) { return def; }
        }

        boolean b(String k) { String v = q.get(k); return "true".equals(v) || "1".equals(v); }

        /** The signed-in user named by provider + uid, or null (no token check: "a" calls). */
        JsonObject user() { return srv.db.user(s("provider"), s("uid")); }

        /** The user whose provider, uid and token match; otherwise ERR0013 (expired login). */
        JsonObject auth() {
            JsonObject u = user();
            if (u == null || s("token") == null || !s("token").equals(Store.str(u, "access_token")))
                throw new Fail("ERR0013", "로그인 정보가 만료되었습니다. 다시 로그인해 주세요.");
            return u;
        }

        /** The user when valid credentials came with the call, else null (guest). */
        JsonObject opt() { return s("token") != null && user() != null ? auth() : user(); }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
            }
        }

        private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        private void parseMultipart(byte[] data, String boundary) {
            String all = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(n.group(1), bytes);
                else q.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            return bos.toByteArray();
        }
    }
}
