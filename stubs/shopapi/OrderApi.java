// Stand-in backend: the endpoints of ShopApiServer for cart, shipping addresses, payments, orders and rents.
package shopapi;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order store for both sides: a customer's paid cart becomes "orders" rows (one per cart row,
 * the cart emptied); the owner's customer orders are the same rows; starting the rent makes the
 * order's "rents" instalments (one per tenure unit, each of the product's rent).
 */
final class OrderApi {

    private static final String[] ADDRESS = {"name", "phoneNumber", "address", "locality", "city", "landmark", "pincode", "state", "addressType"};

    static void register(ShopApiServer server, Store store) {
        server.on("authenticate/removeCart", body -> done(store.rows("cart").remove(store.find("cart", "id", body.optInt("cartId")))));
        server.on("authenticate/getShippingAddress", body -> ShopApiServer.ok(server.where("addresses", "userId", body.optInt("userId"))));
        server.on("authenticate/addShippingAddress", body -> {
            JSONObject row = ShopApiServer.pick(body, ADDRESS).put("id", nextId(store, "addresses", "id")).put("userId", body.optInt("userId"));
            store.rows("addresses").add(row);
            return done(true);
        });
        server.on("authenticate/updateShippingAddress", body -> {
            JSONObject row = store.find("addresses", "id", body.optInt("shippingId"));
            if (row == null || row.optInt("userId") != body.optInt("userId")) return ShopApiServer.fail("unknown address");
            for (String key : ADDRESS) row.put(key, body.opt(key));
            return done(true);
        });
        server.on("authenticate/proceedPayment", body -> {
            JSONArray cartIds = new JSONArray();
            int amount = 0;
            for (JSONObject row : store.rows("cart")) {
                JSONObject p = server.product(row.optInt("productId"));
                if (row.optInt("userId") != body.optInt("userId") || p == null) continue;
                cartIds.put(row.optInt("id"));
                amount += p.optInt("securityMoney");
            }
            if (cartIds.length() == 0) return ShopApiServer.fail("cart is empty");
            return done(true).put("response", new JSONObject().put("cartIds", cartIds).put("amount", amount));
        });
        server.on("authenticate/paymentStatus", body -> paymentStatus(server, store, body));
        server.on("authenticate/productRequestGenerator", body -> {
            store.rows("productRequests").add(ShopApiServer.pick(body, "userId", "productId"));
            return done(true);
        });
        server.on("posts/contactOwnerInfo", body -> {
            JSONObject p = server.product(body.optInt("productId"));
            JSONObject owner = p == null ? null : store.find("users", "userId", p.optInt("userId"));
            if (owner == null) return ShopApiServer.fail("unknown product");
            return ShopApiServer.ok(new JSONArray().put(ShopApiServer.pick(owner, "userId", "firstName", "lastName", "email", "mobile", "mobileCountryCode")));
        });
        server.on("authenticate/customerOrdersList", body -> {
            JSONArray list = new JSONArray();
            for (JSONObject o : rows(store, "userId", body.optInt("userId"))) {
                JSONObject owner = store.find("users", "userId", o.optInt("ownerId"));
                list.put(order(server, store, o).put("email", owner == null ? "" : owner.optString("email"))
                        .put("mobile", owner == null ? "" : owner.optString("mobile")));
            }
            return ShopApiServer.ok(list);
        });
        server.on("authenticate/merchantProductOrderList", body -> {
            JSONArray list = new JSONArray();
            for (JSONObject o : rows(store, "ownerId", body.optInt("userId"))) {
                JSONObject row = order(server, store, o);
                JSONObject customer = store.find("users", "userId", o.optInt("userId"));
                row.put("id", o.optInt("productId")).put("rentAmount", o.optInt("cost")).put("securityAmount", o.optString("securityMoney"))
                        .put("customerName", customer.optString("firstName") + " " + customer.optString("lastName"))
                        .put("customerEmail", customer.optString("email")).put("customerMobile", customer.optString("mobile"));
                list.put(row);
            }
            return ShopApiServer.ok(list);
        });
        server.on("authenticate/customerOrderSpecificList", body -> {
            JSONArray products = new JSONArray();
            JSONObject address = new JSONObject();
            for (JSONObject o : rows(store, "userId", body.optInt("userId"))) {
                if (!o.optString("paymentId").equals(body.optString("paymentId"))) continue;
                JSONObject p = store.find("products", "id", o.optInt("productId"));
                products.put(ShopApiServer.pick(o, "date", "cost", "securityMoney").put("fileName", image(server, p))
                        .put("productName", p.optString("productName")).put("productDescription", p.optString("productDescription"))
                        .put("latitude", p.optDouble("latitude")).put("longitude", p.optDouble("longitude")));
                JSONObject a = store.find("addresses", "id", o.optInt("addressId"));
                if (a != null) address = ShopApiServer.pick(a, ADDRESS);
            }
            return done(true).put("response", new JSONObject().put("productList", products).put("shippingAddress", address)
                    .put("paymentDetail", new JSONObject().put("id", body.optString("paymentId"))));
        });
        server.on("authenticate/getRentFullInfo", body -> {
            JSONObject o = store.find("orders", "orderId", body.optInt("orderId"));
            if (o == null) return ShopApiServer.fail("unknown order");
            JSONObject info = ShopApiServer.pick(o, "date", "tenureStartDate", "paymentId", "tenureDuration")
                    .put("securityAmount", o.optInt("securityMoney")).put("rentAmount", o.optInt("cost"));
            return done(true).put("response", new JSONObject().put("securityAmountInfo", info)
                    .put("rentDetailsList", server.where("rents", "orderId", o.optInt("orderId"))));
        });
        server.on("authenticate/updateRentPaymentId", body -> {
            JSONObject rent = store.find("rents", "id", body.optInt("rentId"));
            if (rent == null) return ShopApiServer.fail("unknown rent");
            rent.put("paymentId", body.optString("paymentId")).put("paymentDate", body.optString("paymentDate"))
                    .put("paymentStatus", body.optBoolean("paymentStatus"));
            return done(true);
        });
        server.on("authenticate/updateProductCancelCustomer", body -> update(store, body, "isProductCancelCustomer"));
        server.on("authenticate/updateProductAcceptanceMerchant", body -> update(store, body, "isProductAccpetedMerchent"));
        server.on("authenticate/updateCourierDetails", body -> {
            JSONObject reply = update(store, body, "courierName", "courierTrackingId", "courierType", "isCourierStatus");
            JSONObject o = store.find("orders", "orderId", body.optInt("orderId"));
            if (o != null) o.put("shipingDate", LocalDate.now().toString());
            return reply;
        });
        server.on("authenticate/updateSuborderNdAmountInfo", body -> {
            JSONObject o = store.find("orders", "orderId", body.optInt("orderId"));
            if (o == null || o.optBoolean("isRentStartStatus")) return ShopApiServer.fail("unknown order or rent already started");
            update(store, body, "isRentStartStatus", "tenureStartDate");
            LocalDate start = LocalDate.parse(o.optString("tenureStartDate"));
            for (int i = 0; i < o.optInt("tenureDuration"); i++) {
                LocalDate end = next(start, o.optString("dayMonthYearBasis"));
                store.rows("rents").add(new JSONObject().put("id", nextId(store, "rents", "id")).put("orderId", o.optInt("orderId"))
                        .put("startDate", start.toString()).put("endDate", end.minusDays(1).toString()).put("rentAmount", o.optInt("cost"))
                        .put("paymentStatus", false).put("paymentId", JSONObject.NULL).put("paymentDate", JSONObject.NULL));
                start = end;
            }
            return done(true);
        });
    }

