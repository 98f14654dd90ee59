package com.brinevan.anyvid.custom.callback;

/**
 * The user confirmed a source guide and the download it was shown for should go on.
 */
public interface onSourceGuardListener {

    void startDownload();
}
