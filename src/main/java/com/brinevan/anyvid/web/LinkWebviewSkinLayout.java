/*
 * Puts a LinkWebView inside a layout that extends the skin support SkinCompatRelativeLayout, with
 * a LoadingView that shows loading, progress, failure or content states. mWebView is created only
 * in init(Activity), so every method using it needs init first; until then it is null. Web view
 * callbacks (start, progress, finish, success, failure) switch the LoadingView and relay to an
 * optional PageFinishListener, and a tap on the failure screen comes back through
 * onFailedClickListener to retry. Most remaining public methods forward to the web view or the
 * loading view.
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

import skin.support.widget.SkinCompatRelativeLayout;

/**
 * Registers itself as listener of its LoadingView in initView and of its LinkWebView in init, so
 * both load state and retry taps arrive back here.
 */
public class LinkWebviewSkinLayout extends SkinCompatRelativeLayout implements LoadingView.LoadingViewListener, LinkWebView.LinkWebViewListener, LinkWebViewClient.ErrorListener, View.OnTouchListener {
    private RelativeLayout mRlWeb;
    private LinkWebView mWebView;
    private LoadingView mLoadingView;
    /**
     * Set only by loadUrl and reported to onLoading; null when content came from loadHtml, and
     * unchanged by in-page navigation or reload.
     */
    private String url;
    /**
     * One-shot script: run after the next finished load, then set to null.
     */
    private String mFinishLoadJs;
    /**
     * Applied after each finished load and kept until replaced.
     */
    private String mFinishLocalStorage;
    /**
     * Number of forwardPressed calls in a row with nothing to go forward to; reset by any
     * successful back or forward move.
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

    public LinkWebviewSkinLayout(Context context) {
        super(context);
        initView(context);
    }

    public LinkWebviewSkinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkWebviewSkinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * For API 21 and later, cookies and third-party cookies are enabled for this particular web
     * view; below that, the global accept flag is set. Because the newer call takes mWebView, this
     * is only called from init once the web view exists.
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
     * The inflated layout is attached to this view, so it must provide R.id.web_loading and
     * R.id.rl_web; an overriding getLayoutId that drops either id breaks the lookups below.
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
     * Work is posted so it runs on the main thread whatever thread reports the error. The page is
     * made INVISIBLE, keeping its layout space, until loadUrlSuccess shows it; errorListener hears
     * of it only after the failure screen is up.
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
     * Call once, before any method that uses the web view. The web view takes the Activity as its
     * context and setClient gets the same Activity; it joins mRlWeb only after listeners, client,
     * error listener and cookies are set.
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
     * Saves url for the start callback and switches to the loading state before the request
     * begins.
     */
    public void loadUrl(String url) {
        this.url = url;
        mLoadingView.showLoading();
        mWebView.loadUrl(url);
    }

    /**
     * Runs the script via the web view's queue, so it may be called off the main thread and
     * executes after anything already posted there.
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
     * HTML is loaded as UTF-8 with null base and history URLs; the loading screen and url are left
     * untouched.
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
        mWebView.setClear(true);
        // Passing true also removes the disk cache files.
        mWebView.clearCache(true);
        mWebView.clearHistory();
    }

    /**
     * The web view leaves its container before destroy; using it afterwards needs a new init.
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
     * true means the press went back in history; false means there was no history and the caller
     * should handle it. A back move also resets the forward counter.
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
     * Navigates and returns true if forward history exists. Otherwise the counter is
     * pre-incremented: first press 0 to 1, and 1 > 1 is false so it returns true; second press 1
     * to 2, returning false. Returning false does not reset it, so it stays false until a
     * navigation does.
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
     * Goes through the same setListener that init used to register this layout.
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
        // Passes the field url, the last loadUrl address, rather than the page actually starting.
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
        // The only path that makes the web view visible again after loadError hid it.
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
     * Null or empty means nothing runs after the next load.
     */
    public void setPageFinishedLoadJs(String mFinishLoadJs) {
        this.mFinishLoadJs = mFinishLoadJs;
    }

    /**
     * The whole string goes to the one-argument LinkWebView.setLocalStorage after each finished
     * load until replaced.
     */
    public void setPageFinishedLocalStorage(String key) {
        this.mFinishLocalStorage = key;
    }

    /**
     * Returns null before init.
     */
    public LinkWebView getWebView(){
        return mWebView;
    }

    public RelativeLayout getWebParent(){
        return mRlWeb;

    }

}
