package com.brinevan.anyvid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Full-screen video for a page's WebView: the video view the page hands over is laid on top of
 * the activity's content in landscape without system bars, and taken down again when the page (or
 * the activity) leaves full screen. event() tells whether a video is full screen now.
 */
public class VideoImpl implements IVideo, EventInterceptor {

    private final Activity mActivity;
    private FrameLayout mFullScreenLayout;
    private View mVideoView;
    private WebChromeClient.CustomViewCallback mCallback;
    private int mOldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int mOldSystemUiVisibility;

    public VideoImpl(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mActivity == null || mActivity.isFinishing()) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        // A second video while one is shown replaces it.
        if (mVideoView != null) {
            onHideCustomView();
        }
        Window window = mActivity.getWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        mOldOrientation = mActivity.getRequestedOrientation();
        mOldSystemUiVisibility = decor.getSystemUiVisibility();

        mFullScreenLayout = new FrameLayout(mActivity);
        mFullScreenLayout.setBackgroundColor(Color.BLACK);
        mFullScreenLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(mFullScreenLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView = view;
        mCallback = callback;

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        if (mVideoView == null) {
            return;
        }
        Window window = mActivity.getWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        mFullScreenLayout.removeAllViews();
        decor.removeView(mFullScreenLayout);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decor.setSystemUiVisibility(mOldSystemUiVisibility);
        mActivity.setRequestedOrientation(mOldOrientation);

        WebChromeClient.CustomViewCallback callback = mCallback;
        mFullScreenLayout = null;
        mVideoView = null;
        mCallback = null;
        // Tells the page its video left full screen.
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public boolean isVideoState() {
        return mVideoView != null;
    }

    /**
     * True while a video is full screen.
     */
    @Override
    public boolean event() {
        return isVideoState();
    }
}
