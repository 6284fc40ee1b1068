// Part of the replacement of the shop's HTTP server (stubs/server): the catalogue — product list,
// detail, categories, brands, search history.
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CatalogueApi {

    public static void routes(Router r) {
        CatalogueApi a = new CatalogueApi();
        r.user("productlist/index", a::list);
        r.user("topsale/index", a::topSale);
        r.user("productinfo/index", a::info);
        r.user("category/index", a::categories);
        r.user("brand/index", a::brands);
        r.user("keyword/index", a::keywords);
        r.user("keyword/clean", a::cleanKeywords);
        r.user("check/index", a::check);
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

    static State.Category category(State s, String id) {
        for (State.Category c : s.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The pieces in stock over all SKUs of the product. */
    static int stock(State.Product p) {
        int n = 0;
        for (State.Sku k : p.skus) {
            n += Integer.parseInt(k.usable_qty);
        }
        return n;
    }

    static boolean onSale(State s, State.User u, String productId) {
        return StoreApi.agentProduct(s, u, productId) != null;
    }

    /** A product row of the lists (productlist, topsale and the like: CommodityListDataBean). */
    static Map<String, Object> row(Request r, State.Product p) {
        return Json.row("product_id", p.product_id, "product_name", p.product_name, "goods_code", p.goods_code,
                "pic", r.img(p.pic), "market_price", p.market_price, "discount_price", p.discount_price,
                "retail_price", p.retail_price, "rebate_money", p.rebate_money, "sale_num", p.sale_num,
                "usable_qty", String.valueOf(stock(p)), "free_fee", p.free_fee,
                "agent_status", onSale(r.state, r.user, p.product_id) ? "1" : "0");
    }

    /** One page of the rows: {count, data}; page from 1, per_num rows (20 when not sent). */
    static Map<String, Object> page(Request r, List<State.Product> found) {
        int page = number(r.param("page"), 1);
        int per = number(r.param("per_num"), 20);
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * per; i >= 0 && i < found.size() && i < page * per; i++) {
            rows.add(row(r, found.get(i)));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(found.size()));
        return m;
    }

    static int number(String s, int otherwise) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static List<String> ids(String s) {
        List<String> l = new ArrayList<String>();
        for (String id : s.split(",")) {
            if (!id.trim().isEmpty()) {
                l.add(id.trim());
            }
        }
        return l;
    }

    /** The zone of NewCommodityActivity: the product's own, else by its top category. */
    String zone(State s, State.Product p) {
        if (p.zone != null) {
            return p.zone;
        }
        State.Category c = category(s, p.cat_id);
        while (c != null && !"0".equals(c.parentid)) {
            c = category(s, c.parentid);
        }
        String top = c == null ? "" : c.cat_name;
        return top.contains("鞋") || top.contains("包") ? "1" : top.contains("服") ? "2" : top.contains("户外") ? "4" : "3";
    }

    /**
     * The product list: filtered by name, ids, cat_id (the category or any below it), brandids,
     * is_new, and NewCommodityActivity's type, sex and isnew; sorted by orderby; paged. A name
     * searched goes to the user's search history.
     */
    Map<String, Object> list(Request r) {
        String name = r.param("name");
        List<String> ids = ids(r.param("ids"));
        List<String> brands = ids(r.param("brandids"));
        String cat = r.param("cat_id");
        String type = r.param("type");
        String sex = r.param("sex");
        boolean isNew = r.param("is_new").equals("1") || r.param("isnew").equals("1");
        List<State.Product> found = new ArrayList<State.Product>();
        for (State.Product p : r.state.products) {
            if ((!name.isEmpty() && !p.product_name.contains(name))
                    || (!ids.isEmpty() && !ids.contains(p.product_id))
                    || (!brands.isEmpty() && !brands.contains(p.brand_id))
                    || (!cat.isEmpty() && !inCategory(r.state, p.cat_id, cat))
                    || (isNew && !"1".equals(p.is_new))
                    || (!type.isEmpty() && !zone(r.state, p).equals(type))
                    || (!sex.isEmpty() && p.sex != null && !p.sex.equals(sex))) {
                continue;
            }
            found.add(p);
        }
        sort(found, r.param("orderby"));
        if (!name.isEmpty()) {
            remember(r, name);
        }
        return page(r, found);
    }

    static boolean inCategory(State s, String catId, String wanted) {
        for (State.Category c = category(s, catId); c != null; c = "0".equals(c.parentid) ? null : category(s, c.parentid)) {
            if (c.id.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    static void sort(List<State.Product> l, String orderby) {
        Comparator<State.Product> bySales = Comparator.comparingInt(p -> Integer.parseInt(p.sale_num));
        Comparator<State.Product> byPrice = Comparator.comparing(p -> new BigDecimal(p.discount_price));
        if (orderby.equals("sale_num_down")) {
            Collections.sort(l, bySales.reversed());
        } else if (orderby.equals("sale_num_up")) {
            Collections.sort(l, bySales);
        } else if (orderby.equals("price_up")) {
            Collections.sort(l, byPrice);
        } else if (orderby.equals("price_down")) {
            Collections.sort(l, byPrice.reversed());
        }
    }

    /** Best sellers first. */
    Map<String, Object> topSale(Request r) {
        List<State.Product> found = new ArrayList<State.Product>(r.state.products);
        sort(found, "sale_num_down");
        return page(r, found);
    }

    void remember(Request r, String name) {
        for (int i = r.state.keywords.size() - 1; i >= 0; i--) {
            State.Keyword k = r.state.keywords.get(i);
            if (k.user_id.equals(r.user.user_id) && k.keyword.equals(name)) {
                r.state.keywords.remove(i);
            }
        }
        State.Keyword k = new State.Keyword();
        k.user_id = r.user.user_id;
        k.keyword = name;
        r.state.keywords.add(k);
    }

    /** The user's search history, newest first. */
    Map<String, Object> keywords(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (State.Keyword k : r.state.keywords) {
            if (k.user_id.equals(r.user.user_id)) {
                rows.add(0, Json.row("keyword", k.keyword));
            }
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(rows.size()));
        return m;
    }

    Map<String, Object> cleanKeywords(Request r) {
        for (int i = r.state.keywords.size() - 1; i >= 0; i--) {
            if (r.state.keywords.get(i).user_id.equals(r.user.user_id)) {
                r.state.keywords.remove(i);
            }
        }
        return Json.ok("清空成功", null);
    }

    /** Top categories, or with cat_id the categories below it. */
    Map<String, Object> categories(Request r) {
        String parent = r.param("cat_id").isEmpty() ? "0" : r.param("cat_id");
        List<Object> rows = new ArrayList<Object>();
        for (State.Category c : r.state.categories) {
            if (c.parentid.equals(parent)) {
                rows.add(Json.row("id", c.id, "cat_name", c.cat_name, "parentid", c.parentid, "brand", ""));
            }
        }
        return Json.ok("", rows);
    }

    Map<String, Object> brands(Request r) {
        List<Object> rows = new ArrayList<Object>();
        int order = 0;
        for (State.Brand b : r.state.brands) {
            int n = 0;
            for (State.Product p : r.state.products) {
                if (b.brand_id.equals(p.brand_id)) {
                    n++;
                }
            }
            rows.add(Json.row("brand_id", b.brand_id, "brand_name", b.brand_name, "brand_ename", b.brand_ename,
                    "ename_index", b.brand_ename.isEmpty() ? "" : b.brand_ename.substring(0, 1),
                    "brand_logo", r.img(b.brand_logo), "brand_desc", "", "is_show", "1",
                    "product_num", String.valueOf(n), "create_time", "", "sort_order", String.valueOf(++order)));
        }
        return Json.ok("", rows);
    }

    /** seat_status: "2" the product is in a running seat activity, "3" in one not yet begun, else "0". */
    static String[] seat(State s, String productId) {
        long now = (System.currentTimeMillis() - s.seats_epoch) / 1000;
        for (State.Seat seat : s.seats) {
            if (seat.product_ids.contains(productId)) {
                if (seat.starts_in_seconds > now) {
                    return new String[]{"3", seat.seat_id};
                }
                if (now < seat.starts_in_seconds + seat.lasts_seconds) {
                    return new String[]{"2", seat.seat_id};
                }
            }
        }
        return new String[]{"0", ""};
    }

    /** The coupons that apply to the product, by their titles. */
    static String couponText(State s, State.Product p) {
        List<String> titles = new ArrayList<String>();
        for (State.Coupon c : s.coupons) {
            List<String> ids = ids(c.ids == null ? "" : c.ids);
            if (c.goodslimit.equals("0")
                    || (c.goodslimit.equals("1") && (ids.contains(p.product_id) || p.product_id.equals(c.goods_id)))
                    || (c.goodslimit.equals("2") && ids.contains(p.brand_id))
                    || (c.goodslimit.equals("3") && (ids.contains(p.cat_id) || inAny(s, p.cat_id, ids)))) {
                titles.add(c.title);
            }
        }
        return String.join("  ", titles);
    }

    static boolean inAny(State s, String catId, List<String> cats) {
        for (String c : cats) {
            if (inCategory(s, catId, c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One product (a list of one): prices and tiers, stock per SKU, the colours of its style, its
     * pictures, coupons, seat activity, on-sale mark and detail page. Recorded as viewed.
     */
    Map<String, Object> info(Request r) {
        State.Product p = product(r.state, r.param("product_id"));
        if (p == null) {
            return Json.fail("商品不存在");
        }
        for (int i = r.state.viewed.size() - 1; i >= 0; i--) {
            State.Viewed v = r.state.viewed.get(i);
            if (v.user_id.equals(r.user.user_id) && v.product_id.equals(p.product_id)) {
                r.state.viewed.remove(i);
            }
        }
        State.Viewed v = new State.Viewed();
        v.user_id = r.user.user_id;
        v.product_id = p.product_id;
        r.state.viewed.add(v);

        List<Object> stock = new ArrayList<Object>();
        for (State.Sku k : p.skus) {
            stock.add(Json.row("sku_id", k.sku_id, "agent_price", p.agent_price, "warehouse_id", k.warehouse_id,
                    "supplier_id", k.supplier_id, "warehouse_name", warehouseName(r.state, k.warehouse_id),
                    "size", k.size, "true_size", k.true_size, "show_size", k.size, "usable_qty", k.usable_qty));
        }
        List<Object> colours = new ArrayList<Object>();
        for (State.Product o : r.state.products) {
            if (o.color_group != null && o.color_group.equals(p.color_group)) {
                colours.add(Json.row("product_id", o.product_id, "img", r.img(o.pic),
                        "selected", o == p ? "1" : "0"));
            }
        }
        List<Object> pics = new ArrayList<Object>();
        for (String name : p.pics.isEmpty() ? Arrays.asList(p.pic) : p.pics) {
            pics.add(Json.row("pic_path", name + ".png", "pro_id", p.product_id));
        }
        List<Object> tiers = new ArrayList<Object>();
        for (State.StepPrice t : p.step_prices) {
            tiers.add(Json.row("price", t.price, "num_str", t.num_str));
        }
        String brandName = "";
        for (State.Brand b : r.state.brands) {
            if (b.brand_id.equals(p.brand_id)) {
                brandName = b.brand_name;
            }
        }
        String[] seat = seat(r.state, p.product_id);
        String page = "product" + p.product_id;
        r.state.pages.put(page, "<html><head><meta charset=\"utf-8\"></head><body><h3>" + p.product_name
                + "</h3><p>" + p.detail + "</p>" + imgTags(r, p) + "</body></html>");
        Map<String, Object> item = Json.row("product_id", p.product_id, "pro_id", p.product_id, "name", p.product_name,
                "goods_code", p.goods_code, "cat_id", p.cat_id, "brand_id", p.brand_id, "brand_name", brandName,
                "color", p.color, "main_pic", r.img(p.pic), "market_price", p.market_price,
                "retail_price", p.retail_price, "agent_price", p.agent_price, "sale_num", p.sale_num,
                "free_fee", p.free_fee, "is_new", p.is_new, "step_status", p.step_status, "product_price", tiers,
                "stock_info", stock, "color_data", colours,
                "product_pic", Json.row("pic_base_path", r.base + "/img/", "data", pics),
                "agent_status", onSale(r.state, r.user, p.product_id) ? "1" : "0",
                "seat_status", seat[0], "seat_id", seat[1], "coupon_str", couponText(r.state, p),
                "detail_url", r.page(page));
        return Json.ok("", Json.list(item));
    }

    static String imgTags(Request r, State.Product p) {
        StringBuilder b = new StringBuilder();
        for (String name : p.pics) {
            b.append("<img src=\"").append(r.img(name)).append("\" width=\"100%\"/>");
        }
        return b.toString();
    }

    static String warehouseName(State s, String id) {
        for (State.Warehouse w : s.warehouses) {
            if (w.warehouse_id.equals(id)) {
                return w.warehouse_name;
            }
        }
        return "";
    }

    /**
     * Buy now: checks the chosen SKUs (known, quantity within stock) and answers the freight
     * groups they fall in, one row each ({freight_id, freight_name}).
     */
    Map<String, Object> check(Request r) {
        List<CartApi.Line> lines;
        try {
            lines = CartApi.lines(r.param("products"));
        } catch (RuntimeException e) {
            return Json.fail("请选择商品");
        }
        List<String> freights = new ArrayList<String>();
        for (CartApi.Line l : lines) {
            int num = number(l.num, 0);
            State.Sku k = l.sku_id == null ? null : sku(r.state, l.sku_id);
            State.Product p = l.pro_id == null ? null : product(r.state, l.pro_id);
            if (num == 0) {
                continue;
            }
            if (k == null || p == null || !p.skus.contains(k)) {
                return Json.fail("商品不存在");
            }
            if (num > Integer.parseInt(k.usable_qty)) {
                return Json.fail("库存不足");
            }
            if (!freights.contains(p.freight_id)) {
                freights.add(p.freight_id);
            }
        }
        if (freights.isEmpty()) {
            return Json.fail("请选择商品");
        }
        List<Object> rows = new ArrayList<Object>();
        for (String id : freights) {
            String name = "";
            for (State.FreightTemplate f : r.state.freights) {
                if (f.freight_id.equals(id)) {
                    name = f.freight_name;
                }
            }
            rows.add(Json.row("freight_id", id, "freight_name", name));
        }
        return Json.ok("", rows);
    }
}
