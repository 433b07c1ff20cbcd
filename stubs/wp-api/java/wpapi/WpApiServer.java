// Small working replacement for the WordPress REST API (wp-json/wp/v2) that ApiClient calls: it serves
// the posts and categories of its own data file (stubs/wp-api/data.json) and the images they point at
// (stubs/wp-api/uploads), filtering and paging them, on 127.0.0.1.
package wpapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WpApiServer {

    /** The system property that ApiClient reads for the API's address. */
    public static final String ADDRESS_PROPERTY = "mb.api.base";

    private final Path dir;
    private final JsonObject data;
    private HttpServer server;
    private String base;

    public WpApiServer(Path dir) throws IOException {
        this.dir = dir;
        try (Reader reader = Files.newBufferedReader(dir.resolve("data.json"))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /** Starts one server for this JVM, from the folder in wpapi.dir, and points the app at it. */
    public static synchronized String startOnce() throws IOException {
        if (System.getProperty(ADDRESS_PROPERTY) == null) {
            WpApiServer api = new WpApiServer(Paths.get(System.getProperty("wpapi.dir", "stubs/wp-api")));
            System.setProperty(ADDRESS_PROPERTY, api.start());
        }
        return System.getProperty(ADDRESS_PROPERTY);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/wp-content/uploads/")) {
                // Only the file name is used, so any folder in the path, such as WordPress's year
                // and month folders, is dropped, and every file is sent as image/png whatever its
                // type.
                Path file = dir.resolve("uploads").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file), null);
                } else {
                    error(exchange, 404, "rest_no_route", "No such file");
                }
            } else if (path.equals("/wp-json/wp/v2/posts")) {
                listPosts(exchange, query);
            } else if (path.matches("/wp-json/wp/v2/posts/\\d+")) {
                int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
                JsonObject post = objects("posts").stream().filter(p -> id(p) == id).findFirst().orElse(null);
                if (post == null) {
                    error(exchange, 404, "rest_post_invalid_id", "Invalid post ID.");
                } else {
                    json(exchange, postJson(post, query.containsKey("_embed")), null);
                }
            } else if (path.equals("/wp-json/wp/v2/categories")) {
                listCategories(exchange, query);
            } else {
                error(exchange, 404, "rest_no_route", "No route was found matching the URL and request method.");
            }
        } catch (NumberFormatException e) {
            error(exchange, 400, "rest_invalid_param", "Invalid parameter: " + e.getMessage());
        }
    }

    private void listPosts(HttpExchange exchange, Map<String, String> query) throws IOException {
        Predicate<JsonObject> filter = p -> true;
        if (query.containsKey("categories")) {
            List<Integer> wanted = ids(query.get("categories"));
            filter = filter.and(p -> ints(p.getAsJsonArray("categories")).stream().anyMatch(wanted::contains));
        }
        if (query.containsKey("sticky")) {
            boolean sticky = Boolean.parseBoolean(query.get("sticky"));
            filter = filter.and(p -> p.get("sticky").getAsBoolean() == sticky);
        }
        if (query.containsKey("search")) {
            String term = query.get("search").toLowerCase();
            // The whole term must appear in the title or content, while WordPress splits a search
            // into words and also looks in the excerpt.
            filter = filter.and(p -> (p.get("title").getAsString() + " " + p.get("content").getAsString())
                    .toLowerCase().contains(term));
        }
        // Always newest first: the order and orderby parameters are ignored here, while WordPress
        // honours them.
        List<JsonObject> posts = objects("posts").stream().filter(filter)
                .sorted(Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed())
                .collect(Collectors.toList());
        boolean embed = query.containsKey("_embed");
        page(exchange, query, posts, "rest_post_invalid_page_number", p -> postJson(p, embed));
    }

    private void listCategories(HttpExchange exchange, Map<String, String> query) throws IOException {
        Predicate<JsonObject> filter = c -> true;
        if (query.containsKey("include")) {
            List<Integer> wanted = ids(query.get("include"));
            filter = c -> wanted.contains(id(c));
        }
        List<JsonObject> categories = objects("categories").stream().filter(filter)
                .sorted(Comparator.comparing((JsonObject c) -> c.get("name").getAsString()))
                .collect(Collectors.toList());
        page(exchange, query, categories, "rest_invalid_param", c -> {
            JsonObject out = c.deepCopy();
            out.addProperty("count", objects("posts").stream()
                    .filter(p -> ints(p.getAsJsonArray("categories")).contains(id(c))).count());
            return out;
        });
    }

    /** Answers one page of items, with WordPress's X-WP-Total and X-WP-TotalPages headers. */
    private void page(HttpExchange exchange, Map<String, String> query, List<JsonObject> items, String pageError,
                      java.util.function.Function<JsonObject, JsonObject> render) throws IOException {
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        if (perPage < 1 || perPage > 100) {
            error(exchange, 400, "rest_invalid_param", "Invalid parameter(s): per_page");
            return;
        }
        int totalPages = (items.size() + perPage - 1) / perPage;
        if (page < 1 || (page > totalPages && items.size() > 0)) {
            error(exchange, 400, pageError, "The page number requested is larger than the number of pages available.");
            return;
        }
        JsonArray body = new JsonArray();
        items.stream().skip((long) (page - 1) * perPage).limit(perPage).map(render).forEach(body::add);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-WP-Total", String.valueOf(items.size()));
        headers.put("X-WP-TotalPages", String.valueOf(totalPages));
        json(exchange, body, headers);
    }

    private JsonObject postJson(JsonObject post, boolean embed) {
        // Gives only id, date, link, title, content, categories and sticky, while WordPress
        // returns many more fields, such as slug, status, excerpt and author.
        JsonObject out = new JsonObject();
        out.addProperty("id", id(post));
        out.addProperty("date", post.get("date").getAsString());
        out.addProperty("link", base + "?p=" + id(post));
        out.add("title", rendered(post.get("title").getAsString()));
        // The data file's text goes out as is, without the content filters WordPress runs before
        // filling rendered.
        out.add("content", rendered(post.get("content").getAsString().replace("src=\"/", "src=\"" + base)));
        out.add("categories", post.get("categories"));
        out.add("sticky", post.get("sticky"));
        if (embed) {
            JsonObject embedded = new JsonObject();
            // A post without a featured image has no wp:featuredmedia, as WordPress answers.
            if (post.has("image")) {
                String image = base + "wp-content/uploads/image-" + post.get("image").getAsInt();
                JsonObject sizes = new JsonObject();
                sizes.add("full", source(image + ".png"));
                // The medium size always gets the same fixed name, whatever the image measures,
                // while WordPress names sizes after their actual dimensions.
                sizes.add("medium", source(image + "-300x533.png"));
                JsonObject details = new JsonObject();
                details.add("sizes", sizes);
                JsonObject media = source(image + ".png");
                media.add("media_details", details);
                embedded.add("wp:featuredmedia", array(media));
            }
            JsonArray terms = new JsonArray();
            for (JsonObject category : objects("categories")) {
                if (ints(post.getAsJsonArray("categories")).contains(id(category))) {
                    JsonObject term = new JsonObject();
                    term.addProperty("id", id(category));
                    term.addProperty("name", category.get("name").getAsString());
                    term.addProperty("taxonomy", "category");
                    terms.add(term);
                }
            }
            // Every post gets the same author, id 1 named Editor, while WordPress embeds the
            // post's own author.
            JsonObject author = new JsonObject();
            author.addProperty("id", 1);
            author.addProperty("name", "Editor");
            embedded.add("author", array(author));
            JsonArray termGroups = array(terms);
            // The second term group, which holds tags in WordPress, is always empty here.
            termGroups.add(new JsonArray());
            embedded.add("wp:term", termGroups);
            out.add("_embedded", embedded);
        }
        return out;
    }

    private static JsonObject rendered(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("rendered", text);
        return out;
    }

    private static JsonObject source(String url) {
        JsonObject out = new JsonObject();
        out.addProperty("source_url", url);
        return out;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray out = new JsonArray();
        out.add(element);
        return out;
    }

    private List<JsonObject> objects(String name) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static int id(JsonObject object) {
        return object.get("id").getAsInt();
    }

    private static List<Integer> ints(JsonArray array) {
        List<Integer> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsInt()));
        return out;
    }

    /** A list of ids separated by commas or spaces, as WordPress takes them. */
    private static List<Integer> ids(String list) {
        return Arrays.stream(list.trim().split("[,\\s]+")).map(Integer::parseInt).collect(Collectors.toList());
    }

    /** Query parameters; a name given twice keeps its last value, as PHP reads a query string. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(name, value);
        }
        return out;
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        JsonObject errorData = new JsonObject();
        errorData.addProperty("status", status);
        body.add("data", errorData);
        send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private void json(HttpExchange exchange, JsonElement body, Map<String, String> headers) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8), headers);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, Map<String, String> headers)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
