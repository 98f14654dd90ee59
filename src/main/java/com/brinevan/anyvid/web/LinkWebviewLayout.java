/*
 * Puts a LinkWebView inside an inflated container and pairs it with a LoadingView that shows a
 * loading, progress, failure or content state. The web view exists only after init(Activity), so
 * every method that touches mWebView needs init to have run first; before that the field is null.
 * Load events come back from the web view through the LinkWebViewListener callbacks, which switch
 * the LoadingView state and relay to an optional PageFinishListener. A tap on the failure screen
 * returns through onFailedClickListener, which retries. Most other public methods pass the call
 * straight to the web view or the loading view.
 */
package com.brinevan.anyvid.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.NetWorkUtils;

/**
 * The layout registers itself as listener of its own LoadingView (in initView) and of its
 * LinkWebView (in init), so load state and retry taps from both flow back into this class.
 */
public class LinkWebviewLayout extends RelativeLayout implements LoadingView.LoadingViewListener, LinkWebView.LinkWebViewListener, LinkWebViewClient.ErrorListener, View.OnTouchListener {
    private RelativeLayout mRlWeb;
    private LinkWebView mWebView;
    private LoadingView mLoadingView;
    /**
     * Last address passed to loadUrl and the value reported by onWebLoadStart; it stays null if
     * only loadHtml is used and is not updated by in-page navigation or reload.
     */
    private String url;
    /**
     * Script that runs once after the next finished load and is then cleared.
     */
    private String mFinishLoadJs;
    /**
     * Handed to LinkWebView.setLocalStorage after every finished load; nothing here clears it.
     */
    private String mFinishLocalStorage;
    /**
     * Counts forwardPressed calls that found no forward history; any back or forward navigation
     * resets it to 0.
     */
    private int mBackPressedTimes = 0;
    private boolean mPageFinished = false;

    private ReloadListener reloadListener;

    private ErrorListener errorListener;

    private PageFinishListener pageFinishListener;

    public interface ReloadListener {
        void onReload();
    }

    public interface PageFinishListener {
        void onLoading(String url);
        void loadFinish(String url);
    }

    public interface ErrorListener {
        void onError();
    }

    public LinkWebviewLayout(Context context) {
        super(context);
        initView(context);
    }

    public LinkWebviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkWebviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * On API 21 and later, cookies including third-party ones are accepted for this web view
     * instance; on older releases the process-wide accept flag is set instead. The API 21 call
     * needs mWebView, so this runs only inside init after the web view is created.
     */
    private void enableCookie() {
        CookieManager mCookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mCookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }else {
            mCookieManager.setAcceptCookie(true);
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_web;
    }

    /**
     * Inflates with this view as parent, so the layout from getLayoutId must contain
     * R.id.web_loading and R.id.rl_web; a subclass returning another layout has to keep both ids
     * or the casts and setListener fail.
     */
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(getLayoutId(), this);
        mLoadingView = (LoadingView) findViewById(R.id.web_loading);
        mRlWeb = (RelativeLayout) findViewById(R.id.rl_web);
        mLoadingView.setListener(this);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Posted to the view's message queue so the UI work runs on the main thread. INVISIBLE hides
     * the page but keeps its space, and only loadUrlSuccess makes it visible again; errorListener
     * is told after the failure screen is shown.
     */
    public void loadError() {
        this.post(new Runnable() {
            @Override
            public void run() {
                mWebView.setVisibility(View.INVISIBLE);
                mLoadingView.showFailed();
                L.e("loadError", "loadError");
                if (errorListener != null) {
                    errorListener.onError();
                }
            }
        });
    }

