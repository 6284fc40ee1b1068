// A replacement of the shop app's HTTP server (the original can't be had): the JDK's HttpServer
// answering every script the app posts to (/fxapp.php, /scm/appdata.php, /scm/fxapp.php,
// /appshare.php) by the query's c and a, from an in-memory State seeded from shopserver/seed.json.
// It also serves plain placeholder images (/img/NAME.png) and the seed's pages (/page/NAME.html).
//
// Run:   java -cp <classes>:<gson.jar> shopserver.ShopServer [port]     (port 8080 by default)
// Tests: ShopServer s = ShopServer.start(0); System.setProperty("shop.server", s.baseUrl()); ... s.stop();
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
    private final State state;
    private final Router router = new Router();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    private ShopServer(int port) throws IOException {
        state = State.seed();
        AccountApi.routes(router);
        HomeApi.routes(router);
        CatalogueApi.routes(router);
        CartApi.routes(router);
        OrderApi.routes(router);
        StoreApi.routes(router);
        SeatApi.routes(router);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The in-memory store; lock it (synchronized (server.state())) to change it while requests run. */
    public State state() {
        return state;
    }

    /** The last SMS code made for this mobile by c=msg&a=index, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            State.SmsCode c = state.sms_codes.get(mobile);
            return c == null ? null : c.code;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                byte[] uploaded;
                synchronized (state) {
                    uploaded = state.uploads.get(name); // a photo sent with a return application
                }
                send(ex, 200, "image/png", uploaded != null ? uploaded : image(name));
            } else if (path.startsWith("/page/") && path.endsWith(".html")) {
                String html;
                synchronized (state) {
                    html = state.pages.get(path.substring(6, path.length() - 5));
                }
                if (html == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/download/" + state.site.apk_name)) {
                // the update package of the version reply (a stand-in file: the app only saves it and hands it to the installer)
                send(ex, 200, "application/vnd.android.package-archive", ("update " + state.site.version).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") || path.startsWith("/page/") || path.startsWith("/download/")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Request r = new Request(ex, state, baseUrl());
                String body;
                Object html;
                synchronized (state) {
                    Map<String, Object> reply = router.dispatch(r);
                    html = reply.get("html"); // a page (the logistics tracking), not JSON
                    body = html != null ? (String) html : Json.write(reply);
                }
                send(ex, 200, html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                        body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 64x64 PNG of one colour picked from the name, written by hand (no AWT needed). */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png != null) {
            return png;
        }
        int h = name.hashCode();
        byte r = (byte) (96 + ((h >> 16) & 0x7f)), g = (byte) (96 + ((h >> 8) & 0x7f)), b = (byte) (96 + (h & 0x7f));
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter type: none
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        png = out.toByteArray();
        images.put(name, png);
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = start(port);
        System.out.println("shop server: " + s.baseUrl() + "  (port " + s.port() + ")");
        System.out.println("demo logins:");
        for (State.User u : s.state().users) {
            System.out.println("  " + u.username + " / " + u.password + "  mobile " + u.mobile
                    + ("1".equals(u.in_cotisation) || "1".equals(u.in_whitelist) ? "  (store fee paid)" : "  (store fee not paid)"));
        }
        System.out.println("SMS codes are written to this log.");
    }
}
