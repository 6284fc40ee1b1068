// A plain stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the IWXAPI it
// makes). WeChat pay is an outside billing service that these machines cannot reach, so it answers
// unpaid: it acts as an installed WeChat app whose user cancels every payment. sendReq(PayReq) starts
// the app's <package>.wxapi.WXPayEntryActivity with a payment response (type 5, errCode -2) in the
// intent, as the WeChat app would, and handleIntent hands that response to the handler. Only tests
// set WXAPIFactory.paid, which makes the response a success (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Set only by tests: when true, a payment comes back paid (errCode 0) instead of cancelled. */
    public static boolean paid = false;

    private static final String EXTRA_TYPE = "stand_in_wx_resp_type";
    private static final String EXTRA_ERR_CODE = "stand_in_wx_resp_err_code";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /** Answers as an installed WeChat app, so the app's pay and share flows go on. */
        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
            intent.putExtra(EXTRA_ERR_CODE, paid ? ERR_OK : ERR_USER_CANCEL);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
