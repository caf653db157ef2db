package com.belletro.weather.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small local stand-in for the app's servers (every host of network/config/UrlConfig), on a loopback port.
 * It does the real work for what the jobs call: what is posted to a path is stored and served back, and
 * paths with data files (stubs/server/data/PATH.json, on the class path under server/) serve that data; a list
 * there answers with the items that hold the search word asked for, page by page.
 * Endpoints that compute their answer register a Handler. Every answer is the app's envelope
 * {"errno":10000,"errmsg":"ok","data":...}; an unknown path answers errno 40400.
 */
public class StandInServer implements AutoCloseable {
    public static final int OK = 10000;
    public static final int NOT_FOUND = 40400;

    /** One request: method, path, query and form or JSON body parameters. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Computes the data of an answer; null means "not found". */
    public interface Handler {
        JsonElement handle(Request request, StandInServer server) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<JsonElement>> posted = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::serve);
    }

    /** Starts on a free loopback port (port 0) or the given one. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer server = new StandInServer(http);
        http.start();
        return server;
    }

    public static StandInServer start() throws IOException {
        return start(0);
    }

    /** The base URL to point the app's hosts at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** What was posted to a path, oldest first. */
    public List<JsonElement> posted(String path) {
        return posted.getOrDefault(normalize(path), new ArrayList<>());
    }

    /** The data file server/PATH.json, or null; "{server}" in it stands for this server's URL. */
    public JsonElement data(String path) throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server" + normalize(path) + ".json")) {
            if (in == null) {
                return null;
            }
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", url()));
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = normalize(exchange.getRequestURI().getPath());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Request request = new Request(exchange.getRequestMethod(), path, params, body);
        JsonObject answer = new JsonObject();
        try {
            JsonElement data = answer(request);
            answer.addProperty("errno", data == null ? NOT_FOUND : OK);
            answer.addProperty("errmsg", data == null ? "not found: " + path : "ok");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Exception e) {
            answer.addProperty("errno", 50000);
            answer.addProperty("errmsg", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(Request request) throws Exception {
        Handler handler = handlers.get(request.path);
        if (handler != null) {
            return handler.handle(request, this);
        }
        if ("POST".equals(request.method) || "PUT".equals(request.method)) {
            JsonElement item = request.body.trim().startsWith("{") || request.body.trim().startsWith("[")
                    ? JsonParser.parseString(request.body) : GSON.toJsonTree(request.params);
            posted.computeIfAbsent(request.path, k -> new ArrayList<>()).add(item);
            return item;
        }
        JsonElement data = data(request.path);
        if (data != null) {
            return data.isJsonArray() ? select(data.getAsJsonArray(), request) : data;
        }
        List<JsonElement> items = posted.get(request.path);
        return items == null ? null : GSON.toJsonTree(items);
    }

    /** The items of a list that hold the search word (keyword, name, word or q), then the asked page (page, size). */
    private static JsonArray select(JsonArray items, Request request) {
        String word = null;
        for (String key : new String[]{"keyword", "name", "word", "q"}) {
            String value = request.param(key);
            if (value != null && !value.isEmpty()) {
                word = value;
                break;
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (word == null || item.toString().contains(word)) {
                found.add(item);
            }
        }
        int size = intParam(request, "size", found.size());
        int page = intParam(request, "page", 0);
        JsonArray onPage = new JsonArray();
        for (int i = page * size; size > 0 && i < Math.min(found.size(), (page + 1) * size); i++) {
            onPage.add(found.get(i));
        }
        return onPage;
    }

    private static int intParam(Request request, String name, int defValue) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Runs the stand-in on its own: java ... StandInServer [port] */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + server.url());
    }
}
