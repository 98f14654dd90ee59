/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.rest): the outcome of a queued request.
 * Every call arrives on the main thread: onStart, then onSucceed or onFailed, then onFinish. A
 * response with an error status (4xx, 5xx) still arrives as onSucceed; onFailed means no usable
 * response (network error, timeout, unknown host, bad URL, unparsable body).
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    /**
     * @param tag          always null here (requests carry no tag).
     * @param responseCode the status code when one was received, otherwise -1.
     * @param networkMillis time from sending to the failure.
     */
    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
