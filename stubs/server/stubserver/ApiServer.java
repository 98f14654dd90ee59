/*
 * Stand-in for the maker's API server: answers every endpoint the app calls through
 * HttpEntity / NoHttp / UpdateWrapper, plus the resource-pack download, doing the work on its own
 * in-memory state. Every API path lives under /api; JSON answers use the envelope
 * {"code":{"error":"00000","msg":"…"},"data":…}. Requests that the NoHttp stand-in redirected from
 * another host (header X-Original-Host) are served here when they are the search-suggestion
 * service, otherwise handed to the media-site stand-in. Loopback clients only.
 *
 * The accounts (ApiAccounts), playlists (ApiPlaylists) and content (ApiContent) keep their own
 * state; accounts().byEmail(...) gives tests an account record (setting its `pro` there is the
 * only way an account becomes Pro).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer implements HttpHandler {

    public static final String OK = "00000";
    /** Path prefix of every API path (the value of the hidden path string and of getui_appid). */
    static final String PREFIX = "/api";
    static final String ORIGINAL_HOST = "X-Original-Host";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** The server's own address, from the setting anyvid.server, without a trailing slash. */
    private final String address;
    private final ApiAccounts accounts;
    private final ApiPlaylists playlists;
    private final ApiContent content;
    /** API paths (without /api) that answer with an HTTP 500 error page; set by tests. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    public ApiServer() {
        String setting = System.getProperty(StubServer.SETTING, "").trim();
        while (setting.endsWith("/")) {
            setting = setting.substring(0, setting.length() - 1);
        }
        address = setting;
        accounts = new ApiAccounts(this);
        playlists = new ApiPlaylists(accounts);
        content = new ApiContent(this, accounts);
    }

    /** Mails the server "sent" (verification and password-reset links). */
    public List<ApiAccounts.Mail> mails() {
        return accounts.mails();
    }

    public ApiAccounts accounts() {
        return accounts;
    }

    public ApiPlaylists playlists() {
        return playlists;
    }

    public ApiContent content() {
        return content;
    }

    /** Makes an API path (e.g. "/anyvid/home/getData") fail with a server error, or work again. */
    public void setFailing(String apiPath, boolean fail) {
        if (fail) {
            failing.add(apiPath);
        } else {
            failing.remove(apiPath);
        }
    }

    /** The server's address (scheme, host and port). */
    String address() {
        return address;
    }

    /** Absolute URL of an API path on this server, e.g. url("/img/site/a.png"). */
    String url(String apiPath) {
        return address + PREFIX + apiPath;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            InetAddress remote = exchange.getRemoteAddress().getAddress();
            if (remote != null && !remote.isLoopbackAddress()) {
                send(exchange, Reply.text(403, "loopback clients only"));
                return;
            }
            String originalHost = exchange.getRequestHeaders().getFirst(ORIGINAL_HOST);
            String path = exchange.getRequestURI().getRawPath();
            if (originalHost != null && !isLoopbackHost(originalHost)) {
                if (ApiContent.SUGGEST_PATH.equals(path)) {
                    send(exchange, content.suggest(new Call(exchange)));
                } else if (StubServer.site() != null) {
                    // Some other site the app names (thumbnails, pages): the media-site stand-in's.
                    StubServer.site().handle(exchange);
                } else {
                    send(exchange, Reply.text(404, "no stand-in for " + originalHost));
                }
                return;
            }
            if (!path.equals(PREFIX) && !path.startsWith(PREFIX + "/")) {
                send(exchange, Reply.text(404, "not found: " + path));
                return;
            }
            Call call = new Call(exchange);
            send(exchange, failing.contains(call.path) ? Reply.text(500, "Internal Server Error") : route(call));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, Reply.fail("50000", "Server error: " + e));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(Call c) throws Exception {
        String p = c.path;
        // Accounts (https_plugin_address + getui_appid, or https_activation).
        switch (p) {
            case "/register":
                return c.post() ? accounts.register(c) : Reply.methodNotAllowed();
            case "/checkEmail":
                return c.post() ? accounts.checkEmail(c) : Reply.methodNotAllowed();
            case "/login":
                return c.post() ? accounts.login(c) : Reply.methodNotAllowed();
            case "/oauthStore":
                return c.post() ? accounts.oauthStore(c) : Reply.methodNotAllowed();
            case "/getUserInfo":
                return accounts.getUserInfo(c);
            case "/password/email":
                return c.post() ? accounts.forgotPassword(c) : Reply.methodNotAllowed();
            case "/password/reset":
                return accounts.resetPage(c);
            case "/setPassword":
                return c.post() ? accounts.setPassword(c) : Reply.methodNotAllowed();
            case "/reset":
                return c.post() ? accounts.changePassword(c) : Reply.methodNotAllowed();
            case "/changeEmail":
                return c.post() ? accounts.changeEmail(c) : Reply.methodNotAllowed();
            case "/sendEmailToken":
                return c.post() ? accounts.sendEmailToken(c) : Reply.methodNotAllowed();
            case "/email/verify":
                return accounts.verifyPage(c);
            case "/common/userSwitch":
                return c.get() ? accounts.userSwitch(c) : Reply.methodNotAllowed();
            case "/common/setUserSwitch":
                return c.post() ? accounts.setUserSwitch(c) : Reply.methodNotAllowed();
            default:
                break;
        }
        if (p.startsWith("/playlist/")) {
            return c.post() ? playlists.handle(p.substring("/playlist".length()), c) : Reply.methodNotAllowed();
        }
        switch (p) {
            case "/anyvid/home/getData":
                return c.get() ? content.homeData(c) : Reply.methodNotAllowed();
            case "/anyvid/home/getDesc":
                return c.get() ? content.releaseLog(c) : Reply.methodNotAllowed();
            case "/addSite":
                return c.post() ? content.addSite(c) : Reply.methodNotAllowed();
            case "/advertisement/getAdvertisement":
                return c.get() ? content.advertisements(c) : Reply.methodNotAllowed();
            case "/advertisement/addAdvertisementCount":
                return c.post() ? content.countAdvertisement(c) : Reply.methodNotAllowed();
            case "/common/productRecommend":
                return c.get() ? content.productRecommend(c) : Reply.methodNotAllowed();
            case "/feedback/addFeedback":
                return c.post() ? content.feedback(c, "download") : Reply.methodNotAllowed();
            case "/feedback/library/addFeedback":
                return c.post() ? content.feedback(c, "library") : Reply.methodNotAllowed();
            case "/v1/errorRecordAndroid":
                return c.post() ? content.contactUs(c) : Reply.methodNotAllowed();
            case "/update/version":
                return c.get() ? content.version() : Reply.methodNotAllowed();
            case "/resource/python3.zip":
                return c.get() ? Reply.file(c, "application/zip", content.resourcePack())
                        : Reply.methodNotAllowed();
            default:
                break;
        }
        if (p.startsWith("/update/download/")) {
            String name = p.substring("/update/download/".length());
            return c.get() && name.equals(content.apkName())
                    ? Reply.file(c, "application/vnd.android.package-archive", content.apk())
                    : Reply.text(404, "not found: " + p);
        }
        if (p.startsWith("/img/")) {
            byte[] png = content.picture(p.substring("/img/".length()));
            return png != null ? Reply.file(c, "image/png", png) : Reply.text(404, "no picture " + p);
        }
        if (p.startsWith("/web/")) {
            return content.webPage(p.substring("/web/".length()));
        }
        return Reply.text(404, "not found: " + PREFIX + p);
    }

    private static boolean isLoopbackHost(String hostAndPort) {
        String h = hostAndPort.toLowerCase(Locale.ROOT);
        if (h.startsWith("[")) {
            return h.startsWith("[::1]") || h.startsWith("[0:0:0:0:0:0:0:1]");
        }
        int colon = h.indexOf(':');
        if (colon >= 0) {
            h = h.substring(0, colon);
        }
        return h.equals("localhost") || h.startsWith("127.");
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A JSON object from key/value pairs; values are Strings, Numbers, Booleans or JsonElements. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], toJson(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return GSON.toJsonTree(value);
    }

    /** One request: method, API path (without /api), query and form fields, JSON body. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String body;
        /** The body when it was a JSON object, else null. */
        final JsonObject json;
        /** The Range header of a download, or null. */
        final String range;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            range = exchange.getRequestHeaders().getFirst("Range");
            String raw = exchange.getRequestURI().getRawPath();
            path = raw.startsWith(PREFIX) ? decode(raw.substring(PREFIX.length())) : decode(raw);
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase(Locale.ROOT);
            JsonObject parsed = null;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (type.startsWith("application/json") || body.trim().startsWith("{")) {
                try {
                    JsonElement element = JsonParser.parseString(body);
                    if (element.isJsonObject()) {
                        parsed = element.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            json = parsed;
        }

        boolean get() {
            return method.equals("GET") || method.equals("HEAD");
        }

        boolean post() {
            return method.equals("POST");
        }

        /** A query or form field, trimmed; "" when absent. */
        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        /** A field of the JSON body as text; "" when absent or null. */
        String jsonString(String key) {
            return ApiServer.string(json, key);
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                into.put(key, value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    /** A JSON member as text ("" when absent or null; objects and arrays as their JSON). */
    static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** One answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply envelope(String error, String msg, JsonElement data) {
            JsonObject root = new JsonObject();
            root.add("code", obj("error", error, "msg", msg));
            root.add("data", data == null ? JsonNull.INSTANCE : data);
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(JsonElement data) {
            return envelope(OK, "Success", data);
        }

        static Reply fail(String error, String msg) {
            return envelope(error, msg, null);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply raw(String contentType, String text) {
            return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
                    + bodyHtml + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply methodNotAllowed() {
            return text(405, "method not allowed");
        }

        /** Bytes of a file, honouring a single "Range: bytes=a-[b]" request. */
        static Reply file(Call c, String contentType, byte[] data) {
            Reply reply;
            String range = c.range;
            long[] span = range == null ? null : parseRange(range, data.length);
            if (range != null && span == null) {
                reply = new Reply(416, contentType, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + data.length);
                return reply;
            }
            if (span != null) {
                byte[] part = new byte[(int) (span[1] - span[0] + 1)];
                System.arraycopy(data, (int) span[0], part, 0, part.length);
                reply = new Reply(206, contentType, part);
                reply.headers.put("Content-Range", "bytes " + span[0] + "-" + span[1] + "/" + data.length);
            } else {
                reply = new Reply(200, contentType, data);
            }
            reply.headers.put("Accept-Ranges", "bytes");
            return reply;
        }

        /** {first, last} byte of a single "bytes=a-[b]" range; null when it is malformed or unsatisfiable. */
        static long[] parseRange(String header, long length) {
            String h = header.trim();
            if (!h.startsWith("bytes=") || h.contains(",")) {
                return null;
            }
            String spec = h.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            if (dash < 0) {
                return null;
            }
            try {
                long start = Long.parseLong(spec.substring(0, dash));
                long end = dash == spec.length() - 1 ? length - 1 : Math.min(length - 1, Long.parseLong(spec.substring(dash + 1)));
                return start < length && start <= end ? new long[]{start, end} : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
