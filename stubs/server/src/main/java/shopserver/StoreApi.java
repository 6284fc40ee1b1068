// Part of the replacement of the shop's HTTP server (stubs/server): the distributor's store — products on sale, sharing, commission, wallet, bank cards, partners.
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoreApi {

    /** The help pages of the store home (notices of seed-store.json): 赚钱方式, 提佣机制, 邀请好友. */
    static final String[] HELP_IDS = {"101", "102", "103"};

    public static void routes(Router r) {
        StoreApi a = new StoreApi();
        r.user("shareproduct/share_v1", a::share);
        r.user("agentproduct/deal", a::deal);
        r.user("agentproduct/shop_product_all", a::dealAll);
        r.user("agentproduct/index", a::onSaleList);
        r.user("v14/productqrcode", a::productQrCode);
        r.user("v14/aboutshare", a::aboutShare);
        r.user("v14/shopindex", a::shopHome);
        r.user("v14/shopinfo", a::shopHome);
        r.user("v14/editshopinfo", a::editShop);
        r.user("v14/invite", a::invited);
        r.user("v14/myinfo", a::wallet);
        r.user("v14/withdraw", a::withdraw);
        r.user("v14/rebatelist", a::rebates);
        r.user("v14/accountlist", a::ledger);
        r.user("v14/mybanklist", a::cards);
        r.user("v14/addbank", a::addCard);
        r.user("v14/delbank", a::deleteCard);
    }

    // ---- helpers ----

    /** The user's store, made on first use: named after the user, no partner above it. */
    static State.Shop shop(State s, State.User u) {
        for (State.Shop h : s.shops) {
            if (h.user_id.equals(u.user_id)) {
                return h;
            }
        }
        State.Shop h = new State.Shop();
        h.user_id = u.user_id;
        h.shop_name = u.real_name + "的店铺";
        h.img = "shop_logo";
        h.img_bg = "shop_bg";
        h.share_title = h.shop_name;
        h.share_desc = "好货分享，欢迎光临";
        h.parent_user_id = "0";
        h.is_open_b2b = "0";
        h.withdraw_money = "0.00";
        h.not_withdraw_money = "0.00";
        h.created_at = State.now();
        s.shops.add(h);
        return h;
    }

    static State.AgentProduct agentProduct(State s, State.User u, String productId) {
        for (State.AgentProduct a : s.agent_products) {
            if (a.user_id.equals(u.user_id) && a.product_id.equals(productId)) {
                return a;
            }
        }
        return null;
    }

    /** The store's page (preview and share link), written from the store's state on each call. */
    static String storePage(Request r, State.Shop h) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(AccountApi.escape(h.shop_name)).append("</title></head><body><h3>")
                .append(AccountApi.escape(h.shop_name)).append("</h3><p>")
                .append(AccountApi.escape(h.share_desc)).append("</p><ul>");
        for (State.AgentProduct a : r.state.agent_products) {
            State.Product p = a.user_id.equals(h.user_id) ? CatalogueApi.product(r.state, a.product_id) : null;
            if (p != null) {
                b.append("<li>").append(AccountApi.escape(p.product_name)).append(" ¥").append(p.retail_price).append("</li>");
            }
        }
        r.state.pages.put("store" + h.user_id, b.append("</ul></body></html>").toString());
        return r.page("store" + h.user_id);
    }

    /** A product's page in this store (the shared link). */
    static String productPage(Request r, State.Shop h, State.Product p) {
        String name = "store" + h.user_id + "_" + p.product_id;
        r.state.pages.put(name, "<html><head><meta charset=\"utf-8\"><title>" + AccountApi.escape(p.product_name)
                + "</title></head><body><h3>" + AccountApi.escape(p.product_name) + "</h3><p>¥" + p.retail_price
                + "</p><p>" + AccountApi.escape(p.detail) + "</p><p>" + AccountApi.escape(h.shop_name) + "</p></body></html>");
        return r.page(name);
    }

    static BigDecimal sum(List<State.Rebate> l, State.User u, String completed) {
        BigDecimal t = BigDecimal.ZERO;
        for (State.Rebate b : l) {
            if (b.user_id.equals(u.user_id) && (completed == null || b.is_completed.equals(completed))) {
                t = t.add(State.money(b.rebate_money));
            }
        }
        return t;
    }

    // ---- products on sale, sharing ----

    /** product_id, status "1" on sale / "0" off sale. */
    Map<String, Object> deal(Request r) {
        State.Product p = CatalogueApi.product(r.state, r.param("product_id"));
        if (p == null) {
            return Json.fail("商品不存在");
        }
        return setOnSale(r, Collections.singletonList(p), r.param("status"), "");
    }

    /** product_id: ids joined by ","; status as deal. */
    Map<String, Object> dealAll(Request r) {
        List<State.Product> list = new ArrayList<State.Product>();
        for (String id : r.param("product_id").split(",")) {
            State.Product p = CatalogueApi.product(r.state, id.trim());
            if (p != null) {
                list.add(p);
            }
        }
        if (list.isEmpty()) {
            return Json.fail("请选择商品");
        }
        return setOnSale(r, list, r.param("status"), "批量");
    }

    private Map<String, Object> setOnSale(Request r, List<State.Product> list, String status, String prefix) {
        if (!status.equals("1") && !status.equals("0")) {
            return Json.fail("操作类型错误");
        }
        for (State.Product p : list) {
            State.AgentProduct a = agentProduct(r.state, r.user, p.product_id);
            if (status.equals("1") && a == null) {
                a = new State.AgentProduct();
                a.user_id = r.user.user_id;
                a.product_id = p.product_id;
                r.state.agent_products.add(a);
            } else if (status.equals("0") && a != null) {
                r.state.agent_products.remove(a);
            }
        }
        return Json.ok(prefix + (status.equals("1") ? "上架成功" : "下架成功"), null);
    }

    /** product_id; only a product on sale in this store is shared. data: a list of one share. */
    Map<String, Object> share(Request r) {
        State.Product p = CatalogueApi.product(r.state, r.param("product_id"));
        if (p == null) {
            return Json.fail("商品不存在");
        }
        if (!CatalogueApi.onSale(r.state, r.user, p.product_id)) {
            return Json.fail("该商品未上架");
        }
        State.Shop h = shop(r.state, r.user);
        List<Object> pics = new ArrayList<Object>();
        pics.add(Json.row("pic_path", r.img(p.pic)));
        for (String pic : p.pics) {
            pics.add(Json.row("pic_path", r.img(pic)));
        }
        return Json.ok("", Json.list(Json.row(
                "title", p.product_name,
                "text", "¥" + p.retail_price + " " + p.detail,
                "images", r.img(p.pic),
                "url", productPage(r, h, p),
                "commission", p.rebate_money,
                "main_pics", pics)));
    }

    /** product_id; data: one object (the poster of the product in this store). */
    Map<String, Object> productQrCode(Request r) {
        State.Product p = CatalogueApi.product(r.state, r.param("product_id"));
        if (p == null) {
            return Json.fail("商品不存在");
        }
        State.Shop h = shop(r.state, r.user);
        String url = productPage(r, h, p);
        return Json.ok("", Json.row(
                "product_name", p.product_name,
                "retail_price", p.retail_price,
                "share_title", p.product_name,
                "share_desc", p.detail,
                "share_img", r.img(p.pic),
                "share_url", url,
                "qrcode_url", r.img("qrcode_" + h.user_id + "_" + p.product_id),
                "pic", r.img(p.pic),
                "product_url", url,
                "shop_img", r.img(h.img),
                "shop_name", h.shop_name));
    }

    /**
     * The store's products on sale (agent_status "1") or not ("0"), filtered, sorted and paged as
     * the product list (is_new, cat_id, brandids, orderby, page, per_num); count: all that match.
     */
    Map<String, Object> onSaleList(Request r) {
        boolean wanted = !r.param("agent_status").equals("0");
        List<String> brands = CatalogueApi.ids(r.param("brandids"));
        String cat = r.param("cat_id");
        List<State.Product> found = new ArrayList<State.Product>();
        for (State.Product p : r.state.products) {
            if (CatalogueApi.onSale(r.state, r.user, p.product_id) != wanted
                    || (r.param("is_new").equals("1") && !"1".equals(p.is_new))
                    || (!brands.isEmpty() && !brands.contains(p.brand_id))
                    || (!cat.isEmpty() && !CatalogueApi.inCategory(r.state, p.cat_id, cat))) {
                continue;
            }
            found.add(p);
        }
        CatalogueApi.sort(found, r.param("orderby"));
        return CatalogueApi.page(r, found);
    }

    /** The share of the about page: the site's share page with its title and first paragraph. */
    Map<String, Object> aboutShare(Request r) {
        String html = r.state.pages.get(r.state.site.share_page);
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(html);
        java.util.regex.Matcher text = java.util.regex.Pattern.compile("<p>(.*?)</p>").matcher(html);
        return Json.ok("", Json.list(Json.row(
                "title", title.find() ? title.group(1) : "",
                "text", text.find() ? text.group(1) : "",
                "images", r.img(r.state.site.share_page),
                "url", r.page(r.state.site.share_page))));
    }

    // ---- the store home, its settings, partners ----

    /** data: one object, the store with its pages, total commission and help pages. */
    Map<String, Object> shopHome(Request r) {
        State.Shop h = shop(r.state, r.user);
        String url = storePage(r, h);
        return Json.ok("", Json.row(
                "shop_name", h.shop_name,
                "img", r.img(h.img),
                "img_bg", r.img(h.img_bg),
                "parent_user_id", h.parent_user_id,
                "is_open_b2b", h.is_open_b2b,
                "b2b_url", r.page("b2b"),
                "rebate_money", State.fmt(sum(r.state.rebates, r.user, null)),
                "help_id_1", HELP_IDS[0],
                "help_id_2", HELP_IDS[1],
                "help_id_3", HELP_IDS[2],
                "share_title", h.share_title,
                "share_desc", h.share_desc,
                "share_img", r.img(h.img),
                "share_url", url,
                "qrcode_url", r.img("qrcode_store" + h.user_id),
                "preview_url", url,
                "b2b_share_title", "B2B平台",
                "b2b_share_desc", h.shop_name,
                "b2b_share_img", r.img("b2b"),
                "b2b_share_url", r.page("b2b"),
                "b2b_qrcode_url", r.img("qrcode_b2b")));
    }

    /** shop_name (not empty), share_title, share_desc. */
    Map<String, Object> editShop(Request r) {
        if (r.param("shop_name").isEmpty()) {
            return Json.fail("店铺名称不能为空");
        }
        State.Shop h = shop(r.state, r.user);
        h.shop_name = r.param("shop_name");
        h.share_title = r.param("share_title");
        h.share_desc = r.param("share_desc");
        return Json.ok("保存成功", null);
    }

    /** The partners this store invited (stores whose parent is it), with their paid sales. */
    Map<String, Object> invited(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (State.Shop h : r.state.shops) {
            State.User p = h.parent_user_id.equals(r.user.user_id) ? r.state.userById(h.user_id) : null;
            if (p == null) {
                continue;
            }
            int num = 0;
            BigDecimal total = BigDecimal.ZERO;
            for (State.Order o : r.state.orders) {
                if (o.user_id.equals(p.user_id) && o.pay_status.equals("1")) {
                    total = total.add(State.money(o.order_amount));
                    for (State.OrderProduct op : o.products) {
                        num += AccountApi.toInt(op.num, 0);
                    }
                }
            }
            rows.add(Json.row(
                    "real_name", p.real_name,
                    "img_path", r.img(h.img),
                    "created_at", h.created_at,
                    "product_num", String.valueOf(num),
                    "total_price", State.fmt(total)));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(rows.size()));
        return m;
    }

    // ---- wallet, commission, ledger ----

    /** data: withdrawable, frozen, settled and unsettled commission. */
    Map<String, Object> wallet(Request r) {
        State.Shop h = shop(r.state, r.user);
        return Json.ok("", Json.row(
                "withdraw_money", h.withdraw_money,
                "not_withdraw_money", h.not_withdraw_money,
                "rebate_money", State.fmt(sum(r.state.rebates, r.user, "1")),
                "not_rebate_money", State.fmt(sum(r.state.rebates, r.user, "0"))));
    }

    /**
     * withdraw_money (within the withdrawable money), withdraw_type "0" to the card bank (one of the
     * user's) or "1" to the balance with pay_password. The amount leaves the withdrawable money and
     * enters the ledger (account_type "3").
     */
    Map<String, Object> withdraw(Request r) {
        State.Shop h = shop(r.state, r.user);
        BigDecimal m = State.money(r.param("withdraw_money"));
        if (m == null || m.signum() <= 0 || m.scale() > 2) {
            return Json.fail("请输入正确的提现金额");
        }
        if (m.compareTo(State.money(h.withdraw_money)) > 0) {
            return Json.fail("提现金额不能超过可提现金额" + h.withdraw_money + "元");
        }
        String type = r.param("withdraw_type");
        String desc;
        State.BankCard card = null;
        if (type.equals("0")) {
            card = card(r.state, r.user, r.param("bank"));
            if (card == null) {
                return Json.fail("请选择要提现到的银行卡");
            }
            desc = "提现到" + card.bank + "(尾号" + card.account.substring(card.account.length() - 4) + ")";
        } else if (type.equals("1")) {
            if (r.user.pay_password.isEmpty()) {
                return Json.fail("请先设置支付密码");
            }
            if (!r.user.pay_password.equals(r.param("pay_password"))) {
                return Json.fail("支付密码错误");
            }
            r.user.balance = State.add(r.user.balance, State.fmt(m));
            desc = "提现到余额";
        } else {
            return Json.fail("提现方式错误");
        }
        h.withdraw_money = State.fmt(State.money(h.withdraw_money).subtract(m));
        State.Withdrawal w = new State.Withdrawal();
        w.id = r.state.newId();
        w.user_id = r.user.user_id;
        w.money = State.fmt(m);
        w.withdraw_type = type;
        w.bank_id = card == null ? "" : card.id;
        w.status = type.equals("1") ? "1" : "0";
        w.created_at = State.now();
        r.state.withdrawals.add(w);
        r.state.addLedger(r.user, "3", "-" + State.fmt(m), desc);
        return Json.ok("提现成功", null);
    }

    /** is_completed "1" settled / "0" unsettled; newest first. */
    Map<String, Object> rebates(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = r.state.rebates.size() - 1; i >= 0; i--) {
            State.Rebate b = r.state.rebates.get(i);
            State.Product p = CatalogueApi.product(r.state, b.product_id);
            if (!b.user_id.equals(r.user.user_id) || !b.is_completed.equals(r.param("is_completed")) || p == null) {
                continue;
            }
            rows.add(Json.row(
                    "product_name", p.product_name,
                    "product_img", r.img(p.pic),
                    "rebate_money", b.rebate_money,
                    "rebate_time", b.rebate_time,
                    "created_at", b.created_at,
                    "is_completed", b.is_completed));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(rows.size()));
        return m;
    }

    /** account_type "0" all, "1" commission, "2" shopping, "3" withdrawal, "4" recharge; newest first, paged. */
    Map<String, Object> ledger(Request r) {
        String type = r.param("account_type");
        List<State.LedgerEntry> all = new ArrayList<State.LedgerEntry>();
        for (int i = r.state.ledger.size() - 1; i >= 0; i--) {
            State.LedgerEntry e = r.state.ledger.get(i);
            if (e.user_id.equals(r.user.user_id) && (type.isEmpty() || type.equals("0") || type.equals(e.account_type))) {
                all.add(e);
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (State.LedgerEntry e : AccountApi.page(all, r)) {
            rows.add(Json.row(
                    "id", e.id,
                    "account_type", e.account_type,
                    "account", e.account,
                    "option_desc", e.option_desc,
                    "update_date", e.update_date));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(all.size()));
        return m;
    }

    // ---- bank cards ----

    static State.BankCard card(State s, State.User u, String id) {
        for (State.BankCard c : s.bank_cards) {
            if (c.user_id.equals(u.user_id) && c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Map<String, Object> cards(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (State.BankCard c : r.state.bank_cards) {
            if (c.user_id.equals(r.user.user_id)) {
                rows.add(Json.row(
                        "id", c.id,
                        "bank", c.bank,
                        "name", c.name,
                        "account", "**** **** **** " + c.account.substring(c.account.length() - 4),
                        "img", r.img("bank_" + Math.abs(c.bank.hashCode()))));
            }
        }
        return Json.ok("", rows);
    }

    /** account, user_name, idcard, bank, and the SMS code (register_code, msg_type "2") sent to mobile. */
    Map<String, Object> addCard(Request r) {
        if (r.param("user_name").isEmpty() || r.param("idcard").isEmpty() || r.param("bank").isEmpty()) {
            return Json.fail("请填写完整的银行卡信息");
        }
        if (!r.param("account").matches("\\d{12,19}")) {
            return Json.fail("银行卡号不正确");
        }
        State.SmsCode code = r.state.sms_codes.get(r.param("mobile"));
        if (code == null || !code.msg_type.equals("2") || !code.code.equals(r.param("register_code"))) {
            return Json.fail("验证码错误");
        }
        r.state.sms_codes.remove(r.param("mobile"));
        State.BankCard c = new State.BankCard();
        c.id = r.state.newId();
        c.user_id = r.user.user_id;
        c.account = r.param("account");
        c.bank = r.param("bank");
        c.name = r.param("user_name");
        c.idcard = r.param("idcard");
        c.mobile = r.param("mobile");
        r.state.bank_cards.add(c);
        return Json.ok("添加银行卡成功", null);
    }

    /** bank_id: one of the user's cards. */
    Map<String, Object> deleteCard(Request r) {
        for (Iterator<State.BankCard> it = r.state.bank_cards.iterator(); it.hasNext(); ) {
            State.BankCard c = it.next();
            if (c.user_id.equals(r.user.user_id) && c.id.equals(r.param("bank_id"))) {
                it.remove();
                return Json.ok("删除成功", null);
            }
        }
        return Json.fail("银行卡不存在");
    }
}
