/*
 * Stand-in for the app's backend (the chooser data, the store endpoints, the forms and their
 * submissions, and the YouTube Data API v3 playlist calls): a small HTTP server on 127.0.0.1 that
 * answers from the sample data in stubs/data, so runs and tests reach no host outside this machine.
 * - GET <path> serves the file <dataDir>/<path>, or <path>.json, byte for byte with a content type
 *   by its extension; the query is left aside. In .json and .html files the text "{{backend}}"
 *   becomes this server's base (http://127.0.0.1:PORT), since the port is only known at run time.
 * - GET youtube/v3/playlists (id, comma-separated) and youtube/v3/playlistItems (playlistId) are
 *   answered from the playlist store <dataDir>/yt-playlists.json, at most maxResults items.
 * - Every POST body is kept with its path (posts()) and answered with {}; POST api-v1/users (the
 *   account registration) is answered with the posted user record plus a new random "id".
 * - Anything else gets 404.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubBackend {

    /** One POST the server received: its path (no leading slash), its body and the answer sent. */
    public static class Post {
        public final String path;
        public final String body;
        public final String answer;

        Post(String path, String body, String answer) { this.path = path; this.body = body; this.answer = answer; }
    }

    private static final Map<String, String> TYPES = new HashMap<>();
    static {
        TYPES.put("json", "application/json; charset=utf-8");
        TYPES.put("html", "text/html; charset=utf-8");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
    }

    private final File dataDir;
    private final HttpServer server;
    private final List<Post> posts = new CopyOnWriteArrayList<>();

    private StubBackend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves stubs/data (relative to the working directory, the project root in Maven runs). */
    public static StubBackend start() throws IOException {
        return new StubBackend(new File("stubs/data"));
    }

    public static StubBackend start(File dataDir) throws IOException { return new StubBackend(dataDir); }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every POST received so far, in order. */
    public List<Post> posts() { return posts; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        if ("POST".equals(ex.getRequestMethod())) {
            String posted = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject answer = new JsonObject();
            if (path.equals("api-v1/users")) {
                answer = JsonParser.parseString(posted).getAsJsonObject();
                answer.addProperty("id", UUID.randomUUID().toString());
            }
            posts.add(new Post(path, posted, answer.toString()));
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("youtube/v3/")) {
            String result = youtube(path, query(ex.getRequestURI().getRawQuery()));
            if (result != null) body = result.getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(ex.getRequestMethod())) {
            File f = find(path);
            if (f != null) {
                body = file(f);
                type = TYPES.getOrDefault(f.getName().replaceAll(".*\\.", ""), "application/octet-stream");
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private File find(String path) {
        File f = new File(dataDir, path);
        if (!f.isFile()) f = new File(dataDir, path + ".json");
        return f.isFile() ? f : null;
    }

    /** The file's bytes; in a text file (.json, .html) "{{backend}}" becomes this server's base. */
    private byte[] file(File f) throws IOException {
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (!f.getName().endsWith(".json") && !f.getName().endsWith(".html")) return bytes;
        String base = url();
        return new String(bytes, StandardCharsets.UTF_8)
                .replace("{{backend}}", base.substring(0, base.length() - 1)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Ignores part, key and pageToken and answers with a single page, while YouTube requires part
     * and credentials and pages results with nextPageToken.
     */
    private String youtube(String path, Map<String, String> q) throws IOException {
        File store = find("yt-playlists.json");
        if (store == null) return null;
        JsonObject lists = JsonParser.parseString(new String(file(store), StandardCharsets.UTF_8)).getAsJsonObject();
        // Defaults to 5 as YouTube does, but has no cap of 50.
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        JsonArray items = new JsonArray();
        if (path.equals("youtube/v3/playlists")) {
            for (String id : String.valueOf(q.get("id")).split(",")) {
                JsonObject list = lists.getAsJsonObject(id);
                if (list != null && items.size() < max) {
                    // Each item carries only id and snippet, while YouTube also sends kind, etag
                    // and any other requested parts.
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id);
                    item.add("snippet", list.get("snippet"));
                    items.add(item);
                }
            }
        } else if (path.equals("youtube/v3/playlistItems")) {
            JsonObject list = lists.getAsJsonObject(String.valueOf(q.get("playlistId")));
            // An unknown playlistId gets a bare 404, while YouTube answers playlistNotFound with
            // an error body.
            if (list == null) return null;
            for (JsonElement item : list.getAsJsonArray("items")) {
                if (items.size() < max) items.add(item);
            }
        } else {
            return null;
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
