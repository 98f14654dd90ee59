/*
 * Mirrors WebChromeClient's full-screen custom-view show and hide callbacks, plus a video-state
 * query.
 */
package com.brinevan.anyvid;

import android.view.View;
import android.webkit.WebChromeClient;

public interface IVideo {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    boolean isVideoState();
}
