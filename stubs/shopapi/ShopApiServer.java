// Stand-in backend (local development only): a small HTTP server on 127.0.0.1 answering the app's API calls from an in-memory Store.
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves {@code /api/<name>} (POST with a JSON object body; {@code posts/category} is a GET) and
 * static images at {@code /<file>}. Every API reply is HTTP 200 with a JSON object; a failure is
 * {@code {"success":false,"message":...}}. Image URLs in replies are absolute, built on baseUrl().
 */
public final class ShopApiServer {

    /** One API endpoint: takes the request body, returns the reply object. The endpoints of each
     * area (BrowseApi, AccountApi, OrderApi, PostApi, FeedbackApi) register themselves with on(). */
    interface Endpoint {
        JSONObject handle(JSONObject body) throws Exception;
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private ShopApiServer(int port) throws IOException, JSONException {
        store = new Store(ShopApiServer.class.getResourceAsStream("seed.json"));
        on("posts/category", this::category);
        on("posts/getSubCategoy", this::subCategories);
        on("posts/getSubSubCategoy", this::subSubCategories);
        on("posts/search", this::search);
        on("posts/getProductDetail", this::productDetail);
        on("posts/getPrdouctKyc", this::productKyc);
        on("posts/getSimilarProduct", this::similarProducts);
        on("posts/getAppConfig", this::appConfig);
        on("authenticate/getCartDetail", this::cartDetail);
        BrowseApi.register(this, store);
        AccountApi.register(this, store);
        OrderApi.register(this, store);
        PostApi.register(this, store);
        FeedbackApi.register(this, store);
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded from seed.json. */
    public static ShopApiServer start(int port) throws IOException {
        try {
            ShopApiServer server = new ShopApiServer(port);
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/authenticate/") && !signedIn(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "application/json; charset=utf-8", fail("invalid token").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                byte[] reply = api(path.substring(5), body)
                        .toString().getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json; charset=utf-8", reply);
            } else {
                String name = path.substring(1);
                InputStream in = name.isEmpty() || name.contains("/") || name.contains("..")
                        ? null : store.files.containsKey(name) ? new ByteArrayInputStream(store.files.get(name))
                        : ShopApiServer.class.getResourceAsStream("images/" + name);
                if (in == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    try (InputStream file = in) {
                        send(exchange, 200, type == null ? "application/octet-stream" : type, file.readAllBytes());
                    }
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** An ID token of the auth stand-in: "Bearer <uid>.<nonce>". */
    private static boolean signedIn(String authorization) {
        return authorization != null && authorization.matches("Bearer [^.\\s]+\\.\\S+");
    }

    /** A body that is not a JSON object (a multipart upload) reaches the endpoint as {"raw": its bytes as ISO-8859-1 text}. */
    private JSONObject api(String name, byte[] raw) {
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) return fail("unknown endpoint");
        try {
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject request = body.isEmpty() ? new JSONObject() : body.startsWith("{") ? new JSONObject(body)
                    : new JSONObject().put("raw", new String(raw, StandardCharsets.ISO_8859_1));
            synchronized (store) {
                return endpoint.handle(request);
            }
        } catch (Exception e) {
            return fail(String.valueOf(e.getMessage()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- catalogue endpoints

    private JSONObject category(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.rows("categories")) {
            list.put(pick(c, "id", "categoryName", "createdDate", "status").put("fileName", url(c.optString("fileName"))));
        }
        return ok(list);
    }

    private JSONObject subCategories(JSONObject body) throws JSONException {
        return ok(where("subCategories", "categoryId", body.optInt("categoryId")));
    }

    private JSONObject subSubCategories(JSONObject body) throws JSONException {
        return ok(where("subSubCategories", "subCategoryId", body.optInt("subCategoryId")));
    }

    private JSONObject search(JSONObject body) throws JSONException {
        int categoryId = body.optInt("categoryId");
        int subCategoryId = body.optInt("subCategoryId");
        String name = body.optString("productName").trim().toLowerCase(Locale.ROOT);
        String minPrice = body.optString("minPrice").trim();
        String maxPrice = body.optString("maxPrice").trim();
        double rangeKm = body.optDouble("location_range", 0);
        double latitude = body.optDouble("latitude", 0);
        double longitude = body.optDouble("longitude", 0);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : store.rows("products")) {
            double cost = Double.parseDouble(p.optString("cost"));
            if (!listed(p)
                    || categoryId != 0 && p.optInt("categoryId") != categoryId
                    || subCategoryId != 0 && p.optInt("subCategoryId") != subCategoryId
                    || !name.isEmpty() && !p.optString("productName").toLowerCase(Locale.ROOT).contains(name)
                    || !minPrice.isEmpty() && cost < Double.parseDouble(minPrice)
                    || !maxPrice.isEmpty() && cost > Double.parseDouble(maxPrice)
                    || rangeKm > 0 && km(latitude, longitude, p.optDouble("latitude"), p.optDouble("longitude")) > rangeKm) {
                continue;
            }
            hits.add(p);
        }
        hits.sort(java.util.Comparator.comparingDouble(p -> km(latitude, longitude, p.optDouble("latitude"), p.optDouble("longitude")))); // nearest first
        int from = Math.min(Math.max(body.optInt("startIndex"), 0), hits.size());
        int limit = body.optInt("rowLimit");
        int to = limit > 0 ? Math.min(from + limit, hits.size()) : hits.size();
        JSONArray list = new JSONArray();
        for (JSONObject p : hits.subList(from, to)) list.put(summary(p));
        return ok(list);
    }

    private JSONObject productDetail(JSONObject body) throws JSONException {
        JSONObject p = product(body.optInt("productId"));
        if (p == null) return fail("unknown product");
        JSONObject d = pick(p, "id", "productName", "productDescription", "cost", "securityMoney", "dayMonthYearBasis",
                "latitude", "longitude", "categoryId", "subCategoryId", "subSubCategoryId", "Address", "locality", "city",
                "landmark", "pincode", "createdDate", "status", "outOfStock", "featured");
        d.put("categoryName", nameOf("categories", p.optInt("categoryId"), "categoryName"));
        d.put("subCategoryName", nameOf("subCategories", p.optInt("subCategoryId"), "subCategoryName"));
        d.put("subSubCategoryName", nameOf("subSubCategories", p.optInt("subSubCategoryId"), "subSubCategoryName"));
        d.put("KYC", String.valueOf(ownerHasKyc(p)));
        d.put("favoriteCount", body.has("userId") && isFavourite(body.optInt("userId"), p.optInt("id")));
        JSONArray images = new JSONArray();
        JSONArray names = p.getJSONArray("images");
        for (int i = 0; i < names.length(); i++) {
            String url = url(names.getString(i));
            images.put(new JSONObject().put("fileName", url).put("Thumbnail", url));
        }
        d.put("productImage", images);
        return new JSONObject().put("success", true).put("response", d);
    }

    private JSONObject productKyc(JSONObject body) throws JSONException {
        JSONObject p = product(body.optInt("productId"));
        if (p == null) return fail("unknown product");
        return ok(new JSONArray().put(new JSONObject().put("kycCount", ownerHasKyc(p))));
    }

    private JSONObject similarProducts(JSONObject body) throws JSONException {
        int productId = body.optInt("productId");
        int categoryId = body.optInt("categoryId");
        JSONArray list = new JSONArray();
        for (JSONObject p : store.rows("products")) {
            if (listed(p) && p.optInt("categoryId") == categoryId && p.optInt("id") != productId) list.put(summary(p));
        }
        return ok(list);
    }

    private JSONObject appConfig(JSONObject body) throws JSONException {
        List<JSONObject> rows = store.rows("appConfig");
        if (rows.isEmpty()) return fail("no app config");
        return new JSONObject().put("success", true).put("response", rows.get(0));
    }

    // ---------------------------------------------------------------- cart endpoints

    private JSONObject cartDetail(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows("cart")) {
            JSONObject p = product(row.optInt("productId"));
            if (row.optInt("userId") != body.optInt("userId") || p == null) continue;
            list.put(summary(p).put("cartId", row.optInt("id")).put("tenure", row.optInt("tenure"))
                    .put("status", row.optInt("status")).put("securityMoney", p.optString("securityMoney"))
                    .put("dayMonthYearBasis", p.optString("dayMonthYearBasis")).put("outOfStock", p.optBoolean("outOfStock")));
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- helpers

    /** A product row (not deleted) by id, or null. */
    JSONObject product(int id) {
        JSONObject p = store.find("products", "id", id);
        return p == null || p.optBoolean("deleted") ? null : p;
    }

    /** Shown in lists: active (status 1) and not deleted. */
    static boolean listed(JSONObject p) {
        return p.optInt("status") == 1 && !p.optBoolean("deleted");
    }

    /** The list-row shape of a product (search, similar products). */
    JSONObject summary(JSONObject p) throws JSONException {
        JSONObject s = pick(p, "id", "productName", "cost", "latitude", "longitude", "featured");
        JSONArray images = p.optJSONArray("images");
        s.put("fileName", images == null || images.length() == 0 ? "" : url(images.getString(0)));
        return s.put("kycCount", ownerHasKyc(p));
    }

    boolean ownerHasKyc(JSONObject product) {
        JSONObject owner = store.find("users", "userId", product.optInt("userId"));
        return owner != null && owner.optJSONObject("kyc") != null;
    }

    boolean isFavourite(int userId, int productId) {
        for (JSONObject f : store.rows("favourites")) {
            if (f.optInt("userId") == userId && f.optInt("productId") == productId) return true;
        }
        return false;
    }

    String nameOf(String table, int id, String column) {
        JSONObject row = store.find(table, "id", id);
        return row == null ? "" : row.optString(column);
    }

    JSONArray where(String table, String key, int value) {
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows(table)) {
            if (row.optInt(key) == value) list.put(row);
        }
        return list;
    }

    String url(String fileName) {
        return baseUrl() + "/" + fileName;
    }

    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) to.put(key, from.opt(key));
        return to;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static JSONObject ok(JSONArray list) throws JSONException {
        return new JSONObject().put("success", true).put("response", list);
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
