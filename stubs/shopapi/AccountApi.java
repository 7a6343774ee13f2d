// Stand-in backend: the endpoints of ShopApiServer for users: sign-in, registration, profile.
package shopapi;

final class AccountApi {

    static void register(ShopApiServer server, Store store) {
    }
}
