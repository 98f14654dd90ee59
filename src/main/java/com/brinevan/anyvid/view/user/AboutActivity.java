/*
 * Shows the about screen: it fills in the title and the app version, and turns one phrase of the
 * terms text into an underlined link that opens the system browser. initEvent also binds to
 * DownLoadService. The resulting downloadService reference is shared by the connection callbacks,
 * the update-check click and initUpdateConfig, and it is null until the service connects. The
 * binding made in initEvent is released in onDestroy. The update check only runs when the network
 * is available and no download is in progress.
 */
package com.brinevan.anyvid.view.user;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brimevia.lib.net.DownLoadService;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PackageUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于界面
 */
@SuppressLint("NonConstantResourceId")
public class AboutActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener {

    @ViewInject(R.id.mTvTearmsUse)
    private CustomTextSkinView mTvTearmsUse;
    @ViewInject(R.id.mTvCheckUpdate)
    private CustomTextSkinView mTvCheckUpdate;
    @ViewInject(R.id.mTvVersion)
    private CustomTextSkinView mTvVersion;

    /**
     * Kept so onDestroy can unbind the same connection that bindService registered; it stays null
     * if bindService never ran.
     */
    private ServiceConnection mDownloadConnection;
    /**
     * Written only by the connection callbacks, so it is null before the service connects and
     * after it disconnects; every reader checks for null.
     */
    private DownLoadService downloadService;

    @Override
    protected int getLayoutResId() {
        return 2131492892;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitle.setTitleListener(this);
        mTitle.setTitle(getResources().getString(NPFog.d(2124634057)));
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        setVersin();
        setUnderLine();
        bindService();
    }

    //设置版本号
    private void setVersin() {
        // The version name is appended straight after the prefix string, with no separator added
        // here.
        String versionName = PackageUtils.getVersionName(this);
        mTvVersion.setText(getString(NPFog.d(2124633466)) + versionName);
    }

    //条款文字加下划线并可点击
    private void setUnderLine() {
        String text = getResources().getString(NPFog.d(2124633081));
        String spanableText = getResources().getString(NPFog.d(2124634063));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                IntentHelper.toSystemBrowser(AboutActivity.this, getResources().getString(NPFog.d(2124634069)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is read from a theme attribute, so it follows the active skin
                // instead of a fixed colour.
                ds.setColor(ColorHelper.getColorHelper().getColorFromAttr(AboutActivity.this, 2130968799));
                ds.setUnderlineText(true);
            }
        };
        // The span starts where the link phrase sits inside the full text and covers only that
        // phrase; for example, a 5-character phrase at index 10 gets the span 10–15.
        int indexOf = text.indexOf(spanableText);
        mTvTearmsUse.setText(StringUtil.getUnderLineSpannable(clickableSpan, text, indexOf, indexOf + spanableText.length()));
        // Without LinkMovementMethod the span is only drawn underlined, and taps never reach
        // onClick.
        mTvTearmsUse.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //绑定下载服务
    public void bindService() {
        mDownloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                DownLoadService.DownLoadBinder downloadBinder = (DownLoadService.DownLoadBinder) iBinder;
                downloadService = downloadBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                downloadService = null;
            }
        };
        Intent bindIntent = new Intent(this, DownLoadService.class);
        // BIND_AUTO_CREATE creates the service if it isn't running; the connection arrives
        // asynchronously, so downloadService may still be null when the user taps the update
        // check.
        bindService(bindIntent, mDownloadConnection, BIND_AUTO_CREATE);
    }

    @Event({R.id.mTvCheckUpdate})
    private void check4Update(View view) {
        // Checks run in order: offline first, then an active download, and only then the inherited
        // checkUpdate.
        if (!NetWorkUtils.isNetAvaliable(this)) {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633405)), 2131231266);
            return;
        }
        // An unbound service counts as not downloading, so the check can proceed before the
        // connection arrives.
        if (downloadService != null && downloadService.isDownloading()) {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633800)), 2131231266);
            return;
        }
        checkUpdate(getResources().getString(NPFog.d(2124633960)), false);
    }

    //下载服务退出后台模式
    @Override
    protected void initUpdateConfig() {
        super.initUpdateConfig();
        // This only has an effect once the service is bound; before that, the base update config
        // runs alone.
        if (downloadService != null)
            downloadService.setBackground(false);
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int type) {
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onPermissionNotGranted() {
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard avoids unbindService being called with a connection that was never created,
        // which Android rejects with an IllegalArgumentException.
        if (mDownloadConnection != null) {
            unbindService(mDownloadConnection);
        }

    }
}
