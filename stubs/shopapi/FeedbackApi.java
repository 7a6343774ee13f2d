// Stand-in backend: the endpoints of ShopApiServer for app feedback.
package shopapi;

import org.json.JSONObject;

final class FeedbackApi {

    static void register(ShopApiServer server, Store store) {
        // The four scores, the comment and the sender's email and mobile, kept as a new feedback row.
        server.on("posts/getUserAppLevelFeedback", body -> {
            int id = 0;
            for (JSONObject row : store.rows("feedback")) id = Math.max(id, row.optInt("id"));
            store.rows("feedback").add(ShopApiServer.pick(body, "experience", "quality_of_product", "value_of_money",
                    "quality_of_service", "user_comment", "email", "mobile").put("id", id + 1));
            return new JSONObject().put("success", true);
        });
    }
}