    /** The paid cart rows (those proceedPayment named) become orders; the reply lists them for the status screen. */
    private static JSONObject paymentStatus(ShopApiServer server, Store store, JSONObject body) throws JSONException {
        if (!body.optBoolean("transactionStatus") || body.optString("transactionId").isEmpty()) return ShopApiServer.fail("payment not made");
        JSONArray cartIds = body.optJSONArray("cartIds");
        JSONArray placed = new JSONArray();
        for (int i = 0; cartIds != null && i < cartIds.length(); i++) {
            JSONObject row = store.find("cart", "id", cartIds.getInt(i));
            JSONObject p = row == null || row.optInt("userId") != body.optInt("userId") ? null : server.product(row.optInt("productId"));
            if (p == null) continue;
            store.rows("cart").remove(row);
            JSONObject order = new JSONObject().put("orderId", nextId(store, "orders", "orderId")).put("userId", body.optInt("userId"))
                    .put("productId", p.optInt("id")).put("ownerId", p.optInt("userId")).put("addressId", body.optInt("addressId"))
                    .put("paymentId", body.optString("transactionId")).put("date", body.optString("paymentDate"))
                    .put("tenureDuration", row.optInt("tenure")).put("dayMonthYearBasis", p.optString("dayMonthYearBasis"))
                    .put("cost", p.optString("cost")).put("securityMoney", p.optString("securityMoney"));
            store.rows("orders").add(order);
            placed.put(ShopApiServer.pick(p, "productName", "productDescription").put("orderId", order.getInt("orderId")).put("fileName", image(server, p)));
        }
        if (placed.length() == 0) return ShopApiServer.fail("nothing to order");
        return ShopApiServer.ok(placed);
    }

