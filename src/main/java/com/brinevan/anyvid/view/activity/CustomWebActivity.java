/*
 * A web screen built on WebActivity that uses an immersive layout and a white title bar with black
 * text. It routes both the system back key and the title bar's left button through backPressed().
 * It registers itself as the web view's listener, copies each received page title into the title
 * bar, and shares the current url as text from the right button. The load start, finish, progress
 * and failure callbacks do nothing here.
 */
package com.brinevan.anyvid.view.activity;

import android.os.Bundle;

import com.brinevan.anyvid.WebActivity;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.web.LinkWebView;

public class CustomWebActivity extends WebActivity implements LinkWebView.LinkWebViewListener {
    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // Registered after super.initEvent so the base setup runs before this activity starts
        // getting web callbacks.
        linkWebviewLayout.setWebListener(this);

        mTitleView.setTitleBackgroundColor(getResources().getColor(android.R.color.white));
        mTitleView.setTitleColor(getResources().getColor(android.R.color.black));
        mTitleView.setBackIcon(2131231024, 0, 0, 0);
        mTitleView.setOperateIcon(0, 0, 2131231240, 0);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onReceivedTitle(String title) {
        super.onReceivedTitle(title);
        mTitleView.setTitle(title);
    }

    @Override
    public void onTitleLeft() {
        backPressed();
    }

    @Override
    public void onTitleRight(int right) {
        super.onTitleRight(right);
        // The right index passed in is not checked, so any right-button tap shares the activity's
        // current url field.
        ShareUtils.shareText(this, "Share", url, 124);
    }

    @Override
    public void onWebLoadStart() {

    }

    @Override
    public void onWebLoadFinished(String url) {

    }

    @Override
    public void onWebProgressChange(int progress) {

    }

    @Override
    public void onWebLoadFailed() {

    }
}
