/*
 * Wraps a WebView so the app can drive pages and hear from them, turning page events and
 * JavaScript calls into listener callbacks. init() must run first because it sets mWebSettings,
 * which setUseWideViewPort and setUserAgent use. setClient() must run before the setters that pass
 * listeners to client or chromeClient, or those listeners are dropped without notice. Page
 * JavaScript reaches the two @JavascriptInterface methods through the "mobileNative" object, and
 * downloads reach the same JsNotifyListener list. Load results come back through
 * onPageLoadFinished, which reads the error code that LinkWebViewClient recorded.
 */
package com.brinevan.anyvid.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.NetWorkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkWebView extends WebView {

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 5.1; MZ-m1 metal Build/LMY47I) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0";

    public LinkWebView(Context context) {
        super(context);
    }

    public LinkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface LinkWebViewListener {

        void onWebLoadStart();

        void onWebLoadFinished(String url);

        void onWebProgressChange(int progress);

        void onWebLoadFailed();
    }


    public interface LinkWebViewUrlListener {
        void onWebLoadUrlChanged(String url);
    }

    public interface LinkWebViewDispatchListener {
        void onDispatch(String url);
    }

    public interface LinkWebViewFetchTitleListener {
        void onFetched(String title);
    }

    private LinkWebViewListener mListener;
    private LinkWebViewClient.ErrorListener mErrorListener;
    private LinkWebViewUrlListener mWebViewUrlListener;
    private LinkWebViewDispatchListener mWebViewDispatchListener;
    private LinkWebViewFetchTitleListener mWebViewFetchTitleListener;

    private boolean mEnableLeftRightMove = true;
    private int mMoveStartX = 0;

    private WebSettings mWebSettings;
    private String mCurrentUrl = "";

    public String currentUrl() {
        return this.mCurrentUrl;
    }

    private LinkWebViewClient client;
    private LinkWebChromeClient chromeClient;
    private Object mlock = new Object();

    private boolean filterError = false;

    private LinkWebChromeClient.WebTitleListener mTitleListener;


    /**
     * Must be called once before any settings-based setter, because mWebSettings stays null until
     * here. clearCache(true) also wipes the disk cache, so each view starts without cached pages.
     */
    public void init() {
        Log.d("LinkWebView", "init start");
        Log.d("LinkWebView", "Setting layer type");
        setLayerType(View.LAYER_TYPE_NONE, null);
        Log.d("LinkWebView", "Clearing cache");
        clearCache(true);
        Log.d("LinkWebView", "Getting web settings");
        mWebSettings = getSettings();
        Log.d("LinkWebView", "setJavaScriptEnabled");
        mWebSettings.setJavaScriptEnabled(true);
        Log.d("LinkWebView", "setSupportMultipleWindows");
        mWebSettings.setSupportMultipleWindows(true);
        Log.d("LinkWebView", "setSupportMultipleWindows");
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Log.d("LinkWebView", "setSaveFormData");
        mWebSettings.setSaveFormData(true);
        Log.d("LinkWebView", "setCacheMode");
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        Log.d("LinkWebView", "setDatabaseEnabled");
        mWebSettings.setDatabaseEnabled(true);
        Log.d("LinkWebView", "getAbsolutePath");
        // The database path lives under the app's own cache directory, in a "webcache" subfolder.
        String cacheDirPath = getContext().getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        Log.d("LinkWebView", "setDatabasePath");
        mWebSettings.setDatabasePath(cacheDirPath);
        Log.d("LinkWebView", "setDomStorageEnabled");
        mWebSettings.setDomStorageEnabled(true);
        Log.d("LinkWebView", "setLoadWithOverviewMode");
        mWebSettings.setLoadWithOverviewMode(true);
        Log.d("LinkWebView", "setLayoutAlgorithm");
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Log.d("LinkWebView", "setAllowFileAccess");
        mWebSettings.setAllowFileAccess(true);
        Log.d("LinkWebView", "setTextZoom");
        mWebSettings.setTextZoom(100);

        Log.d("LinkWebView", "addJavascriptInterface");
        // Publishes this object to page scripts as window.mobileNative, so only its
        // @JavascriptInterface methods (fetchHtmlTitle, notifyWebViewCallback) can be called from
        // the page.
        addJavascriptInterface(this, "mobileNative");
        Log.d("LinkWebView", "setScrollBarStyle");
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        Log.d("LinkWebView", "setHorizontalScrollBarEnabled");
        setHorizontalScrollBarEnabled(false);


        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadStartNotify(url, mimetype);
            }
        });

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        setBackgroundResource(android.R.color.transparent);
        Log.d("LinkWebView", "init end");
    }

    private void downloadStartNotify(final String url, final String mimetype) {
        post(new Runnable() {
            @Override
            public void run() {


                try {

                    String fileName = url.substring(url.lastIndexOf('/') + 1);
                    int lastIndex = fileName.lastIndexOf('.');
                    String fileExt;
                    if (lastIndex != -1) {
                        fileExt = fileName.substring(lastIndex + 1);
                        fileName = fileName.substring(0, lastIndex);
                        // A query after the extension is cut off.
                        fileExt = fileExt.split("[^A-Za-z0-9]")[0];
                    } else {
                        // With no dot after the last slash, as in ".../watch", the file is assumed
                        // to be mp4 and so is reported as video with bit 2.
                        fileExt = "mp4";
                    }
                    JSONObject downloadJson = new JSONObject();
                    downloadJson.put("totalSize", 0);
                    downloadJson.put("name", fileName);
                    downloadJson.put("ext", fileExt);

                    String downloadType = "video";
                    JSONObject downloadInfo = new JSONObject();
                    // compareTo is case-sensitive, so "MP4" matches only if the mimetype starts
                    // with "video/".
                    if (fileExt.compareTo("mp4") == 0 || mimetype.startsWith("video/")) {
                        downloadInfo.put("bit", 2);
                    } else {
                        downloadType = "audio";
                        downloadInfo.put("bit", 1);
                    }

                    JSONObject downloadLinkInfo = new JSONObject();
                    downloadLinkInfo.put("link", url);
                    downloadLinkInfo.put("quality", 0);

                    downloadInfo.put(downloadType, downloadLinkInfo);
                    downloadJson.put("downloadInfo", downloadInfo);

                    for (JsNotifyListener listener : mJsNotifyListener) {
                        listener.onWebJsNotify("download", downloadJson.toString(), LinkWebView.this);
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        });


    }

    /**
     * A page title that contains "error" in any case is treated as a failed load. Setting the code
     * to -1, which isError accepts, makes the next onPageLoadFinished call loadError instead of
     * loadUrlSuccess.
     */
    private void showError(String error) {

        if (TextUtils.isEmpty(error)) {
            return;
        }

        if (error.toLowerCase().contains("error")) {
            L.e("404", error);
            if (null != client) {
                client.setErrorCode(-1);
            }

            // This runs on the JavaScript bridge thread, so clearHistory is posted to the view's
            // UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    clearHistory();
                }
            });
        }
    }

    /**
     * Called by page script with its title. The error check comes before the listener, so the
     * error code is already set when the listener sees the title.
     */
    @JavascriptInterface
    public void fetchHtmlTitle(String title) {
        L.e("内置对象获取标题", title);

        showError(title);

        if (mWebViewFetchTitleListener != null) {
            mWebViewFetchTitleListener.onFetched(title);
        }
    }

    public void setLocalStorage(String name) {
        // The argument is pasted into the call as is, so the caller must pass already quoted JS
        // arguments, for example "'k','v'".
        callJs("window.localStorage.setItem(" + name + ");");
    }

    public void setLocalStorage(String key, String value) {
        // quote both values so they cannot break out of the JS string literals
        callJs("window.localStorage.setItem(" + JSONObject.quote(String.valueOf(key)) + "," + JSONObject.quote(String.valueOf(value)) + ");");
    }

    /**
     * On KITKAT and later the script runs through evaluateJavascript and its result is dropped.
     * Older versions load it as a javascript: URL. mlock makes callers on different threads take
     * turns.
     */
    public void callJs(String functionName) {

        synchronized (mlock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(functionName, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                loadUrl("javascript:" + functionName);
            }
        }

    }

    /**
     * Runs callJs 500 ms later on the UI thread; no call is cancelled or merged if several are
     * queued.
     */
    public void CallJsDelay(final String functionName) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                callJs(functionName);
            }
        }, 500);
    }

    public void setDispatchUrlListener(LinkWebViewDispatchListener listener) {
        mWebViewDispatchListener = listener;
    }


    /**
     * Overview mode is tied to the wide viewport, so turning one off turns both off, overriding
     * the true set in init.
     */
    public void setUseWideViewPort(boolean use) {
        mWebSettings.setUseWideViewPort(use);
        mWebSettings.setLoadWithOverviewMode(use);
    }

    public void setEnableLeftRightMove(boolean enableLeftRightMove) {
        mEnableLeftRightMove = enableLeftRightMove;
    }

    public void setUserAgent(String userAgent) {
        mWebSettings.setUserAgentString(userAgent);
    }

    public void shouldOverride(boolean override) {
        if (client != null) {
            client.shouldOverride(override);
        }
    }

    public void setClear(boolean clear) {
        if (client != null) {
            client.setClear(clear);
        }
    }

    /**
     * Resets the client's loadSuccess flag, which onReceivedError sets to false and never sets
     * back itself.
     */
    public void initClientState() {
        if (client != null) {
            client.isLoadSuccess(true);
        }
    }


    public boolean isFullScreen() {
        if (chromeClient != null) {
            return chromeClient.isFullScreen();
        }
        return false;
    }


    /**
     * Repeated calls reuse the existing clients, so the Activity passed first stays with the
     * chrome client.
     */
    public void setClient(Activity activity) {

        if (client == null) {
            client = new LinkWebViewClient();
        }

        if (chromeClient == null) {
            chromeClient = new LinkWebChromeClient(activity);
        }

        setWebViewClient(client);
        setWebChromeClient(chromeClient);


    }

    public void initErrorCode() {
        if (client != null) {
            client.setErrorCode(0);
        }
    }

    /**
     * Ignored if setClient has not run yet. The stored copy is what onPageLoadFinished reports to.
     */
    public void setClientErrorListener(LinkWebViewClient.ErrorListener listener) {
        if (client != null) {
            mErrorListener = listener;
            client.setListener(listener);
        }
    }

    /**
     * Which path is used depends on filterError at the time of the call, so setFilterError must
     * come first. When filtering, the chrome client gets no listener and the title is sent only
     * after a load finishes without error.
     */
    public void setWebTitleListener(LinkWebChromeClient.WebTitleListener listener) {
        if (chromeClient != null) {
            if (!filterError) {
                chromeClient.setListener(listener);
            } else {
                mTitleListener = listener;
            }
        }
    }

    public void setNewTabListener(LinkWebChromeClient.NewTabListener listener) {
        if (chromeClient != null) {
            chromeClient.setNewTabListener(listener);
        }
    }

    public void onImageChooserResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Records the URL and tells listeners a load began; the error code is reset separately by
     * LinkWebViewClient.onPageStarted.
     */
    public void onPageStarted(String url, Bitmap favicon) {

        mCurrentUrl = url;

        if (null != mListener) {
            mListener.onWebLoadStart();
        }

        if (mWebViewUrlListener != null) {
            mWebViewUrlListener.onWebLoadUrlChanged(url);
        }
    }

    /**
     * Needs setClient to have run, since client is dereferenced when the network is up. With no
     * network, loadError is reported whatever the error code. Otherwise the code that
     * LinkWebViewClient or showError recorded decides: for example -2 gives loadError, and 0 gives
     * loadUrlSuccess plus the held title when filtering is on.
     */
    public void onPageLoadFinished(String url) {

        mCurrentUrl = url;

        if (mWebViewUrlListener != null) {
            mWebViewUrlListener.onWebLoadUrlChanged(url);
        }

        if (null != mListener) {
            mListener.onWebLoadFinished(mCurrentUrl);
        }

        /**
         * 检测网络
         */
        if (NetWorkUtils.isNetAvaliable(getContext())) {

            if (client.isError(client.getErrorCode())) {
                if (null != mErrorListener) {
                    mErrorListener.loadError();
                }
            } else {
                if (null != mErrorListener) {
                    mErrorListener.loadUrlSuccess();
                }
                if (filterError && mTitleListener != null) {
                    mTitleListener.onReceivedTitle(chromeClient.getTitle());
                }
            }

        } else {

            if (null != mErrorListener) {
                mErrorListener.loadError();
            }

        }
    }

    public void onProgressChange(int newProgress) {
        if (null != mListener) {
            mListener.onWebProgressChange(newProgress);
        }
    }

    /**
     * Only updates the stored URL. LinkWebViewClient calls it on every finished page, unlike
     * onPageLoadFinished.
     */
    public void onPageFinished(String url) {

        mCurrentUrl = url;

    }


    /**
     * Removes only the first matching entry, found by equals. An unknown listener is ignored.
     */
    public void removeNotifyListener(JsNotifyListener listener) {
        int finde = mJsNotifyListener.indexOf(listener);
        if (finde != -1) {
            mJsNotifyListener.remove(finde);
        }
    }

    public void setFilterError(boolean filterError) {
        this.filterError = filterError;
        if (chromeClient != null) {
            chromeClient.setFilterError(filterError);
        }
    }

    /**
     * Page script sends JSON such as {"key":"play","value":{"id":3}}, and each listener gets
     * ("play", "{\"id\":3}", this). A missing key or a value that is not an object throws
     * JSONException, which is printed and the message dropped. With no listeners it returns before
     * parsing.
     */
    @JavascriptInterface
    public void notifyWebViewCallback(String json) {

        if (mJsNotifyListener.size() == 0) {
            return;
        }

        final String notifyJson = json;

        post(new Runnable() {

            @Override
            public void run() {

                try {

                    JSONObject object = new JSONObject(notifyJson);
                    String key = object.getString("key");
                    JSONObject value = object.getJSONObject("value");

                    for (JsNotifyListener listener : mJsNotifyListener) {
                        listener.onWebJsNotify(key, value.toString(), LinkWebView.this);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public interface JsNotifyListener {
        void onWebJsNotify(String key, String data, LinkWebView webView);
    }

    /**
     * Listeners are called in the order they were added; the posted runnables read this list on
     * the UI thread.
     */
    private ArrayList<JsNotifyListener> mJsNotifyListener = new ArrayList<>();

    private String mCurNotifyJson;

    /**
     * Adds a listener once; a listener already present by equals is skipped.
     */
    public void setJsNotifyListener(JsNotifyListener listener) {

        if (mJsNotifyListener.indexOf(listener) != -1) {
            return;
        }

        mJsNotifyListener.add(listener);

    }

    /**
     * Does the same as setJsNotifyListener and adds to the same list.
     */
    public void setListener(JsNotifyListener listener) {

        if (mJsNotifyListener.indexOf(listener) != -1) {
            return;
        }

        mJsNotifyListener.add(listener);

    }

    public void setListener(LinkWebViewListener listener) {
        mListener = listener;
    }

    public void setFetchTitleListener(LinkWebViewFetchTitleListener listener) {
        mWebViewFetchTitleListener = listener;
    }

    public void setUrlListener(LinkWebViewUrlListener listener) {
        mWebViewUrlListener = listener;
    }

}
