/*
 * Extends the WebView's chrome callbacks to feed page progress, titles, new-window requests,
 * fullscreen video and file uploads back to the app. Progress and title events are relayed to a
 * LinkWebView and to an optional title listener, while custom views go to a VideoImpl. A file
 * request stores the page's callback and opens an image chooser with request code 10001; the
 * hosting activity has to pass its result to onActivityResult, which answers and clears the stored
 * callback.
 */
package com.brinevan.anyvid.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinevan.anyvid.VideoImpl;
import com.brinevan.anyvid.router.IntentHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class LinkWebChromeClient extends WebChromeClient {
    private Activity activity;
    private String title;
    private VideoImpl mIVideo;
    private WebTitleListener listener;
    /**
     * Callback from onShowFileChooser, answered with an array of picked URIs; the field below
     * holds the single-URI callback set by the openFileChooser overloads.
     */
    private ValueCallback<Uri[]> mUploadMessage_for_5;
    private ValueCallback<Uri> mUploadMessage;
    private boolean filterError;
    /**
     * True once onPageStarted has been sent for the current load, so it fires once per load until
     * progress reaches 100.
     */
    private boolean loaded;
    // 已触发加载完毕
    private AtomicBoolean mIsLoadFinish = new AtomicBoolean(false);
    private LinkWebView newWebView;
    private NewTabListener newTabListener;

    public LinkWebChromeClient(Activity activity) {
        this.mIVideo = new VideoImpl(activity);
        this.activity = activity;
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10001 || mUploadMessage_for_5 == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With several picked items the clip data fills the array, e.g. three images give
                // three URIs.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any clip results built above with a single URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // A cancelled chooser or missing intent delivers null; clearing the field afterwards lets
        // the next chooser request store a new callback.
        mUploadMessage_for_5.onReceiveValue(results);
        mUploadMessage_for_5 = null;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFullScreen() {
        return mIVideo.event();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10001) return;
        if (mUploadMessage == null && mUploadMessage_for_5 == null) return;

        // Null when the chooser was cancelled or returned no intent.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (mUploadMessage_for_5 != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        if (null != newTabListener) {
            newTabListener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        // Always returns true, even when no tab listener is set to act on resultMsg.
        return true;
    }


    @Override
    public void onHideCustomView() {
        if (null != mIVideo) {
            mIVideo.onHideCustomView();
        }
    }

    /*当网页正在加载*/
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // At 100 the load is reported finished with the page title, and the started flag resets so
        // the next load reports its start again; onProgressChange is not called for 100.
        if (newProgress == 100 && LinkWebView.class.isInstance(view)) {
            loaded = false;
            title = view.getTitle();
            ((LinkWebView) view).onPageLoadFinished(view.getUrl());
        } else if (LinkWebView.class.isInstance(view)) {
            // Example: progress 10 sends onPageStarted then onProgressChange(10); a later 60 sends
            // only onProgressChange(60).
            if (!loaded) {
                loaded = true;
                ((LinkWebView) view).onPageStarted(view.getUrl(), null);
            }
            ((LinkWebView) view).onProgressChange(newProgress);
        }
    }

    /*当webview标题改变*/
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        this.title = title;

        // Asks the page's script bridge to report document.title back to the native side.
        if (LinkWebView.class.isInstance(view)) {
            ((LinkWebView) view).callJs("javascript:window.mobileNative.fetchHtmlTitle(document.title)");
        }

        // While filterError is set, titles are still stored but not passed to the listener.
        if (!filterError && null != listener) {
            listener.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (null != mIVideo) {
            mIVideo.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMessage_for_5 = filePathCallback;
        // Returning true tells WebView the callback will be answered later, from onActivityResult.
        IntentHelper.openImageChooserActivity(activity, 10001);
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
        IntentHelper.openImageChooserActivity(activity, 10001);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mUploadMessage = valueCallback;
        IntentHelper.openImageChooserActivity(activity, 10001);
    }

    /**
     * Each openFileChooser overload ignores acceptType and capture and opens the same image
     * chooser.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
        IntentHelper.openImageChooserActivity(activity, 10001);
    }

    public void setFilterError(boolean filterError) {
        this.filterError = filterError;
    }

    public void setListener(WebTitleListener listener) {
        this.listener = listener;
    }

    public void setNewTabListener(NewTabListener newTabListener) {
        this.newTabListener = newTabListener;
    }

    public interface WebTitleListener {
        void onReceivedTitle(String title);
    }

    public interface NewTabListener {
        void onCreateWindow(WebView view, boolean isDialog,
                            boolean isUserGesture, Message resultMsg);
    }
}
