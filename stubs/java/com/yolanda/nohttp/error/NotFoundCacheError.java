/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.error): a request that may only be
 * answered from the cache found no cached answer. Requests here never read a cache, so nothing
 * raises it; the app's error mapping names it.
 */
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
