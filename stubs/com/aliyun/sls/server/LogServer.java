// Stand-in for the log service (Aliyun SLS) that the track log posts to: an in-process replacement
// of its web-tracking API (POST /logstores/{logstore}/track) on this machine's loopback address. It
// keeps the logs each log store received and refuses the log stores a run or a test marks as refused.
// SLSLogUpload reaches it once its "sls_endpoint" setting holds endpoint().
package com.aliyun.sls.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogServer {
    private static final Map<String, List<Map<String, String>>> LOGS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFUSED = new ConcurrentHashMap<>();
    private static final Map<String, Integer> REFUSALS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private LogServer() {
    }

    /** Starts the server if needed and returns its endpoint, e.g. http://127.0.0.1:40123. */
    public static synchronized String endpoint() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/logstores/", LogServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Posts to this log store fail with 403 and this error code from now on. */
    public static void refuse(String logStore, String errorCode) {
        REFUSED.put(logStore, errorCode);
    }

    public static void accept(String logStore) {
        REFUSED.remove(logStore);
    }

    public static void reset() {
        LOGS.clear();
        REFUSED.clear();
        REFUSALS.clear();
    }

    /** The logs the log store received, in order, each as its key-value contents. */
    public static List<Map<String, String>> logs(String logStore) {
        synchronized (LOGS) {
            List<Map<String, String>> logs = LOGS.get(logStore);
            return logs == null ? new ArrayList<>() : new ArrayList<>(logs);
        }
    }

    /** How many posts to the log store were refused. */
    public static int refusals(String logStore) {
        Integer count = REFUSALS.get(logStore);
        return count == null ? 0 : count;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            // "", "logstores", {logstore}, "track"
            if (path.length != 4 || !"track".equals(path[3]) || !"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 404, error("InvalidUri", "no such api"));
                return;
            }
            String logStore = path[2];
            if (exchange.getRequestHeaders().getFirst("x-log-apiversion") == null) {
                answer(exchange, 400, error("MissingAPIVersion", "x-log-apiversion is missing"));
                return;
            }
            String refused = REFUSED.get(logStore);
            if (refused != null) {
                REFUSALS.merge(logStore, 1, Integer::sum);
                answer(exchange, 403, error(refused, "log store " + logStore + " refused the logs"));
                return;
            }
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            JSONArray logs = body.getJSONArray("__logs__");
            List<Map<String, String>> received = new ArrayList<>();
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                Map<String, String> contents = new HashMap<>();
                for (Iterator<String> keys = log.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    contents.put(key, log.getString(key));
                }
                contents.put("__topic__", body.optString("__topic__"));
                contents.put("__source__", body.optString("__source__"));
                received.add(contents);
            }
            synchronized (LOGS) {
                LOGS.computeIfAbsent(logStore, k -> new ArrayList<>()).addAll(received);
            }
            answer(exchange, 200, "");
        } catch (Exception e) {
            try {
                answer(exchange, 400, error("PostBodyInvalid", String.valueOf(e)));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static String error(String code, String message) throws Exception {
        return new JSONObject().put("errorCode", code).put("errorMessage", message).toString();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
