package com.gallevik.zxkjl.mhdh.utils;

/**
 * String checks of the app (the join helpers come from commons-lang3).
 */
public class StringUtils {

    /** True for a mainland China mobile number: 11 digits, starting with 1 and then 3 to 9. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
