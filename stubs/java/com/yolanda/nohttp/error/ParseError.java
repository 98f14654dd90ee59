/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.error): the response body could not be turned into the request's result type.
 */
package com.yolanda.nohttp.error;

public class ParseError extends Exception {

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
