/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.error): the host name of the request could not be resolved.
 */
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
