package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers (fuse, login and data): a small HTTP server on the loopback
 * address only, on the port that the shipped settings name. Each part registers its endpoints;
 * every answer is computed from the request and the state kept in memory.
 */
public class LocalServer {

    public static final int PORT = 18080;

    /** One request as an endpoint sees it: query and form fields merged into params. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params;

        Request(String method, String path, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
        }
    }

    /** Answers one request; the returned text is sent with status 200. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        registerAll();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", LocalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Each part of the stand-in adds its endpoints here. */
    private static void registerAll() {
        LoginEndpoints.register();
        DataEndpoints.register();
        FuseEndpoints.register();
        PageEndpoints.register();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = ENDPOINTS.get(path);
        int status = 200;
        String answer;
        try {
            if (endpoint == null) {
                status = 404;
                answer = "no endpoint " + path;
            } else {
                String body = read(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(body, params);
                }
                answer = endpoint.answer(new Request(exchange.getRequestMethod(), path, body, params));
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("LocalServer on http://127.0.0.1:" + PORT + "/");
    }
}
