/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): what every request holds (URL,
 * method, params, files, a JSON body) and how it is cancelled. Sending it is done
 * by Connection.
 */
package com.yolanda.nohttp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;
    /**
     * Each value is a String or a FileBinary; a key added twice is sent twice.
     */
    private final Map<String, List<Object>> params = new LinkedHashMap<>();
    private String jsonBody;
    private volatile boolean canceled;
    /**
     * The connection in use while the request runs, so cancel() can break a blocking read.
     */
    private volatile Connection running;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, String value) {
        addParam(key, value == null ? "" : value);
    }

    public void add(String key, FileBinary binary) {
        addParam(key, binary);
    }

    private void addParam(String key, Object value) {
        List<Object> values = params.get(key);
        if (values == null) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
    }

    /**
     * Sends the object as an application/json body (callers add no other params to such a
     * request).
     */
    public void setDefineRequestBodyForJson(JSONObject jsonBody) {
        this.jsonBody = jsonBody == null ? null : jsonBody.toString();
    }

    public void cancel() {
        canceled = true;
        Connection connection = running;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    Map<String, List<Object>> params() {
        return params;
    }

    String jsonBody() {
        return jsonBody;
    }

    void setRunning(Connection connection) {
        running = connection;
    }
}
