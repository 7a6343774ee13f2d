// Stand-in backend: the endpoints of ShopApiServer for posting a rental: uploads, products, KYC, my posts.
package shopapi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An upload is kept in Store.files (served at /<name>) and listed in table tempUploads until a
 * posted product takes it. A product posted without a user waits (status 0) until
 * authenticate/updateProduct ties it to the user who then signed in; a signed-in post is listed at once.
 */
final class PostApi {

    private static final String[] KYC_KEYS = {"accountNumber", "accountHolderName", "KYC_AadharCardNumber", "KYC_PanCardNumber", "IFSC_Code"};

    static void register(ShopApiServer server, Store store) {
        server.on("Upload", body -> upload(store, body.optString("raw")));
        server.on("deleteUploadTempImage", body -> {
            String name = body.optString("imageName");
            if (!store.rows("tempUploads").removeIf(u -> u.optString("filename").equals(name))) return ShopApiServer.fail("unknown image");
            store.files.remove(name);
            return new JSONObject().put("success", true).put("response", name);
        });
        server.on("posts/addProduct", body -> addProduct(store, body));
        server.on("authenticate/addProduct", body -> addProduct(store, body));
        server.on("authenticate/updateProduct", body -> {
            JSONObject p = server.product(body.optInt("productId"));
            if (p == null || p.has("userId") || user(store, body) == null) return ShopApiServer.fail("no such guest post");
            p.put("userId", body.optInt("userId")).put("status", 1);
            return new JSONObject().put("success", true);
        });
        server.on("authenticate/validateUserAuthentication", body -> {
            JSONObject user = user(store, body);
            if (user == null) return ShopApiServer.fail("unknown user");
            return new JSONObject().put("success", true).put("isValid", user.has("kyc"));
        });
        server.on("authenticate/insertUserAuthentication", body -> {
            JSONObject user = user(store, body);
            if (user == null) return ShopApiServer.fail("unknown user");
            for (String key : KYC_KEYS) {
                if (body.optString(key).trim().isEmpty()) return ShopApiServer.fail("missing " + key);
            }
            user.put("kyc", ShopApiServer.pick(body, KYC_KEYS));
            return new JSONObject().put("success", true);
        });
        server.on("authenticate/merchantProductList", body -> {
            JSONArray list = new JSONArray();
            for (JSONObject p : store.rows("products")) {
                if (p.optInt("userId", -1) == body.optInt("userId") && !p.optBoolean("deleted"))
                    list.put(server.summary(p).put("outOfStock", p.optBoolean("outOfStock")));
            }
            return ShopApiServer.ok(list);
        });
        server.on("authenticate/deletePostRent", body -> {
            JSONObject p = server.product(body.optInt("productId"));
            if (p == null || p.optInt("userId", -1) != body.optInt("userId")) return ShopApiServer.fail("not your post");
            p.put("deleted", true);
            return new JSONObject().put("success", true);
        });
    }

    /** Stores the file part "pic" of a multipart body under a new name and answers that name. */
    private static JSONObject upload(Store store, String raw) throws JSONException {
        String boundary = "\r\n" + raw.substring(0, Math.max(raw.indexOf("\r\n"), 0));
        int part = raw.indexOf("name=\"pic\"");
        int start = part < 0 ? -1 : raw.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : raw.indexOf(boundary, start + 4);
        if (end < 0) return ShopApiServer.fail("no file part \"pic\"");
        String name = "upload" + System.nanoTime() + ".png";
        store.files.put(name, raw.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        store.rows("tempUploads").add(new JSONObject().put("filename", name));
        return ShopApiServer.ok(new JSONArray().put(new JSONObject().put("filename", name)));
    }

    /** A new product from the ad form; its images must be uploads not yet taken by a post. */
    private static JSONObject addProduct(Store store, JSONObject body) throws JSONException {
        JSONObject subCategory = store.find("subCategories", "id", body.optInt("subCategoryId"));
        JSONObject subSubCategory = store.find("subSubCategories", "id", body.optInt("subSubCategoryId"));
        JSONArray pictures = body.optJSONArray("productImage");
        if (subCategory == null || subCategory.optInt("categoryId") != body.optInt("categoryId")
                || subSubCategory == null || subSubCategory.optInt("subCategoryId") != subCategory.optInt("id")
                || body.optString("productName").trim().isEmpty() || !body.optString("cost").matches("[0-9]+")
                || !body.optString("securityMoney").matches("[0-9]+")
                || !Arrays.asList("Day", "Month", "Year").contains(body.optString("dayMonthYearBasis"))
                || pictures == null || pictures.length() == 0 || body.has("userId") && user(store, body) == null) {
            return ShopApiServer.fail("incomplete ad");
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < pictures.length(); i++) {
            String name = pictures.getJSONObject(i).optString("filename");
            if (store.rows("tempUploads").stream().noneMatch(u -> u.optString("filename").equals(name))) return ShopApiServer.fail("unknown image " + name);
            images.add(name);
        }
        store.rows("tempUploads").removeIf(u -> images.contains(u.optString("filename")));
        int id = 0;
        for (JSONObject p : store.rows("products")) id = Math.max(id, p.optInt("id"));
        JSONObject product = ShopApiServer.pick(body, "categoryId", "subCategoryId", "subSubCategoryId", "productName",
                "productDescription", "cost", "securityMoney", "dayMonthYearBasis", "Address", "locality", "city", "landmark",
                "country", "pincode", "state", "latitude", "longitude", "device_id");
        if (body.has("userId")) product.put("userId", body.optInt("userId"));
        product.put("id", id + 1).put("images", new JSONArray(images)).put("featured", false).put("outOfStock", false)
                .put("status", body.has("userId") ? 1 : 0).put("deleted", false).put("createdDate", java.time.Instant.now().toString());
        store.rows("products").add(product);
        return new JSONObject().put("success", true).put("response", new JSONObject().put("productId", id + 1));
    }

    private static JSONObject user(Store store, JSONObject body) {
        return store.find("users", "userId", body.optInt("userId", -1));
    }
}
