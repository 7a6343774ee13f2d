// Stand-in backend: the endpoints of ShopApiServer for users: sign-in, registration, profile.
package shopapi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

final class AccountApi {

    private static final String[] PROFILE = {"firstName", "lastName", "address", "city", "landmark", "pincode", "state", "profilePic"};

    static void register(ShopApiServer server, Store store) {
        // Is this email (or mobile) registered?
        server.on("posts/validateUsers", body -> new JSONObject().put("success",
                byId(store, body.has("email") ? body.optString("email") : body.optString("mobile")) != null));
        // Is the email or the mobile of a new user already in use?
        server.on("posts/validateAlreadyRegisterUser", body -> new JSONObject().put("success",
                byId(store, body.optString("email")) != null || byId(store, body.optString("mobile")) != null));
        server.on("posts/insertUsers", body -> {
            String email = body.optString("email").trim(), mobile = body.optString("mobile").trim();
            if (email.isEmpty() || mobile.isEmpty()) return ShopApiServer.fail("email and mobile are required");
            if (byId(store, email) != null || byId(store, mobile) != null) return ShopApiServer.fail("email or mobile already in use");
            int id = 0;
            for (JSONObject u : store.rows("users")) id = Math.max(id, u.optInt("userId"));
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            store.rows("users").add(ShopApiServer.pick(body, "firstName", "lastName", "password", "mobileCountryCode")
                    .put("userId", id + 1).put("email", email).put("mobile", mobile).put("createDate", iso.format(new Date())));
            return new JSONObject().put("success", true);
        });
        // The signed-in user by "id" (email, or mobile without the country code); the device is recorded.
        server.on("authenticate/authenticateUser", body -> {
            JSONObject user = byId(store, body.optString("id"));
            if (user == null) return ShopApiServer.fail("unknown user");
            for (String key : new String[] {"fcmToken", "deviceId", "deviceType", "loginTime", "deviceName", "deviceVersion"})
                user.putOpt(key, body.opt(key));
            return new JSONObject().put("success", true).put("response", ShopApiServer.pick(user, "userId", "email", "mobile",
                    "mobileCountryCode", "firstName", "lastName", "address", "city", "state", "pincode", "landmark", "profilePic", "createDate"));
        });
        server.on("authenticate/profileUpdate", body -> {
            JSONObject user = store.find("users", "userId", body.optInt("userId"));
            if (user == null) return ShopApiServer.fail("unknown user");
            for (String key : PROFILE) user.putOpt(key, body.opt(key));
            return new JSONObject().put("success", true);
        });
    }

    /** The user whose email (any case) or mobile is id, or null. */
    private static JSONObject byId(Store store, String id) {
        String wanted = id.trim();
        if (wanted.isEmpty()) return null;
        for (JSONObject u : store.rows("users")) {
            if (wanted.equalsIgnoreCase(u.optString("email")) || wanted.equals(u.optString("mobile"))) return u;
        }
        return null;
    }
}
