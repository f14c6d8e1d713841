// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * JDK HttpServer on 127.0.0.1 serving every route under /lianyingManagerApi/ and /managerApi/,
 * plus GET /upload/<name> for uploaded files. All data lives in {@link #store()}.
 */
public final class Backend {

    /** A route handler; returns the reply (usually ok(...) / fail(...)), sent as JSON. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    public static final String[] PREFIXES = {"/lianyingManagerApi/", "/managerApi/"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend instance;

    private final List<Api> areas = Arrays.asList(new Api[] {
            new MemberApi(),
            new MenuApi(),
            new TrackApi(),
            new GoodsApi(),
            new StallApi(),
            new DeliveryApi(),
            new WarehouseApi(),
            new StationApi(),
            new CustomerApi(),
            new PurchaseApi(),
            new SalesApi(),
    });
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes of a key that several areas' screens share, each taking only the requests it matches. */
    private final Map<String, List<Map.Entry<Predicate<Request>, Route>>> sharedRoutes = new HashMap<>();
    /** Routes that a test puts in place of a key's own until the next reset(), called outside the store's lock. */
    private final Map<String, Route> overrides = new java.util.concurrent.ConcurrentHashMap<>();
    private final Store store = new Store();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final HttpServer server;
    private final ExecutorService executor;
    private final File uploadDir;

    public Backend(int port) throws IOException {
        uploadDir = Files.createTempDirectory("welrazo-upload").toFile();
        uploadDir.deleteOnExit();
        for (Api a : areas) a.install(this);
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts one instance per class loader and points the app at it (System properties welrazo.server, .ys7, .baidu). */
    public static synchronized Backend ensureStarted() {
        if (instance == null) {
            try {
                instance = new Backend(0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        for (String setting : new String[] {"welrazo.server", "welrazo.ys7", "welrazo.baidu"}) {
            System.setProperty(setting, instance.url());
        }
        return instance;
    }

    public void route(String key, Route r) { routes.put(key, r); }

    /**
     * A route for a key that another area also serves (the real server tells the callers apart by
     * their parameters): r answers the requests that match {@code when}, whatever the install order;
     * the key's plain route answers the rest.
     */
    public void route(String key, Predicate<Request> when, Route r) {
        sharedRoutes.computeIfAbsent(key, k -> new ArrayList<>()).add(new java.util.AbstractMap.SimpleEntry<>(when, r));
    }

    /**
     * Answers a key with r until the next reset(), e.g. a code 0 reply, or a reply held back; a null reply
     * is sent as HTTP 500, which the app's HTTP client reports as a failed request.
     */
    public void override(String key, Route r) { overrides.put(key, r); }

    /** Re-seeds all data, forgets logged requests and drops overrides. */
    public void reset() {
        overrides.clear();
        synchronized (store) {
            store.clear();
            for (Api a : areas) a.seed(store);
            requests.clear();
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (Backend.class) {
            if (instance == this) instance = null;
        }
    }

    public Store store() { return store; }
    public int port() { return server.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public File uploadDir() { return uploadDir; }

    /** Every request served since the last reset(), oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The most recent request for a route key, or null. */
    public Request lastRequest(String key) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.equals(key)) return all.get(i);
        return null;
    }

    // ---- replies ----

    public static Map<String, Object> ok(Object obj) { return ok("操作成功", obj); }

    /** {"code":1,"msg":msg,"obj":obj}; a null obj is left out of the JSON. */
    public static Map<String, Object> ok(String msg, Object obj) { return Store.row("code", 1, "msg", msg, "obj", obj); }

    public static Map<String, Object> fail(String msg) { return Store.row("code", 0, "msg", msg); }

    public static String toJson(Object o) { return GSON.toJson(o); }

    // ---- serving ----

    private void handle(HttpExchange ex) {
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/upload/")) {
                serveUpload(ex, p.substring("/upload/".length()));
                return;
            }
            String key = null;
            for (String prefix : PREFIXES) if (p.startsWith(prefix)) key = p.substring(prefix.length()).replaceAll("/+$", "");
            // outside services that the app reaches through a setting (camera-cloud token, trace web API)
            if (key == null && routes.containsKey(p.substring(1))) key = p.substring(1);
            Object reply;
            if (key == null) {
                reply = fail("未知接口: " + p);
            } else {
                Request req = Request.parse(ex, key, uploadDir);
                requests.add(req);
                Route r = routes.get(key);
                for (Map.Entry<Predicate<Request>, Route> e : sharedRoutes.getOrDefault(key, Collections.emptyList())) {
                    if (e.getKey().test(req)) {
                        r = e.getValue();
                        break;
                    }
                }
                if (overrides.containsKey(key)) {
                    reply = overrides.get(key).handle(req);
                } else if (r == null) {
                    reply = fail("接口未实现: " + key);
                } else {
                    synchronized (store) {
                        reply = r.handle(req);
                    }
                }
            }
            if (reply == null) {
                send(ex, 500, "text/plain;charset=UTF-8", "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = reply instanceof String ? (String) reply : toJson(reply);
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 200, "application/json;charset=UTF-8",
                        toJson(fail("服务器错误: " + t)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // client gone
            }
        } finally {
            ex.close();
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        File f = new File(uploadDir, name);
        if (name.contains("/") || name.contains("\\") || !f.isFile()) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Standalone run: java backend.Backend [port]  (default 8090). */
    public static void main(String[] args) throws Exception {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        synchronized (Backend.class) {
            instance = b;
        }
        System.setProperty("welrazo.server", b.url());
        System.out.println("Backend stand-in at " + b.url() + "  (prefixes " + Arrays.toString(PREFIXES) + ")");
        System.out.println("Seeded accounts:");
        for (Map<String, Object> m : b.store().table("member")) {
            System.out.println("  " + m.get("type") + ": "
                    + (m.get("account") != null ? "account=" + m.get("account") : "mobile=" + m.get("mobile"))
                    + " password=" + m.get("password") + " userId=" + m.get("id"));
        }
        Thread.currentThread().join();
    }
}
