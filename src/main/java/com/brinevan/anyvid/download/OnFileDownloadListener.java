/*
 * Per-task callbacks keyed by taskId across one download: start with total length and live flag,
 * progress with speed, cancel, failure codes, success, resume, conversion, pause and waiting.
 */
package com.brinevan.anyvid.download;

public interface OnFileDownloadListener {
    void onDownloadBegin(int taskId, long totalLength, boolean isLive);

    void onDownloading(int taskId, long nowSize, long totalLength, long speed);

    void onDownloadCancel(int taskId);

    void onDownloadFailed(int taskId, int code);

    void onDownloadHttpFailed(int taskId, int responseCode);

    void onDownloadSuccess(int taskId);

    void onGoon(int taskId);

    void onConverting(int taskId, int progress);

    void onPause(int taskId);

    void onWating(int taskId);
}
