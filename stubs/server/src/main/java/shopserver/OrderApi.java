// Part of the replacement of the shop's HTTP server (stubs/server): orders, returns and the address book (issue 20).
package shopserver;

public class OrderApi {

    public static void routes(Router r) {
    }
}
