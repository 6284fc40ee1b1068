// Part of the replacement of the shop's HTTP server (stubs/server): orders, returns and the address book.
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderApi {

    public static void routes(Router r) {
        OrderApi a = new OrderApi();
        r.user("order/index", a::orders);
        r.user("order/cancel", a::cancel);
        r.user("order/detail", a::detail);
        r.user("order/order_product", a::orderProducts);
        r.user("order/logistics", a::logistics);
        r.open("logisview/", a::trackingPage);
        r.user("orderreturn/apply", a::returnForm);
        r.user("orderreturn/apply_do", a::applyReturn);
        r.user("orderreturn/index", a::returns);
        r.user("orderreturn/detail", a::returnDetail);
        r.user("address/index", a::addresses);
        r.user("address/get_default", a::defaultAddress);
        r.user("address/set_default", a::setDefault);
        r.user("address/delete", a::deleteAddress);
        r.user("address/add", a::saveAddress);
        r.user("address/detail", a::address);
        r.user("address/allarea", a::regions);
    }

    // ---- helpers others may use ----

    static State.Order order(State s, State.User u, String orderId) {
        for (State.Order o : s.orders) {
            if (o.user_id.equals(u.user_id) && o.order_id.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    static State.Order orderBySn(State s, State.User u, String orderSn) {
        for (State.Order o : s.orders) {
            if (o.user_id.equals(u.user_id) && o.order_sn.equals(orderSn)) {
                return o;
            }
        }
        return null;
    }

    /** The order holding this user's order line, or null. */
    static State.Order orderOfLine(State s, State.User u, String orderProductId) {
        for (State.Order o : s.orders) {
            if (o.user_id.equals(u.user_id) && line(o, orderProductId) != null) {
                return o;
            }
        }
        return null;
    }

    static State.OrderProduct line(State.Order o, String orderProductId) {
        for (State.OrderProduct p : o.products) {
            if (p.order_product_id.equals(orderProductId)) {
                return p;
            }
        }
        return null;
    }

    static State.Address address(State s, State.User u, String id) {
        for (State.Address a : s.addresses) {
            if (a.user_id.equals(u.user_id) && a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Gives user `to` a copy, under new ids, of the orders (with their lines), returns and
     * addresses of user `from` (tests copy the seeded demo user "1" to the user they signed in).
     */
    public static void copyUserData(State s, String from, String to) {
        Map<String, String> ids = new java.util.HashMap<String, String>();
        for (State.Order o : new ArrayList<State.Order>(s.orders)) {
            if (!o.user_id.equals(from)) {
                continue;
            }
            State.Order c = Json.GSON.fromJson(Json.GSON.toJson(o), State.Order.class);
            c.user_id = to;
            c.order_id = s.newId();
            c.order_sn = o.order_sn + c.order_id;
            ids.put(o.order_id, c.order_id);
            ids.put(o.order_sn, c.order_sn);
            for (State.OrderProduct p : c.products) {
                String id = s.newId();
                ids.put(p.order_product_id, id);
                p.order_product_id = id;
            }
            s.orders.add(c);
        }
        for (State.Exchange e : new ArrayList<State.Exchange>(s.exchanges)) {
            if (!e.user_id.equals(from)) {
                continue;
            }
            State.Exchange c = Json.GSON.fromJson(Json.GSON.toJson(e), State.Exchange.class);
            c.user_id = to;
            c.exchange_id = s.newId();
            c.order_id = ids.get(e.order_id);
            c.order_sn = ids.get(e.order_sn);
            c.order_product_id = ids.get(e.order_product_id);
            s.exchanges.add(c);
        }
        for (State.Address a : new ArrayList<State.Address>(s.addresses)) {
            if (!a.user_id.equals(from)) {
                continue;
            }
            State.Address c = Json.GSON.fromJson(Json.GSON.toJson(a), State.Address.class);
            c.user_id = to;
            c.id = s.newId();
            s.addresses.add(c);
        }
    }

    private static String notPaid(State.Order o) {
        BigDecimal rest = State.money(o.order_amount).subtract(State.money(o.money_paid));
        return State.fmt(rest.signum() < 0 ? BigDecimal.ZERO : rest);
    }

    private static boolean returned(State.Order o) {
        for (State.OrderProduct p : o.products) {
            if ("1".equals(p.is_return)) {
                return true;
            }
        }
        return false;
    }

    private static String warehouseName(State s, String id) {
        for (State.Warehouse w : s.warehouses) {
            if (w.warehouse_id.equals(id)) {
                return w.warehouse_name;
            }
        }
        return "";
    }

    private static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    // ---- orders ----

    /**
     * This user's orders, newest first, filtered by order_status, pay_status (absent = any) and
     * order_sns (order numbers or parts of them, separated by commas or spaces); page of page_num
     * (20 by default). count: all that match.
     */
    Map<String, Object> orders(Request r) {
        String status = r.param("order_status");
        String pay = r.param("pay_status");
        String[] sns = r.param("order_sns").isEmpty() ? new String[0] : r.param("order_sns").split("[,，\\s]+");
        List<State.Order> match = new ArrayList<State.Order>();
        for (State.Order o : r.state.orders) {
            if (!o.user_id.equals(r.user.user_id)
                    || !status.isEmpty() && !status.equals(o.order_status)
                    || !pay.isEmpty() && !pay.equals(o.pay_status)) {
                continue;
            }
            boolean found = sns.length == 0;
            for (String sn : sns) {
                found |= !sn.isEmpty() && o.order_sn.contains(sn);
            }
            if (found) {
                match.add(o);
            }
        }
        Collections.sort(match, new Comparator<State.Order>() {
            public int compare(State.Order a, State.Order b) {
                int c = b.order_time.compareTo(a.order_time);
                return c != 0 ? c : Long.compare(Long.parseLong(b.order_id), Long.parseLong(a.order_id));
            }
        });
        int page = Math.max(1, parseInt(r.param("page"), 1));
        int size = Math.max(1, parseInt(r.param("page_num"), 20));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < match.size() && i < page * size; i++) {
            State.Order o = match.get(i);
            State.OrderProduct first = o.products.isEmpty() ? null : o.products.get(0);
            State.Product p = first == null ? null : CatalogueApi.product(r.state, first.product_id);
            rows.add(Json.row("order_id", o.order_id, "order_sn", o.order_sn, "other_order_sn", or(o.other_order_sn, ""),
                    "consignee", o.consignee, "user_id", o.user_id, "order_status", o.order_status,
                    "pay_status", o.pay_status, "pay_type_id", o.pay_type_id, "order_time", o.order_time,
                    "delivery_type_id", o.delivery_type_id, "selling_prices", o.selling_prices,
                    "order_amount", o.order_amount, "money_paid", o.money_paid, "not_pay_money", notPaid(o),
                    "order_product_id", first == null ? "" : first.order_product_id,
                    "is_return", returned(o) ? 1 : 0,
                    "pic", r.img(p == null ? "order" : p.pic),
                    "service_mobile", r.state.site.service_mobile));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(match.size()));
        return m;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Only an unpaid order (1, -1) may be cancelled: it becomes (5, 1), the state the lists label 已取消. */
    /** order_sn: one number, or several joined by "," (a bulk order's pay-later); all or none. */
    Map<String, Object> cancel(Request r) {
        List<State.Order> orders = new ArrayList<State.Order>();
        for (String sn : r.param("order_sn").split(",")) {
            State.Order o = orderBySn(r.state, r.user, sn);
            if (o == null) {
                return Json.fail("订单不存在");
            }
            if (!o.order_status.equals("1") || !o.pay_status.equals("-1")) {
                return Json.fail("该订单已付款或已处理，不能取消");
            }
            orders.add(o);
        }
        for (State.Order o : orders) {
            o.order_status = "5";
            o.pay_status = "1";
            for (State.OrderProduct p : o.products) {
                p.product_status = "4";
            }
        }
        return Json.ok("取消成功", null);
    }

    Map<String, Object> detail(Request r) {
        State.Order o = order(r.state, r.user, r.param("order_id"));
        if (o == null) {
            return Json.fail("订单不存在");
        }
        int valid = 0;
        for (State.OrderProduct p : o.products) {
            if (!"4".equals(p.product_status)) {
                valid += Integer.parseInt(p.num);
            }
        }
        List<Object> logs = new ArrayList<Object>();
        for (State.PayLog l : o.pay_log) {
            logs.add(Json.row("pay_type_name", l.pay_type_name, "other_pay_sn", l.other_pay_sn,
                    "pay_money", l.pay_money, "pay_time", l.pay_time));
        }
        return Json.ok("", Json.list(Json.row("order_id", o.order_id, "order_sn", o.order_sn,
                "other_order_sn", or(o.other_order_sn, ""), "user_id", o.user_id, "consignee", o.consignee,
                "mobile", o.mobile, "province", o.province, "city", o.city, "district", o.district,
                "address", o.address, "message", or(o.message, ""), "delivery_type_id", o.delivery_type_id,
                "delivery_type_name", o.delivery_type_name, "pay_type_id", o.pay_type_id,
                "pay_status", o.pay_status, "order_status", o.order_status, "order_time", o.order_time,
                "selling_prices", o.selling_prices, "express_fee", o.express_fee, "cut_money", o.cut_money,
                "coupon_discount_money", or(o.coupon_discount_money, "0.00"), "order_amount", o.order_amount,
                "money_paid", o.money_paid, "not_pay_money", notPaid(o),
                "total_product_num", String.valueOf(o.products.size()), "total_valid_num", String.valueOf(valid),
                "pay_log", logs, "service_mobile", r.state.site.service_mobile)));
    }

    /** The lines of one order (CommodityInfoActivity), 20 a page. */
    Map<String, Object> orderProducts(Request r) {
        State.Order o = order(r.state, r.user, r.param("order_id"));
        if (o == null) {
            return Json.fail("订单不存在");
        }
        int page = Math.max(1, parseInt(r.param("page"), 1));
        int size = Math.max(1, parseInt(r.param("page_num"), 20));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < o.products.size() && i < page * size; i++) {
            State.OrderProduct l = o.products.get(i);
            State.Product p = CatalogueApi.product(r.state, l.product_id);
            State.Sku k = CatalogueApi.sku(r.state, l.sku_id);
            String size1 = k == null ? "" : k.size;
            rows.add(Json.row("order_product_id", l.order_product_id, "order_id", o.order_id, "order_sn", o.order_sn,
                    "product_id", l.product_id, "product_name", p == null ? "" : p.product_name,
                    "goods_code", p == null ? "" : p.goods_code, "color", p == null ? "" : p.color,
                    "product_color", p == null ? "" : p.color, "sku_id", l.sku_id, "size", size1,
                    "true_size", k == null ? "" : or(k.true_size, size1), "num", l.num,
                    "selling_price", l.selling_price, "after_discount", l.selling_price,
                    "market_price", p == null ? "" : p.market_price, "warehouse_id", l.warehouse_id,
                    "warehouse_name", warehouseName(r.state, l.warehouse_id), "supplier_id", l.supplier_id,
                    "product_status", l.product_status, "is_return", or(l.is_return, "0"),
                    "logistics_company_id", or(l.logistics_company_id, ""),
                    "logistics_company_name", or(l.logistics_company, ""), "logistics_order", or(l.logistics_order, ""),
                    "delivery_name", or(l.delivery_name, ""), "delivery_time", or(l.delivery_time, ""),
                    "pic", r.img(p == null ? "order" : p.pic)));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(o.products.size()));
        return m;
    }

    /** The shipment of one sent order line. */
    Map<String, Object> logistics(Request r) {
        State.Order o = order(r.state, r.user, r.param("order_id"));
        State.OrderProduct l = o == null ? null : line(o, r.param("order_product_id"));
        if (l == null) {
            return Json.fail("订单商品不存在");
        }
        if (l.logistics_order == null || l.logistics_order.isEmpty()) {
            return Json.fail("该商品尚未发货");
        }
        String code = "";
        for (State.LogisticsCompany c : r.state.logistics_companies) {
            if (c.logistics_company_id.equals(l.logistics_company_id)) {
                code = c.code;
            }
        }
        return Json.ok("", Json.list(Json.row("delivery_name", or(l.delivery_name, ""),
                "delivery_time", l.delivery_time, "logistics_company", l.logistics_company,
                "logistics_company_code", code, "logistics_company_id", l.logistics_company_id,
                "logistics_order", l.logistics_order)));
    }

    /**
     * appshare.php?c=logisview: the tracking of one parcel (by logistics_order), as the page the
     * logistics screen's WebView shows: key "html" (ShopServer sends such a reply as text/html).
     */
    Map<String, Object> trackingPage(Request r) {
        State.OrderProduct found = null;
        State.Order order = null;
        for (State.Order o : r.state.orders) {
            for (State.OrderProduct p : o.products) {
                if (!r.param("logistics_order").isEmpty() && r.param("logistics_order").equals(p.logistics_order)) {
                    found = p;
                    order = o;
                }
            }
        }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>物流跟踪</title></head><body>");
        if (found == null) {
            h.append("<p>暂无物流信息</p>");
        } else {
            State.Product p = CatalogueApi.product(r.state, found.product_id);
            h.append("<h3>").append(found.logistics_company).append(" ").append(found.logistics_order).append("</h3>");
            h.append("<p>").append(p == null ? "" : p.product_name).append(" x").append(found.num).append("</p><ul>");
            h.append("<li>").append(found.delivery_time).append(" 已从").append(warehouseName(r.state, found.warehouse_id))
                    .append("发出，快递员 ").append(or(found.delivery_name, "")).append("</li>");
            h.append("<li>运往 ").append(order.province).append(order.city).append(order.district).append("</li></ul>");
        }
        h.append("</body></html>");
        Map<String, Object> m = Json.ok("", null);
        m.put("html", h.toString());
        return m;
    }

    // ---- returns ----

    /** What the return form needs: return address, companies, the line's product, reasons. */
    Map<String, Object> returnForm(Request r) {
        State.Order o = orderOfLine(r.state, r.user, r.param("order_product_id"));
        if (o == null) {
            return Json.fail("订单商品不存在");
        }
        State.OrderProduct l = line(o, r.param("order_product_id"));
        State.Product p = CatalogueApi.product(r.state, l.product_id);
        List<Object> companies = new ArrayList<Object>();
        for (State.LogisticsCompany c : r.state.logistics_companies) {
            companies.add(Json.row("logistics_company_id", c.logistics_company_id, "name", c.name));
        }
        List<Object> reasons = new ArrayList<Object>();
        for (int i = 0; i < r.state.exchange_reasons.size(); i++) {
            State.ExchangeReason e = r.state.exchange_reasons.get(i);
            reasons.add(Json.row("exchange_reason_id", e.exchange_reason_id, "exchange_reason_name",
                    e.exchange_reason_name, "sort_order", String.valueOf(i + 1), "status", "1"));
        }
        State.ReturnAddress a = r.state.return_address;
        return Json.ok("", Json.list(Json.row("return_address", Json.row("id", a.id, "address", a.address,
                "consignee", a.consignee, "mobile", a.mobile), "logistics_company", companies,
                "order_product_id", l.order_product_id, "product_name", p == null ? "" : p.product_name,
                "reason", reasons)));
    }

    /** A return of a sent line, once per line: up to the bought quantity, with express company and number. */
    Map<String, Object> applyReturn(Request r) {
        State.Order o = orderOfLine(r.state, r.user, r.param("order_product_id"));
        if (o == null) {
            return Json.fail("订单商品不存在");
        }
        State.OrderProduct l = line(o, r.param("order_product_id"));
        if ("1".equals(l.is_return)) {
            return Json.fail("该商品已申请退货");
        }
        if (!"5".equals(l.product_status)) {
            return Json.fail("该商品未发货，不能退货");
        }
        int num = parseInt(r.param("return_num"), 0);
        if (num <= 0) {
            return Json.fail("退货数量不能为空或为0");
        }
        if (num > Integer.parseInt(l.num)) {
            return Json.fail("退货数量不能超过购买数量" + l.num);
        }
        if (r.param("logistics_company_id").isEmpty()) {
            return Json.fail("请选择物流公司");
        }
        if (r.param("express_num").isEmpty()) {
            return Json.fail("请填写快递单号");
        }
        String reason = r.param("reason_id");
        boolean known = false;
        for (State.ExchangeReason e : r.state.exchange_reasons) {
            known |= e.exchange_reason_id.equals(reason);
        }
        if (!known) {
            return Json.fail("请选择退货原因");
        }
        State.Exchange e = new State.Exchange();
        e.exchange_id = r.state.newId();
        e.exchange_sn = "TH" + e.exchange_id;
        e.user_id = r.user.user_id;
        e.order_id = o.order_id;
        e.order_sn = o.order_sn;
        e.order_product_id = l.order_product_id;
        e.consignee = or(r.param("consignee"), r.user.real_name);
        e.mobile = or(r.param("mobile"), r.user.mobile);
        e.express_num = r.param("express_num");
        e.logistics_company_id = r.param("logistics_company_id");
        e.return_num = String.valueOf(num);
        e.exchange_reason_id = reason;
        e.message = r.param("message");
        List<Request.Upload> photos = r.files.get("problem_pic[]");
        for (int i = 0; photos != null && i < photos.size() && i < 3; i++) {
            String name = "return_" + e.exchange_id + "_" + (i + 1);
            r.state.uploads.put(name, photos.get(i).bytes);
            e.pics.add(name);
        }
        e.create_time = State.now();
        e.return_status = "0";
        r.state.exchanges.add(e);
        l.is_return = "1";
        return Json.ok("退货申请已提交", null);
    }

    /** This user's returns in one status ("0" by default), newest first. */
    Map<String, Object> returns(Request r) {
        String status = or(r.param("return_status"), "0");
        List<Object> rows = new ArrayList<Object>();
        for (int i = r.state.exchanges.size() - 1; i >= 0; i--) {
            State.Exchange e = r.state.exchanges.get(i);
            if (!e.user_id.equals(r.user.user_id) || !e.return_status.equals(status)) {
                continue;
            }
            rows.add(Json.row("exchange_id", e.exchange_id, "exchange_sn", e.exchange_sn, "exchange_type", "1",
                    "order_id", e.order_id, "order_sn", e.order_sn, "consignee", e.consignee,
                    "telephone", e.mobile, "message", e.message, "express_num", e.express_num,
                    "create_time", e.create_time, "return_status", e.return_status));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(rows.size()));
        return m;
    }

    Map<String, Object> returnDetail(Request r) {
        for (State.Exchange e : r.state.exchanges) {
            if (!e.user_id.equals(r.user.user_id) || !e.exchange_id.equals(r.param("exchange_id"))) {
                continue;
            }
            State.Order o = orderOfLine(r.state, r.user, e.order_product_id);
            State.OrderProduct l = o == null ? null : line(o, e.order_product_id);
            State.Product p = l == null ? null : CatalogueApi.product(r.state, l.product_id);
            String reason = "";
            for (State.ExchangeReason x : r.state.exchange_reasons) {
                if (x.exchange_reason_id.equals(e.exchange_reason_id)) {
                    reason = x.exchange_reason_name;
                }
            }
            List<Object> pics = new ArrayList<Object>();
            for (String name : e.pics) {
                pics.add(Json.row("pic", r.img(name)));
            }
            return Json.ok("", Json.list(Json.row("product_name", p == null ? "" : p.product_name,
                    "exchange_reason_id", e.exchange_reason_id, "exchange_reason", reason, "pics", pics,
                    "create_time", e.create_time, "message", e.message, "express_num", e.express_num,
                    "return_num", e.return_num)));
        }
        return Json.fail("退货单不存在");
    }

    // ---- addresses ----

    private static Map<String, Object> addressRow(State.Address a) {
        return Json.row("id", a.id, "consignee", a.consignee, "mobile", a.mobile, "province", a.province,
                "city", a.city, "district", a.district, "detail_address", a.detail_address, "is_def", a.is_def);
    }

    /** This user's address book, the default first. */
    Map<String, Object> addresses(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (State.Address a : r.state.addresses) {
            if (a.user_id.equals(r.user.user_id) && "1".equals(a.is_def)) {
                rows.add(addressRow(a));
            }
        }
        for (State.Address a : r.state.addresses) {
            if (a.user_id.equals(r.user.user_id) && !"1".equals(a.is_def)) {
                rows.add(addressRow(a));
            }
        }
        return Json.ok("", rows);
    }

    /** The default address (or, without one, the first), as a list of one; [] without any. */
    Map<String, Object> defaultAddress(Request r) {
        State.Address pick = null;
        for (State.Address a : r.state.addresses) {
            if (a.user_id.equals(r.user.user_id) && (pick == null || "1".equals(a.is_def) && !"1".equals(pick.is_def))) {
                pick = a;
            }
        }
        List<Object> rows = new ArrayList<Object>();
        if (pick != null) {
            rows.add(addressRow(pick));
        }
        return Json.ok("", rows);
    }

    Map<String, Object> address(Request r) {
        State.Address a = address(r.state, r.user, r.param("id"));
        return a == null ? Json.fail("地址不存在") : Json.ok("", Json.list(addressRow(a)));
    }

    private static void makeDefault(State s, State.User u, State.Address def) {
        for (State.Address a : s.addresses) {
            if (a.user_id.equals(u.user_id)) {
                a.is_def = a == def ? "1" : "0";
            }
        }
    }

    Map<String, Object> setDefault(Request r) {
        State.Address a = address(r.state, r.user, r.param("id"));
        if (a == null) {
            return Json.fail("地址不存在");
        }
        makeDefault(r.state, r.user, a);
        return Json.ok("设置成功", null);
    }

    /** Deleting the default makes the next address the default. */
    Map<String, Object> deleteAddress(Request r) {
        State.Address a = address(r.state, r.user, r.param("id"));
        if (a == null) {
            return Json.fail("地址不存在");
        }
        r.state.addresses.remove(a);
        if ("1".equals(a.is_def)) {
            for (State.Address b : r.state.addresses) {
                if (b.user_id.equals(r.user.user_id)) {
                    b.is_def = "1";
                    break;
                }
            }
        }
        return Json.ok("删除成功", null);
    }

    /**
     * Saves an address: with id an update of that address, without a new one. street is kept as
     * detail_address; is_def "1" makes it the only default (the first address is the default).
     * data: the saved address, as a list of one.
     */
    Map<String, Object> saveAddress(Request r) {
        String[] need = {"consignee", "mobile", "province", "city", "street"};
        for (String k : need) {
            if (r.param(k).isEmpty()) {
                return Json.fail("请填写完整的收货地址信息");
            }
        }
        if (!r.param("mobile").matches("1\\d{10}")) {
            return Json.fail("手机号不合法");
        }
        State.Address a;
        if (r.param("id").isEmpty()) {
            a = new State.Address();
            a.id = r.state.newId();
            a.user_id = r.user.user_id;
            a.is_def = "0";
            r.state.addresses.add(a);
        } else {
            a = address(r.state, r.user, r.param("id"));
            if (a == null) {
                return Json.fail("地址不存在");
            }
        }
        a.consignee = r.param("consignee");
        a.mobile = r.param("mobile");
        a.province = r.param("province");
        a.city = r.param("city");
        a.district = r.param("district");
        a.detail_address = r.param("street");
        boolean only = true;
        for (State.Address b : r.state.addresses) {
            only &= b == a || !b.user_id.equals(r.user.user_id);
        }
        if (r.param("is_def").equals("1") || only) {
            makeDefault(r.state, r.user, a);
        }
        return Json.ok("保存成功", Json.list(addressRow(a)));
    }

    /** The region tree: provinces, their cities, their districts, each {name, ...}. */
    Map<String, Object> regions(Request r) {
        return Json.ok("", r.state.regions);
    }
}
