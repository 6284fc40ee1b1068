// A plain stand-in for ShareSDK (cn.sharesdk.framework): these machines reach no sharing service, so
// nothing is sent anywhere. It lets the app's code run and does no more.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
