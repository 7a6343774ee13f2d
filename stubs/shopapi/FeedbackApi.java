// Stand-in backend: the endpoints of ShopApiServer for app feedback.
package shopapi;

final class FeedbackApi {

    static void register(ShopApiServer server, Store store) {
    }
}