    /**
     * Must be called once before any other method that uses the web view. The web view is built
     * with the Activity, not this layout's context, and the same Activity goes to setClient; it is
     * added to mRlWeb last, after listeners, client and cookies are set.
     */
    public void init(Activity activity) {
        mWebView = new LinkWebView(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setListener(this);
        mWebView.setOnTouchListener(this);
        mWebView.init();
        mWebView.setClient(activity);
        mWebView.setClientErrorListener(this);
        enableCookie();
        mRlWeb.addView(mWebView);
    }

    public String getUA() {
        return mWebView.getSettings().getUserAgentString();
    }

    public void setBackGroundColor(int colorRes) {
        mWebView.setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * Stores url for onWebLoadStart and shows the loading state before the load starts.
     */
    public void loadUrl(String url) {
        this.url = url;
        mLoadingView.showLoading();
        mWebView.loadUrl(url);
    }

    /**
     * Posted onto the web view's queue, so callers on other threads can use it and the script runs
     * after work already queued there.
     */
    public void callJs(final String js) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.callJs(js);
            }
        });
    }

    public String currentUrl() {
        return mWebView.currentUrl();
    }

    public String getCurrentUrl() {
        return mWebView.currentUrl();
    }

    public void shouldOverride(boolean flag) {
        mWebView.shouldOverride(flag);
    }

    /**
     * Loads the string as UTF-8 HTML with no base or history URL; unlike loadUrl it neither shows
     * the loading screen nor changes url.
     */
    public void loadHtml(String html) {
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void setLoadingBgColor(int color) {
        mLoadingView.setLoadingBg(color);
    }

    public void onFeedBackClick() {

    }

    @Override
    public void onFailedClickListener() {
        mLoadingView.showLoading();
        if (!NetWorkUtils.isNetAvaliable(getContext())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onWebLoadFailed();
                }
            }, 2000);
        } else {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.initErrorCode();
                    reload();
                    if (reloadListener != null) {
                        reloadListener.onReload();
                    }
                }
            }, 1000);

        }

    }

    @Override
    public void onNoDataClick() {

    }

    public void pause() {
        mWebView.onPause();
    }

    public void resume() {
        mWebView.onResume();
    }

    public void clearHistory() {
        // clearCache(true) deletes disk cache files as well as memory cache.
        mWebView.setClear(true);
        mWebView.clearCache(true);
        mWebView.clearHistory();
    }

    /**
     * Detaches the web view from its container before destroying it; afterwards the layout needs
     * another init before the web view can be used.
     */
    public void destroy() {
        mRlWeb.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void reload() {
        mWebView.reload();
    }

    public void setLoadingListener(LoadingView.LoadingViewListener listener) {
        mLoadingView.setListener(listener);
    }

    /**
     * Returns true when the press was used to go back; false leaves handling to the caller. Going
     * back also resets the forward counter.
     */
    public boolean backPressed() {
        if (mWebView.canGoBack()) {
            mBackPressedTimes = 0;
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * With forward history it navigates and returns true. Without it, one press returns true and
     * the next returns false: the counter goes 0 to 1 (1 > 1 is false, so true), then 1 to 2
     * (false). The counter is not reset on false, so later presses keep returning false until a
     * navigation resets it.
     */
    public boolean forwardPressed() {
        if (mWebView.canGoForward()) {
            mBackPressedTimes = 0;
            mWebView.goForward();
        } else {
            if (++mBackPressedTimes > 1) {
                return false;
            }
        }
        return true;
    }

    public void filterError(boolean flag) {
        mWebView.setFilterError(flag);
    }

    public boolean isFullScreen() {
        return mWebView.isFullScreen();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void setDispatchUrlListener(LinkWebView.LinkWebViewDispatchListener dispatchUrlListener) {
        mWebView.setDispatchUrlListener(dispatchUrlListener);
    }

    public void setWebTitleListener(LinkWebChromeClient.WebTitleListener webTitleListener) {
        mWebView.setWebTitleListener(webTitleListener);
    }

    public void setFetchTitleListener(LinkWebView.LinkWebViewFetchTitleListener titleListener) {
        mWebView.setFetchTitleListener(titleListener);
    }

    public void setListener(LinkWebView.JsNotifyListener listener) {
        mWebView.setListener(listener);
    }

    public void setNewTabListener(LinkWebChromeClient.NewTabListener tabListener) {
        mWebView.setNewTabListener(tabListener);
    }

    public void removeJsNotifyListener(LinkWebView.JsNotifyListener listener) {
        mWebView.removeNotifyListener(listener);
    }

    public void onImageChooserResult(int requestCode, int resultCode, Intent data) {
        mWebView.onImageChooserResult(requestCode, resultCode, data);
    }

    public void setEnableLeftRightMove(boolean flag) {
        mWebView.setEnableLeftRightMove(flag);
    }

    /**
     * Uses the same setListener that init called to register this layout.
     */
    public void setWebListener(LinkWebView.LinkWebViewListener listener) {
        mWebView.setListener(listener);
    }

    public void setUrlListener(LinkWebView.LinkWebViewUrlListener urlListener) {
        mWebView.setUrlListener(urlListener);
    }

    public void setUA(String UA) {
        mWebView.setUserAgent(UA);
    }

    public void setLocalStorage(String key, String value) {
        mWebView.setLocalStorage(key, value);
    }

    public void showProgress(int progress) {
        mLoadingView.showProgress(progress);
    }

    public void setProgressHorizental(boolean flag) {
        mLoadingView.setProgressHorizental(flag);
    }

    public void setFloat() {
        mWebView.setBackgroundResource(2131099712);
        mLoadingView.setBackgroundResource(2131099712);
    }

    public void onWebLoadUrlChanged(String url) {

    }

    @Override
    public void onWebLoadStart() {
        // Reports the field url, i.e. the last address given to loadUrl, not necessarily the page
        // now starting.
        mLoadingView.showLoading();
        mPageFinished = false;
        if (pageFinishListener != null) {
            pageFinishListener.onLoading(url);
        }
    }

    @Override
    public void onWebProgressChange(int newProgress) {
        showProgress(newProgress);
    }

    @Override
    public void onWebLoadFinished(String url) {
        // The url parameter shadows the field, so loadFinish receives the finished page's address.
        // The script-and-listener runnable is posted before the local storage runnable, and both
        // run in that order on the same queue. Since mFinishLoadJs is cleared after use, a script
        // runs on only the first finished load after it is set, while mFinishLocalStorage is
        // applied again on every one.
        mLoadingView.showContentView();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mFinishLoadJs)) {
                    mWebView.callJs(mFinishLoadJs);
                    mFinishLoadJs = null;
                }
                if (pageFinishListener != null) {
                    pageFinishListener.loadFinish(url);
                }
            }
        });
        if (mFinishLocalStorage != null && !mFinishLocalStorage.isEmpty()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.setLocalStorage(mFinishLocalStorage);
                }
            });
        }
    }

    @Override
    public void loadUrlSuccess() {
        // Only place that shows the web view again after loadError made it invisible.
        mWebView.setVisibility(View.VISIBLE);
        mLoadingView.showContentView();
    }

    @Override
    public void onWebLoadFailed() {
        mLoadingView.showFailed();
    }

    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mWebView.requestFocus();
        return false;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPageFinishListener(PageFinishListener pageFinishListener) {
        this.pageFinishListener = pageFinishListener;
    }

    /**
     * Null or empty means no script runs on the next finished load.
     */
    public void setPageFinishedLoadJs(String mFinishLoadJs) {
        this.mFinishLoadJs = mFinishLoadJs;
    }

    /**
     * The whole string is passed to the one-argument LinkWebView.setLocalStorage on each finished
     * load, until it is replaced.
     */
    public void setPageFinishedLocalStorage(String key) {
        this.mFinishLocalStorage = key;
    }

    /**
     * Null until init has run.
     */
    public LinkWebView getWebView(){
        return mWebView;
    }

    public RelativeLayout getWebParent(){
        return mRlWeb;

    }

}
