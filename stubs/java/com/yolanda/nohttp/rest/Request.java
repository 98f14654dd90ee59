/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.rest): a request whose response body
 * is turned into a result of type T.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    protected Request(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * Runs on the worker thread; an exception here reaches the listener as a ParseError.
     */
    protected abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
