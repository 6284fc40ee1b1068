// Part of the replacement of the shop's HTTP server (stubs/server): the catalogue — product list,
// detail, categories, brands, search history (issue 18).
package shopserver;

public class CatalogueApi {

    public static void routes(Router r) {
    }

    static State.Product product(State s, String id) {
        for (State.Product p : s.products) {
            if (p.product_id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static State.Sku sku(State s, String skuId) {
        for (State.Product p : s.products) {
            for (State.Sku k : p.skus) {
                if (k.sku_id.equals(skuId)) {
                    return k;
                }
            }
        }
        return null;
    }
}
