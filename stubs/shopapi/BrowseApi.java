// Stand-in backend: the endpoints of ShopApiServer for favourites and adding to the cart.
package shopapi;

final class BrowseApi {

    static void register(ShopApiServer server, Store store) {
    }
}
