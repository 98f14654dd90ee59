package com.belritra.linkutil.callback;

/**
 * Download callbacks from LinkMobileUtil. Every id is the callback id that
 * LinkMobileUtil.downloadFile returned for the task.
 */
public interface OnDownloadListener {

    /**
     * The server answered. total is the content length (0 or less when unknown); live is true
     * for a live stream, which has no end.
     */
    void onDownloadBegin(int callbackId, long total, boolean live);

    /**
     * Progress, at most once a second until the last byte. The fourth value is what the engine
     * reports with the progress (LinkMobileUtil passes its percent there).
     */
    void onDownloading(long downloaded, long total, int callbackId, long speed);

    /**
     * The engine failed the task with an error code between 3000 and 4000.
     */
    void onDownloadFailed(int callbackId, int code);

    /**
     * The server answered with an HTTP error code.
     */
    void onDownloadHttpFailed(int callbackId, int httpCode);

    void onDownloadSuccess(int callbackId);

    void onDownloadCancel(int callbackId);

    void onPause(int callbackId);

    void onGoon(int callbackId);

    void onWating(int callbackId);

    void onConvertProgress(int callbackId, int percent, int res);

    void onMp3ConvertProgress(int jobId, int percent);

    /**
     * Answer to LinkMobileUtil.requestFromRemoteWwebServer; response is the JSON text.
     */
    void onRequestFromRemoteWwebServerResponse(int callbackId, int code, String response);
}
