/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.error): the request URL is malformed.
 */
package com.yolanda.nohttp.error;

public class URLError extends Exception {

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
