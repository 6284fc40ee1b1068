// Part of the replacement of the shop's HTTP server (stubs/server): seat activities, the store fee and the balance, margin and prepayment ledgers.
//
// A seat activity starts starts_in_seconds after the server's seat clock (State.seats_epoch) and
// runs lasts_seconds. A user joins one by paying its sum_money (margin + prepayment): with the
// balance and pay password at once, or by Alipay / WeChat once the billing service notifies
// (c=seatpay&a=notify, open: the service's call, out_trade_no and trade_status=TRADE_SUCCESS).
// Joining holds the seat, credits the margin and prepayment ledgers and, paid by balance, lowers
// the balance in its ledger. The store fee (c=cotisationpay) is paid the same way, by Alipay or
// WeChat only, and marks the user's store open (in_cotisation "1").
package shopserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeatApi {

    public static void routes(Router r) {
        SeatApi a = new SeatApi();
        r.user("seat/seat_list", a::seatList);
        r.user("seat/seat_details", a::seatDetails);
        r.user("seat/get_myseat_list", a::mySeats);
        r.user("seat/myseat_pro_list", a::mySeatProducts);
        r.user("seat/seat_pro_list", a::seatProducts);
        r.user("seatpay/index", a::seatPay);
        r.open("seatpay/notify", a::notifyPaid);
        r.user("balance/index", a::ledger);
        r.user("openpay/ad", a::storeFeeAd);
        r.user("cotisationpay/index", a::storeFeePay);
        r.open("cotisationpay/notify", a::notifyPaid);
        r.user("coupon/coupon_member_list", a::coupons);
    }

    // ---- seat activities ----

    /** The running and coming activities; status "0" not begun, "1" open, "2" full. */
    Map<String, Object> seatList(Request r) {
        List<State.Seat> shown = new ArrayList<State.Seat>();
        for (State.Seat seat : r.state.seats) {
            if (System.currentTimeMillis() < endMs(r.state, seat)) {
                shown.add(seat);
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (State.Seat seat : AccountApi.page(shown, r)) {
            rows.add(seatRow(r, seat));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(shown.size()));
        m.put("pic_url", r.img("seat_head"));
        m.put("url", r.page("seat-activity"));
        return m;
    }

    /** The activities this user holds a seat of, newest hold first. */
    Map<String, Object> mySeats(Request r) {
        List<State.Seat> mine = new ArrayList<State.Seat>();
        for (State.SeatHold h : r.state.seat_holds) {
            State.Seat seat = seat(r.state, h.seat_id);
            if (h.user_id.equals(r.user.user_id) && seat != null) {
                mine.add(0, seat);
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (State.Seat seat : AccountApi.page(mine, r)) {
            rows.add(seatRow(r, seat));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(mine.size()));
        m.put("pic_url", r.img("seat_head"));
        m.put("url", r.page("seat-activity"));
        return m;
    }

    Map<String, Object> seatDetails(Request r) {
        State.Seat seat = seat(r.state, r.param("seat_id"));
        if (seat == null) {
            return Json.fail("活动不存在");
        }
        long now = System.currentTimeMillis();
        String state = detailState(r.state, seat, r.user, now);
        long second = state.equals("0") ? startMs(r.state, seat) - now
                : now < endMs(r.state, seat) ? endMs(r.state, seat) - now : 0;
        List<String> pros = seat.product_ids;
        State.Product only = pros.size() == 1 ? CatalogueApi.product(r.state, pros.get(0)) : null;
        Map<String, Object> data = Json.row("seat_id", seat.seat_id, "title", seat.title,
                "pic_path", r.img(seat.pic), "num", seat.num, "hold_num", seat.hold_num,
                "hold_percentage", percentage(seat), "brand_info", seat.brand_info,
                "activity_info", r.page("seat-" + seat.seat_id), "state", state,
                "second", String.valueOf(second / 1000), "margin", seat.margin,
                "prepayment", seat.prepayment, "sum_money", seat.sum_money,
                "share_url", r.page("seat-" + seat.seat_id), "share_title", seat.share_title,
                "share_desc", seat.share_desc, "share_img", r.img(seat.pic), "rules", seat.rules,
                "protocol_url", r.page("seat-protocol"),
                "seat_pro", only == null ? null : productRow(r, only, hold(r.state, seat, r.user) != null));
        Map<String, Object> m = Json.ok("", data);
        m.put("count", "1");
        return m;
    }

    /** One activity's products (SeatProductActivity). */
    Map<String, Object> seatProducts(Request r) {
        State.Seat seat = seat(r.state, r.param("seat_id"));
        if (seat == null) {
            return Json.fail("活动不存在");
        }
        List<Object> all = new ArrayList<Object>();
        for (String id : seat.product_ids) {
            State.Product p = CatalogueApi.product(r.state, id);
            if (p != null) {
                all.add(productRow(r, p, hold(r.state, seat, r.user) != null));
            }
        }
        Map<String, Object> m = Json.ok("", new ArrayList<Object>(AccountApi.page(all, r)));
        m.put("count", String.valueOf(all.size()));
        return m;
    }

    /** The products of the activities this user holds, filtered by pro_name. */
    Map<String, Object> mySeatProducts(Request r) {
        List<Object> all = new ArrayList<Object>();
        Set<String> seen = new HashSet<String>();
        for (State.SeatHold h : r.state.seat_holds) {
            State.Seat seat = seat(r.state, h.seat_id);
            if (!h.user_id.equals(r.user.user_id) || seat == null) {
                continue;
            }
            for (String id : seat.product_ids) {
                State.Product p = CatalogueApi.product(r.state, id);
                if (p != null && p.product_name.contains(r.param("pro_name")) && seen.add(id)) {
                    all.add(productRow(r, p, true));
                }
            }
        }
        Map<String, Object> m = Json.ok("", new ArrayList<Object>(AccountApi.page(all, r)));
        m.put("count", String.valueOf(all.size()));
        return m;
    }

    private static Map<String, Object> seatRow(Request r, State.Seat seat) {
        long now = System.currentTimeMillis();
        long start = startMs(r.state, seat);
        String status = now < start ? "0" : full(seat) ? "2" : "1";
        long second = now < start ? start - now : Math.max(0, endMs(r.state, seat) - now);
        State.SeatHold h = hold(r.state, seat, r.user);
        return Json.row("seat_id", seat.seat_id, "title", seat.title, "pic_path", r.img(seat.pic),
                "num", seat.num, "hold_num", seat.hold_num, "hold_percentage", percentage(seat),
                "status", status, "start_date", String.valueOf(start), "second", String.valueOf(second / 1000),
                "seat_agent_id", h == null ? "" : h.hold_id,
                "start_dates", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start)));
    }

    /** is_buy "1": the user holds a seat of the activity and may buy it (去购买); "0" 未开售. */
    private static Map<String, Object> productRow(Request r, State.Product p, boolean held) {
        return Json.row("product_id", p.product_id, "product_name", p.product_name, "pic", r.img(p.pic),
                "market_price", p.market_price, "discount_price", p.discount_price,
                "is_buy", held ? "1" : "0", "free_fee", p.free_fee);
    }

    /**
     * The rob button's state for this user: "0" not begun; open: "3" held, "5" full, "4" may rob;
     * ended: "7" held and full, "8" full, "1" failed (not full) and held, "2" failed.
     */
    static String detailState(State s, State.Seat seat, State.User u, long now) {
        boolean held = hold(s, seat, u) != null;
        if (now < startMs(s, seat)) {
            return "0";
        }
        if (now < endMs(s, seat)) {
            return held ? "3" : full(seat) ? "5" : "4";
        }
        if (full(seat)) {
            return held ? "7" : "8";
        }
        return held ? "1" : "2";
    }

    /** Why this user may not join the activity now, or null. */
    static String joinError(State s, State.Seat seat, State.User u) {
        long now = System.currentTimeMillis();
        if (seat == null) {
            return "活动不存在";
        }
        if (now < startMs(s, seat)) {
            return "活动尚未开始";
        }
        if (now >= endMs(s, seat)) {
            return "活动已结束";
        }
        if (hold(s, seat, u) != null) {
            return "您已抢占该席位";
        }
        return full(seat) ? "席位已满" : null;
    }

    /** Holds the seat and credits its margin and prepayment, each in its ledger. */
    static void join(State s, State.Seat seat, State.User u, String payType) {
        State.SeatHold h = new State.SeatHold();
        h.hold_id = s.newId();
        h.seat_id = seat.seat_id;
        h.user_id = u.user_id;
        h.margin = seat.margin;
        h.prepayment = seat.prepayment;
        h.pay_type = payType;
        h.hold_time = State.now();
        s.seat_holds.add(h);
        seat.hold_num = String.valueOf(Integer.parseInt(seat.hold_num) + 1);
        seatLedger(s, u, "margin", seat.margin, seat.title, "抢占席位,存入保证金", "");
        u.prepayment = State.add(u.prepayment == null ? "0" : u.prepayment, seat.prepayment);
        seatLedger(s, u, "prepayment", seat.prepayment, seat.title, "抢占席位,存入预付款", "");
    }

    /**
     * Adds a margin or prepayment ledger row (amount signed, e.g. "-80.00" spent on an order).
     * The prepayment's balance is User.prepayment: change it before calling; the margin's is the
     * sum of its rows.
     */
    public static void seatLedger(State s, State.User u, String account, String amount, String seatTitle,
                                  String desc, String orderSn) {
        State.SeatLedgerEntry e = new State.SeatLedgerEntry();
        e.id = s.newId();
        e.user_id = u.user_id;
        e.account = account;
        e.amount = State.fmt(State.money(amount));
        e.balance = account.equals("margin") ? State.add(margin(s, u), amount) : u.prepayment;
        e.seat_title = seatTitle;
        e.option_desc = desc;
        e.order_sn = orderSn;
        e.update_date = State.now();
        s.seat_ledger.add(e);
    }

    static String margin(State s, State.User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (State.SeatLedgerEntry e : s.seat_ledger) {
            if (e.user_id.equals(u.user_id) && e.account.equals("margin")) {
                sum = sum.add(State.money(e.amount));
            }
        }
        return State.fmt(sum);
    }

    static State.Seat seat(State s, String id) {
        for (State.Seat seat : s.seats) {
            if (seat.seat_id.equals(id)) {
                return seat;
            }
        }
        return null;
    }

    static State.SeatHold hold(State s, State.Seat seat, State.User u) {
        for (State.SeatHold h : s.seat_holds) {
            if (h.seat_id.equals(seat.seat_id) && h.user_id.equals(u.user_id)) {
                return h;
            }
        }
        return null;
    }

    static long startMs(State s, State.Seat seat) {
        return s.seats_epoch + seat.starts_in_seconds * 1000;
    }

    static long endMs(State s, State.Seat seat) {
        return startMs(s, seat) + seat.lasts_seconds * 1000;
    }

    private static boolean full(State.Seat seat) {
        return Integer.parseInt(seat.hold_num) >= Integer.parseInt(seat.num);
    }

    private static String percentage(State.Seat seat) {
        return Integer.parseInt(seat.hold_num) * 100 / Integer.parseInt(seat.num) + "%";
    }

    // ---- paying for a seat ----

    /** pay_type "3" balance with pay_password; "1" Alipay order string; "2" WeChat pay params. */
    Map<String, Object> seatPay(Request r) {
        State.Seat seat = seat(r.state, r.param("seat_id"));
        String err = joinError(r.state, seat, r.user);
        if (err != null) {
            return Json.fail(err);
        }
        String type = r.param("pay_type");
        if (type.equals("3")) {
            if (r.user.pay_password == null || r.user.pay_password.isEmpty()) {
                return Json.fail("请先设置支付密码");
            }
            if (!r.user.pay_password.equals(r.param("pay_password"))) {
                return Json.fail("支付密码错误");
            }
            BigDecimal left = State.money(r.user.balance).subtract(State.money(seat.sum_money));
            if (left.signum() < 0) {
                return Json.fail("余额不足");
            }
            r.user.balance = State.fmt(left);
            r.state.addLedger(r.user, "5", "-" + seat.sum_money, "抢占席位 " + seat.title);
            join(r.state, seat, r.user, "3");
            return Json.ok("支付成功", null);
        }
        if (!type.equals("1") && !type.equals("2")) {
            return Json.fail("请选择支付方式");
        }
        State.OutsidePay pay = outsidePay(r, "seat", type, seat.sum_money);
        pay.seat_id = seat.seat_id;
        return outsideReply(r, pay, "抢占席位 " + seat.title);
    }

    /** The billing service's notice that a trade was paid (its stand-in: the tests). */
    Map<String, Object> notifyPaid(Request r) {
        State.OutsidePay pay = null;
        for (State.OutsidePay p : r.state.outside_pays) {
            if (p.trade_no.equals(r.param("out_trade_no"))) {
                pay = p;
            }
        }
        if (pay == null) {
            return Json.fail("交易不存在");
        }
        if (!pay.status.equals("0") || !r.param("trade_status").equals("TRADE_SUCCESS")) {
            return Json.ok("success", null);
        }
        State.User u = r.state.userById(pay.user_id);
        pay.pay_time = State.now();
        if (pay.kind.equals("store")) {
            u.in_cotisation = "1";
            r.state.store_fees.add(pay);
            pay.status = "1";
        } else {
            State.Seat seat = seat(r.state, pay.seat_id);
            if (joinError(r.state, seat, u) == null) {
                join(r.state, seat, u, pay.pay_type);
                pay.status = "1";
            } else {
                pay.status = "2";
            }
        }
        return Json.ok("success", null);
    }

    private static State.OutsidePay outsidePay(Request r, String kind, String type, String amount) {
        State.OutsidePay pay = new State.OutsidePay();
        pay.trade_no = (kind.equals("seat") ? "S" : "F") + r.state.newId();
        pay.user_id = r.user.user_id;
        pay.kind = kind;
        pay.pay_type = type;
        pay.amount = amount;
        pay.status = "0";
        r.state.outside_pays.add(pay);
        return pay;
    }

    /** Alipay: the order string for PayTask.payV2; WeChat: the PayReq fields (prepayid = trade). */
    private static Map<String, Object> outsideReply(Request r, State.OutsidePay pay, String subject) {
        if (pay.pay_type.equals("1")) {
            // The order string here carries a fixed sign value, unlike a real Alipay app-pay order
            // string, where the sign is computed over the other fields with the merchant's private
            // key and checked by Alipay when PayTask.payV2 submits it.
            return Json.ok("", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + pay.trade_no
                    + "&total_amount=" + pay.amount + "&subject=" + subject + "&sign=stand-in");
        }
        // The fields here are fixed or reuse the trade number, unlike real WeChat app payment,
        // where prepayid is issued by WeChat's unified order call for the merchant's app id and
        // sign is computed over appid, partnerid, prepayid, package, noncestr and timestamp.
        return Json.ok("", Json.row("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stand-in",
                "noncestr", pay.trade_no, "prepayid", pay.trade_no, "sign", "stand-in",
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    // ---- the ledgers ----

    /**
     * account_type: the balance 0 all / 1 income / 2 expense (AccountMoneyActivity), the margin
     * 3 / 4 / 5 and the prepayment 6 / 7 / 8 (AccountSeatActivity); newest first, paged.
     */
    Map<String, Object> ledger(Request r) {
        int type = AccountApi.toInt(r.param("account_type"), 0);
        if (type < 0 || type > 8) {
            return Json.fail("账户类型错误");
        }
        int direction = type % 3;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (type < 3) {
            BigDecimal balance = State.money(r.user.balance);
            for (int i = r.state.ledger.size() - 1; i >= 0; i--) {
                State.LedgerEntry e = r.state.ledger.get(i);
                if (!e.user_id.equals(r.user.user_id)) {
                    continue;
                }
                String label = e.option_desc == null || e.option_desc.isEmpty()
                        ? (e.account_type.equals("4") ? "充值" : "消费") : e.option_desc;
                rows.add(Json.row("account_type", label, "agent_account_id", e.id, "account", e.account,
                        "order_sn", "", "option_desc", e.option_desc, "update_date", e.update_date,
                        "balance", State.fmt(balance), "seat_title", ""));
                balance = balance.subtract(State.money(e.account));
            }
        } else {
            String account = type < 6 ? "margin" : "prepayment";
            for (int i = r.state.seat_ledger.size() - 1; i >= 0; i--) {
                State.SeatLedgerEntry e = r.state.seat_ledger.get(i);
                if (e.user_id.equals(r.user.user_id) && e.account.equals(account)) {
                    rows.add(Json.row("account_type", type < 6 ? "保证金" : "预付款", "agent_account_id", e.id,
                            "account", e.amount, "order_sn", e.order_sn, "option_desc", e.option_desc,
                            "update_date", e.update_date, "balance", e.balance, "seat_title", e.seat_title));
                }
            }
        }
        List<Object> shown = new ArrayList<Object>();
        for (Map<String, Object> row : rows) {
            int sign = State.money((String) row.get("account")).signum();
            if (direction == 0 || (direction == 1 && sign > 0) || (direction == 2 && sign < 0)) {
                if (sign > 0) {
                    row.put("account", "+" + State.fmt(State.money((String) row.get("account"))));
                }
                shown.add(row);
            }
        }
        Map<String, Object> m = Json.ok("", new ArrayList<Object>(AccountApi.page(shown, r)));
        m.put("count", String.valueOf(shown.size()));
        return m;
    }

    // ---- the store fee ----

    Map<String, Object> storeFeeAd(Request r) {
        List<Object> packs = new ArrayList<Object>();
        for (State.GiftPack g : r.state.gift_packs) {
            packs.add(Json.row("pack_id", g.pack_id, "ids", g.ids, "pack_title", g.pack_title));
        }
        return Json.ok("", Json.row("img_url", r.img("paystore_head"), "bigpackage", packs,
                "store_fee", r.state.store_fee));
    }

    /** pay_type "1" Alipay, "2" WeChat, with the receiver of the chosen gift package (pack_id). */
    Map<String, Object> storeFeePay(Request r) {
        if ("1".equals(r.user.in_cotisation) || "1".equals(r.user.in_whitelist)) {
            return Json.fail("店铺已开通");
        }
        if (r.param("consignee").isEmpty()) {
            return Json.fail("请填写收货人");
        }
        if (!r.param("mobile").matches("1\\d{10}")) {
            return Json.fail("请填写正确的手机号");
        }
        if (r.param("province").isEmpty() || r.param("city").isEmpty()) {
            return Json.fail("请选择所在地区");
        }
        if (r.param("address").isEmpty()) {
            return Json.fail("请填写详细地址");
        }
        State.GiftPack pack = null;
        for (State.GiftPack g : r.state.gift_packs) {
            if (g.pack_id.equals(r.param("pack_id"))) {
                pack = g;
            }
        }
        if (pack == null) {
            return Json.fail("请选择礼包");
        }
        String type = r.param("pay_type");
        if (!type.equals("1") && !type.equals("2")) {
            return Json.fail("请选择支付方式");
        }
        State.OutsidePay pay = outsidePay(r, "store", type, r.state.store_fee);
        pay.pack_id = pack.pack_id;
        pay.consignee = r.param("consignee");
        pay.mobile = r.param("mobile");
        pay.province = r.param("province");
        pay.city = r.param("city");
        pay.district = r.param("district");
        pay.address = r.param("address");
        return outsideReply(r, pay, "开店费");
    }

    // ---- coupons ----

    /**
     * This user's coupons by status: "1" usable (with total_price and products: only those usable
     * for that order), "2" used, "3" expired (state "1") or void (state "2").
     */
    Map<String, Object> coupons(Request r) {
        String status = r.param("status").isEmpty() ? "1" : r.param("status");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<CartApi.Line> lines = null;
        if (!r.param("products").isEmpty()) {
            try {
                lines = CartApi.lines(r.param("products"));
            } catch (RuntimeException e) {
                lines = null;
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (State.MemberCoupon mc : r.state.member_coupons) {
            State.Coupon c = coupon(r.state, mc.coupon_id);
            if (!mc.user_id.equals(r.user.user_id) || c == null) {
                continue;
            }
            boolean expired = !c.over_time.isEmpty() && c.over_time.compareTo(today) < 0;
            String shown = mc.status.equals("1") && expired ? "3" : mc.status;
            if (!shown.equals(status)) {
                continue;
            }
            if (status.equals("1") && !r.param("total_price").isEmpty() && !usable(r.state, c, r.param("total_price"), lines)) {
                continue;
            }
            rows.add(Json.row("coupon_member_id", mc.coupon_member_id, "title", c.title,
                    "activity_desc", c.activity_desc, "begin_time", c.begin_time, "over_time", c.over_time,
                    "status", shown, "state", expired ? "1" : "2", "denomination", c.denomination,
                    "much", c.much, "type", c.type, "goodslimit", c.goodslimit,
                    "goods_id", scope(c), "ids", c.ids));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(rows.size()));
        return m;
    }

    /** The ids the coupon is limited to: products, brands or categories as goodslimit says. */
    private static String scope(State.Coupon c) {
        return c.goods_id == null || c.goods_id.isEmpty() ? c.ids : c.goods_id;
    }

    /** Whether the order's goods in the coupon's scope reach its threshold (much). */
    private static boolean usable(State s, State.Coupon c, String totalPrice, List<CartApi.Line> lines) {
        BigDecimal total = State.money(totalPrice);
        if (total == null) {
            return false;
        }
        if (!c.goodslimit.equals("0")) {
            if (lines == null) {
                return false;
            }
            Set<String> ids = new HashSet<String>();
            for (String id : scope(c).split(",")) {
                ids.add(id.trim());
            }
            total = BigDecimal.ZERO;
            for (CartApi.Line l : lines) {
                State.Product p = CatalogueApi.product(s, l.pro_id);
                String key = p == null ? null : c.goodslimit.equals("1") ? p.product_id
                        : c.goodslimit.equals("2") ? p.brand_id : p.cat_id;
                if (key != null && ids.contains(key) && State.money(l.price) != null && l.num != null) {
                    total = total.add(State.money(l.price).multiply(new BigDecimal(l.num.trim())));
                }
            }
        }
        return total.compareTo(State.money(c.much)) >= 0;
    }

    private static State.Coupon coupon(State s, String id) {
        for (State.Coupon c : s.coupons) {
            if (c.coupon_id.equals(id)) {
                return c;
            }
        }
        return null;
    }
}
