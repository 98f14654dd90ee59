/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.download): the progress and outcome of
 * a queued download. Every call arrives on the main thread.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume        true when a partial file is being continued.
     * @param rangeSize       bytes already on disk when this run started.
     * @param responseHeaders the server's response headers.
     * @param allCount        size of the whole file in bytes, 0 when the server does not say.
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress  0 to 100 (stays 0 when the size is unknown).
     * @param fileCount bytes of the file on disk so far.
     */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onCancel(int what);

    /**
     * Part of the listener contract; the queue here has no pause, so it never calls this.
     */
    void onPause(int what);

    /**
     * Part of the listener contract; the queue here has no pause, so it never calls this.
     */
    void onResume(int what);
}
