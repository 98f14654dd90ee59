/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): sends one request over
 * HttpURLConnection (params in the query string for GET/DELETE; a form, JSON or multipart body
 * for POST/PUT) and turns low-level exceptions into NoHttp's error classes. Both the request
 * queue and the download queue use it on their worker threads.
 *
 * Host setting: when the Java system property "anyvid.server" is set (a base URL such as
 * http://<loopback address>:<port>), every request whose host is not a loopback address is sent
 * to that server instead, keeping its path and query, with the original host (and port, when the
 * URL names one) in the header X-Original-Host. Unset, requests go where their URL says.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Connection {

    /**
     * The one setting of this stand-in: the server that takes every non-loopback request.
     */
    private static final String SERVER_PROPERTY = "anyvid.server";
    private static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static final int TIMEOUT_MILLIS = 10000;

    private final HttpURLConnection connection;
    private Headers headers;

    private Connection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Sends the request and reads the status line and headers; the body is then read through
     * getInputStream. extraHeaders may be null.
     */
    public static Connection open(BasicRequest request, Map<String, String> extraHeaders) throws Exception {
        RequestMethod method = request.getRequestMethod();
        boolean sendBody = method.allowRequestBody();
        URL url = toUrl(sendBody ? request.url() : appendQuery(request.url(), formEncode(request.params())));
        URL routed = route(url);
        HttpURLConnection http = (HttpURLConnection) routed.openConnection();
        http.setConnectTimeout(TIMEOUT_MILLIS);
        http.setReadTimeout(TIMEOUT_MILLIS);
        http.setUseCaches(false);
        http.setRequestMethod(method.name());
        if (routed != url) {
            http.setRequestProperty(ORIGINAL_HOST_HEADER, url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort());
        }
        if (extraHeaders != null) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                http.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        Connection holder = new Connection(http);
        request.setRunning(holder);
        if (request.isCanceled()) {
            http.disconnect();
            throw new IOException("Request cancelled: " + request.url());
        }
        if (sendBody) {
            writeBody(http, request);
        }
        holder.headers = new Headers(http.getResponseCode(), http.getHeaderFields());
        return holder;
    }

    public Headers getHeaders() {
        return headers;
    }

    /**
     * The response body; for an error status it is the error body (empty when there is none).
     */
    public InputStream getInputStream() throws IOException {
        if (headers.getResponseCode() >= 400) {
            InputStream error = connection.getErrorStream();
            return error != null ? error : new ByteArrayInputStream(new byte[0]);
        }
        return connection.getInputStream();
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    public void disconnect() {
        connection.disconnect();
    }

    /**
     * The NoHttp error class for a failure: unknown host, timeout, unreachable or dropped
     * connection (a malformed URL is already a URLError). Anything else (a NoHttp error already,
     * a ProtocolException, a file error) is returned as it is.
     */
    public static Exception toNoHttpError(Exception e) {
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError("Unknown host: " + e.getMessage(), e);
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError("Timed out: " + e.getMessage(), e);
        }
        if (e instanceof SocketException) {
            return new NetworkError("Network error: " + e.getMessage(), e);
        }
        return e;
    }

    private static URL toUrl(String target) throws URLError {
        try {
            return new URL(target);
        } catch (MalformedURLException e) {
            throw new URLError("Malformed URL: " + target, e);
        }
    }

    /**
     * The URL to connect to: the same URL, or, when the host setting is on and the host is not
     * loopback, the configured server with this URL's path and query.
     */
    private static URL route(URL url) throws URLError {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty() || isLoopback(url.getHost())) {
            return url;
        }
        URL base = toUrl(server.trim());
        String prefix = base.getPath();
        while (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        String file = url.getFile();
        if (!file.startsWith("/")) {
            file = "/" + file;
        }
        try {
            return new URL(base.getProtocol(), base.getHost(), base.getPort(), prefix + file);
        } catch (MalformedURLException e) {
            throw new URLError("Malformed URL: " + url, e);
        }
    }

    private static boolean isLoopback(String host) {
        String h = host == null ? "" : host.toLowerCase();
        return h.equals("localhost") || h.startsWith("127.") || h.equals("[::1]") || h.equals("::1")
                || h.equals("[0:0:0:0:0:0:0:1]");
    }

    private static String appendQuery(String url, String query) {
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /**
     * key=value pairs of the string params, URL-encoded as UTF-8; files are left out.
     */
    private static String formEncode(Map<String, List<Object>> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (value instanceof String) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) value, "UTF-8"));
                }
            }
        }
        return builder.toString();
    }

    private static boolean hasBinary(Map<String, List<Object>> params) {
        for (List<Object> values : params.values()) {
            for (Object value : values) {
                if (value instanceof FileBinary) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void writeBody(HttpURLConnection http, BasicRequest request) throws IOException {
        http.setDoOutput(true);
        if (request.jsonBody() != null) {
            writeBytes(http, "application/json; charset=utf-8", request.jsonBody().getBytes(StandardCharsets.UTF_8));
        } else if (hasBinary(request.params())) {
            writeMultipart(http, request);
        } else {
            writeBytes(http, "application/x-www-form-urlencoded; charset=utf-8",
                    formEncode(request.params()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void writeBytes(HttpURLConnection http, String contentType, byte[] body) throws IOException {
        http.setRequestProperty("Content-Type", contentType);
        http.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
        }
    }

    /**
     * multipart/form-data with one part per param; the length is known beforehand, so the body
     * streams straight out and upload progress is real.
     */
    private static void writeMultipart(HttpURLConnection http, BasicRequest request) throws IOException {
        String boundary = "NoHttp" + UUID.randomUUID().toString().replace("-", "");
        long length = 0;
        for (Map.Entry<String, List<Object>> entry : request.params().entrySet()) {
            for (Object value : entry.getValue()) {
                length += partHead(boundary, entry.getKey(), value).length + 2;
                length += value instanceof FileBinary ? ((FileBinary) value).length()
                        : ((String) value).getBytes(StandardCharsets.UTF_8).length;
            }
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        length += tail.length;
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        http.setFixedLengthStreamingMode(length);
        try (OutputStream out = http.getOutputStream()) {
            for (Map.Entry<String, List<Object>> entry : request.params().entrySet()) {
                for (Object value : entry.getValue()) {
                    out.write(partHead(boundary, entry.getKey(), value));
                    if (value instanceof FileBinary) {
                        ((FileBinary) value).writeTo(out, request);
                    } else {
                        out.write(((String) value).getBytes(StandardCharsets.UTF_8));
                    }
                    out.write(new byte[]{'\r', '\n'});
                }
            }
            out.write(tail);
        }
    }

    private static byte[] partHead(String boundary, String key, Object value) {
        StringBuilder head = new StringBuilder();
        head.append("--").append(boundary).append("\r\n");
        head.append("Content-Disposition: form-data; name=\"").append(key).append('"');
        if (value instanceof FileBinary) {
            FileBinary binary = (FileBinary) value;
            head.append("; filename=\"").append(binary.getFileName()).append("\"\r\n");
            head.append("Content-Type: ").append(binary.getMimeType()).append("\r\n");
        } else {
            head.append("\r\n").append("Content-Type: text/plain; charset=utf-8\r\n");
        }
        head.append("\r\n");
        return head.toString().getBytes(StandardCharsets.UTF_8);
    }
}
