// Part of the replacement of the shop's HTTP server (stubs/server): one request's params, from the
// query and from a form-urlencoded or multipart body (files of a multipart body, e.g. the return
// photos problem_pic[], land in files).
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
    /** http://host:port of the server as the client reached it; image URLs start with it. */
    public final String base;
    public final State state;
    /** The user of the token, set by the router where the action needs one. */
    public State.User user;

    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    Request(HttpExchange ex, State state, String fallbackBase) throws IOException {
        this.state = state;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = host != null ? "http://" + host : fallbackBase;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param, or "" when it was not sent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** URL of a placeholder image served by this server. */
    public String img(String name) {
        return base + "/img/" + name + ".png";
    }

    public String page(String name) {
        return base + "/page/" + name + ".html";
    }

    private void parseForm(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits the body at the boundary; bytes map 1:1 to ISO-8859-1 chars, so no byte is lost. */
    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerParam(head, "name");
            if (name == null) {
                continue;
            }
            String filename = headerParam(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                Upload u = new Upload();
                u.filename = filename;
                u.bytes = bytes;
                if (!files.containsKey(name)) {
                    files.put(name, new ArrayList<Upload>());
                }
                files.get(name).add(u);
            }
        }
    }

    /** A parameter of the part's Content-Disposition header (name, filename). */
    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) {
                    return new String(t.substring(key.length() + 1).replace("\"", "")
                            .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
