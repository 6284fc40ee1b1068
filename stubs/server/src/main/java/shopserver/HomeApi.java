// Part of the replacement of the shop's HTTP server (stubs/server): the home page — banners, tiles, sections, the coupon popup, the city lookup.
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeApi {

    public static void routes(Router r) {
        HomeApi a = new HomeApi();
        r.user("pagebanner/index_v2", a::home);
        r.user("pagebanner/getcity_name", a::cityName);
        r.user("couponnotice/index", a::couponNotice);
    }

    /**
     * The home page from the seeded sections, in order: carousel, four header tiles, the recommend
     * row, then the product sections. Images and pages are served by this server; a product
     * banner (type 2) shows the product's current name and prices.
     */
    Map<String, Object> home(Request r) {
        State.Site s = r.state.site;
        List<Object> sections = new ArrayList<Object>();
        for (State.HomeSection h : r.state.home) {
            List<Object> banners = new ArrayList<Object>();
            for (State.Banner b : h.banner_list) {
                banners.add(banner(r, b));
            }
            sections.add(Json.row("position_name", h.position_name, "banner_list", banners));
        }
        Map<String, Object> m = Json.ok("", sections);
        m.put("uid", r.user.user_id);
        m.put("url_about", r.page(s.about_page));
        m.put("url_share", r.page(s.share_page));
        return m;
    }

    private static Map<String, Object> banner(Request r, State.Banner b) {
        String title = b.banner_title, price = b.banner_price, market = b.market_price, img = b.img;
        State.Product p = "2".equals(b.type) ? CatalogueApi.product(r.state, b.type_val) : null;
        if (p != null && price != null && !price.isEmpty()) {
            title = p.product_name;
            price = p.agent_price;
            market = p.market_price;
            img = p.pic;
        }
        // a page banner names a path of this server; the app opens it as it is
        String val = "4".equals(b.type) && b.type_val.startsWith("/") ? r.base + b.type_val : b.type_val;
        return Json.row("img", r.img(img), "size", b.size, "type", b.type, "type_name", b.type_name,
                "type_val", val, "banner_title", title, "banner_price", price, "market_price", market);
    }

    /**
     * data: the name of the city of the regions nearest to latitude/longitude (of those whose
     * place is known, home_cities); kept as the user's city.
     */
    Map<String, Object> cityName(Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.param("latitude"));
            lng = Double.parseDouble(r.param("longitude"));
        } catch (NumberFormatException e) {
            return Json.fail("定位失败");
        }
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (State.Province province : r.state.regions) {
            for (State.City city : province.city) {
                State.HomeCity at = r.state.home_cities.get(city.name);
                if (at == null) {
                    continue;
                }
                double d = distance(lat, lng, at.latitude, at.longitude);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = city.name;
                }
            }
        }
        if (best == null) {
            return Json.fail("定位失败");
        }
        r.state.user_cities.put(r.user.user_id, best);
        return Json.ok("", best);
    }

    /** The central angle between two points (radians): the order of great-circle distances. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
        return Math.acos(Math.max(-1, Math.min(1, c)));
    }

    /**
     * The coupons shown on entering home: this user's usable coupons (status 1, not yet over) of
     * the coupons marked for the popup (notice 1), at most the two the popup has room for. With
     * none, error "1" (the app then shows nothing).
     */
    Map<String, Object> couponNotice(Request r) {
        String today = State.now().substring(0, 10);
        List<Object> rows = new ArrayList<Object>();
        for (State.MemberCoupon mc : r.state.member_coupons) {
            if (rows.size() == 2) {
                break;
            }
            if (!mc.user_id.equals(r.user.user_id) || !"1".equals(mc.status)) {
                continue;
            }
            State.Coupon c = coupon(r.state, mc.coupon_id);
            if (c == null || !"1".equals(c.notice) || c.over_time.compareTo(today) < 0) {
                continue;
            }
            rows.add(Json.row("coupon_member_id", mc.coupon_member_id, "title", c.title,
                    "activity_desc", c.activity_desc, "begin_time", c.begin_time, "over_time", c.over_time,
                    "status", mc.status, "state", mc.status, "denomination", c.denomination, "much", c.much,
                    "type", c.type, "goodslimit", c.goodslimit, "goods_id", c.goods_id, "ids", c.ids));
        }
        return rows.isEmpty() ? Json.fail("没有可领取的优惠券") : Json.ok("", rows);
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
