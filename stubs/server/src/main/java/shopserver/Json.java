// Part of the replacement of the shop's HTTP server (stubs/server): the reply envelope
// {"error", "error_info", "data"} and small builders for reply rows.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** error "0"; data is left out when null (callers that read data always get one). */
    public static Map<String, Object> ok(String info, Object data) {
        Map<String, Object> m = reply("0", info);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** error "1": the app toasts error_info. */
    public static Map<String, Object> fail(String info) {
        return reply("1", info);
    }

    /** error "403": missing or stale token, the app opens its login screen. */
    public static Map<String, Object> relogin() {
        return reply("403", "请重新登录");
    }

    public static Map<String, Object> reply(String error, String info) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", error);
        m.put("error_info", info);
        return m;
    }

    /** A reply row from key, value pairs, in order. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    public static String write(Object o) {
        return GSON.toJson(o);
    }
}
