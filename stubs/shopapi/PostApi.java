// Stand-in backend: the endpoints of ShopApiServer for posting a rental: uploads, products, KYC, my posts.
package shopapi;

final class PostApi {

    static void register(ShopApiServer server, Store store) {
    }
}
