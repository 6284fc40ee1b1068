// A plain stand-in for Umeng push's PushAgent (com.umeng.message): no push service is reachable from
// these machines, so registration reports failure and the alias calls report that nothing was done.
// It lets the app's code run and does no more.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Nothing to do: no push service runs. */
    public void onAppStart() {
    }

    /** Nothing to do: no push message ever arrives. */
    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "推送服务不可用");
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, "推送服务不可用，别名未添加");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, "推送服务不可用，别名未删除");
    }
}
