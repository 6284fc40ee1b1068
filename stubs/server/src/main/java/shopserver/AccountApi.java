// Part of the replacement of the shop's HTTP server (stubs/server): the account endpoints — login,
// store-fee check, register, SMS code, find password, user (passwords, profile, notices,
// recharges), logout, service numbers, version, balance, order counts, transfer reports.
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountApi {
    /**
     * Source of the six-digit SMS codes. It is shared by all handlers because routes builds only
     * one instance.
     */
    private final Random random = new Random();

    public static void routes(Router r) {
        // A single instance serves every route, so the Random above is shared across requests.
        AccountApi a = new AccountApi();
        r.open("login/index", a::login);
        r.user("login/cotisation", a::cotisation);
        r.open("register/index", a::register);
        r.open("msg/index", a::smsCode);
        r.open("findpwd/check", a::findPasswordCheck);
        r.open("findpwd/index", a::findPasswordSet);
        r.user("user/set_password", a::setPassword);
        r.user("user/new_pay_password", a::newPayPassword);
        r.user("user/set_pay_password", a::setPayPassword);
        r.user("user/pay_password_info", a::payPasswordInfo);
        r.user("user/index", a::profile);
        r.user("user/change_info", a::changeProfile);
        r.user("user/all_notice", a::notices);
        r.user("user/notice", a::notice);
        r.user("user/taobao_recharge", a::taobaoRecharge);
        r.user("user/cardrecharge", a::cardRecharge);
        r.user("logout/index", a::logout);
        r.open("admintel/index", a::adminTel);
        r.open("version/index", a::version);
        r.user("balance/total", a::balance);
        r.user("order/getnum", a::orderCounts);
        r.user("publicaccount/index", a::bankAccounts);
        r.user("publicaccount/add_notice", a::addTransfer);
        r.user("publicaccount/notice_list", a::transfers);
        r.user("special/index", a::special);
    }

    // ---- login ----

    /** The app reads data before error, so data is a list on failure too. */
    Map<String, Object> login(Request r) {
        String name = r.param("username");
        String password = r.param("password");
        Map<String, Object> reply;
        // The lookup runs before the empty checks, so it may be called with an empty name. An
        // unknown user and a wrong password get the same message.
        State.User u = r.state.userByLogin(name);
        if (name.isEmpty()) {
            reply = Json.fail("请输入用户名");
        } else if (password.isEmpty()) {
            reply = Json.fail("请输入密码");
        } else if (u == null || !u.password.equals(password)) {
            reply = Json.fail("用户名或密码错误");
        } else {
            // The token is a random UUID's 32 hex digits without dashes, mapped to the user's id.
            // Earlier tokens of the same user are not removed here, so several stay valid.
            String token = UUID.randomUUID().toString().replace("-", "");
            r.state.tokens.put(token, u.user_id);
            return Json.ok("登录成功", Json.list(Json.row("token", token, "username", u.username,
                    "user_id", u.user_id, "real_name", u.real_name, "mobile", u.mobile,
                    "in_cotisation", u.in_cotisation, "in_whitelist", u.in_whitelist)));
        }
        // Only the failure branches reach this line. Each gets an empty list as data, matching the
        // list a success carries.
        reply.put("data", new ArrayList<Object>());
        return reply;
    }

    /** Store fee: data is one object. */
    Map<String, Object> cotisation(Request r) {
        // The values are passed through from the user record unchanged.
        return Json.ok("", Json.row("in_cotisation", r.user.in_cotisation, "in_whitelist", r.user.in_whitelist));
    }

    // ---- register, SMS code, find password ----

    Map<String, Object> smsCode(Request r) {
        String mobile = r.param("mobile");
        String type = r.param("msg_type");
        if (!isMobile(mobile)) {
            return Json.fail("手机号不合法");
        }
        // Order of checks: number format, then whether the mobile is known for the given type,
        // then whether the type is valid at all. A valid mobile with msg_type "3" therefore
        // reaches the type error.
        boolean known = r.state.userByMobile(mobile) != null;
        if (type.equals("1") && known) {
            return Json.fail("该手机号已注册");
        }
        if (type.equals("2") && !known) {
            return Json.fail("该手机号未注册");
        }
        if (!type.equals("1") && !type.equals("2")) {
            return Json.fail("短信类型错误");
        }
        State.SmsCode code = new State.SmsCode();
        // nextInt(900000) gives 0..899999, so the code runs from 100000 to 999999 and always has
        // six digits. Putting it in the map replaces any earlier code for that mobile, along with
        // its type and time.
        code.code = String.valueOf(100000 + random.nextInt(900000));
        code.msg_type = type;
        code.sent_at = System.currentTimeMillis();
        r.state.sms_codes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code.code + " (msg_type " + type + ")");
        // The code goes by SMS only (here: the log), never in the reply.
        return Json.ok("发送成功", Json.list(Json.row("register_code", "")));
    }

    Map<String, Object> register(Request r) {
        String mobile = r.param("mobile");
        String password = r.param("password");
        if (!isMobile(mobile)) {
            return Json.fail("手机号不合法");
        }
        // This is a lookup by login name. It works here because a registered user's username is
        // set to the mobile, further down.
        if (r.state.userByLogin(mobile) != null) {
            return Json.fail("该手机号已注册");
        }
        // Expiry is checked before matching, so a correct but stale code gets the expired message.
        // A mobile with no stored code passes this check and then fails the match.
        if (codeExpired(r, mobile) != null) {
            return Json.fail(codeExpired(r, mobile));
        }
        if (!codeMatches(r, mobile, "1")) {
            return Json.fail("验证码错误");
        }
        if (password.isEmpty()) {
            return Json.fail("请输入密码");
        }
        if (!password.equals(r.param("c_password"))) {
            return Json.fail("两次输入的密码不一致");
        }
        // The code is consumed only after every check passes. A mismatched password confirmation
        // therefore leaves the code usable for a retry.
        r.state.sms_codes.remove(mobile);
        State.User u = new State.User();
        u.user_id = r.state.newId();
        // The mobile doubles as the login name, so the new user logs in with it. pay_password
        // starts empty, which means no pay password has been set.
        u.username = mobile;
        u.password = password;
        u.mobile = mobile;
        u.real_name = "";
        u.email = "";
        u.sex = "0";
        u.in_cotisation = "0";
        u.in_whitelist = "0";
        u.pay_password = "";
        u.balance = "0.00";
        u.prepayment = "0.00";
        r.state.users.add(u);
        return Json.ok("注册成功", null);
    }

    /** Step 1 of setting a new login or pay password: the mobile's code. */
    Map<String, Object> findPasswordCheck(Request r) {
        String mobile = r.param("mobile");
        if (codeExpired(r, mobile) != null) {
            return Json.fail(codeExpired(r, mobile));
        }
        if (!codeMatches(r, mobile, "2")) {
            return Json.fail("验证码错误");
        }
        // Whether a user has this mobile is not checked here; findPasswordSet checks it in step 2.
        // The code is consumed either way.
        r.state.sms_codes.remove(mobile);
        r.state.verified_mobiles.add(mobile);
        return Json.ok("验证成功", null);
    }

    /** Step 2 for the login password: the mobile must have passed step 1. */
    Map<String, Object> findPasswordSet(Request r) {
        String mobile = r.param("mobile");
        State.User u = r.state.userByMobile(mobile);
        // Two things are needed: a user with this mobile and an earlier successful step 1. The
        // verification is removed only when the new password is accepted.
        if (u == null || !r.state.verified_mobiles.contains(mobile)) {
            return Json.fail("请先验证手机号");
        }
        String err = checkNew(r.param("password"), r.param("c_password"));
        if (err != null) {
            return Json.fail(err);
        }
        u.password = r.param("password");
        r.state.verified_mobiles.remove(mobile);
        return Json.ok("设置成功", null);
    }

    // ---- passwords ----

    Map<String, Object> setPassword(Request r) {
        // The old password must match exactly. The new one is only required to be non-empty;
        // unlike checkNew, no c_password confirmation is compared.
        if (!r.user.password.equals(r.param("password"))) {
            return Json.fail("原密码错误");
        }
        if (r.param("new_password").isEmpty()) {
            return Json.fail("请输入新密码");
        }
        r.user.password = r.param("new_password");
        return Json.ok("修改成功,请重新登录", null);
    }

    /** Step 2 for the pay password: the user's own mobile must have passed step 1. */
    Map<String, Object> newPayPassword(Request r) {
        // Verification is keyed by the logged-in user's own mobile, so a verification passed for
        // another number does not count.
        if (!r.state.verified_mobiles.contains(r.user.mobile)) {
            return Json.fail("请先验证手机号");
        }
        String err = checkNew(r.param("new_password"), r.param("c_password"));
        if (err != null) {
            return Json.fail(err);
        }
        r.user.pay_password = r.param("new_password");
        r.state.verified_mobiles.remove(r.user.mobile);
        return Json.ok("设置成功", null);
    }

    Map<String, Object> setPayPassword(Request r) {
        // An empty pay_password means none is set yet. In that case newPayPassword must be used
        // instead of this endpoint.
        if (r.user.pay_password.isEmpty()) {
            return Json.fail("请先设置支付密码");
        }
        if (!r.user.pay_password.equals(r.param("password"))) {
            return Json.fail("原支付密码错误");
        }
        if (r.param("new_password").isEmpty()) {
            return Json.fail("请输入新支付密码");
        }
        r.user.pay_password = r.param("new_password");
        return Json.ok("修改成功", null);
    }

    Map<String, Object> payPasswordInfo(Request r) {
        // pay_code is "1" when a pay password is set and "0" when it is not. The password itself
        // is never returned.
        Map<String, Object> m = Json.ok("", Json.list(Json.row("pay_code", r.user.pay_password.isEmpty() ? "0" : "1")));
        m.put("count", "1");
        return m;
    }

    // ---- profile ----

    Map<String, Object> profile(Request r) {
        return Json.ok("", Json.list(profileRow(r.user)));
    }

    /** sex "0" (neither button checked) keeps the old value. */
    Map<String, Object> changeProfile(Request r) {
        // real_name and email are overwritten with whatever the request sends, including empty
        // strings.
        r.user.real_name = r.param("real_name");
        r.user.email = r.param("email");
        String sex = r.param("sex");
        if (sex.equals("1") || sex.equals("2")) {
            r.user.sex = sex;
        }
        return Json.ok("保存成功", Json.list(profileRow(r.user)));
    }

    private static Map<String, Object> profileRow(State.User u) {
        return Json.row("username", u.username, "mobile", u.mobile, "real_name", u.real_name,
                "email", u.email, "sex", u.sex);
    }

    // ---- notices ----

    Map<String, Object> notices(Request r) {
        // Announcements are sorted first and paged afterwards. count is therefore the total number
        // of announcements, not the size of this page.
        List<State.Notice> all = sortedNotices(r.state);
        List<Object> rows = new ArrayList<Object>();
        for (State.Notice n : page(all, r)) {
            rows.add(noticeRow(n));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(all.size()));
        return m;
    }

    Map<String, Object> notice(Request r) {
        // This lookup searches every notice, whatever its category, so help pages are found here
        // too.
        for (State.Notice n : r.state.notices) {
            if (n.help_content_id.equals(r.param("help_content_id"))) {
                return Json.ok("", Json.list(noticeRow(n)));
            }
        }
        return Json.fail("公告不存在");
    }

    /** The announcements (help category "1"; other categories are help pages), pinned ones first, then the newest. */
    static List<State.Notice> sortedNotices(State s) {
        List<State.Notice> l = new ArrayList<State.Notice>();
        for (State.Notice n : s.notices) {
            if (n.help_category_id.equals("1")) {
                l.add(n);
            }
        }
        Collections.sort(l, new Comparator<State.Notice>() {
            public int compare(State.Notice a, State.Notice b) {
                // b is compared to a, so both keys sort in descending order. For example, an
                // is_top of "1" sorts before "0". The keys are compared as strings, so "newest
                // first" holds only when update_time values sort lexically.
                int top = b.is_top.compareTo(a.is_top);
                return top != 0 ? top : b.update_time.compareTo(a.update_time);
            }
        });
        return l;
    }

    /** content goes entity-escaped: the app decodes it with Html.fromHtml before the WebView. */
    private static Map<String, Object> noticeRow(State.Notice n) {
        // channels_id, user_name and update_ip are fixed values, not read from the notice.
        return Json.row("help_content_id", n.help_content_id, "help_category_id", n.help_category_id,
                "channels_id", "1", "user_name", "admin", "title", n.title, "content", escape(n.content),
                "update_time", n.update_time, "update_ip", "127.0.0.1", "status", n.status,
                "sort_order", n.sort_order, "is_top", n.is_top);
    }

    // ---- recharges ----

    Map<String, Object> taobaoRecharge(Request r) {
        String tid = r.param("tid");
        if (tid.isEmpty()) {
            return Json.fail("请输入淘宝订单号");
        }
        for (State.TaobaoOrder o : r.state.taobao_orders) {
            if (o.tid.equals(tid)) {
                // An empty used_by means the order has not been used. It is marked with the user's
                // id before crediting, so each order credits only once.
                if (!o.used_by.isEmpty()) {
                    return Json.fail("该订单已充值");
                }
                o.used_by = r.user.user_id;
                credit(r, o.money, "淘宝订单充值 " + tid);
                return Json.ok("充值成功", null);
            }
        }
        return Json.fail("订单号不存在");
    }

    /** Params card_number, card_password (chosen here: no existing caller sends this action). */
    Map<String, Object> cardRecharge(Request r) {
        String number = r.param("card_number");
        String password = r.param("card_password");
        if (number.isEmpty() || password.isEmpty()) {
            return Json.fail("请输入卡号和密码");
        }
        for (State.RechargeCard c : r.state.recharge_cards) {
            // Number and password must both match. A known number with a wrong password gets the
            // same error as an unknown one.
            if (c.card_number.equals(number) && c.card_password.equals(password)) {
                if (!c.used_by.isEmpty()) {
                    return Json.fail("该充值卡已使用");
                }
                c.used_by = r.user.user_id;
                credit(r, c.money, "充值卡充值 " + number);
                return Json.ok("充值成功", null);
            }
        }
        return Json.fail("卡号或密码错误");
    }

    private static void credit(Request r, String money, String desc) {
        // The balance is raised through State.add, and a ledger entry of type "4" records the
        // credit.
        r.user.balance = State.add(r.user.balance, money);
        r.state.addLedger(r.user, "4", money, desc);
    }

    // ---- session, service numbers, version ----

    Map<String, Object> logout(Request r) {
        // Only the token this request sent is removed; other tokens of the same user stay valid.
        r.state.tokens.remove(r.params.get("token"));
        return Json.ok("退出成功", null);
    }

    Map<String, Object> adminTel(Request r) {
        State.Site s = r.state.site;
        return Json.ok("", Json.list(Json.row("check_mobile", s.check_mobile, "service_mobile", s.service_mobile)));
    }

    Map<String, Object> version(Request r) {
        State.Site s = r.state.site;
        // The download link is r.base followed by /download/ and the site's apk_name.
        return Json.ok("", Json.list(Json.row("version", s.version, "url", r.base + "/download/" + s.apk_name)));
    }

    // ---- balance and order counts ----

    /** PayActivity also sends price and order_sn: total_price echoes the price, no fee is added. */
    Map<String, Object> balance(Request r) {
        State.Site s = r.state.site;
        // A price that State.money cannot parse gives null, and total_price then falls back to
        // zero.
        BigDecimal price = State.money(r.param("price"));
        // A missing union-pay or gf page (null) is reported as an empty url with support "0"; a
        // present page gives its url and "1".
        Map<String, Object> m = Json.ok("", Json.list(Json.row("total_money", r.user.balance,
                "prepayment", r.user.prepayment, "about_url", r.page(s.about_page),
                "service_mobile", s.service_mobile, "qq", s.qq,
                "unionpay_pay_url", s.unionpay_page == null ? "" : r.page(s.unionpay_page),
                "unionpay_support", s.unionpay_page == null ? "0" : "1",
                "gf_pay_url", s.gf_page == null ? "" : r.page(s.gf_page), "gf_support", s.gf_page == null ? "0" : "1")));
        m.put("total_price", State.fmt(price == null ? BigDecimal.ZERO : price));
        m.put("add_price", "0.00");
        m.put("count", "1");
        return m;
    }

    /** Unpaid (1,-1), paid but not sent (1,1) and sent (3) orders, and the notice titles. */
    Map<String, Object> orderCounts(Request r) {
        int pay = 0, send = 0, sent = 0;
        for (State.Order o : r.state.orders) {
            if (!o.user_id.equals(r.user.user_id)) {
                continue;
            }
            // An order is counted in at most one bucket. Combinations outside the three listed,
            // for example order_status "2", are counted nowhere.
            if (o.order_status.equals("1") && o.pay_status.equals("-1")) {
                pay++;
            } else if (o.order_status.equals("1") && o.pay_status.equals("1")) {
                send++;
            } else if (o.order_status.equals("3")) {
                sent++;
            }
        }
        List<Object> notice = new ArrayList<Object>();
        // Every announcement goes into the notice list, unpaged, as id and title only.
        for (State.Notice n : sortedNotices(r.state)) {
            notice.add(Json.row("help_content_id", n.help_content_id, "title", n.title));
        }
        return Json.ok("", Json.list(Json.row("need_pay_num", String.valueOf(pay),
                "need_delivery_num", String.valueOf(send), "delivery_num", String.valueOf(sent),
                "notice", notice)));
    }

    // ---- bank transfer reports ----

    Map<String, Object> bankAccounts(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (State.BankAccount b : r.state.bank_accounts) {
            rows.add(Json.row("id", b.id, "number", b.number, "bank", b.bank));
        }
        return Json.ok("", rows);
    }

    Map<String, Object> addTransfer(Request r) {
        BigDecimal money = State.money(r.param("price"));
        // A missing, unparsable, zero or negative price is refused; for example "0" and "abc" both
        // fail.
        if (money == null || money.signum() <= 0) {
            return Json.fail("请输入正确的金额");
        }
        if (r.param("hk_date").isEmpty()) {
            return Json.fail("请选择汇款时间");
        }
        State.BankAccount account = null;
        // The loop has no break, so if several accounts share an id, the last one wins.
        for (State.BankAccount b : r.state.bank_accounts) {
            if (b.id.equals(r.param("public_account_id"))) {
                account = b;
            }
        }
        if (account == null) {
            return Json.fail("请选择对公账号");
        }
        State.Transfer t = new State.Transfer();
        t.id = r.state.newId();
        t.user_id = r.user.user_id;
        t.public_account_id = account.id;
        t.bank = account.bank;
        t.bank_number = account.number;
        t.hk_time = r.param("hk_date");
        t.money = State.fmt(money);
        t.message = r.param("message");
        // Every new report starts with status "0".
        t.status = "0";
        r.state.transfers.add(t);
        return Json.ok("提交成功", null);
    }

    /** The user's reports, newest first, paged. */
    Map<String, Object> transfers(Request r) {
        List<State.Transfer> mine = new ArrayList<State.Transfer>();
        for (State.Transfer t : r.state.transfers) {
            if (t.user_id.equals(r.user.user_id)) {
                // Inserting at index 0 reverses the stored order, so the most recently added
                // report comes first.
                mine.add(0, t);
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (State.Transfer t : page(mine, r)) {
            rows.add(Json.row("bank", t.bank, "bank_number", t.bank_number, "hk_time", t.hk_time,
                    "money", t.money, "message", t.message, "status", t.status));
        }
        Map<String, Object> m = Json.ok("", rows);
        m.put("count", String.valueOf(mine.size()));
        return m;
    }

    // ---- special pages ----

    /** The share data of a special page: url is the page the app shows, with its page_code. */
    Map<String, Object> special(Request r) {
        for (State.Special s : r.state.specials) {
            if (s.page_code.equals(r.param("page_code"))) {
                // The app is given the special page's address with c=special and a=<page_code>
                // appended as its query.
                return Json.ok("", Json.list(Json.row("title", s.title, "text", s.text,
                        "images", r.img(s.image), "url", r.page(s.page) + "?c=special&a=" + s.page_code)));
            }
        }
        return Json.fail("专题不存在");
    }

    // ---- helpers ----

    private static boolean isMobile(String s) {
        // Accepts exactly eleven digits beginning with 1, for example 13800000000.
        return s.matches("1\\d{10}");
    }

    private static boolean codeMatches(Request r, String mobile, String type) {
        State.SmsCode c = r.state.sms_codes.get(mobile);
        // The stored code must have the expected type: "1" for register, "2" for find password. A
        // code sent for one purpose cannot be used for the other.
        return c != null && c.msg_type.equals(type) && c.code.equals(r.param("register_code"));
    }

    /** A code older than 10 minutes is refused as expired (null: not expired, or no code). */
    private static String codeExpired(Request r, String mobile) {
        State.SmsCode c = r.state.sms_codes.get(mobile);
        // An expired code is not removed here. It stays in the map until a new smsCode replaces
        // it.
        return c != null && System.currentTimeMillis() - c.sent_at > CODE_LIFE ? "验证码已过期,请重新获取" : null;
    }

    /**
     * The code lifetime in milliseconds: 10 × 60 × 1000 = 600000.
     */
    static final long CODE_LIFE = 10 * 60 * 1000;

    private static String checkNew(String password, String again) {
        if (password.isEmpty()) {
            return "请输入新密码";
        }
        // Returns null when the new password is accepted; otherwise it returns the error message
        // to send back.
        return password.equals(again) ? null : "两次输入的密码不一致";
    }

    /** Page "page" (1-based) of "page_num" (or "per_num") rows, 20 by default. */
    static <T> List<T> page(List<T> all, Request r) {
        // page_num takes precedence over per_num, and a missing or unparsable value gives 20.
        // Example: 25 rows, page=3, page_num=10 gives from=20 and an end of min(25, 30)=25, so
        // rows 20 to 24.
        int size = toInt(!r.param("page_num").isEmpty() ? r.param("page_num") : r.param("per_num"), 20);
        int page = Math.max(1, toInt(r.param("page"), 1));
        // from is capped at the list size, so a page past the end returns an empty list instead of
        // throwing.
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /**
     * Anything that fails to parse gives dflt, including a null string, whose NullPointerException
     * from trim is caught too.
     */
    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String escape(String html) {
        // "&" is replaced first, so the entities added by the later replacements are not escaped a
        // second time. For example, "<b>" becomes "&lt;b&gt;".
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
