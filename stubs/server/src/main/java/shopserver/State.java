// Part of the replacement of the shop's HTTP server (stubs/server): everything the server knows,
// in memory. The seed files (shopserver/seed.json and each area's seed-*.json) fill the public fields of the same names; the
// rest (tokens, SMS codes, ...) starts empty. Fields are public so that tests can read and set
// them directly. Money is kept as strings with two decimals, as the app shows it.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    // ---- seeded ----
    public Site site;
    public List<User> users = new ArrayList<User>();
    public List<Category> categories = new ArrayList<Category>();
    public List<Brand> brands = new ArrayList<Brand>();
    public List<Warehouse> warehouses = new ArrayList<Warehouse>();
    public List<Supplier> suppliers = new ArrayList<Supplier>();
    public List<FreightTemplate> freights = new ArrayList<FreightTemplate>();
    public List<DeliveryType> delivery_types = new ArrayList<DeliveryType>();
    public List<Product> products = new ArrayList<Product>();
    public List<HomeSection> home = new ArrayList<HomeSection>();
    public List<Notice> notices = new ArrayList<Notice>();
    public List<Seat> seats = new ArrayList<Seat>();
    public List<Coupon> coupons = new ArrayList<Coupon>();
    public List<MemberCoupon> member_coupons = new ArrayList<MemberCoupon>();
    public List<Province> regions = new ArrayList<Province>();
    public List<BankAccount> bank_accounts = new ArrayList<BankAccount>();
    public List<Transfer> transfers = new ArrayList<Transfer>();
    public List<RechargeCard> recharge_cards = new ArrayList<RechargeCard>();
    public List<TaobaoOrder> taobao_orders = new ArrayList<TaobaoOrder>();
    public List<Order> orders = new ArrayList<Order>();
    public List<Address> addresses = new ArrayList<Address>();
    /** Products a distributor has put on sale in its store. */
    public List<AgentProduct> agent_products = new ArrayList<AgentProduct>();
    /** Static HTML pages served under /page/NAME.html (about page, special pages). */
    public Map<String, String> pages = new LinkedHashMap<String, String>();
    /** Special (topic) pages' share data, by page_code (the "a" of the page's URL). */
    public List<Special> specials = new ArrayList<Special>();

    // ---- made at run time ----
    /** token -> user_id; login adds, logout removes. */
    public Map<String, String> tokens = new LinkedHashMap<String, String>();
    /** mobile -> last SMS code sent to it (the SMS gateway's stand-in is the log). */
    public Map<String, SmsCode> sms_codes = new LinkedHashMap<String, SmsCode>();
    /** Mobiles whose code passed c=findpwd&a=check and that may now set a new (pay) password. */
    public Set<String> verified_mobiles = new HashSet<String>();
    /** Balance changes: recharges and, later, payments (account_type as the app's lists use it). */
    public List<LedgerEntry> ledger = new ArrayList<LedgerEntry>();
    public long next_id = 10000;
    /** Each user's cart: one line per SKU. */
    public List<CartItem> cart = new ArrayList<CartItem>();
    /** Products each user opened, newest last (the cart's browsing history). */
    public List<Viewed> viewed = new ArrayList<Viewed>();

    // ---- home ----
    /** Where the cities of the regions lie, by city name (c=pagebanner&a=getcity_name). */
    public Map<String, HomeCity> home_cities = new LinkedHashMap<String, HomeCity>();
    /** user_id -> the city last located for the user. */
    public Map<String, String> user_cities = new LinkedHashMap<String, String>();

    public static class HomeCity {
        public double latitude;
        public double longitude;
    }

    // ---- catalogue ----
    /** Each user's search history (names sent to c=productlist), newest last. */
    public List<Keyword> keywords = new ArrayList<Keyword>();

    public static class Keyword {
        public String user_id;
        public String keyword;
    }

    // ---- cart and pay ----
    /** Orders paid by Alipay or WeChat: one trade each, paid when the billing service's notice comes. */
    public List<OrderTrade> order_trades = new ArrayList<OrderTrade>();

    public static class OrderTrade {
        public String trade_no;         // Alipay's out_trade_no, WeChat's prepayid
        public String user_id;
        public String order_sn;         // "sn" or "sn1,sn2"
        public String pay_type_name;
        public String status;           // "0" waiting, "1" paid
    }

    // ---- orders, returns, addresses ----
    /** Return applications (退货), newest last. */
    public List<Exchange> exchanges = new ArrayList<Exchange>();
    public List<ExchangeReason> exchange_reasons = new ArrayList<ExchangeReason>();
    public List<LogisticsCompany> logistics_companies = new ArrayList<LogisticsCompany>();
    /** Where returned goods are sent. */
    public ReturnAddress return_address;
    /** Photos uploaded with return applications: image name -> bytes as sent. */
    public Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

    public static class Exchange {
        public String exchange_id;
        public String exchange_sn;
        public String user_id;
        public String order_id;
        public String order_sn;
        public String order_product_id;
        public String consignee;
        public String mobile;
        public String express_num;
        public String logistics_company_id;
        public String return_num;
        public String exchange_reason_id;
        public String message;
        public List<String> pics = new ArrayList<String>();   // image names
        public String create_time;
        public String return_status;    // "0" new, "5" finished, "-1" void, "2" refused by service
    }

    public static class ExchangeReason {
        public String exchange_reason_id;
        public String exchange_reason_name;
    }

    public static class LogisticsCompany {
        public String logistics_company_id;
        public String name;
        public String code;
    }

    public static class ReturnAddress {
        public String id;
        public String address;
        public String consignee;
        public String mobile;
    }

    // ---- store ----
    /** Each distributor's store; one is made on first use for a user who has none. */
    public List<Shop> shops = new ArrayList<Shop>();
    /** Commission on the sales of each store's products: settled (is_completed "1") or not. */
    public List<Rebate> rebates = new ArrayList<Rebate>();
    /** The distributors' own bank cards that withdrawals go to. */
    public List<BankCard> bank_cards = new ArrayList<BankCard>();
    public List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();

    public static class Shop {
        public String user_id;
        public String shop_name;
        public String img;              // image names
        public String img_bg;
        public String share_title;
        public String share_desc;
        public String parent_user_id;   // "0" = may invite partners; else the store that invited it
        public String is_open_b2b;      // "1" = the B2B platform is open to it
        public String withdraw_money;   // withdrawable
        public String not_withdraw_money; // frozen
        public String created_at;
    }

    public static class Rebate {
        public String id;
        public String user_id;
        public String product_id;
        public String rebate_money;
        public String is_completed;     // "1" settled
        public String created_at;
        public String rebate_time;      // when settled, "" before
    }

    public static class BankCard {
        public String id;
        public String user_id;
        public String account;
        public String bank;
        public String name;
        public String idcard;
        public String mobile;
    }

    public static class Withdrawal {
        public String id;
        public String user_id;
        public String money;
        public String withdraw_type;    // "0" bank card, "1" balance
        public String bank_id;
        public String status;           // "0" applied, "1" paid out
        public String created_at;
    }

    // ---- seats, store fee, accounts ----
    /** The seat clock's zero (ms): each seat starts starts_in_seconds after it. */
    public long seats_epoch = System.currentTimeMillis();
    /** Who holds which seat; a seat's seeded hold_num also counts holders not listed here. */
    public List<SeatHold> seat_holds = new ArrayList<SeatHold>();
    /** The margin (保证金) and prepayment (预付款) ledgers; the balance's is ledger above. */
    public List<SeatLedgerEntry> seat_ledger = new ArrayList<SeatLedgerEntry>();
    /** Seat and store-fee payments asked of Alipay or WeChat; done when the service notifies. */
    public List<OutsidePay> outside_pays = new ArrayList<OutsidePay>();
    /** The store fee's gift packages (c=openpay&a=ad) and the fee itself. */
    public List<GiftPack> gift_packs = new ArrayList<GiftPack>();
    public String store_fee;
    /** Store fees paid: the chosen gift package and where it goes. */
    public List<OutsidePay> store_fees = new ArrayList<OutsidePay>();

    public static class SeatHold {
        public String hold_id;
        public String seat_id;
        public String user_id;
        public String margin;
        public String prepayment;
        public String pay_type;         // "1" Alipay, "2" WeChat, "3" balance
        public String hold_time;
    }

    public static class SeatLedgerEntry {
        public String id;
        public String user_id;
        public String account;          // "margin" or "prepayment"
        public String amount;           // signed: "500.00" in, "-80.00" out
        public String balance;          // that account's balance after it
        public String seat_title;
        public String option_desc;
        public String order_sn;         // "" unless an order spent it
        public String update_date;
    }

    public static class OutsidePay {
        public String trade_no;
        public String user_id;
        public String kind;             // "seat" or "store"
        public String pay_type;         // "1" Alipay, "2" WeChat
        public String amount;
        public String status;           // "0" waiting, "1" paid, "2" paid but the seat was gone (to refund)
        public String seat_id;
        public String pack_id;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String pay_time;
    }

    public static class GiftPack {
        public String pack_id;
        public String ids;              // the package's short name, shown before its title
        public String pack_title;
    }

    public static class Site {
        public String check_mobile;     // platform number shown on the verify screens (11 digits)
        public String service_mobile;   // customer service phone
        public String qq;
        public String version;          // must equal the app's versionName, or the app offers an update
        public String apk_name;         // the update file's name in the version reply
        public String about_page;       // names of pages in pages
        public String share_page;
        public String unionpay_page;    // the banks' pay pages in pages (balance/total's unionpay / gf rows); null = not offered
        public String gf_page;
    }

    public static class User {
        public String user_id;
        public String username;
        public String password;
        public String mobile;
        public String real_name;
        public String email;
        public String sex;              // "1" man, "2" woman, "0" not given
        public String in_cotisation;    // "1" store fee paid
        public String in_whitelist;     // "1" needs no store fee
        public String pay_password;     // "" = not set
        public String balance;
        public String prepayment;
    }

    public static class Category {
        public String id;
        public String cat_name;
        public String parentid;         // "0" = top level
    }

    public static class Brand {
        public String brand_id;
        public String brand_name;
        public String brand_ename;
        public String brand_logo;       // image name
    }

    public static class Warehouse {
        public String warehouse_id;
        public String warehouse_name;
    }

    public static class Supplier {
        public String supplier_id;
        public String supplier_name;
    }

    public static class FreightTemplate {
        public String freight_id;
        public String freight_name;
        public String fee;
        public String free_over;        // goods total from which freight is free; "" = never
    }

    public static class DeliveryType {
        public String delivery_type_id;
        public String delivery_type_name;
    }

    public static class Product {
        public String product_id;
        public String product_name;
        public String goods_code;
        public String cat_id;
        public String brand_id;
        public String color;
        public String color_group;      // products of one group are the colours of one style
        public String pic;              // image name
        public List<String> pics = new ArrayList<String>();
        public String market_price;
        public String retail_price;
        public String agent_price;
        public String discount_price;
        public String rebate_money;
        public String sale_num;
        public String free_fee;
        public String is_new;
        public String zone;             // NewCommodityActivity's type: 1 鞋包, 2 服饰, 3 配件, 4 户外; null = by top category
        public String sex;              // "1" men, "2" women, null = both
        public String freight_id;
        public String step_status;      // "1" = tier prices apply
        public List<StepPrice> step_prices = new ArrayList<StepPrice>();
        public String detail;           // text of the detail page
        public List<Sku> skus = new ArrayList<Sku>();
    }

    public static class StepPrice {
        public String price;
        public String num_str;
    }

    public static class Sku {
        public String sku_id;
        public String size;
        public String true_size;
        public String warehouse_id;
        public String supplier_id;
        public String usable_qty;
    }

    public static class HomeSection {
        public String position_name;
        public List<Banner> banner_list = new ArrayList<Banner>();
    }

    /** type: 1 category, 2 product, 3 brands, 4 page (type_val = server path), 5-9 fixed lists. */
    public static class Banner {
        public String img;              // image name
        public String size;
        public String type;
        public String type_name;
        public String type_val;
        public String banner_title;
        public String banner_price;
        public String market_price;
    }

    public static class Notice {
        public String help_content_id;
        public String help_category_id;
        public String title;
        public String content;          // HTML as written; replies send it entity-escaped
        public String update_time;
        public String is_top;
        public String sort_order;
        public String status;
    }

    public static class Seat {
        public String seat_id;
        public String title;
        public String pic;
        public String num;
        public String hold_num;
        public String margin;
        public String prepayment;
        public String sum_money;
        public String brand_info;
        public List<String> rules = new ArrayList<String>();
        public long starts_in_seconds;  // from server start; negative = already running
        public long lasts_seconds;
        public List<String> product_ids = new ArrayList<String>();
        public String share_title;
        public String share_desc;
    }

    public static class Coupon {
        public String coupon_id;
        public String title;
        public String activity_desc;
        public String type;             // "1" amount off, "2" discount
        public String denomination;
        public String much;             // order total it needs
        public String goodslimit;       // "0" all, "1" goods, "2" brand, "3" category
        public String goods_id;
        public String ids;
        public String begin_time;
        public String over_time;
        public String notice;           // "1" = shown in the popup on entering home
        public String give_over;        // a paid order whose goods reach this total earns the coupon; null = never
    }

    public static class MemberCoupon {
        public String coupon_member_id;
        public String coupon_id;
        public String user_id;
        public String status;           // "1" usable, "2" used, "3" expired
        public String order_sn;         // the paid order that earned it; null = given otherwise
    }

    public static class Province {
        public String name;
        public List<City> city = new ArrayList<City>();
    }

    public static class City {
        public String name;
        public List<District> district = new ArrayList<District>();
    }

    public static class District {
        public String name;
    }

    /** The company's bank accounts that distributors transfer money to. */
    public static class BankAccount {
        public String id;
        public String number;
        public String bank;
    }

    /** A distributor's report of a bank transfer (c=publicaccount&a=add_notice). */
    public static class Transfer {
        public String id;
        public String user_id;
        public String public_account_id;
        public String bank;
        public String bank_number;
        public String hk_time;
        public String money;
        public String message;
        public String status;           // "0" new, "1" confirmed, "2" void, "3" credited
    }

    public static class Special {
        public String page_code;
        public String page;             // name in pages
        public String title;
        public String text;
        public String image;            // image name, served under /img/
    }

    public static class RechargeCard {
        public String card_number;
        public String card_password;
        public String money;
        public String used_by;          // user_id, "" = unused
    }

    public static class TaobaoOrder {
        public String tid;
        public String money;
        public String used_by;          // user_id, "" = not yet credited
    }

    public static class Order {
        public String order_id;
        public String order_sn;
        public String user_id;
        public String order_status;     // "1" confirmed, "3" sent, "4" partly sent, "5" cancelled, "7" returned
        public String pay_status;       // "-1" unpaid, "1" paid, "2" partly paid
        public String pay_type_id;
        public String order_time;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String delivery_type_id;
        public String delivery_type_name;
        public String message;
        public String other_order_sn;
        public String selling_prices;   // goods total
        public String express_fee;
        public String cut_money;
        public String coupon_discount_money;
        public String coupon_member_id;
        public String order_amount;     // what is due in all
        public String money_paid;
        public List<OrderProduct> products = new ArrayList<OrderProduct>();
        public List<PayLog> pay_log = new ArrayList<PayLog>();
    }

    public static class OrderProduct {
        public String order_product_id;
        public String product_id;
        public String sku_id;
        public String warehouse_id;
        public String supplier_id;
        public String selling_price;
        public String num;
        public String product_status;   // "-1" new, "1" confirmed, "2" picking, "4" cancelled, "5" sent, "6" returning, "7" returned, "8" received
        public String is_return;        // "1" a return was applied for
        public String logistics_company_id;
        public String logistics_company;
        public String logistics_order;
        public String delivery_time;
        public String delivery_name;
    }

    public static class PayLog {
        public String pay_type_name;
        public String other_pay_sn;
        public String pay_money;
        public String pay_time;
    }

    public static class Address {
        public String id;
        public String user_id;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String detail_address;
        public String is_def;           // "1" the user's default
    }

    public static class CartItem {
        public String user_id;
        public String product_id;
        public String sku_id;
        public String warehouse_id;
        public String supplier_id;
        public String price;
        public String num;
        public String selected;         // "1" ticked
    }

    public static class Viewed {
        public String user_id;
        public String product_id;
    }

    public static class AgentProduct {
        public String user_id;
        public String product_id;
    }

    public static class SmsCode {
        public String code;
        public String msg_type;         // "1" register, "2" find password
        public long sent_at;            // System.currentTimeMillis() when sent; a code lasts 10 minutes
    }

    public static class LedgerEntry {
        public String id;
        public String user_id;
        public String account_type;     // "4" recharge
        public String account;
        public String option_desc;
        public String update_date;
    }

    // ---- loading and helpers ----

    /** The seed files: seed.json, then each area's own file, whose lists add to the same fields. */
    static final String[] SEEDS = {"seed", "seed-home", "seed-catalogue", "seed-cart", "seed-orders", "seed-store", "seed-seat"};

    public static State seed() {
        JsonObject all = new JsonObject();
        for (String name : SEEDS) {
            InputStream in = State.class.getResourceAsStream("/shopserver/" + name + ".json");
            if (in == null) {
                if (name.equals("seed")) {
                    throw new IllegalStateException("shopserver/seed.json is not on the class path");
                }
                continue;
            }
            JsonObject part = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            try {
                in.close();
            } catch (Exception ignored) {
            }
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                JsonElement have = all.get(e.getKey());
                if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
                    have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        have.getAsJsonObject().add(f.getKey(), f.getValue());
                    }
                } else {
                    all.add(e.getKey(), e.getValue());
                }
            }
        }
        return Json.GSON.fromJson(all, State.class);
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.user_id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** By user name or mobile: both log in. */
    public User userByLogin(String name) {
        for (User u : users) {
            if (u.username.equals(name) || u.mobile.equals(name)) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    public String newId() {
        return String.valueOf(next_id++);
    }

    public void addLedger(User u, String type, String amount, String desc) {
        LedgerEntry e = new LedgerEntry();
        e.id = newId();
        e.user_id = u.user_id;
        e.account_type = type;
        e.account = amount;
        e.option_desc = desc;
        e.update_date = now();
        ledger.add(e);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Parses an amount; null when it is no number. */
    public static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String add(String a, String b) {
        return fmt(money(a).add(money(b)));
    }
}
