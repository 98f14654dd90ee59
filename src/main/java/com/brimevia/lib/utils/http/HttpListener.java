package com.brimevia.lib.utils.http;

import com.yolanda.nohttp.rest.Response;

/**
 * Result callback of one request added through HttpCallServer. Failures carry a readable message
 * as the tag (see HttpResponseListener).
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
