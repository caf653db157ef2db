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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small local stand-in for the app's servers (every host of network/config/UrlConfig), on a loopback port.
 * It does the real work for what the jobs call: what is posted to a path is stored (posted) and, where no
 * handler answers the path, served back, and
 * paths with data files (stubs/server/data/PATH.json, on the class path under server/) serve that data; a list
 * there answers with the items that hold the search word asked for, page by page; other files there (the apk
 * of an upgrade, a page) are served as they are.
 * Endpoints that compute their answer register a Handler; the built-in ones (BuiltIns: sync, upgrade check,
 * ticket check, feedback, almanac, constellation, weather, holidays, health list) work from the data files at
 * their paths. Every answer is the app's envelope {"errno":10000,"errmsg":"ok","data":...}, except the raw ones
 * (registerRaw, or a data file PATH.raw.json) whose body is the data itself; an unknown path answers errno
 * 40400 and is logged. A multipart upload's text parts are parameters; each file part is stored and served back
 * (GET) under /uploads/N/NAME, its parameter being that URL.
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

    /** Thrown by a handler to answer another errno than OK, e.g. a refused ticket. */
    public static class Failure extends Exception {
        public final int errno;

        public Failure(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<JsonElement>> posted = new ConcurrentHashMap<>();
    private final Set<String> raw = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
        BuiltIns.register(this);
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
        handlers.put(normalize(path), handler);
        raw.remove(normalize(path));
    }

    /** A handler whose data is the whole body of the answer, without the envelope. */
    public void registerRaw(String path, Handler handler) {
        handlers.put(normalize(path), handler);
        raw.add(normalize(path));
    }

    /** What was posted to a path, oldest first. */
    public List<JsonElement> posted(String path) {
        return posted.getOrDefault(normalize(path), new ArrayList<>());
    }

    /** The data file server/PATH.json, or null; "{server}" in it stands for this server's URL. */
    public JsonElement data(String path) throws IOException {
        byte[] bytes = file(normalize(path) + ".json");
        return bytes == null ? null : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8).replace("{server}", url()));
    }

    /** The bytes of the file server/PATH, or null. */
    public byte[] file(String path) throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server" + normalize(path))) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = normalize(exchange.getRequestURI().getPath());
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (type.startsWith("multipart/")) {
            parseParts(bytes, type.substring(type.indexOf("boundary=") + 9), params);
        }
        Request request = new Request(exchange.getRequestMethod(), path, params, body);
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] file = name.contains(".") && "GET".equals(request.method) && !path.endsWith(".json")
                ? (uploads.containsKey(path) ? uploads.get(path) : file(path)) : null;
        if (file != null) {
            send(exchange, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file);
            return;
        }
        JsonElement answer = null;
        try {
            if (raw.contains(path)) {
                answer = handlers.get(path).handle(request, this);
            } else if (!handlers.containsKey(path) && !"POST".equals(request.method)) {
                answer = data(path + ".raw");
            }
            if (answer == null) {
                answer = envelope(OK, "ok", raw.contains(path) ? null : answer(request), path);
            }
        } catch (Failure e) {
            answer = envelope(e.errno, e.getMessage(), JsonNull.INSTANCE, path);
        } catch (Exception e) {
            answer = envelope(50000, String.valueOf(e), JsonNull.INSTANCE, path);
        }
        send(exchange, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject envelope(int errno, String errmsg, JsonElement data, String path) {
        JsonObject answer = new JsonObject();
        if (data == null || errno != OK) {
            System.out.println("stand-in server: " + (data == null ? NOT_FOUND : errno) + " " + path + " " + errmsg);
        }
        answer.addProperty("errno", data == null ? NOT_FOUND : errno);
        answer.addProperty("errmsg", data == null ? "not found: " + path : errmsg);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(Request request) throws Exception {
        JsonElement item = null;
        if ("POST".equals(request.method) || "PUT".equals(request.method)) {
            item = request.body.trim().startsWith("{") || request.body.trim().startsWith("[")
                    ? JsonParser.parseString(request.body) : GSON.toJsonTree(request.params);
            posted.computeIfAbsent(request.path, k -> new ArrayList<>()).add(item);
        }
        Handler handler = handlers.get(request.path);
        if (handler != null) {
            return handler.handle(request, this);
        }
        JsonElement data = data(request.path);
        if (data != null) { // reads the app sends as a POST (the daily survey's /tool/*) answer from their data file
            return data.isJsonArray() ? select(data.getAsJsonArray(), request) : data;
        }
        if (item != null) {
            return item;
        }
        List<JsonElement> items = posted.get(request.path);
        return items == null ? null : GSON.toJsonTree(items);
    }

    /**
     * The items of a list that hold the search word (keyword, name, word or q), then the asked page: page from 0 and
     * size, or as the other version asks, page_size with page from 1 or with offset (pages from 0).
     */
    static JsonArray select(JsonArray items, Request request) {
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
        boolean other = request.param("page_size") != null;
        int size = intParam(request, other ? "page_size" : "size", found.size());
        int page = other && request.param("page") != null ? intParam(request, "page", 1) - 1
                : intParam(request, other ? "offset" : "page", 0);
        JsonArray onPage = new JsonArray();
        for (int i = page * size; size > 0 && i >= 0 && i < Math.min(found.size(), (page + 1) * size); i++) {
            onPage.add(found.get(i));
        }
        return onPage;
    }

    static int intParam(Request request, String name, int defValue) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    static String normalize(String path) {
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

    /** The parts of a multipart body: a text part's value, or for a file part the URL its stored bytes are served at. */
    private void parseParts(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte: indexes are byte offsets
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                return;
            }
            String headers = text.substring(at, head);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next);
            if (fileName == null) {
                into.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String path = "/uploads/" + (uploads.size() + 1) + "/" + fileName;
                uploads.put(path, content);
                into.put(name, url() + path);
            }
            at = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the stand-in on its own: java ... StandInServer [port] */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + server.url());
    }
}
