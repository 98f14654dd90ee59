/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.error): the server could not be reached (connection refused or reset, no route).
 */
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
