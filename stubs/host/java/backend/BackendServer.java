/*
 * Reads the data file into memory once when built, binds the base URL's host and port, and routes
 * every request under its path to handle. handle cuts off the base path, decodes the query (a
 * repeated key keeps its last value) and types the reply by what answer returns: bytes as
 * octet-stream, a String as plain text, else JSON. A missing or non-numeric times fails parseInt
 * with a NumberFormatException, which is an IllegalArgumentException and so is answered 400. Paths
 * matching no case are read as files below the files folder; one that leaves it is answered 404.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Stand-in for the app's backend server and for ARSDK's lookup server, which can't be had here.
 * It answers every path the app and ARSDK call from a data file (stubs/data/sample.json is the
 * sample): pages of 10 by "times", lookups by "id", a company's products, a keyword search over
 * the names, an AR target's company, the cloud picture lookup, and the files beside the data file
 * (the cloud trackers) with their Content-Length. Unknown ids are answered 404, bad pages 400.
 */
public class BackendServer {
    private static final int PAGE = 10;
    /**
     * The portal lists the first three policies and activities: the home list tells its headers
     * apart by their rows, with the activity header at row 6 at the latest.
     */
    private static final int PORTAL_ROWS = 3;

    private final JsonObject data;
    private final Path files;
    private final String baseUrl;
    private final String basePath;
    private final HttpServer server;

    private BackendServer(String baseUrl, Path dataFile) throws IOException {
        this.data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        this.files = dataFile.toAbsolutePath().getParent().resolve("files");
        this.baseUrl = baseUrl;
        URI uri = URI.create(baseUrl);
        this.basePath = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    /** Serves dataFile at baseUrl (for example http://127.0.0.1:18080/mj/) until stop. */
    public static BackendServer start(String baseUrl, Path dataFile) throws IOException {
        return new BackendServer(baseUrl, dataFile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String baseUrl = System.getProperty("server.url", "http://127.0.0.1:18080/mj/");
        start(baseUrl, Paths.get(args.length > 0 ? args[0] : "stubs/data/sample.json"));
        System.out.println("backend stand-in at " + baseUrl);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Object answer = answer(path, query);
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                body = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NoSuchElementException | NoSuchFileException e) {
            status = 404;
            body = ("not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            status = 400;
            body = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? type : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "inter!getprotal":
                return portal();
            case "inter!getpolicybeans":
                return page(list("policies"), query.get("times"));
            case "inter!getactivitybeans":
                return page(list("activities"), query.get("times"));
            case "inter!getpolicy":
                return detail(find(list("policies"), query.get("id")));
            case "inter!getactivity":
                return detail(find(list("activities"), query.get("id")));
            case "inter!getentinfo": {
                JsonObject company = find(list("companies"), query.get("id")).deepCopy();
                company.remove("products");
                return company;
            }
            case "inter!getproductlist":
                return page(find(list("companies"), query.get("id")).getAsJsonArray("products"), query.get("times"));
            case "inter!getsearchbeans":
                return search(query.getOrDefault("fonts", ""));
            case "inter!getarentid":
                return entry("arTargets", query.get("id")).getAsString();
            case "api/queryARInfo": {
                JsonObject picture = entry("cloudPictures", query.get("picName")).getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("trackerUrl", baseUrl + picture.get("tracker").getAsString());
                info.addProperty("param", baseUrl + picture.get("video").getAsString());
                return info;
            }
            default: {
                Path file = files.resolve(path).normalize();
                if (!file.startsWith(files)) {
                    throw new NoSuchElementException(path);
                }
                return Files.readAllBytes(file);
            }
        }
    }

    private JsonObject portal() {
        JsonObject portal = new JsonObject();
        portal.add("carousels", list("carousels"));
        JsonArray policys = new JsonArray();
        for (JsonElement p : first(list("policies"), PORTAL_ROWS)) {
            JsonObject policy = new JsonObject();
            policy.add("id", p.getAsJsonObject().get("id"));
            policy.add("policyTitle", p.getAsJsonObject().get("sourceTitle"));
            policy.add("policyImgUrl", p.getAsJsonObject().get("imgUrl"));
            policys.add(policy);
        }
        portal.add("policys", policys);
        JsonArray acitivitys = new JsonArray();
        for (JsonElement a : first(list("activities"), PORTAL_ROWS)) {
            JsonObject activity = new JsonObject();
            activity.add("id", a.getAsJsonObject().get("id"));
            activity.add("activityTitle", a.getAsJsonObject().get("sourceTitle"));
            activity.add("activityImgUrl", a.getAsJsonObject().get("imgUrl"));
            activity.add("activityContent", a.getAsJsonObject().get("sourceContent"));
            activity.add("publicTime", a.getAsJsonObject().get("pubTime"));
            acitivitys.add(activity);
        }
        portal.add("acitivitys", acitivitys);
        JsonArray ents = new JsonArray();
        for (JsonElement c : list("companies")) {
            JsonObject ent = new JsonObject();
            for (String field : new String[]{"id", "sourceTitle", "imgUrl"}) {
                ent.add(field, c.getAsJsonObject().get(field));
            }
            ents.add(ent);
        }
        portal.add("ents", ents);
        return portal;
    }

    private JsonArray search(String keyword) {
        JsonArray hits = new JsonArray();
        String[][] kinds = {{"policies", "1"}, {"activities", "2"}, {"companies", "3"}};
        for (String[] kind : kinds) {
            for (JsonElement e : list(kind[0])) {
                String name = e.getAsJsonObject().get("sourceTitle").getAsString();
                if (name.contains(keyword)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("id", e.getAsJsonObject().get("id").getAsString());
                    hit.addProperty("searchname", name);
                    hit.addProperty("searchtype", kind[1]);
                    hits.add(hit);
                }
            }
        }
        return hits;
    }

    private static JsonObject detail(JsonObject item) {
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"sourceTitle", "pubTime", "imgUrl", "sourceContent"}) {
            detail.add(field, item.get(field));
        }
        return detail;
    }

    /** Page "times" (0, 1, ...) of 10; a page past the end is empty. */
    private static JsonArray page(JsonArray items, String times) {
        int page = Integer.parseInt(times);
        if (page < 0) {
            throw new IllegalArgumentException("times " + times);
        }
        JsonArray result = new JsonArray();
        for (int i = page * PAGE; i < Math.min(items.size(), (page + 1) * PAGE); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static JsonArray first(JsonArray items, int count) {
        JsonArray result = new JsonArray();
        for (int i = 0; i < Math.min(count, items.size()); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new NoSuchElementException("id " + id);
    }

    private JsonElement entry(String table, String key) {
        JsonElement value = key == null ? null : data.getAsJsonObject(table).get(key);
        if (value == null) {
            throw new NoSuchElementException(key);
        }
        return value;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