    /** An order joined with its product and shipping address: the row shape both order lists share. */
    private static JSONObject order(ShopApiServer server, Store store, JSONObject o) throws JSONException {
        JSONObject row = ShopApiServer.pick(o, "orderId", "productId", "userId", "paymentId", "date", "tenureDuration", "dayMonthYearBasis",
                "cost", "securityMoney", "courierType", "courierName", "courierTrackingId", "isCourierStatus", "isRentStartStatus",
                "isProductCancelCustomer", "tenureStartDate", "shipingDate");
        row.put("isProductAccpetedMerchent", o.has("isProductAccpetedMerchent") ? o.get("isProductAccpetedMerchent") : JSONObject.NULL);
        JSONObject p = store.find("products", "id", o.optInt("productId"));
        row.put("productName", p.optString("productName")).put("productDescription", p.optString("productDescription"))
                .put("fileName", image(server, p)).put("latitude", p.optDouble("latitude")).put("longitude", p.optDouble("longitude"))
                .put("outOfStock", p.optBoolean("outOfStock"));
        JSONObject a = store.find("addresses", "id", o.optInt("addressId"));
        if (a != null) {
            for (String key : ADDRESS) row.put(key, a.opt(key));
            row.put("id", a.optInt("id"));
        }
        return row;
    }

    private static JSONObject update(Store store, JSONObject body, String... keys) throws JSONException {
        JSONObject o = store.find("orders", "orderId", body.optInt("orderId"));
        if (o == null) return ShopApiServer.fail("unknown order");
        for (String key : keys) o.put(key, body.get(key));
        return done(true);
    }

    private static List<JSONObject> rows(Store store, String key, int value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.rows("orders")) {
            if (row.optInt(key) == value) list.add(row);
        }
        return list;
    }

    private static LocalDate next(LocalDate from, String basis) {
        return basis.equalsIgnoreCase("Day") ? from.plusDays(1) : basis.equalsIgnoreCase("Year") ? from.plusYears(1) : from.plusMonths(1);
    }

    private static String image(ShopApiServer server, JSONObject p) throws JSONException {
        JSONArray images = p.optJSONArray("images");
        return images == null || images.length() == 0 ? "" : server.url(images.getString(0));
    }

    private static int nextId(Store store, String table, String key) {
        int max = 0;
        for (JSONObject row : store.rows(table)) max = Math.max(max, row.optInt(key));
        return max + 1;
    }

    private static JSONObject done(boolean success) throws JSONException {
        return success ? new JSONObject().put("success", true) : ShopApiServer.fail("not found");
    }
}
