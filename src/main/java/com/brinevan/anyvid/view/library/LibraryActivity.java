/*
 * Hosts the library layout in its own activity, opening it on the downloads view and connecting it
 * to a bound music player service, to app events and to cached promotion data. initEvent sets up
 * the layout, binds the service and then reads the intent and the cache. Service and player
 * callbacks are forwarded to the layout, and onDestroy removes the listeners and unbinds. An
 * intent extra, at start or through onNewIntent, cancels the download notification and switches
 * the layout to item 1.
 */
package com.brinevan.anyvid.view.library;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BroadcastRectBean;
import com.brinevan.anyvid.music.DownloadNotification;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LibraryActivity extends BaseLinkActivity implements PlayerServicePlus.PlayMusicChangeListener, CustomTitleSkinView.TitleListener {
    private List<BannerEntity> bannerList;
    /**
     * Parsed from the APP_EXIT preference in getData and passed to closeAppDialogToBuy; it is null
     * until then.
     */
    private BannerEntity exitApp;
    @ViewInject(R.id.view_library)
    private LibraryLayoutViewNeo mLibraryView;
    private ServiceConnection mPlayerServiceConnection;
    /**
     * Set while the service is connected; null before connection and after a disconnect or
     * onDestroy.
     */
    private PlayerServicePlus playerService;

    private void bindPlayerService() {
        this.mPlayerServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only when the service returns its LocalBinder, which means the
                // service runs in this process.
                PlayerServicePlus.LocalBinder localBinder = (PlayerServicePlus.LocalBinder) iBinder;
                LibraryActivity.this.playerService = localBinder.getService();
                LibraryActivity.this.playerService.setListener(LibraryActivity.this);
                // The layout receives the service before initPlayer is called on it.
                LibraryActivity.this.mLibraryView.setPlayerService(LibraryActivity.this.playerService);
                LibraryActivity.this.mLibraryView.initPlayer();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LibraryActivity.this.mLibraryView.removePlaylistener();
                LibraryActivity.this.playerService.removeListener(LibraryActivity.this);
                LibraryActivity.this.playerService = null;
            }
        };
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not already
        // running.
        bindService(new Intent(this, PlayerServicePlus.class), this.mPlayerServiceConnection, 1);
    }

    private void getData() {
        switchLibrary(getIntent());
        // The intent is handled before the cache is read. The banner cache is parsed only when its
        // string is non-empty, while the exit entry is parsed whatever its stored value is.
        String key = SharedPreferencesUtils.getKey(this, "HOME_ADV_CACHE_NEW");
        this.exitApp = (BannerEntity) GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(this, "APP_EXIT"), BannerEntity.class);
        if (!TextUtils.isEmpty(key)) {
            this.bannerList = LinkConfig.getBannerData(key);
            mergeHomeList(this.bannerList);
        }
    }

    private void switchLibrary(Intent intent) {
        // Only a non-empty extra under this key triggers the switch; an intent without it leaves
        // the current view in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("com.brinevan.anyvid.download.notificaion.To.finish"))) {
            DownloadNotification.getNotification(this).onCancelDownloadNotification();
            this.mLibraryView.switchToViewItemWithBack(1);
        }
    }

    private void unBindService() {
        // Unbinding is skipped when bindPlayerService never ran, because there is then no
        // connection to release.
        ServiceConnection serviceConnection = this.mPlayerServiceConnection;
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void dialogToBuy(String str) {
        super.dialogToBuy(str);
        // Runs after the base dialog logic and passes the exit entry that getData loaded.
        closeAppDialogToBuy(str, this.exitApp);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.library_activity;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    protected void handleIntent(Intent intent) {
        switchLibrary(intent);
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected void initEvent(Bundle bundle) {
        super.initEvent(bundle);
        LibraryLayoutViewNeo libraryLayoutViewNeo = this.mLibraryView;
        // The count is read before init but shown only after the layout has been initialised.
        int countLibraryItem = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
        this.mLibraryView.init(this);
        libraryLayoutViewNeo.showUnReadMsg(countLibraryItem);
        this.mLibraryView.showBack();
        this.mLibraryView.setActivity(this);
        // Downloads is the default view; the getData call at the end of this method can then
        // switch to item 1 when the intent asks for it.
        this.mLibraryView.switchToDownloads();
        this.mLibraryView.getData();
        this.mLibraryView.setShowSpeed(false);
        initUnity();
        bindPlayerService();
        getData();
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    public void mergeHomeList(List<BannerEntity> list) {
        // Expects a non-null list. Each entry is routed by its broadcast bar: library-tab entries
        // show a popup dialog when canOpenLibraryDialog allows it, library banner entries replace
        // the layout's banners, and entries with any other bar are ignored.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BannerEntity bannerEntity = list.get(i);
                BroadcastRectBean broadcastRect = bannerEntity.getBroadcastRect();
                if (BroadcastRectBean.isLibraryTab(broadcastRect.getBar())) {
                    if (canOpenLibraryDialog()) {
                        loadImageDialog(bannerEntity, "library_pop_click_upgrade", "library_pop_click", "library_pop_show");
                    }
                } else if (BroadcastRectBean.isLibraryBannerAds(broadcastRect.getBar())) {
                    this.mLibraryView.updateBanners(bannerEntity.getBroadcasts());
                }
            }
        }
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The layout gets the first chance to consume back; the activity handles it only when the
        // layout returns false.
        if (!this.mLibraryView.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClearAllPlayMusic() {
        // Player callbacks are ignored once the activity is finishing, so the layout is not
        // refreshed while it is being torn down.
        if (!isFinishing()) {
            this.mLibraryView.clearPlay();
        }
    }

    @Override
    public void onCurrentPlayMusicChanged(Object obj, int i) {
        if (!isFinishing()) {
            this.mLibraryView.refreshPlayState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed here only while the service is still connected;
        // onServiceDisconnected has already done this cleanup otherwise.
        if (this.playerService != null) {
            this.mLibraryView.removePlaylistener();
            this.playerService.removeListener(this);
            this.playerService = null;
        }
        unBindService();
        this.mLibraryView.removeSpeedUpListener();
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    public void onMessageEvent(EventBase eventBase) {
        super.onMessageEvent(eventBase);
        // super runs first. Then code 20026 updates the speed-up display, 40002 hides the banner
        // and reloads all library data, 10003 and 10005 refresh the status, 10004 clears playback,
        // and any other code is ignored.
        int code = eventBase.getCode();
        if (code != 20026) {
            if (code != 40002) {
                switch (code) {
                    case 10003:
                    case 10005:
                        this.mLibraryView.refreshStatus();
                        return;
                    case 10004:
                        this.mLibraryView.clearPlay();
                        return;
                    default:
                        return;
                }
            } else {
                this.mLibraryView.hideBanner();
                this.mLibraryView.refreshAllLibrary();
            }
        } else {
            this.mLibraryView.updateSpeedUp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent, and it runs before the
        // intent is handled.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPermissionGranted(int i) {
    }

    @Override
    public void onPermissionNotGranted() {
    }

    @Override
    public void onTitleLeft() {
    }

    @Override
    public void onTitleRight(int i) {
        // Only button 4 has an action, which opens the music player.
        if (i == 4) {
            IntentHelper.showMusicPlayer(this);
        }
    }

    @Override
    protected void showDownloadNum(int i) {
        // After the base handling, the same count updates the layout's unread badge and then its
        // pause state.
        super.showDownloadNum(i);
        this.mLibraryView.showUnReadMsg(i);
        this.mLibraryView.updateDownloadPauseState();
    }
}
