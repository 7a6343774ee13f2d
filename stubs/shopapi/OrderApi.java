// Stand-in backend: the endpoints of ShopApiServer for cart, shipping addresses, payments, orders and rents.
package shopapi;

final class OrderApi {

    static void register(ShopApiServer server, Store store) {
    }
}
