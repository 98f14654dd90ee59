/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): progress of one file sent in a
 * multipart request. Every call arrives on the main thread.
 */
package com.yolanda.nohttp;

public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    /**
     * @param progress 0 to 100.
     */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
