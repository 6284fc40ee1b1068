// Part of the replacement of the shop's HTTP server (stubs/server): maps the query's c and a
// ("c/a") to an action, whatever the host and script (/fxapp.php, /scm/appdata.php, ...), and
// checks the token of the actions that the app calls with one.
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Router {

    public interface Action {
        Map<String, Object> handle(Request r);
    }

    private static class Route {
        final boolean needsToken;
        final Action action;

        Route(boolean needsToken, Action action) {
            this.needsToken = needsToken;
            this.action = action;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();

    /** An action the app calls with its token: a missing or unknown token is answered "403". */
    public void user(String ca, Action a) {
        routes.put(ca, new Route(true, a));
    }

    /** An action that needs no login (login, register, SMS code, ...). */
    public void open(String ca, Action a) {
        routes.put(ca, new Route(false, a));
    }

    public Map<String, Object> dispatch(Request r) {
        String c = r.param("c");
        String a = r.param("a");
        Route route = routes.get(c + "/" + a);
        if (route == null) {
            return Json.fail("unknown action c=" + c + "&a=" + a);
        }
        if (route.needsToken) {
            r.user = r.state.userByToken(r.params.get("token"));
            if (r.user == null) {
                return Json.relogin();
            }
        }
        return route.action.handle(r);
    }
}
