// Stand-in backend: the endpoints of ShopApiServer for favourites and adding to the cart.
package shopapi;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class BrowseApi {

    static void register(ShopApiServer server, Store store) {
        // {userId, productId}: the pair is kept once in "favourites".
        server.on("authenticate/addToFavourite", body -> {
            int userId = body.optInt("userId"), productId = body.optInt("productId");
            if (server.product(productId) == null) return ShopApiServer.fail("unknown product");
            if (!server.isFavourite(userId, productId))
                store.rows("favourites").add(new JSONObject().put("userId", userId).put("productId", productId));
            return new JSONObject().put("success", true);
        });
        server.on("authenticate/unFavourite", body -> {
            for (Iterator<JSONObject> it = store.rows("favourites").iterator(); it.hasNext(); ) {
                JSONObject f = it.next();
                if (f.optInt("userId") == body.optInt("userId") && f.optInt("productId") == body.optInt("productId")) it.remove();
            }
            return new JSONObject().put("success", true);
        });
        // {userId} -> the user's favourite products in the list-row shape (id = product id).
        server.on("authenticate/getFavouriteList", body -> {
            JSONArray list = new JSONArray();
            for (JSONObject f : store.rows("favourites")) {
                JSONObject p = server.product(f.optInt("productId"));
                if (f.optInt("userId") == body.optInt("userId") && p != null) list.put(server.summary(p));
            }
            return ShopApiServer.ok(list);
        });
        // {productId, userId, tenure}: one cart row per user and product; "Message" tells what was done.
        server.on("authenticate/addToCart", body -> {
            int userId = body.optInt("userId"), productId = body.optInt("productId"), tenure = body.optInt("tenure");
            if (server.product(productId) == null) return ShopApiServer.fail("unknown product");
            List<JSONObject> cart = store.rows("cart");
            String message = "Data inserted";
            JSONObject row = null;
            for (JSONObject c : cart) {
                if (c.optInt("userId") == userId && c.optInt("productId") == productId) row = c;
            }
            if (row != null && row.optInt("tenure") == tenure) {
                message = "product already in cart";
            } else if (row != null) {
                row.put("tenure", tenure);
                message = "Data updated";
            } else {
                int id = 0;
                for (JSONObject c : cart) id = Math.max(id, c.optInt("id"));
                cart.add(new JSONObject().put("id", id + 1).put("userId", userId).put("productId", productId)
                        .put("tenure", tenure).put("status", 0));
            }
            return new JSONObject().put("success", true).put("Message", message);
        });
    }
}
