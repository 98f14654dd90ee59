/*
 * Shows a web page or an HTML string in a LinkWebviewLayout under a custom title bar. initEvent
 * reads the URL, title and HTML from the launching intent, registers this activity as the layout's
 * title and fetch listener, and loads each content string that is non-empty. A title from the
 * intent is kept; otherwise the first non-empty title the page reports fills it while needWebTitle
 * returns true. The back key and the title's left button both set RESULT_OK with the launching
 * intent and finish.
 */
package com.brinevan.anyvid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.web.LinkWebChromeClient;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.StatusBarUtils;

public class WebActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener, LinkWebChromeClient.WebTitleListener, LinkWebView.LinkWebViewFetchTitleListener {
    public static final String TAG = WebActivity.class.toString();
    protected String mHtml;
    protected CustomTitleSkinView mTitleView;
    protected LinkWebviewLayout linkWebviewLayout;

    protected String mTitle;

    protected String url;
    protected boolean loadFinish = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void initEvent(Bundle bundle) {
        super.initEvent(bundle);
        url = getIntent().getStringExtra("url_extra");
        mTitle = getIntent().getStringExtra("url_title");
        mHtml = getIntent().getStringExtra("html_extra");
        mTitleView = findViewById(R.id.custom_skin_title);
        linkWebviewLayout = findViewById(R.id.web_layout);
        linkWebviewLayout.init(this);
        linkWebviewLayout.setWebTitleListener(this);
        linkWebviewLayout.setFetchTitleListener(this);
        linkWebviewLayout.clearHistory();
        linkWebviewLayout.setProgressHorizental(horizentalProgress());
        // If the intent carries both a URL and HTML, both load calls run, the URL first.
        if (!TextUtils.isEmpty(url)) {
            linkWebviewLayout.loadUrl(url);
        }
        if (!TextUtils.isEmpty(mHtml)) {
            linkWebviewLayout.loadHtml(mHtml);
        }
        // Status-bar height and padding are applied to the title bar only when immersion() and
        // showImmersion() both return true.
        if (immersion()) {
            if (showImmersion()) {
                StatusBarUtils.setHeightAndPadding(this, mTitleView.getTitleBar());
            }
        }
        int color = ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.colorPrimary);
        mTitleView.setTitleBackgroundColor(color);
        mTitleView.setBackIcon(R.mipmap.title_back, 0, 0, 0);
        mTitleView.setTitleListener(this);
        mTitleView.setActivity(this);
        mTitleView.setBack(false);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setTitle(mTitle);
        }
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    public void onPermissionGranted(int _code) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onTitleLeft() {
        resultOk();
    }

    @Override
    public void onTitleRight(int index) {

    }

    @Override
    public void onBackPressed() {
        resultOk();
        super.onBackPressed();
    }


    /**
     * When the web layout reports that it handled back, the activity stays open; otherwise it
     * finishes.
     */
    protected void backPressed() {

        if (linkWebviewLayout.backPressed()) {
            return;
        }
        finish();
    }

    /**
     * Emptying mTitle lets the next title reported by the page replace the current one in
     * onReceivedTitle.
     */
    protected void clearTitle() {
        mTitle = "";
    }

    /**
     * Subclasses override this; initEvent passes the value to setProgressHorizental.
     */
    protected boolean horizentalProgress() {
        return false;
    }

    /**
     * 回传
     */
    private void resultOk() {
        // Returns the same intent that started the screen, so the caller gets its own extras back.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Subclasses return false to keep page titles out of the title bar.
     */
    protected boolean needWebTitle() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        linkWebviewLayout.reload();
        linkWebviewLayout.destroy();
    }

    @Override
    public void onReceivedTitle(String _title) {
        if (needWebTitle()) {
            // Only an empty title is replaced, so a title from the intent or an earlier page
            // sticks.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = _title;
                mTitleView.setTitle(_title);
            }
        }
    }

    @Override
    public void onFetched(final String content) {
    }
}
