package com.brinevan.anyvid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevan.anyvid.router.IntentHelper;

/**
 * Shows the captcha page a site answered with (extra recaptcha_url_extra) so the user can solve it
 * in a WebView. The cookies it sets stay in the shared CookieManager for later requests. Once the
 * site sends the page away from the challenge address, the challenge is done and the screen
 * closes.
 */
public class ReCaptchaActivity extends Activity {

    private WebView mWebView;
    private String mCaptchaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCaptchaUrl = getIntent().getStringExtra(IntentHelper.RECAPTCHA_URL_EXTRA);
        if (TextUtils.isEmpty(mCaptchaUrl)) {
            finish();
            return;
        }
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (isSolved(url)) {
                    done();
                }
            }
        });
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mCaptchaUrl);
    }

    /**
     * The challenge is solved when the page leaves the challenge address (other host or path).
     * Reloads of the challenge itself, with other query parameters, do not count.
     */
    private boolean isSolved(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("about:")) {
            return false;
        }
        Uri captcha = Uri.parse(mCaptchaUrl);
        Uri current = Uri.parse(url);
        return !TextUtils.equals(captcha.getHost(), current.getHost())
                || !TextUtils.equals(captcha.getPath(), current.getPath());
    }

    private void done() {
        CookieManager.getInstance().flush();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
