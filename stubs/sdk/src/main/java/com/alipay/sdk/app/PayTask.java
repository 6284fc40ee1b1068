// A plain stand-in for Alipay's PayTask (com.alipay.sdk.app). Alipay is an outside billing service
// that these machines cannot reach, so payV2 answers unpaid: the result of a payment the user
// cancelled (resultStatus 6001). Only tests set PayTask.paid, which makes it a success (9000).
// The map carries the keys the app's alipay.PayResult reads: resultStatus, result, memo.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by tests: when true, payV2 answers paid (9000) instead of cancelled (6001). */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
