/*
 * Decides which navigations the WebView handles, records the last load error code, and reports
 * failures through ErrorListener. Each page start resets the code to 0, the error callbacks set
 * it, and LinkWebView.onPageLoadFinished reads it through getErrorCode and isError. The static
 * Instance() returns the most recently built client. Finished pages are forwarded to
 * LinkWebView.onPageFinished when the view is one.
 */
package com.brinevan.anyvid.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimevia.lib.log.L;
import com.yolanda.nohttp.NoHttp;

import java.net.URISyntaxException;

public class LinkWebViewClient extends WebViewClient {

    private int errorCode = 0;
    private ErrorListener listener;
    private boolean loadSuccess = true;
    private boolean shouldOverride = true;
    private boolean clear = false;
    private static LinkWebViewClient LinkWebViewClientInstance;



    public static LinkWebViewClient Instance(){
        return LinkWebViewClientInstance;
    }

    /**
     * Each new client replaces the one that Instance() returns.
     */
    public LinkWebViewClient(){
       LinkWebViewClientInstance = this;
    }


    /**
     * Returning true means the WebView itself never follows the link;
     * shouldOverrideUrlLoadingByApp either loads it in this view or hands it to another app. If
     * that fails, the link is simply dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String url) {

        if (!shouldOverride) {
            return false;
        }

        shouldOverrideUrlLoadingByApp(wv, url);

        L.e("跳转","跳转链接："+url);

        return true;
    }

    private boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        // Any URL starting with "http" (https included) or "ftp" stays in this view. Other schemes
        // are parsed as intent URIs. Clearing the component and selector means only activities in
        // the browsable category, matched by the URI, can take them.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            //叫起第三方App
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                NoHttp.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException anf){

            } catch (URISyntaxException e) {

            }
            // An unparsable URI or no matching activity leaves the navigation unhandled, and the
            // caller does not use this result.
            return false;
        }else {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Clears the code from the previous page so an old failure is not reported for the new
        // load.
        initErrorCode();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (LinkWebView.class.isInstance(view)) {
            ((LinkWebView) view).onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        L.e("onReceivedError", "onReceivedError<M" + errorCode + "\t" + failingUrl + "\t" + description);

        this.errorCode = errorCode;

        //如果连接有问题,则直接上层报错
        if (isError(errorCode)) {
            if (loadSuccess) {
                loadSuccess = false;
            }

            if (null != listener) {
                listener.loadError();
            }
        }
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        String errorUrl = request.getUrl().toString();
        String currentUrl = view.getUrl();

        // Subresource errors for other URLs are ignored unless the description names an empty
        // response or a connection reset.
        if (!request.isForMainFrame() && !errorUrl.equals(currentUrl)
                && !error.getDescription().toString().toLowerCase().contains("err_empty_response")
                && !error.getDescription().toString().toLowerCase().contains("err_connection_reset")) {
            L.e("onReceivedError", "onReceivedSpecialError-->" + error.getErrorCode() + "\t" + error.getDescription().toString());
            return;
        }

        errorCode = error.getErrorCode();

        if (request.isForMainFrame()) {
            L.e("onReceivedError", "isForMainFrame-->" + error.getErrorCode() + "\t" + error.getDescription().toString());
        } else if (request.getUrl().toString().equals(view.getUrl())) {
            L.e("onReceivedError", "onReceivedError-->" + error.getErrorCode() + "\t" + error.getDescription().toString());
        } else if (error.getDescription().toString().toLowerCase().contains("err_empty_response")) {
            L.e("onReceivedError", "SpecialError-->" + error.getErrorCode() + "\t" + error.getDescription().toString());
        } else {
            //其他错误直接忽略
            L.e("onReceivedError", "SpecialOtherError-->" + error.getErrorCode() + "\t" + error.getDescription().toString());
            // Reached only for a subresource error on another URL whose description names a
            // connection reset, so that case is logged but does not count as a failure.
            errorCode = 0;
        }

        //如果连接有问题,则直接上层报错
        if (isError(errorCode)) {
            if (loadSuccess) {
                loadSuccess = false;
            }
            if (null != listener) {
                listener.loadError();
            }
        }
    }

    /**
     * Only codes -8, -6, -2, -1 and -11 count as failures. Any other value, including 0, is
     * treated as success.
     */
    public boolean isError(int errorCode) {
        if (-8 ==  errorCode
                || -6 ==  errorCode
                || -2 ==  errorCode
                || -1 == errorCode
                || -11 ==  errorCode){
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        L.e("onReceivedSslError", "onReceivedSslError");
        // Every SSL error cancels the load, so pages with certificate problems never show.
        handler.cancel();
    }

    /**
     * clear acts once: the first history update after setClear(true) empties the history and
     * resets the flag.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (clear) {
            view.clearHistory();
            clear = false;

            L.e("doUpdateVisitedHistory", "doUpdateVisitedHistory");
        }
    }

    public void initErrorCode() {
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void isLoadSuccess(boolean isSuccess) {
        this.loadSuccess = isSuccess;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    public void shouldOverride(boolean should) {
        shouldOverride = should;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public interface ErrorListener {
        void loadError();
        void loadUrlSuccess();
    }
}
