// Part of the replacement of the shop's HTTP server (stubs/server): the home page — banners, tiles, sections, the coupon popup, the city lookup (issue 17).
package shopserver;

public class HomeApi {

    public static void routes(Router r) {
    }
}
