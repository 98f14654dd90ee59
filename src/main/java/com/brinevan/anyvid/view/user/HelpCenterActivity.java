/*
 * Shows a help page in a web view and acts on string keys that the page sends back through
 * onWebJsNotify. Depending on the key, it shows an image walkthrough in the SplashView, opens a
 * mail intent, loads a dialog, shows the fix-script dialog, or calls back into the page with the
 * app version code. initEvent registers this activity as listener on both the web layout and the
 * splash view. The guide methods make the splash view visible and onLastSplash hides it.
 */
package com.brinevan.anyvid.view.user;

import android.os.Bundle;
import android.view.View;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.WebActivity;
import com.brinevan.anyvid.custom.slpash.SplashView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.web.LinkWebView;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.PackageUtils;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class HelpCenterActivity extends WebActivity implements LinkWebView.JsNotifyListener, SplashView.SplashListener {

    @ViewInject(R.id.splash_view)
    private SplashView mSlashView;

    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        linkWebviewLayout.setListener(this);
        mSlashView.setListener(this);
        initFixScriptDialog();
    }

    /**
     * Parses data as JSON and uses its "link" value as the mail target. If data is not valid JSON
     * or has no "link", the JSONException is swallowed and no mail intent is started.
     */
    public void mailTo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String link = jsonObject.getString("link");
            // The subject joins a string resource, "Android", the version name and "Support" with
            // tab characters.
            IntentHelper.sendMail(this, link, getResources().getString(NPFog.d(2124634006)) + "\t" + "Android" + "\t" + PackageUtils.getVersionName(this) + "\t" + "Support");
        } catch (JSONException e) {
        }
    }

    @Override
    public void onWebJsNotify(String key, String data, LinkWebView web) {
        L.e(getClass().getName(), "key-->" + key);
        // compareTo(...) == 0 matches only identical strings, like equals. A null key would throw
        // a NullPointerException, and unmatched keys are only logged.
        if (key.compareTo("download-guide") == 0) {
            showHow2DownloadGuard();
        } else if (key.compareTo("sites-guide") == 0) {
            showHow2SitesGuard();
        } else if (key.compareTo("mail-to") == 0) {
            mailTo(data);
        } else if (key.compareTo("open-rest-day") == 0) {
            loadDaysDialog(LinkApplication.getApplication().makeEntireUrl(R.string.cancellation_policy), "open_pop_click_new", "open_pop_click_upgrade_new", true);
        } else if (key.compareTo("web-fix-script") == 0) {
            showFixScriptDialog();
        } else if (key.compareTo("initVersionInfo") == 0) {
            // A version code of 42 produces "window.versionInfo(42)", so the page must define
            // window.versionInfo for this call to work.
            String callJsStr = String.format("window.versionInfo(%d)", PackageUtils.getVersionCode(this));
            L.e("initVersionInfo", callJsStr);
            linkWebviewLayout.callJs(callJsStr);
        }
    }

    public void showHow2DownloadGuard() {
        // Replaces whatever image set the view held with these three drawables before showing it,
        // so each guide starts from its own images.
        mSlashView.setRes(new int[]{R.drawable.how_download_2, R.drawable.how_download_3, R.drawable.how_download_4}, false);
        mSlashView.setVisibility(View.VISIBLE);
    }

    public void showHow2SitesGuard() {
        mSlashView.setRes(new int[]{R.drawable.how_play_1, R.drawable.how_play_2, R.drawable.how_play_3, R.drawable.how_play_4}, false);
        mSlashView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the title's left button both go through backPressed, so they behave
        // the same.
        backPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the web listener is removed here; the splash listener set in initEvent is left in
        // place.
        linkWebviewLayout.removeJsNotifyListener(this);
    }

    @Override
    public void onTitleLeft() {
        backPressed();
    }

    @Override
    public void onLastSplash() {
        mSlashView.setVisibility(View.GONE);
    }
}
