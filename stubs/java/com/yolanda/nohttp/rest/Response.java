/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.rest): a received response, with its
 * parsed result, headers and raw body.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {

    private final T result;
    private final Headers headers;
    private final byte[] body;

    Response(T result, Headers headers, byte[] body) {
        this.result = result;
        this.headers = headers;
        this.body = body;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public byte[] getByteArray() {
        return body;
    }
}
