/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.error): connecting to or reading from the server took too long.
 */
package com.yolanda.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
