/*
 * Hosts a purchase web page and links it to the app. initEvent reads the params, router and type
 * extras and registers this activity for page-load, JS-notify and new-window callbacks. The page
 * then drives the flow through onWebJsNotify: "initVersionInfo" pushes version and params into the
 * page, and "close-page" or "paddle-close" close it. change2Me turns the stored params into a JSON
 * event on the event bus, adding the router only after a reported success, and onDestroy posts
 * that event again without router. Back presses on purchase pages are passed to the page's own
 * buyGoBack script.
 */
package com.brinevan.anyvid.view.buy;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.WebActivity;
import com.brinevan.anyvid.dialog.WebDialog;
import com.brinevan.anyvid.web.LinkWebChromeClient;
import com.brinevan.anyvid.web.LinkWebView;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.PackageUtils;
import com.brimevia.lib.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends WebActivity implements
        LinkWebView.LinkWebViewListener,
        LinkWebChromeClient.NewTabListener,
        LinkWebView.JsNotifyListener {

    /**
     * Read from the EXTRA_TYPE extra, -1 when absent, and written into every event as "type".
     */
    private int mType;
    /**
     * Raw text from EXTRA_PARAMS. It is injected verbatim as the argument of
     * window.purchasePaddle, and change2Me parses it as a JSON object.
     */
    private String mParams;
    private String mRouter;
    private WebDialog webDialog;

    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected boolean horizentalProgress() {
        return true;
    }

    @Override
    public void onTitleLeft() {
        backPressed();
    }
    /**
     * Dismisses the new-window dialog if it is showing; finish calls this so the dialog is not
     * left on screen after the activity closes.
     */
    private void dimissPayPay(){
        if (webDialog.isShowing()){
            webDialog.dismiss();
        }
    }

    /**
     * Only one dialog at a time: while it is showing, a further new-window message is not passed
     * to it.
     */
    private void showPayPal(Message message){
        if (!webDialog.isShowing()){
            webDialog.showDialog(message);
        }
    }

    @Override
    protected void backPressed() {
        // On a purchase link the page gets the chance to step back within its own flow; on any
        // other page the activity closes.
        String url = linkWebviewLayout.currentUrl();
        if (StringUtil.isPurchaseLink(url)) {
            String js = "window.buyGoBack()";
            linkWebviewLayout.callJs(js);
        } else {
            finish();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        super.onFetched(title);
        if (!TextUtils.isEmpty(title)) mTitleView.setTitle(title);
    }

    @Override
    public void onWebJsNotify(String api, String params, LinkWebView webview) {
        L.e("onWebJsNotify",api+"-->"+params);
        // Dispatches on the api name sent by the page script.
        if (api.compareTo("close-page") == 0) {
            finish();
        }else if (api.compareTo("paddle-close") == 0){
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Only a "param" of exactly "success" sends the event with the router; any other
                // value closes the page without it. If params is not valid JSON, the exception
                // skips finish and the page stays open.
                if (!TextUtils.isEmpty(jsonObject.optString("param"))&&jsonObject.optString("param").equals("success")){
                    change2Me(true);
                }
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (api.compareTo("initVersionInfo") == 0) {
            // With no params nothing is injected. Otherwise user info is cleared first, then the
            // version is sent, then the purchase params.
            if (!TextUtils.isEmpty(mParams)) {
                String js1 = String.format("window.purchasePaddle(%s)", mParams);
                String js2 = String.format("window.versionInfo(%d)", PackageUtils.getVersionCode(this));
                linkWebviewLayout.callJs("window.clearUserInfo()");
                linkWebviewLayout.callJs(js2);
                linkWebviewLayout.callJs(js1);
            }
        }
    }

    /**
     * Example: params {"id":3}, type 2, router "home" and hasRoute true give
     * {"id":3,"type":2,"router":"home"}. With hasRoute false or an empty router the key is left
     * out, and a parse failure sends nothing.
     */
    public void change2Me(boolean hasRoute) {
        try {
            JSONObject jsonObject = new JSONObject(mParams);
            jsonObject.put("type",mType);
            if (!TextUtils.isEmpty(mRouter)&&hasRoute){
                jsonObject.put("router",mRouter);
            }
            String param = jsonObject.toString();
            EventBusManager.sendEvent(new EventBase<>(10020,param));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebLoadStart() {

    }

    @Override
    public void onWebLoadFinished(String url) {

        // Hide the title bar on purchase pages
        if (StringUtil.isPurchaseLink(url)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWebProgressChange(int progress) {
        linkWebviewLayout.showProgress(progress);
    }

    @Override
    public void onWebLoadFailed() {
    }

    @Override
    protected void initEvent(Bundle bundle){
        super.initEvent(bundle);
        linkWebviewLayout.setWebListener(this);
        linkWebviewLayout.setListener(this);
        mParams = getIntent().getStringExtra("EXTRA_PARAMS");
        mRouter = getIntent().getStringExtra("EXTRA_ROUTER");
        mType = getIntent().getIntExtra("EXTRA_TYPE",-1);
        linkWebviewLayout.setNewTabListener(this);
        webDialog = new WebDialog(this);

        // Sets the application-wide purchase flag; nothing in this class clears it.
        LinkApplication.getApplication().setPurchase(true);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        showPayPal(resultMsg);

        L.e("onCreateWindow", "onCreateWindow: 新标签中打开网页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        linkWebviewLayout.removeJsNotifyListener(this);
        linkWebviewLayout.setNewTabListener(null);
        // Runs on every destroy, so after a successful close a second event, without router,
        // follows the first.
        change2Me(false);
    }

    @Override
    public void finish() {
        // The dialog is dismissed after super.finish, both for page-requested closes and for back
        // navigation.
        super.finish();
        dimissPayPay();
    }
}
