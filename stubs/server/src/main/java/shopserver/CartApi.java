// Part of the replacement of the shop's HTTP server (stubs/server): the cart (进货车) — adding
// to it, counting it, and (issue 19) its lines, marks, quantities, checkout and payment.
package shopserver;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class CartApi {

    public static void routes(Router r) {
        CartApi a = new CartApi();
        r.user("shopcar/getnum", a::count);
        r.user("shopcar/add_car_v1", a::add);
    }

    /** A row of the Base64 JSON lists that the app posts (cart adds, checkout). */
    static class Line {
        String pro_id;
        String sku_id;
        String warehouse_id;
        String supplier_id;
        String price;
        String num;
    }

    static List<Line> lines(String base64) {
        String json = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        return Json.GSON.fromJson(json, new TypeToken<List<Line>>() {
        }.getType());
    }

    static State.CartItem item(State s, State.User u, String skuId) {
        for (State.CartItem c : s.cart) {
            if (c.user_id.equals(u.user_id) && c.sku_id.equals(skuId)) {
                return c;
            }
        }
        return null;
    }

    /** data: the number of pieces in this user's cart, as a string. */
    Map<String, Object> count(Request r) {
        int n = 0;
        for (State.CartItem c : r.state.cart) {
            if (c.user_id.equals(r.user.user_id)) {
                n += Integer.parseInt(c.num);
            }
        }
        return Json.ok("", String.valueOf(n));
    }

    /** list: the chosen SKUs with their quantities; each adds to the line of its SKU. */
    Map<String, Object> add(Request r) {
        List<Line> list;
        try {
            list = lines(r.p("list"));
        } catch (RuntimeException e) {
            return Json.fail("请选择商品");
        }
        int added = 0;
        for (Line l : list) {
            int num = l.num == null ? 0 : Integer.parseInt(l.num);
            if (num <= 0) {
                continue;
            }
            State.Sku sku = CatalogueApi.sku(r.state, l.sku_id);
            if (sku == null) {
                return Json.fail("商品不存在");
            }
            State.CartItem c = item(r.state, r.user, l.sku_id);
            int have = c == null ? 0 : Integer.parseInt(c.num);
            if (have + num > Integer.parseInt(sku.usable_qty)) {
                return Json.fail("库存不足");
            }
            if (c == null) {
                c = new State.CartItem();
                c.user_id = r.user.user_id;
                c.product_id = l.pro_id;
                c.sku_id = l.sku_id;
                c.warehouse_id = l.warehouse_id;
                c.supplier_id = l.supplier_id;
                c.price = l.price;
                c.selected = "1";
                c.num = "0";
                r.state.cart.add(c);
            }
            c.num = String.valueOf(have + num);
            added++;
        }
        return added == 0 ? Json.fail("请选择商品") : Json.ok("加入进货车成功", null);
    }
}
