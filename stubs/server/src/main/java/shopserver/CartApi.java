// Part of the replacement of the shop's HTTP server (stubs/server): the cart (进货车) — adding
// to it, counting it, and its lines, marks, quantities, checkout and payment.
package shopserver;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartApi {

    public static void routes(Router r) {
        CartApi a = new CartApi();
        r.user("shopcar/getnum", a::count);
        r.user("shopcar/add_car_v1", a::add);
        r.user("shopcar/shopcar_all", a::cart);
        r.user("shopcar/shopcar_history", a::history);
        r.user("shopcar/shopcar_count", a::checkout);
        r.user("deliverytype/index_v2", a::deliveryTypes);
        r.user("freight/index", a::quote);
        r.user("freight/index_all", a::quoteAll);
        r.user("freight/getfindlist", a::manifest);
        r.user("order/add", a::addOrder);
        r.user("order/add_all", a::addOrders);
        r.user("order/pay", a::pay);
        r.user("seatpay/prepayment_pay", a::prepaymentPay);
        r.user("alipaystr/index", a::alipay);
        r.user("wxpaystr/index", a::wechat);
        r.open("alipaystr/notify", a::notifyPaid);
        r.open("wxpaystr/notify", a::notifyPaid);
        r.user("getordercoupon/index", a::orderCoupons);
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
            list = lines(r.param("list"));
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

    // ---- the cart's lines, marks and quantities ----

    /** A refusal: its message goes back as error_info. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static List<State.CartItem> mine(Request r) {
        List<State.CartItem> l = new ArrayList<State.CartItem>();
        for (State.CartItem c : r.state.cart) {
            if (c.user_id.equals(r.user.user_id)) {
                l.add(c);
            }
        }
        return l;
    }

    private static String freightOf(State s, String productId) {
        State.Product p = CatalogueApi.product(s, productId);
        return p == null || p.freight_id == null ? "" : p.freight_id;
    }

    private static State.FreightTemplate template(State s, String id) {
        for (State.FreightTemplate f : s.freights) {
            if (f.freight_id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private static String warehouseName(State s, String id) {
        for (State.Warehouse w : s.warehouses) {
            if (w.warehouse_id.equals(id)) {
                return w.warehouse_name;
            }
        }
        return "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static BigDecimal dec(String s) {
        BigDecimal d = State.money(s == null ? "" : s);
        return d == null ? BigDecimal.ZERO : d;
    }

    /**
     * shopcar_all: first the one change its params describe, then the whole cart. selected set: a
     * mark for a SKU (sku_id), a product (product_id) or a freight group (freight_id); else num
     * set: add (product_id set), subtract and remove at 0 (price set) or set the quantity (neither);
     * nothing set: a plain reload. Ticked SKUs stay within one freight template.
     */
    Map<String, Object> cart(Request r) {
        String content;
        try {
            content = change(r);
        } catch (Refused e) {
            content = e.getMessage();
        }
        return cartReply(r, content);
    }

    private String change(Request r) {
        String selected = r.param("selected");
        String skuId = r.param("sku_id");
        String productId = r.param("product_id");
        List<State.CartItem> mine = mine(r);
        if (!selected.isEmpty()) {
            List<State.CartItem> hit = new ArrayList<State.CartItem>();
            for (State.CartItem c : mine) {
                if (!skuId.isEmpty() ? c.sku_id.equals(skuId)
                        : !productId.isEmpty() ? c.product_id.equals(productId)
                        : freightOf(r.state, c.product_id).equals(r.param("freight_id"))) {
                    hit.add(c);
                }
            }
            if (hit.isEmpty()) {
                throw new Refused("商品不存在");
            }
            for (State.CartItem c : hit) {
                c.selected = selected.equals("1") ? "1" : "0";
            }
            String freight = freightOf(r.state, hit.get(0).product_id);
            boolean others = false;
            for (State.CartItem c : mine) {
                if (selected.equals("1") && c.selected.equals("1") && !freightOf(r.state, c.product_id).equals(freight)) {
                    c.selected = "0";
                    others = true;
                }
            }
            return others ? "不同运费模板的商品请分开结算" : "";
        }
        if (r.param("num").isEmpty()) {
            return "";
        }
        int n = num(r.param("num"));
        State.CartItem c = item(r.state, r.user, skuId);
        State.Sku sku = CatalogueApi.sku(r.state, skuId);
        if (c == null || sku == null) {
            throw new Refused("商品不存在");
        }
        int have = num(c.num);
        int usable = num(sku.usable_qty);
        if (!productId.isEmpty()) {
            if (have + n > usable) {
                throw new Refused("库存不足");
            }
            c.num = String.valueOf(have + n);
        } else if (!r.param("price").isEmpty()) {
            if (have - n <= 0) {
                r.state.cart.remove(c);
            } else {
                c.num = String.valueOf(have - n);
            }
        } else {
            if (n < 1) {
                throw new Refused("商品数量不能小于1");
            }
            if (n > usable) {
                throw new Refused("库存不足");
            }
            c.num = String.valueOf(n);
        }
        return "";
    }

    /** data: one element with the totals of the ticked SKUs and the lines by freight template and product. */
    private Map<String, Object> cartReply(Request r, String content) {
        Map<String, Map<String, List<State.CartItem>>> groups = new LinkedHashMap<String, Map<String, List<State.CartItem>>>();
        for (State.CartItem c : mine(r)) {
            String f = freightOf(r.state, c.product_id);
            if (!groups.containsKey(f)) {
                groups.put(f, new LinkedHashMap<String, List<State.CartItem>>());
            }
            if (!groups.get(f).containsKey(c.product_id)) {
                groups.get(f).put(c.product_id, new ArrayList<State.CartItem>());
            }
            groups.get(f).get(c.product_id).add(c);
        }
        BigDecimal sPrice = BigDecimal.ZERO;
        BigDecimal prices = BigDecimal.ZERO;
        int sNum = 0;
        int allNum = 0;
        boolean allOn = !groups.isEmpty();
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Map<String, List<State.CartItem>>> g : groups.entrySet()) {
            boolean groupOn = true;
            List<Object> productRows = new ArrayList<Object>();
            for (Map.Entry<String, List<State.CartItem>> e : g.getValue().entrySet()) {
                State.Product p = CatalogueApi.product(r.state, e.getKey());
                boolean productOn = true;
                List<Object> skuRows = new ArrayList<Object>();
                for (State.CartItem c : e.getValue()) {
                    State.Sku k = CatalogueApi.sku(r.state, c.sku_id);
                    boolean on = "1".equals(c.selected);
                    BigDecimal line = dec(p.agent_price).multiply(new BigDecimal(num(c.num)));
                    prices = prices.add(line);
                    allNum += num(c.num);
                    if (on) {
                        sPrice = sPrice.add(line);
                        sNum += num(c.num);
                    }
                    productOn &= on;
                    skuRows.add(Json.row("product_id", p.product_id, "sku_id", c.sku_id, "name", p.product_name,
                            "pic", r.img(p.pic), "color", p.color, "size", k.size,
                            "true_size", k.true_size == null || k.true_size.isEmpty() ? k.size : k.true_size,
                            "num", c.num, "usable_qty", k.usable_qty, "selling_price", State.fmt(dec(p.agent_price)),
                            "warehouse_id", c.warehouse_id, "warehouse_name", warehouseName(r.state, c.warehouse_id),
                            "supplier_id", c.supplier_id, "freight_id", g.getKey(), "isSelected", on ? "1" : "0"));
                }
                groupOn &= productOn;
                productRows.add(Json.row("product_id", p.product_id, "product_name", p.product_name,
                        "pic", r.img(p.pic), "price", State.fmt(dec(p.agent_price)),
                        "market_price", State.fmt(dec(p.market_price)), "freight_id", g.getKey(),
                        "isSelected", productOn ? "1" : "0", "sku", skuRows));
            }
            allOn &= groupOn;
            State.FreightTemplate t = template(r.state, g.getKey());
            list.add(Json.row("freight_id", g.getKey(), "freight_name", t == null ? "未设置运费模板" : t.freight_name,
                    "isSelected", groupOn ? "1" : "0", "product_list", productRows));
        }
        return Json.ok("", Json.list(Json.row("content", content, "s_num", String.valueOf(sNum),
                "s_price", State.fmt(sPrice), "isSelected", allOn ? "1" : "0", "prices", State.fmt(prices),
                "product_num", String.valueOf(allNum), "history", new ArrayList<Object>(), "list", list)));
    }

    /** The products this user opened, newest first, each once. */
    Map<String, Object> history(Request r) {
        List<Object> rows = new ArrayList<Object>();
        List<String> seen = new ArrayList<String>();
        for (int i = r.state.viewed.size() - 1; i >= 0; i--) {
            State.Viewed v = r.state.viewed.get(i);
            State.Product p = CatalogueApi.product(r.state, v.product_id);
            if (!v.user_id.equals(r.user.user_id) || p == null || seen.contains(p.product_id)) {
                continue;
            }
            seen.add(p.product_id);
            rows.add(Json.row("product_id", p.product_id, "product_name", p.product_name,
                    "agent_price", State.fmt(dec(p.agent_price)), "market_price", State.fmt(dec(p.market_price)),
                    "sale_num", p.sale_num, "img", r.img(p.pic)));
        }
        return Json.ok("", rows);
    }

    /** The checkout gate: the ticked SKUs are in stock and share one freight template. */
    Map<String, Object> checkout(Request r) {
        try {
            List<Line> l = goods(r, r.param("products"));
            String freight = null;
            for (Line each : l) {
                String f = freightOf(r.state, each.pro_id);
                if (freight != null && !freight.equals(f)) {
                    throw new Refused("不同运费模板的商品请分开结算");
                }
                freight = f;
            }
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
        return Json.ok("", null);
    }

    // ---- order creation: delivery types, quotes, orders ----

    Map<String, Object> deliveryTypes(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < r.state.delivery_types.size(); i++) {
            State.DeliveryType d = r.state.delivery_types.get(i);
            rows.add(Json.row("delivery_type_id", d.delivery_type_id, "delivery_type_name", d.delivery_type_name,
                    "is_topay", "0", "status", "1", "sort_order", String.valueOf(i + 1)));
        }
        return Json.ok("", rows);
    }

    /** The posted rows, checked against the catalogue and its stock; pro_id and price are the server's. */
    private static List<Line> goods(Request r, String base64) {
        List<Line> l;
        try {
            l = lines(base64);
        } catch (RuntimeException e) {
            throw new Refused("请选择商品");
        }
        List<Line> out = new ArrayList<Line>();
        for (Line each : l == null ? new ArrayList<Line>() : l) {
            State.Sku k = CatalogueApi.sku(r.state, each.sku_id == null ? "" : each.sku_id);
            State.Product p = k == null ? null : productOfSku(r.state, k.sku_id);
            if (p == null) {
                throw new Refused("商品不存在");
            }
            if (num(each.num) <= 0) {
                continue;
            }
            if (num(each.num) > num(k.usable_qty)) {
                throw new Refused(p.product_name + " " + k.size + " 库存不足");
            }
            each.pro_id = p.product_id;
            each.price = State.fmt(dec(p.agent_price));
            out.add(each);
        }
        if (out.isEmpty()) {
            throw new Refused("请选择商品");
        }
        return out;
    }

    static State.Product productOfSku(State s, String skuId) {
        for (State.Product p : s.products) {
            for (State.Sku k : p.skus) {
                if (k.sku_id.equals(skuId)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The sums of one order: goods, tier discount, coupon and freight. */
    static class Priced {
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal cut = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        String couponId = "";
        String couponLabel = "未使用优惠券";
        /** Some product has no freight template: no quote. */
        boolean noTemplate;

        BigDecimal total() {
            return goods.subtract(cut).subtract(coupon).add(freight);
        }
    }

    /** The tier price for n pieces ("1-9", "10-49", "50以上"), or the agent price. */
    private static BigDecimal tierPrice(State.Product p, int n) {
        BigDecimal price = dec(p.agent_price);
        if (!"1".equals(p.step_status)) {
            return price;
        }
        for (State.StepPrice s : p.step_prices) {
            String[] range = s.num_str.replace("以上", "-").split("-");
            int from = num(range[0]);
            int to = range.length > 1 ? num(range[1]) : Integer.MAX_VALUE;
            if (n >= from && n <= to) {
                return dec(s.price);
            }
        }
        return price;
    }

    /** deliveryTypeId "3" (自提) has no freight; couponMemberId "" or "0": none. */
    private static Priced price(State s, State.User u, List<Line> lines, String deliveryTypeId, String couponMemberId) {
        Priced q = new Priced();
        Map<String, Integer> perProduct = new LinkedHashMap<String, Integer>();
        for (Line l : lines) {
            Integer have = perProduct.get(l.pro_id);
            perProduct.put(l.pro_id, (have == null ? 0 : have) + num(l.num));
        }
        Map<String, BigDecimal> perTemplate = new LinkedHashMap<String, BigDecimal>();
        for (Line l : lines) {
            State.Product p = CatalogueApi.product(s, l.pro_id);
            BigDecimal n = new BigDecimal(num(l.num));
            BigDecimal line = dec(p.agent_price).multiply(n);
            q.goods = q.goods.add(line);
            q.cut = q.cut.add(dec(p.agent_price).subtract(tierPrice(p, perProduct.get(l.pro_id))).multiply(n));
            String f = p.freight_id == null ? "" : p.freight_id;
            perTemplate.put(f, (perTemplate.containsKey(f) ? perTemplate.get(f) : BigDecimal.ZERO).add(line));
        }
        for (Map.Entry<String, BigDecimal> e : perTemplate.entrySet()) {
            State.FreightTemplate t = template(s, e.getKey());
            if (t == null) {
                q.noTemplate = true;
            } else if (!"3".equals(deliveryTypeId)
                    && (t.free_over == null || t.free_over.isEmpty() || e.getValue().compareTo(dec(t.free_over)) < 0)) {
                q.freight = q.freight.add(dec(t.fee));
            }
        }
        if (couponMemberId == null || couponMemberId.isEmpty() || couponMemberId.equals("0")) {
            q.couponLabel = couponMemberId != null && couponMemberId.equals("0") ? "不使用优惠券" : "未使用优惠券";
            return q;
        }
        State.MemberCoupon mc = null;
        for (State.MemberCoupon m : s.member_coupons) {
            if (m.coupon_member_id.equals(couponMemberId) && m.user_id.equals(u.user_id) && "1".equals(m.status)) {
                mc = m;
            }
        }
        State.Coupon c = mc == null ? null : coupon(s, mc.coupon_id);
        if (c == null) {
            throw new Refused("优惠券不可用");
        }
        BigDecimal eligible = BigDecimal.ZERO;
        for (Line l : lines) {
            State.Product p = CatalogueApi.product(s, l.pro_id);
            String key = "1".equals(c.goodslimit) ? p.product_id : "2".equals(c.goodslimit) ? p.brand_id : p.cat_id;
            String ids = "1".equals(c.goodslimit) ? c.goods_id : c.ids;
            if ("0".equals(c.goodslimit) || ("," + ids + ",").contains("," + key + ",")) {
                eligible = eligible.add(dec(p.agent_price).multiply(new BigDecimal(num(l.num))));
            }
        }
        if (eligible.signum() == 0 || eligible.compareTo(dec(c.much)) < 0) {
            throw new Refused("未满足优惠券使用条件");
        }
        q.coupon = "2".equals(c.type)
                ? eligible.multiply(BigDecimal.TEN.subtract(dec(c.denomination))).divide(BigDecimal.TEN)
                : dec(c.denomination).min(eligible);
        q.coupon = new BigDecimal(State.fmt(q.coupon));
        q.couponId = mc.coupon_member_id;
        q.couponLabel = c.title + " -¥" + State.fmt(q.coupon);
        return q;
    }

    private static State.Coupon coupon(State s, String id) {
        for (State.Coupon c : s.coupons) {
            if (c.coupon_id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static boolean knownDeliveryType(State s, String id) {
        for (State.DeliveryType d : s.delivery_types) {
            if (d.delivery_type_id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The quote of one order to one address. delivery_type_id "0" (none chosen yet) is quoted as
     * a delivery; no freight template: data [] (the app then refuses the submit).
     */
    Map<String, Object> quote(Request r) {
        State.Address a = null;
        for (State.Address each : r.state.addresses) {
            if (each.id.equals(r.param("address_id")) && each.user_id.equals(r.user.user_id)) {
                a = each;
            }
        }
        try {
            if (a == null) {
                throw new Refused("请选择收货地址");
            }
            Priced q = price(r.state, r.user, goods(r, r.param("products")), r.param("delivery_type_id"), r.param("coupon_member_id"));
            if (q.noTemplate) {
                return Json.ok("", new ArrayList<Object>());
            }
            return Json.ok("", Json.list(Json.row("price", State.fmt(q.goods), "cut_price", State.fmt(q.cut),
                    "coupon_discount_money", State.fmt(q.coupon), "coupon_number", q.couponId,
                    "total_free", State.fmt(q.freight), "total_price", State.fmt(q.total()), "coupon", q.couponLabel,
                    "delivery_type_id", r.param("delivery_type_id"), "address_id", a.id, "coupon_member_id", q.couponId)));
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** The bulk order's lines split over the addresses: num "2,0,3" in the order of address_id "4,7,9". */
    private static List<List<Line>> split(List<Line> goods, List<String> nums) {
        List<List<Line>> out = new ArrayList<List<Line>>();
        for (String n : nums) {
            List<Line> part = new ArrayList<Line>();
            for (Line g : goods) {
                Line l = Json.GSON.fromJson(Json.GSON.toJson(g), Line.class);
                l.num = String.valueOf(num(n));
                part.add(l);
            }
            out.add(part);
        }
        return out;
    }

    private static List<String> csv(String s) {
        List<String> l = new ArrayList<String>();
        for (String each : s.split(",")) {
            if (!each.trim().isEmpty()) {
                l.add(each.trim());
            }
        }
        return l;
    }

    /**
     * The bulk quote: one order per address with pieces; con lists each address's freight. The
     * coupon (coupon_member_id) comes off the first order with pieces.
     */
    Map<String, Object> quoteAll(Request r) {
        List<String> ids = csv(r.param("address_id"));
        List<String> nums = csv(r.param("num"));
        String coupon = r.param("coupon_member_id");
        try {
            if (ids.isEmpty() || ids.size() != nums.size()) {
                throw new Refused("请选择收货地址");
            }
            List<Line> goods = goods(r, r.param("products"));
            Priced sum = new Priced();
            List<String> con = new ArrayList<String>();
            int pieces = 0;
            for (List<Line> part : split(goods, nums)) {
                int n = num(part.get(0).num);
                pieces += n;
                if (n == 0) {
                    con.add("0.00");
                    continue;
                }
                Priced q = price(r.state, r.user, part, r.param("delivery_type_id"), coupon);
                coupon = "";
                if (q.noTemplate) {
                    throw new Refused("请联系供应商提供运费模板!");
                }
                sum.goods = sum.goods.add(q.goods);
                sum.cut = sum.cut.add(q.cut);
                sum.coupon = sum.coupon.add(q.coupon);
                sum.couponId += q.couponId;
                sum.freight = sum.freight.add(q.freight);
                con.add(State.fmt(q.freight));
            }
            if (pieces == 0) {
                throw new Refused("请为收货人分配商品数量");
            }
            checkStock(r.state, goods.get(0).sku_id, pieces);
            return Json.ok("", Json.row("price", State.fmt(sum.goods), "cut_price", State.fmt(sum.cut),
                    "coupon_discount_money", State.fmt(sum.coupon), "coupon_number", sum.couponId, "total_free", State.fmt(sum.freight),
                    "total_price", State.fmt(sum.total()), "con", String.join(",", con), "coupon", "",
                    "coupon_member_id", sum.couponId, "delivery_type_id", r.param("delivery_type_id")));
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    private static void checkStock(State s, String skuId, int pieces) {
        if (pieces > num(CatalogueApi.sku(s, skuId).usable_qty)) {
            throw new Refused("库存不足");
        }
    }

    /** The product list of a checkout (ProductManifestActivity). */
    Map<String, Object> manifest(Request r) {
        try {
            List<Object> rows = new ArrayList<Object>();
            for (Line l : goods(r, r.param("products"))) {
                State.Product p = CatalogueApi.product(r.state, l.pro_id);
                State.Sku k = CatalogueApi.sku(r.state, l.sku_id);
                rows.add(Json.row("product_name", p.product_name,
                        "sku", p.color + "," + k.size + "," + warehouseName(r.state, k.warehouse_id) + " ×" + l.num,
                        "price", "¥" + l.price, "pic", r.img(p.pic)));
            }
            return Json.ok("", rows);
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** One unpaid order from the lines: stock and the ordered cart lines go down. */
    private static State.Order place(Request r, List<Line> lines, Priced q, String consignee, String mobile,
                                     String province, String city, String district, String street) {
        State.Order o = new State.Order();
        o.order_id = r.state.newId();
        o.order_sn = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + o.order_id;
        o.user_id = r.user.user_id;
        o.order_status = "1";
        o.pay_status = "-1";
        o.pay_type_id = "";
        o.order_time = State.now();
        o.consignee = consignee;
        o.mobile = mobile;
        o.province = province;
        o.city = city;
        o.district = district;
        o.address = street;
        o.delivery_type_id = r.param("delivery_type_id");
        for (State.DeliveryType d : r.state.delivery_types) {
            if (d.delivery_type_id.equals(o.delivery_type_id)) {
                o.delivery_type_name = d.delivery_type_name;
            }
        }
        o.message = r.param("message");
        o.other_order_sn = r.param("other_order_sn");
        o.selling_prices = State.fmt(q.goods);
        o.express_fee = State.fmt(q.freight);
        o.cut_money = State.fmt(q.cut);
        o.coupon_discount_money = State.fmt(q.coupon);
        o.coupon_member_id = q.couponId;
        o.order_amount = State.fmt(q.total());
        o.money_paid = "0.00";
        for (Line l : lines) {
            State.OrderProduct op = new State.OrderProduct();
            op.order_product_id = r.state.newId();
            op.product_id = l.pro_id;
            op.sku_id = l.sku_id;
            State.Sku k = CatalogueApi.sku(r.state, l.sku_id);
            op.warehouse_id = k.warehouse_id;
            op.supplier_id = k.supplier_id;
            op.selling_price = l.price;
            op.num = l.num;
            op.product_status = "-1";
            op.is_return = "0";
            op.logistics_company_id = "";
            op.logistics_company = "";
            op.logistics_order = "";
            op.delivery_time = "";
            o.products.add(op);
            k.usable_qty = String.valueOf(num(k.usable_qty) - num(l.num));
            State.CartItem c = item(r.state, r.user, l.sku_id);
            if (c != null) {
                if (num(c.num) <= num(l.num)) {
                    r.state.cart.remove(c);
                } else {
                    c.num = String.valueOf(num(c.num) - num(l.num));
                }
            }
        }
        for (State.MemberCoupon m : r.state.member_coupons) {
            if (m.coupon_member_id.equals(q.couponId)) {
                m.status = "2";
            }
        }
        r.state.orders.add(o);
        return o;
    }

    private static void checkDeliveryType(Request r) {
        if (!knownDeliveryType(r.state, r.param("delivery_type_id"))) {
            throw new Refused("请选择配送方式");
        }
    }

    /** One order to the posted address; the sums are the server's own (coupon by coupon_number). */
    Map<String, Object> addOrder(Request r) {
        try {
            checkDeliveryType(r);
            if (r.param("consignee").isEmpty()) {
                throw new Refused("请选择收货地址");
            }
            List<Line> lines = goods(r, r.param("products"));
            Priced q = price(r.state, r.user, lines, r.param("delivery_type_id"), r.param("coupon_number"));
            if (q.noTemplate) {
                throw new Refused("请联系供应商提供运费模板!");
            }
            State.Order o = place(r, lines, q, r.param("consignee"), r.param("mobile"), r.param("province"), r.param("city"),
                    r.param("district"), r.param("street"));
            return Json.ok("下单成功", Json.list(Json.row("order_id", o.order_id, "order_sn", o.order_sn,
                    "order_amount", o.order_amount, "selling_prices", o.selling_prices, "express_fee", o.express_fee,
                    "cut_money", o.cut_money)));
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** A receiver of the bulk order (has_address rows). */
    static class Receiver {
        String consignee;
        String province;
        String city;
        String district;
        String street;
        String mobile;
        String num;
    }

    /** The bulk order: one order per receiver with pieces; the first of them takes the coupon (coupon_number). */
    Map<String, Object> addOrders(Request r) {
        String coupon = r.param("coupon_number");
        try {
            checkDeliveryType(r);
            List<Receiver> receivers;
            try {
                String json = new String(Base64.getMimeDecoder().decode(r.param("has_address")), StandardCharsets.UTF_8);
                receivers = Json.GSON.fromJson(json, new TypeToken<List<Receiver>>() {
                }.getType());
            } catch (RuntimeException e) {
                throw new Refused("请选择收货地址");
            }
            List<Line> goods = goods(r, r.param("products"));
            List<String> nums = new ArrayList<String>();
            int pieces = 0;
            for (Receiver each : receivers) {
                nums.add(each.num);
                pieces += num(each.num);
            }
            if (pieces == 0) {
                throw new Refused("请为收货人分配商品数量");
            }
            checkStock(r.state, goods.get(0).sku_id, pieces);
            List<List<Line>> parts = split(goods, nums);
            List<Priced> quotes = new ArrayList<Priced>();
            for (int i = 0; i < receivers.size(); i++) {
                Priced q = num(nums.get(i)) == 0 ? null : price(r.state, r.user, parts.get(i), r.param("delivery_type_id"), coupon);
                if (q != null && q.noTemplate) {
                    throw new Refused("请联系供应商提供运费模板!");
                }
                if (q != null) {
                    coupon = "";
                }
                quotes.add(q);
            }
            Priced sum = new Priced();
            List<Object> msg = new ArrayList<Object>();
            for (int i = 0; i < receivers.size(); i++) {
                Priced q = quotes.get(i);
                if (q == null) {
                    continue;
                }
                Receiver a = receivers.get(i);
                State.Order o = place(r, parts.get(i), q, a.consignee, a.mobile, a.province, a.city, a.district, a.street);
                sum.goods = sum.goods.add(q.goods);
                sum.cut = sum.cut.add(q.cut);
                sum.coupon = sum.coupon.add(q.coupon);
                sum.freight = sum.freight.add(q.freight);
                msg.add(Json.row("order_id", o.order_id, "order_sn", o.order_sn, "selling_prices", o.selling_prices,
                        "express_fee", o.express_fee, "order_amount", o.order_amount, "cut_money", o.cut_money));
            }
            return Json.ok("下单成功", Json.list(Json.row("order_amount_sum", State.fmt(sum.total()),
                    "selling_prices_sum", State.fmt(sum.goods), "express_fee_sum", State.fmt(sum.freight),
                    "cut_money_sum", State.fmt(sum.cut), "msg", msg)));
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    // ---- payment ----

    /** The unpaid orders of this user named in order_sn ("sn" or "sn1,sn2"). */
    private static List<State.Order> unpaid(Request r) {
        List<State.Order> l = new ArrayList<State.Order>();
        for (String sn : csv(r.param("order_sn"))) {
            State.Order found = OrderApi.orderBySn(r.state, r.user, sn);
            if (found == null) {
                throw new Refused("订单不存在");
            }
            if ("5".equals(found.order_status)) {
                throw new Refused("订单已取消");
            }
            if ("1".equals(found.pay_status)) {
                throw new Refused("订单已支付");
            }
            l.add(found);
        }
        if (l.isEmpty()) {
            throw new Refused("订单不存在");
        }
        return l;
    }

    private static BigDecimal due(State.Order o) {
        return dec(o.order_amount).subtract(dec(o.money_paid));
    }

    private static void checkPayPassword(State.User u, String password) {
        if (u.pay_password == null || u.pay_password.isEmpty()) {
            throw new Refused("请先设置支付密码");
        }
        if (!u.pay_password.equals(password)) {
            throw new Refused("支付密码错误");
        }
    }

    /**
     * Pays part of an order; paid in full, the order earns its coupons. payTypeId as the order
     * lists label it: 501 balance, 571 WeChat, 102 Alipay.
     */
    private static void credit(Request r, State.Order o, BigDecimal money, String how, String payTypeId) {
        o.money_paid = State.fmt(dec(o.money_paid).add(money));
        o.pay_status = due(o).signum() <= 0 ? "1" : "2";
        o.pay_type_id = payTypeId;
        State.PayLog log = new State.PayLog();
        log.pay_type_name = how;
        log.other_pay_sn = "";
        log.pay_money = State.fmt(money);
        log.pay_time = State.now();
        o.pay_log.add(log);
        if (!o.pay_status.equals("1")) {
            return;
        }
        for (State.Coupon c : r.state.coupons) {
            if (c.give_over != null && !c.give_over.isEmpty() && dec(o.selling_prices).compareTo(dec(c.give_over)) >= 0) {
                State.MemberCoupon m = new State.MemberCoupon();
                m.coupon_member_id = r.state.newId();
                m.coupon_id = c.coupon_id;
                m.user_id = r.user.user_id;
                m.status = "1";
                m.order_sn = o.order_sn;
                r.state.member_coupons.add(m);
            }
        }
    }

    /** Pays the whole due of the orders from the balance, after the pay password. */
    Map<String, Object> pay(Request r) {
        try {
            List<State.Order> orders = unpaid(r);
            checkPayPassword(r.user, r.param("password"));
            BigDecimal total = BigDecimal.ZERO;
            for (State.Order o : orders) {
                total = total.add(due(o));
            }
            if (dec(r.user.balance).compareTo(total) < 0) {
                throw new Refused("余额不足");
            }
            r.user.balance = State.fmt(dec(r.user.balance).subtract(total));
            for (State.Order o : orders) {
                credit(r, o, due(o), "余额支付", "501");
            }
            r.state.addLedger(r.user, "2", "-" + State.fmt(total), "订单支付 " + r.param("order_sn"));
            return Json.ok("支付成功", null);
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** Pays what the prepayment covers, order by order; data: paid, still due, prepayment left. */
    Map<String, Object> prepaymentPay(Request r) {
        try {
            List<State.Order> orders = unpaid(r);
            checkPayPassword(r.user, r.param("pay_password"));
            BigDecimal left = dec(r.user.prepayment);
            if (left.signum() <= 0) {
                throw new Refused("预付款余额不足");
            }
            BigDecimal paid = BigDecimal.ZERO;
            BigDecimal need = BigDecimal.ZERO;
            for (State.Order o : orders) {
                BigDecimal use = left.min(due(o));
                if (use.signum() > 0) {
                    credit(r, o, use, "预付款支付", "501");
                    left = left.subtract(use);
                    r.user.prepayment = State.fmt(left);
                    SeatApi.seatLedger(r.state, r.user, "prepayment", "-" + State.fmt(use), "", "预付款支付", o.order_sn);
                }
                paid = paid.add(dec(o.money_paid));
                need = need.add(due(o));
            }
            r.user.prepayment = State.fmt(left);
            return Json.ok("支付成功", Json.row("money_paid", State.fmt(paid), "need_pay", State.fmt(need),
                    "prepayment", State.fmt(left)));
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** A trade for the unpaid orders in order_sn, paid by the billing service's notice. */
    private static State.OrderTrade trade(Request r, String prefix, String payTypeName) {
        unpaid(r);
        State.OrderTrade t = new State.OrderTrade();
        t.trade_no = prefix + r.state.newId();
        t.user_id = r.user.user_id;
        t.order_sn = r.param("order_sn");
        t.pay_type_name = payTypeName;
        t.status = "0";
        r.state.order_trades.add(t);
        return t;
    }

    /** The order string for the Alipay SDK (Alipay, an outside service, is a stand-in that answers unpaid). */
    Map<String, Object> alipay(Request r) {
        try {
            State.OrderTrade t = trade(r, "A", "支付宝支付");
            BigDecimal total = BigDecimal.ZERO;
            for (State.Order o : unpaid(r)) {
                total = total.add(due(o));
            }
            // The sign field is a fixed text, unlike a real Alipay order string, where sign is an
            // RSA2 signature over the other fields that Alipay checks before it accepts the
            // payment.
            return Json.ok("", "out_trade_no=" + t.trade_no + "&total_amount=" + State.fmt(total)
                    + "&subject=订单支付&sign_type=RSA2&sign=stand-in");
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** The WeChat pay request (WeChat, an outside service, is a stand-in that answers unpaid). */
    Map<String, Object> wechat(Request r) {
        try {
            State.OrderTrade t = trade(r, "W", "微信支付");
            // appid, partnerid and sign are fixed values and prepayid is this server's own trade
            // number, unlike WeChat Pay, where prepayid comes from WeChat's own order call and
            // sign is computed over the other fields.
            return Json.ok("", Json.row("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109",
                    "prepayid", t.trade_no, "noncestr", "n" + t.trade_no,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in"));
        } catch (Refused e) {
            return Json.fail(e.getMessage());
        }
    }

    /** The billing service's notice (out_trade_no, trade_status=TRADE_SUCCESS): the trade's orders are paid. */
    Map<String, Object> notifyPaid(Request r) {
        // The notice is accepted without checking any signature, unlike Alipay's and WeChat Pay's
        // notices, which carry a signature that the receiver verifies. Both services share this
        // handler, which reads success only from trade_status, while WeChat Pay reports a
        // payment's result in fields of its own.
        State.OrderTrade t = null;
        for (State.OrderTrade each : r.state.order_trades) {
            if (each.trade_no.equals(r.param("out_trade_no"))) {
                t = each;
            }
        }
        if (t == null) {
            return Json.fail("交易不存在");
        }
        if (t.status.equals("0") && r.param("trade_status").equals("TRADE_SUCCESS")) {
            t.status = "1";
            r.user = r.state.userById(t.user_id);
            for (String sn : csv(t.order_sn)) {
                for (State.Order o : r.state.orders) {
                    if (o.order_sn.equals(sn) && o.user_id.equals(t.user_id) && due(o).signum() > 0
                            && !"5".equals(o.order_status)) {
                        credit(r, o, due(o), t.pay_type_name, t.trade_no.startsWith("A") ? "102" : "571");
                        o.pay_log.get(o.pay_log.size() - 1).other_pay_sn = t.trade_no;
                    }
                }
            }
        }
        return Json.ok("success", null);
    }

    /** The coupons that the paid orders in order_sn earned. */
    Map<String, Object> orderCoupons(Request r) {
        List<String> sns = csv(r.param("order_sn"));
        List<Object> rows = new ArrayList<Object>();
        for (State.MemberCoupon m : r.state.member_coupons) {
            State.Coupon c = coupon(r.state, m.coupon_id);
            if (m.user_id.equals(r.user.user_id) && m.order_sn != null && sns.contains(m.order_sn) && c != null) {
                rows.add(Json.row("coupon_member_id", m.coupon_member_id, "title", c.title,
                        "activity_desc", c.activity_desc, "begin_time", c.begin_time, "over_time", c.over_time,
                        "status", m.status, "state", m.status, "denomination", c.denomination, "much", c.much,
                        "type", c.type, "goodslimit", c.goodslimit, "goods_id", c.goods_id, "ids", c.ids));
            }
        }
        return Json.ok("", rows);
    }
}
