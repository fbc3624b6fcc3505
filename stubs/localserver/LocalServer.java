/*
 * Stand-in for the app's server, which cannot be had here: a small HTTPS server on this machine
 * that keeps in memory what the app sends and answers from what it holds, in the JSON shapes
 * that the app's beans parse ({"code":2000,"info":"","results":...}).
 *
 * The paths live in classes of the package localserver.handlers, one class per area (start,
 * works, chapters, messages...), each implementing Handlers; the server finds them by itself.
 * It listens on port 443 of a free loopback address (127.0.1.N), and on its port 80 for the few
 * plain-HTTP addresses that the server itself hands out (the voice upload's), and, when the JVM was given a
 * hosts file (-Djdk.net.hosts.file), writes the app's host names into it so that they reach this
 * address. Its certificate (server.p12 beside this file) names those hosts; truststore.p12 holds
 * it for the app's side (-Djavax.net.ssl.trustStore).
 *
 * Run alone: java -cp target/classes localserver.LocalServer  (Ctrl-C stops it).
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServer {

    /** The host names that the app's code builds its URLs from. */
    public static final String[] HOSTS = {"m.service.example", "m.authorsite.example", "m.portal.example",
            "m.author.example", "release-server.example"};

    private static final char[] PASSWORD = "localserver".toCharArray();

    private static LocalServer running;

    /** A path's answer: the whole JSON body, built with ok(...), result(...) or refuse(...). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** What a Handlers class registers its paths with. */
    public class Routes {
        /**
         * route is a path, optionally followed by ?name=value pairs that the request's query must
         * also hold (the portal paths choose their action by query), e.g.
         * "/portal/m/authorappsite?service=messageservice&action=getGuideTips".
         */
        public void on(String route, Handler handler) {
            routes.put(route, handler);
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<Class<?>, Handlers> areas = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpsServer server;
    /** The same paths over plain HTTP, for the upload address that applyUpload hands out. */
    private com.sun.net.httpserver.HttpServer plainServer;
    private String address;

    public static void main(String[] args) throws Exception {
        LocalServer server = start();
        System.out.println("local server on " + server.address() + ":443 for " + String.join(", ", HOSTS));
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM, or returns the one already running. */
    public static synchronized LocalServer start() throws Exception {
        if (running == null) {
            LocalServer server = new LocalServer();
            server.open();
            running = server;
        }
        running.writeHosts();
        return running;
    }

    /** Stops the running server (a test of a failed connection); start() makes a new one. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.plainServer.stop(0);
            running = null;
        }
    }

    public static synchronized LocalServer get() {
        return running;
    }

    /** The loopback address that the server listens on. */
    public String address() {
        return address;
    }

    /** Every request that reached the server, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request on this path, or null. */
    public Request last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) return received.get(i);
            }
        }
        return null;
    }

    /** The running instance of one area's handlers, to read or seed what it holds. */
    public <T extends Handlers> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    public static Map<String, Object> ok(Object results) {
        Map<String, Object> body = refuse(2000, "");
        body.put("results", results);
        return body;
    }

    /** The older (Volley) requests read the payload under "result". */
    public static Map<String, Object> result(Object result) {
        Map<String, Object> body = refuse(2000, "");
        body.put("result", result);
        return body;
    }

    /** The page that "pageNo" (from 1) asks for: records, totalCount, nextPageIndex and, under endKey, whether it is the last. */
    public static Map<String, Object> page(Request request, List<?> all, int pageSize, String endKey) {
        int page = request.param("pageNo") == null ? 1 : Math.max(1, Integer.parseInt(request.param("pageNo")));
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("records", all.subList(from, to));
        result.put("totalCount", all.size());
        result.put("nextPageIndex", page + 1);
        result.put(endKey, to >= all.size());
        return result;
    }

    public static Map<String, Object> refuse(int code, String info) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("info", info);
        return body;
    }

    private void open() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file("server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        ssl.init(keys.getKeyManagers(), null, null);
        for (int n = 1; server == null; n++) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.1." + n, 443), 0);
                address = "127.0.1." + n;
            } catch (BindException e) {
                if (n == 250) throw e;
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        plainServer = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(address, 80), 0);
        plainServer.setExecutor(server.getExecutor());
        plainServer.createContext("/", this::serve);
        for (Handlers area : findAreas()) {
            areas.put(area.getClass(), area);
            area.register(new Routes());
        }
        server.start();
        plainServer.start();
    }

    /**
     * Points the app's host names at this server in the JVM's hosts file. Each start() does it
     * again, so that where several servers run in one JVM (one per test sandbox) the caller's own
     * is reached; the run keeps no name lookups cached, failed ones neither (-Dsun.net.inetaddr.ttl=0,
     * lookups.security).
     */
    private void writeHosts() throws IOException {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) return;
        StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : HOSTS) lines.append(address).append(' ').append(host).append('\n');
        File file = new File(hostsFile);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** server.p12 sits beside this source file; -Dlocalserver.dir names the folder elsewhere. */
    private static File file(String name) {
        return new File(System.getProperty("localserver.dir", "stubs/localserver"), name);
    }

    private List<Handlers> findAreas() throws Exception {
        List<Handlers> found = new ArrayList<>();
        ClassLoader loader = LocalServer.class.getClassLoader();
        URL folder = loader.getResource("localserver/handlers");
        if (folder == null || !"file".equals(folder.getProtocol())) return found;
        String[] names = new File(URLDecoder.decode(folder.getPath(), "UTF-8")).list();
        if (names == null) return found;
        java.util.Arrays.sort(names);
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> type = Class.forName("localserver.handlers." + name.substring(0, name.length() - 6), true, loader);
            if (Handlers.class.isAssignableFrom(type) && !type.isInterface()) {
                found.add((Handlers) type.getDeclaredConstructor().newInstance());
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object body;
        Request request = null;
        try {
            request = new Request(exchange, readAll(exchange.getRequestBody()));
            received.add(request);
            Handler handler = find(request);
            body = handler == null ? refuse(4040, "no such path: " + request.path) : handler.handle(request);
        } catch (Exception e) {
            body = refuse(5000, String.valueOf(e));
        }
        byte[] bytes = (body instanceof byte[]) ? (byte[]) body : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        if (request != null) {
            for (Map.Entry<String, String> header : request.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
        }
        // Test classes in other Robolectric sandboxes run their own server at another address: a
        // connection that the app keeps open would carry its next request to the old one.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.getResponseHeaders().set("Content-Type", (body instanceof byte[]) ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler find(Request request) {
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] parts = route.getKey().split("\\?", 2);
            if (!parts[0].equalsIgnoreCase(request.path)) continue;
            boolean matches = true;
            if (parts.length > 1) {
                for (Map.Entry<String, String> pair : Request.parse(parts[1]).entrySet()) {
                    matches &= pair.getValue().equals(request.query.get(pair.getKey()));
                }
            }
            if (matches) return route.getValue();
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
