/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): the status code and header fields of
 * a response.
 */
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {

    private final int responseCode;
    /**
     * Header names compare case-insensitively, as HTTP defines them.
     */
    private final Map<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Headers(int responseCode, Map<String, List<String>> headerFields) {
        this.responseCode = responseCode;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                // The null key is the status line, which responseCode already holds.
                if (entry.getKey() != null && entry.getValue() != null) {
                    List<String> values = fields.get(entry.getKey());
                    if (values == null) {
                        values = new ArrayList<>();
                        fields.put(entry.getKey(), values);
                    }
                    values.addAll(entry.getValue());
                }
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The first value of the named field, or null when the response has none.
     */
    public String getValue(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
