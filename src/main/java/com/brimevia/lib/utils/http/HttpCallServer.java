/*
 * Holds the process-wide NoHttp queues: one request queue, created in the private constructor on
 * the first getRequestInstance call, and one download queue, created lazily by
 * getDownloadInstance. add wraps each caller callback in an HttpResponseListener before queuing it
 * under the caller's what id. The cancel and stop methods forward to these queues. The two
 * download cancel methods read the static download queue directly, so getDownloadInstance must
 * have run before them.
 */
package com.brimevia.lib.utils.http;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class HttpCallServer {
    /**
     * 网络请求队列。
     */
    private RequestQueue requestQueue;

    private static HttpCallServer callServer;
    private static DownloadQueue downloadQueue;

    /**
     * 创建队列
     */
    private HttpCallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public static DownloadQueue getDownloadInstance(){
        if (downloadQueue == null) {
            // Created with the argument 3 on the first call; every later call returns that same
            // queue.
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    public static HttpCallServer getRequestInstance() {
        // The class lock is taken on every call, so concurrent first callers still end up sharing
        // one instance.
        synchronized (HttpCallServer.class) {
            if (callServer == null) {
                callServer = new HttpCallServer();
            }
        }
        return callServer;
    }

    /**
     * 添加请求到请求队列。
     *
     * @param what     标志请求时这个请求的唯一标志，可以通过{@link OnResponseListener#onSucceed(int,
     *                 Response)}、{@link OnResponseListener#onFailed(int, String, Object, Exception, int, long)}中的参数what判断是哪个请求的结果。
     * @param request  请求对象。
     * @param callback 结果回调对象。
     */
    public <T> void add(Context context,int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // 添加到请求队列
        requestQueue.add(what, request, new HttpResponseListener<>(context, request, callback, canCancel, isLoading));
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }

    public void stopAll() {
        requestQueue.stop();
    }

    /**
     * Cancels every queued request whose sign equals the given object.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    public void calcelDownload(int what){
        downloadQueue.cancel(what);
    }

    public void calcelAllDownload(){
        downloadQueue.cancelAll();
    }
}
