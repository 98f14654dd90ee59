/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.rest): a request whose result is the
 * response body as text.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(Headers responseHeaders, byte[] responseBody) {
        return parseResponseString(responseHeaders, responseBody);
    }

    /**
     * Decodes the body with the charset named in Content-Type, UTF-8 when none is named or the
     * named one is unknown. A missing body gives "".
     */
    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        Charset charset = StandardCharsets.UTF_8;
        String contentType = responseHeaders == null ? null : responseHeaders.getValue("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String param = part.trim();
                if (param.toLowerCase().startsWith("charset=")) {
                    String name = param.substring("charset=".length()).replace("\"", "").trim();
                    try {
                        charset = Charset.forName(name);
                    } catch (RuntimeException e) {
                        charset = StandardCharsets.UTF_8;
                    }
                }
            }
        }
        return new String(responseBody, charset);
    }
}
