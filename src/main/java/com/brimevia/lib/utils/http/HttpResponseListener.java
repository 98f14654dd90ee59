/*
 * Adapts NoHttp's OnResponseListener to the app's HttpListener: successful replies are passed on
 * unchanged, and failures are mapped to a localized message chosen by exception type.
 * HttpCallServer.add wraps every callback in one of these and supplies the context used for the
 * string lookups. The start and finish events do nothing.
 */
package com.brimevia.lib.utils.http;

import android.content.Context;

import com.brimevia.lib.R;
import com.brimevia.lib.log.L;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

import java.net.ProtocolException;

/**
 * Response listener.
 *
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    /**
     * Log tag taken from the runtime class name, so subclasses log under their own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Http callback.
     */
    private HttpListener<T> callback;

    private Context mContext;

    private Request<?> mRequest;

    /**
     * Keeps the context for resource lookups; onFailed dereferences mContext without a null check,
     * so it must be non-null whenever a request can fail.
     */
    public HttpResponseListener(Context context, Request<?> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        this.mContext = context;
        this.mRequest = request;
        this.callback = callback;
    }

    /**
     * Start.
     */
    @Override
    public void onStart(int what) {
    }

    /**
     * Finish.
     */
    @Override
    public void onFinish(int what) {
    }

    /**
     * Succeed.
     *
     * @param what     what.
     * @param response response.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // A status above 400 is still treated as success and always forwarded, after a log or
        // parse step that runs only when a context exists. For example 405 is logged, 404 is
        // parsed, and 400 itself skips this block.
        int code = response.getHeaders().getResponseCode();
        if (code > 400 && mContext != null) {//请求错误
            if (code == 405) {
                L.e(TAG, mContext.getResources().getString(R.string.request_succeed) + mContext.getResources().getString(R.string.request_method_not_allow));
            } else {
                StringRequest.parseResponseString(response.getHeaders(), response.getByteArray());
            }
        }

        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    /**
     * Failed.
     *
     * @param what     what.
     * @param url      url.
     * @param tag      tag.
     * @param e        e.
     * @param rspCode  rspCode.
     * @param ms       ms.
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception e, int rspCode, long ms) {
        //请求失败，按异常类型给出提示
        StringBuilder result = new StringBuilder();
        result.delete(0, result.length());
        // Checks run in order and the first match wins; any other exception type, including null,
        // gets the unknown-error text. The message goes to the callback in the tag position, so
        // the original tag is not passed on.
        if (e instanceof NetworkError) {
            result.append(mContext.getResources().getString(R.string.error_please_check_network));
        } else if (e instanceof TimeoutError) {
            result.append(mContext.getResources().getString(R.string.error_timeout));
        } else if (e instanceof UnKnownHostError) {
            result.append(mContext.getResources().getString(R.string.error_not_found_server));
        } else if (e instanceof URLError) {
            result.append(mContext.getResources().getString(R.string.error_url_error));
        } else if (e instanceof NotFoundCacheError) {
            result.append(mContext.getResources().getString(R.string.error_not_found_cache));
        } else if (e instanceof ProtocolException) {
            result.append(mContext.getResources().getString(R.string.error_system_unsupport_method));
        } else if (e instanceof ParseError) {
            result.append(mContext.getResources().getString(R.string.error_parse_data_error));
        } else {
            result.append(mContext.getResources().getString(R.string.error_unknow));
        }

        if (callback != null)
            callback.onFailed(what, url, result, e, rspCode, ms);
    }
}
