// Part of the replacement of the shop's HTTP server (stubs/server): the distributor's store — products on sale, sharing, commission, wallet, bank cards, partners (issue 21).
package shopserver;

public class StoreApi {

    public static void routes(Router r) {
    }
}
