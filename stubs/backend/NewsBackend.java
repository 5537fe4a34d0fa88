// Stands in for the news site's WordPress REST API and the DashApi notification server (that can't be had here).
// One small in-process HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that does their work on the data files
// beside this class in stubs/backend/: posts.json, categories.json, remote_config.json and files/. Any "{base}" in
// them is replaced by the server's base URL. Routes (relative to the base URL that start() returns):
//   GET  wp-json/wp/v2/posts?categories=&per_page=&page=   posts of those categories, newest first, paged
//   GET  wp-json/wp/v2/posts/<id>                           one post (404 rest_post_invalid_id)
//   GET  wp-json/wp/v2/search?search=&per_page=             id/title/url of the posts whose title holds the words
//   POST DashApi/category_list                              {"status":"1","data":[{"id","name"}...]}
//   GET  remote_config.json                                 the Remote Config key/values
//   GET  files/<name>                                       plain files (downloads, images; 404 when missing)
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
                send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not found: /" + path));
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
        // Unlike WordPress, which rejects a per_page outside 1 to 100 with a 400 error, this stub
        // takes any value.
        int perPage = intParam(query, "per_page", 10);
        int page = intParam(query, "page", 1);
        List<Long> categories = new ArrayList<>();
        String categoriesParam = query.get("categories");
        if (categoriesParam != null && !categoriesParam.isEmpty()) {
            for (String id : categoriesParam.split(",")) {
                categories.add(Long.parseLong(id.trim()));
            }
        }
        // Posts keep the order of posts.json, whereas WordPress sorts them by date, newest first;
        // the file's order is what the app sees.
        JSONArray posts = posts();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (categories.isEmpty() || inCategories(post, categories)) {
                found.add(post);
            }
        }
        int pages = (found.size() + perPage - 1) / perPage;
        if (page > pages && !found.isEmpty()) {
            sendError(exchange, 400, "rest_post_invalid_page_number",
                    "The page number requested is larger than the number of pages available.");
            return;
        }
        int from = Math.min(found.size(), (page - 1) * perPage);
        // Only the JSON array is sent; WordPress also sends X-WP-Total and X-WP-TotalPages
        // headers, which this stub leaves out.
        sendJson(exchange, 200, new JSONArray(found.subList(from, Math.min(found.size(), from + perPage))).toString());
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

    // WordPress: GET wp/v2/search (the first per_page posts whose title holds all the words, case-insensitive)
    private static void search(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        // No range check on per_page here, unlike WordPress, which answers 400 outside 1 to 100.
        int perPage = intParam(query, "per_page", 10);
        String words = query.containsKey("search") ? query.get("search").toLowerCase(Locale.ROOT).trim() : "";
        JSONArray posts = posts();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < posts.length() && found.size() < perPage; i++) {
            JSONObject post = posts.getJSONObject(i);
            // Only titles are matched in this stub; WordPress search also looks in the excerpt and
            // the content.
            String title = post.getJSONObject("title").getString("rendered");
            boolean all = true;
            for (String word : words.split("\\s+")) {
                all &= title.toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                // Each hit carries just id, title and url; WordPress search results also carry
                // type and subtype.
                JSONObject hit = new JSONObject();
                hit.put("id", post.get("id"));
                hit.put("title", title);
                hit.put("url", post.getString("link"));
                found.add(hit);
            }
        }
        sendJson(exchange, 200, new JSONArray(found).toString());
    }

    // news/<id>.html: the article page that a post's "link" points at
    private static void articlePage(HttpExchange exchange, String id) throws IOException, JSONException {
        JSONObject post = findPost(id);
        if (post == null) {
            send(exchange, 404, "text/html; charset=UTF-8", utf8("<html><body>Not found</body></html>"));
            return;
        }
        String title = post.getJSONObject("title").getString("rendered");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1>\n" + post.getJSONObject("content").getString("rendered")
                + "\n</body></html>\n";
        send(exchange, 200, "text/html; charset=UTF-8", utf8(html));
    }

    // files/<name>: downloads and images
    private static void file(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(DATA, "files"), name);
        if (!name.contains("/") && !name.contains("\\") && !name.startsWith(".") && file.isFile()) {
            send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not found: files/" + name));
        }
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

    /** An integer parameter, or its default when the query has none. */
    private static int intParam(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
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
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        return lower.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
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

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, JSON, utf8(json));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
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
