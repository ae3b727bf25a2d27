// Stand-in for the app's own server (not available): a small JDK HTTP server that answers every endpoint of
// kh.android.dir.api.APIInterface as Result JSON, the LeanCloud class queries of the com.avos.avoscloud
// stand-in, and a sign-in page standing in for GitHub's. Rules, config, accounts and updates are seeded from
// data.json beside this file; votes, canary membership and orders are kept in memory.
// Start: java ... server.DirServer [port] [data file].
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirServer {
    public static final int DEFAULT_PORT = 8731;
    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final HttpServer http;
    /** dir -> (user id -> vote) */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private final Map<String, Boolean> orders = new LinkedHashMap<>();
    private boolean canaryJoined;

    private DirServer(JsonObject data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static DirServer start(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new DirServer(JsonParser.parseReader(reader).getAsJsonObject(), port);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Marks an order paid: only a test's own call does; nothing the app sends can. */
    public synchronized void markPaid(String order) {
        orders.put(order, true);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("DirServer on http://localhost:" + start(port, file).port() + "/");
    }

    /**
     * Checks no X-LC-Id or X-LC-Key header, which LeanCloud's REST API requires before it answers
     * a class query.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        // Ignores client_id, redirect_uri and state; GitHub asks the user to sign in and approve,
        // then redirects to the callback with the code and the state it was given.
        if (path.equals("login/oauth/authorize")) {
            // The sign-in stand-in: one link a known account, to the app's OAuth callback with its code.
            StringBuilder page = new StringBuilder("<html><body><h1>Sign in</h1>");
            for (String code : data.getAsJsonObject("accounts").keySet()) {
                page.append("<p><a href=\"https://callback.example/?code=").append(code).append("\">")
                        .append(data.getAsJsonObject("accounts").getAsJsonObject(code).get("name").getAsString())
                        .append("</a></p>");
            }
            send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString());
            return;
        }
        Object body;
        if (path.startsWith("1.1/classes/")) {
            body = classQuery(path.substring("1.1/classes/".length()), q);
        } else {
            Object answer = answer(path, post, q);
            body = answer == null ? null : answer instanceof Result ? answer : new Result(0, answer);
        }
        send(exchange, body == null ? 404 : 200, "application/json; charset=utf-8",
                GSON.toJson(body == null ? new Result(4, "unknown call: " + path) : body));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, boolean post, Map<String, String> q) {
        switch ((post ? "POST " : "GET ") + path) {
            case "GET status": return new JsonObject();
            case "GET config/get": return data.get("config");
            case "GET rules/get": return publishedRules(false);
            case "GET rules/old": return publishedRules(true);
            case "GET rules/count": return publishedRules(false).size();
            case "GET update/get": return data.get("updates");
            case "GET recommended": return data.get("recommended");
            case "GET rules/author": {
                for (JsonElement rule : data.getAsJsonArray("rules")) {
                    JsonObject r = rule.getAsJsonObject();
                    if (r.get("Dir").getAsString().equals(q.get("dir")) && has(r, "Submit_Author")) {
                        JsonObject author = new JsonObject();
                        author.addProperty("username", r.get("Submit_Author").getAsString());
                        author.add("email", data.getAsJsonObject("authors").get(r.get("Submit_Author").getAsString()));
                        return author;
                    }
                }
                return new Result(4, "no author");
            }
            case "GET piracy/whitelist":
                return data.getAsJsonArray("piracy_whitelist").toString().contains("\"" + q.get("uid") + "\"");
            case "GET vote/get": return voteStats(q.get("Dir"), q.get("UserID"));
            case "POST vote/do": {
                votes.computeIfAbsent(q.get("Dir"), d -> new HashMap<>()).put(q.get("UserID"), Integer.parseInt(q.get("Vote")));
                return voteStats(q.get("Dir"), q.get("UserID"));
            }
            case "GET rule/canary/status": return canaryStatus();
            case "POST rule/canary/join": {
                JsonObject status = canaryStatus();
                if (Boolean.parseBoolean(q.get("join")) && status.get("status").getAsInt() == 2) return status;
                canaryJoined = Boolean.parseBoolean(q.get("join"));
                return canaryStatus();
            }
            case "POST pay": {
                String order = "order-" + (orders.size() + 1);
                orders.put(order, false);
                JsonObject charge = new JsonObject();
                charge.addProperty("order_no", order);
                return charge;
            }
            case "POST pay/check": {
                JsonObject result = new JsonObject();
                result.addProperty("order", q.get("order"));
                boolean paid = orders.getOrDefault(q.get("order"), false);
                result.addProperty("pay", paid);
                if (paid) result.addProperty("transaction", "trade-" + q.get("order"));
                return result;
            }
            case "POST user/github/sign_in": {
                JsonElement account = data.getAsJsonObject("accounts").get(String.valueOf(q.get("code")));
                return account != null ? account : new Result(3, "unknown code");
            }
        }
        return null;
    }

    /** LeanCloud REST query: where (JSON, fields equal to values), skip, limit. */
    private Object classQuery(String className, Map<String, String> q) {
        if (!"Rules".equals(className)) return null;
        // The order, keys and count parameters that LeanCloud accepts are ignored here.
        JsonObject where = q.containsKey("where") ? JsonParser.parseString(q.get("where")).getAsJsonObject() : new JsonObject();
        List<JsonElement> matches = new ArrayList<>();
        for (JsonElement rule : data.getAsJsonArray("rules")) {
            boolean match = true;
            // Equality only; LeanCloud's where also takes operators such as $in, $gt or $regex.
            for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
                match &= condition.getValue().equals(rule.getAsJsonObject().get(condition.getKey()));
            }
            if (match) matches.add(rule);
        }
        int skip = Math.min(matches.size(), Integer.parseInt(q.getOrDefault("skip", "0")));
        // Defaults to 100 as LeanCloud does, but LeanCloud caps limit at 1000 and this stub does
        // not.
        int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
        JsonObject results = new JsonObject();
        results.add("results", GSON.toJsonTree(matches.subList(skip, Math.min(matches.size(), skip + limit))));
        return results;
    }

    private List<JsonObject> publishedRules(boolean old) {
        List<JsonObject> rules = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("rules")) {
            JsonObject r = element.getAsJsonObject();
            if (!r.get("PUBLISH").getAsBoolean()) continue;
            JsonObject rule = new JsonObject();
            rule.add("title", r.get("Title"));
            rule.add(old ? "path" : "dir", r.get("Dir"));
            rule.add("pkg", r.get("Package"));
            rule.add("isFile", r.get("IsFile"));
            rule.add("author", r.get("Submit_Author"));
            if (!old) {
                rule.add("needUninstall", r.get("NeedUninstall"));
                rule.add("notReplace", r.get("NotReplace"));
                rule.addProperty("willClean", !r.get("NotDelete").getAsBoolean());
            }
            rules.add(rule);
        }
        return rules;
    }

    private JsonObject voteStats(String dir, String uid) {
        Map<String, Integer> dirVotes = votes.getOrDefault(dir, new HashMap<>());
        JsonObject stats = new JsonObject();
        stats.addProperty("dir", dir);
        stats.addProperty("uid", uid);
        stats.addProperty("vote", dirVotes.getOrDefault(uid, 0));
        stats.addProperty("totalNumber", dirVotes.values().stream().mapToInt(v -> v == 1 ? 1 : v == 2 ? -1 : 0).sum());
        return stats;
    }

    private JsonObject canaryStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("join", canaryJoined);
        boolean full = !canaryJoined && data.get("canary_capacity").getAsInt() <= 0;
        status.addProperty("status", canaryJoined ? 3 : full ? 2 : 0);
        if (full) status.addProperty("reason", "full");
        return status;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() && !object.get(key).getAsString().isEmpty();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static class Result {
        final int code;
        final Object data;
        final String toast;

        Result(int code, Object data) {
            this.code = code;
            this.data = code == 0 ? data : null;
            this.toast = code == 0 ? null : String.valueOf(data);
        }
    }
}
