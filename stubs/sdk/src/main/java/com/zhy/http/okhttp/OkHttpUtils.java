// A replacement for okhttputils (com.zhy.http.okhttp), written for this app from its callers: the
// requests really go out, through okhttp3. Only the chain the app uses is here:
// OkHttpUtils.post().url(..).addParams(..)[.files(..)].build().execute(callback).
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    /** The system property that, when set (e.g. http://127.0.0.1:8080), redirects every request. */
    public static final String SERVER_PROPERTY = "shop.server";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** Callbacks are delivered on the main thread through this handler. */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The URL a request goes to: as written, or, when shop.server is set, with its scheme, host and
     * port replaced by that base (path and query kept).
     */
    public static HttpUrl resolve(String url) {
        HttpUrl written = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return written;
        }
        HttpUrl base = HttpUrl.get(server);
        return written.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
    }
}
