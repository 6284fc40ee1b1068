// Part of the replacement of the shop's HTTP server (stubs/server): seat activities, the store fee and the balance, margin and prepayment ledgers (issue 22).
package shopserver;

public class SeatApi {

    public static void routes(Router r) {
    }
}
