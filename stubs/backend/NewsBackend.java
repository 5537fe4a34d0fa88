// Stands in for the news site's WordPress REST API and the DashApi notification server (that can't be had here).
// One small in-process HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that does their work on the data files
// beside this class in stubs/backend/: posts.json, categories.json, remote_config.json and files/. Any "{base}" in
// them is replaced by the server's base URL. Routes (relative to the base URL that start() returns):
//   GET  wp-json/wp/v2/posts?categories=&per_page=&page=   posts of those categories, newest first, paged
//   GET  wp-json/wp/v2/posts/<id>                           one post (404 rest_post_invalid_id)
//   GET  wp-json/wp/v2/search?search=&per_page=&page=       id/title/url of the posts whose title holds the words
//   POST DashApi/category_list                              {"status":"1","data":[{"id","name"}...]}
//   GET  remote_config.json                                 the Remote Config key/values
//   GET  files/<name>                                       plain files (a blank PNG for a missing *.png)
//   GET  news/<id>.html                                     a small page of the post (its "link")
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsBackend {
    /** The data files; Maven runs from the project root. The property "news.backend.data" may point elsewhere. */
    public static final File DATA = new File(System.getProperty("news.backend.data", "stubs/backend"));

    /** A 16x16 light grey PNG, served for images that have no file. */
    private static final byte[] BLANK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mN4RyJgGNUwqmH4agAAkxvKH09ekeIAAAAASUVORK5CYII=");

    private static final String JSON = "application/json; charset=UTF-8";

    private static HttpServer server;
    private static String base;

    /** Every request seen, as "METHOD /path?query". */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private NewsBackend() {
    }

    /** Starts the server once (later calls return the same URL); returns its base URL "http://127.0.0.1:port/". */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            final HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            created.createContext("/", NewsBackend::handle);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "news-backend");
                thread.setDaemon(true);
                return thread;
            });
            created.setExecutor(executor);
            // the dispatcher thread inherits daemon status from the thread that starts it: never keep the JVM alive
            Thread starter = new Thread(created::start, "news-backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
            base = "http://127.0.0.1:" + created.getAddress().getPort() + "/";
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("news backend could not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("news backend start interrupted", e);
        }
    }

    /** The requests seen so far, oldest first, as "GET /wp-json/wp/v2/posts?categories=3&per_page=12&page=1". */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            drain(exchange.getRequestBody());
            path = path.replaceAll("^/+", "").replaceAll("/+$", "");
            Map<String, String> query = parseQuery(rawQuery);

            if (path.equals("wp-json/wp/v2/posts")) {
                listPosts(exchange, query);
            } else if (path.startsWith("wp-json/wp/v2/posts/") && path.substring(20).matches("\\d+")) {
                onePost(exchange, path.substring(20));
            } else if (path.equals("wp-json/wp/v2/search")) {
                search(exchange, query);
            } else if (path.equals("DashApi/category_list")) {
                JSONObject body = new JSONObject();
                body.put("status", "1");
                body.put("data", new JSONArray(readData("categories.json")));
                sendJson(exchange, 200, body.toString());
            } else if (path.startsWith("DashApi/")) {
                sendJson(exchange, 200, "{\"status\":\"0\",\"message\":\"Unknown API\"}");
            } else if (path.equals("remote_config.json")) {
                sendJson(exchange, 200, readData("remote_config.json"));
            } else if (path.startsWith("files/")) {
                file(exchange, path.substring(6));
            } else if (path.matches("news/\\d+\\.html")) {
                articlePage(exchange, path.substring(5, path.length() - 5));
            } else if (path.startsWith("wp-json")) {
                sendError(exchange, 404, "rest_no_route", "No route was found matching the URL and request method.");
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not found: /" + path), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(exchange, 500, error("internal_server_error", String.valueOf(e), 500).toString());
            } catch (Exception ignored) {
                // the response was already under way
            }
        } finally {
            exchange.close();
        }
    }

    // WordPress: GET wp/v2/posts
    private static void listPosts(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        Integer perPage = intParam(exchange, query, "per_page", 10, 1, 100);
        Integer page = perPage == null ? null : intParam(exchange, query, "page", 1, 1, Integer.MAX_VALUE);
        if (page == null) {
            return;
        }
        List<Long> categories = new ArrayList<>();
        String categoriesParam = query.get("categories");
        if (categoriesParam != null && !categoriesParam.isEmpty()) {
            for (String id : categoriesParam.split(",")) {
                if (!id.trim().matches("\\d+")) {
                    sendInvalidParam(exchange, "categories", "categories[0] is not of type integer.");
                    return;
                }
                categories.add(Long.parseLong(id.trim()));
            }
        }
        JSONArray posts = posts();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (categories.isEmpty() || inCategories(post, categories)) {
                found.add(post);
            }
        }
        List<JSONObject> result = page(exchange, found, perPage, page, "rest_post_invalid_page_number");
        if (result != null) {
            sendJson(exchange, 200, new JSONArray(result).toString());
        }
    }

    // WordPress: GET wp/v2/posts/<id>
    private static void onePost(HttpExchange exchange, String id) throws IOException, JSONException {
        JSONObject post = findPost(id);
        if (post == null) {
            sendError(exchange, 404, "rest_post_invalid_id", "Invalid post ID.");
        } else {
            sendJson(exchange, 200, post.toString());
        }
    }

    // WordPress: GET wp/v2/search (posts whose title holds all the words, case-insensitive)
    private static void search(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        Integer perPage = intParam(exchange, query, "per_page", 10, 1, 100);
        Integer page = perPage == null ? null : intParam(exchange, query, "page", 1, 1, Integer.MAX_VALUE);
        if (page == null) {
            return;
        }
        String words = query.containsKey("search") ? query.get("search").toLowerCase(Locale.ROOT).trim() : "";
        JSONArray posts = posts();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            String title = post.getJSONObject("title").getString("rendered");
            boolean all = true;
            for (String word : words.split("\\s+")) {
                all &= title.toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                JSONObject hit = new JSONObject();
                hit.put("id", post.get("id"));
                hit.put("title", title);
                hit.put("url", post.getString("link"));
                hit.put("type", "post");
                hit.put("subtype", "post");
                found.add(hit);
            }
        }
        List<JSONObject> result = page(exchange, found, perPage, page, "rest_search_invalid_page_number");
        if (result != null) {
            sendJson(exchange, 200, new JSONArray(result).toString());
        }
    }

    // news/<id>.html: the article page that a post's "link" points at
    private static void articlePage(HttpExchange exchange, String id) throws IOException, JSONException {
        JSONObject post = findPost(id);
        if (post == null) {
            send(exchange, 404, "text/html; charset=UTF-8", utf8("<html><body>Not found</body></html>"), null);
            return;
        }
        String title = post.getJSONObject("title").getString("rendered");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1>\n" + post.getJSONObject("content").getString("rendered")
                + "\n</body></html>\n";
        send(exchange, 200, "text/html; charset=UTF-8", utf8(html), null);
    }

    // files/<name>: downloads and images
    private static void file(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(DATA, "files"), name);
        String type = contentType(name);
        boolean image = type.startsWith("image/");
        String disposition = image ? null : "attachment; filename=\"" + name + "\"";
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not found"), null);
        } else if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()), disposition);
        } else if (name.toLowerCase(Locale.ROOT).endsWith(".png")) {
            send(exchange, 200, type, BLANK_PNG, null);
        } else {
            send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not found: files/" + name), null);
        }
    }

    /** One page of the list, or null after answering as WordPress does for a page past the end. */
    private static List<JSONObject> page(HttpExchange exchange, List<JSONObject> all, int perPage, int page,
                                         String pastEndCode) throws IOException {
        int total = all.size();
        int pages = (total + perPage - 1) / perPage;
        if (page > pages && total > 0) {
            sendError(exchange, 400, pastEndCode,
                    "The page number requested is larger than the number of pages available.");
            return null;
        }
        exchange.getResponseHeaders().set("X-WP-Total", String.valueOf(total));
        exchange.getResponseHeaders().set("X-WP-TotalPages", String.valueOf(pages));
        int from = Math.min(total, (page - 1) * perPage);
        return all.subList(from, Math.min(total, from + perPage));
    }

    private static boolean inCategories(JSONObject post, List<Long> categories) throws JSONException {
        JSONArray ids = post.optJSONArray("categories");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (categories.contains(ids.getLong(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject findPost(String id) throws IOException, JSONException {
        JSONArray posts = posts();
        for (int i = 0; i < posts.length(); i++) {
            if (String.valueOf(posts.getJSONObject(i).get("id")).equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray posts() throws IOException, JSONException {
        return new JSONArray(readData("posts.json"));
    }

    /** A data file's text with "{base}" replaced by the base URL. */
    private static String readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", base);
    }

    /** An integer parameter with its default, or null after answering 400 rest_invalid_param. */
    private static Integer intParam(HttpExchange exchange, Map<String, String> query, String name, int fallback,
                                    int min, int max) throws IOException {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int number = Integer.parseInt(value.trim());
            if (number >= min && number <= max) {
                return number;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        sendInvalidParam(exchange, name, name + " must be between " + min + " (inclusive) and " + max
                + " (inclusive)");
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        String ext = lower.contains(".") ? lower.substring(lower.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "txt":
                return "text/plain; charset=UTF-8";
            case "html":
            case "htm":
                return "text/html; charset=UTF-8";
            case "json":
                return JSON;
            case "pdf":
                return "application/pdf";
            case "zip":
                return "application/zip";
            case "apk":
                return "application/vnd.android.package-archive";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static JSONObject error(String code, String message, int status) {
        try {
            JSONObject data = new JSONObject();
            data.put("status", status);
            JSONObject body = new JSONObject();
            body.put("code", code);
            body.put("message", message);
            body.put("data", data);
            return body;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        sendJson(exchange, status, error(code, message, status).toString());
    }

    private static void sendInvalidParam(HttpExchange exchange, String name, String message) throws IOException {
        JSONObject body = error("rest_invalid_param", "Invalid parameter(s): " + name, 400);
        try {
            JSONObject params = new JSONObject();
            params.put(name, message);
            body.getJSONObject("data").put("params", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendJson(exchange, 400, body.toString());
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, JSON, utf8(json), null);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, String disposition)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) {
            exchange.getResponseHeaders().set("Content-Disposition", disposition);
        }
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        // a fixed length: the JDK server then sends Content-Length itself
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // the request body (DashApi's JSON) is not needed
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
