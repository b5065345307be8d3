// Stand-in for the app's own backend, which can't be had here: a small in-memory server on the JDK's
// HttpServer, seeded from stubs/server/seed.json, answering {code, msg, data} the way the app's beans
// read it. Started in-process by the tests and by the start command; not shipped with the app.
package com.lordetra.dr.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordetra.dr.constant.ApiConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendStub {

    /** The app's NetJSONManager.CODE_NO_LOGIN. */
    public static final int CODE_NO_LOGIN = -100;

    interface Endpoint {
        JsonElement handle(Call call) throws Answer;
    }

    /** One request: its form or query fields, its files, and the doctor its token belongs to. */
    static class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        /** Fields the answer carries beside code, msg and data (e.g. a list's paging cursor). */
        final JsonObject beside = new JsonObject();
        JsonObject doctor;

        String param(String name) throws Answer {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Answer(0, "缺少参数" + name);
            }
            return value;
        }

        String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    /** A page the app opens in a WebView: the HTML for the rest of its path, or null for none. */
    interface Page {
        String html(String rest);
    }

    /** A refusal, sent as {code, msg}. */
    static class Answer extends Exception {
        final int code;

        Answer(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    JsonObject store;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private final String base;

    public BackendStub(int port) throws IOException {
        base = "http://localhost:" + port + "/";
        reset();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        Endpoints.register(this);
    }

    /** Starts the stand-in on the port of the app's base URL. */
    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub(URI.create(ApiConstant.BASE_URL).getPort());
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every change: the store is the seed again, its addresses on this stand-in's port. */
    public synchronized void reset() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8).replace("http://localhost:18080/", base)).getAsJsonObject();
        codes.clear();
        uploads.clear();
    }

    /** The verification code last sent to this phone, as the SMS gateway would deliver it. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    void open(String path, Endpoint endpoint) {
        open.put(path, endpoint);
    }

    void signedIn(String path, Endpoint endpoint) {
        signedIn.put(path, endpoint);
    }

    void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    String url(String path) {
        return base + path;
    }

    JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** A new login replaces the doctor's token, so an older one is no longer signed in. */
    String newToken(JsonObject doctor) {
        String token = UUID.randomUUID().toString();
        doctor.addProperty("token", token);
        return token;
    }

    private JsonObject doctorByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement row : table("doctors")) {
            JsonObject doctor = row.getAsJsonObject();
            if (doctor.has("token") && token.equals(doctor.get("token").getAsString())) {
                return doctor;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/") && uploads.containsKey(path)) {
            send(exchange, 200, "application/octet-stream", uploads.get(path));
            return;
        }
        if (path.startsWith("files/") && Files.isRegularFile(Paths.get("stubs/server", path))) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(Paths.get("stubs/server", path)));
            return;
        }
        for (Map.Entry<String, Page> page : pages.entrySet()) {
            if (path.startsWith(page.getKey())) {
                String html;
                synchronized (this) {
                    html = page.getValue().html(path.substring(page.getKey().length()));
                }
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JsonObject answer = new JsonObject();
        synchronized (this) {
            try {
                Call call = read(exchange);
                Endpoint endpoint = open.get(path);
                if (endpoint == null && signedIn.containsKey(path)) {
                    call.doctor = doctorByToken(call.params.get("token"));
                    if (call.doctor == null) {
                        throw new Answer(CODE_NO_LOGIN, "请先登录");
                    }
                    endpoint = signedIn.get(path);
                }
                if (endpoint == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonElement data = endpoint.handle(call);
                answer.addProperty("code", 1);
                answer.addProperty("msg", "成功");
                if (data != null) {
                    answer.add("data", data);
                }
                for (Map.Entry<String, JsonElement> field : call.beside.entrySet()) {
                    answer.add(field.getKey(), field.getValue());
                }
            } catch (Answer refusal) {
                answer.addProperty("code", refusal.code);
                answer.addProperty("msg", refusal.getMessage());
            }
        }
        send(exchange, 200, "application/json; charset=utf-8",
                new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        return call;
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

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = between(head, "name=\"", "\"");
            String fileName = between(head, "filename=\"", "\"");
            if (fileName != null) {
                call.files.put(name, content);
                call.fileNames.put(name, fileName);
            } else {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int i = text.indexOf(from);
        if (i < 0) {
            return null;
        }
        return text.substring(i + from.length(), text.indexOf(to, i + from.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static String decodePassword(String base64) throws Answer {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Answer(0, "密码格式错误");
        }
    }
}
