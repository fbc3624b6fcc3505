/*
 * Part of the local server stand-in (see LocalServer): one request as the app sent it.
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    /** The fields of a form body (application/x-www-form-urlencoded). */
    public final Map<String, String> form;
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public final Map<String, List<String>> headers;
    public final byte[] body;
    /** Headers that the handler adds to its answer (e.g. Set-Cookie). */
    public final Map<String, String> replyHeaders = new LinkedHashMap<>();

    Request(HttpExchange exchange, byte[] body) {
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.query = parse(exchange.getRequestURI().getRawQuery());
        this.headers = exchange.getRequestHeaders();
        this.body = body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parse(text()) : new LinkedHashMap<>();
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A value from the query, else from the form body, else the JSON body's top level. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        Map<String, Object> json = json();
        Object value = json == null ? null : json.get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** The body read as a JSON object, or null when it is none. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> json() {
        String text = text().trim();
        if (!text.startsWith("{")) return null;
        return new Gson().fromJson(text, Map.class);
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) values.put(URLDecoder.decode(pair, "UTF-8"), "");
                else values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                values.put(pair, "");
            }
        }
        return values;
    }
}
