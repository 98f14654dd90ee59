/*
 * Acts as the main screen's content area and hosts four child screens: discover, library, me, and
 * the shared playlist view reached through its singleton. It also holds a player title bar above
 * them. The set of visible screens is kept as bit flags in mCurrentView, and the other methods
 * read it. switchShowView writes it, and isDark, showPresent, onBackPressed and the banner click
 * handler branch on it. Most public methods only forward to one child view. setActivity must run
 * before any method that uses activity or dialog, since it wires the children, creates the loading
 * dialog and makes the first switch to discover.
 */
package com.brinevan.anyvid;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.PlayerTitleView;
import com.brinevan.anyvid.dialog.LoadingDialog;
import com.brinevan.anyvid.download.FileDownloadService;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brinevan.anyvid.view.library.LibraryLayoutViewNeo;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.anyvid.view.user.MeLayoutNeoView;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.http.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class MidLayoutViewPlus extends RelativeLayout {
    public final static int fDownlaod_view = NPFog.d(28465129);
    public final static int fDiscover_view = NPFog.d(28465130);
    public final static int fLibrary_view = NPFog.d(28465132);
    public final static int fMe_view = NPFog.d(28465144);
    public final static int fPlaylist_view = NPFog.d(28465120);

    private Activity activity;

    private LoadingDialog dialog;

    /**
     * Set by the constructor, so Instance() returns the most recently inflated view, or null
     * before any has been created.
     */
    private static MidLayoutViewPlus MidLayoutViewInstance;

    private DiscoverViewPlus mDiscoverView;
    private LibraryLayoutViewNeo mLibraryView;
    private MeLayoutNeoView mMeLayout;
    private PlayerTitleView mPlayerTitle;

    /**
     * Starts at 1, which has none of the screen bits 2, 4, 8 or 0x10, so isDark() is true until
     * switchShowView runs; setActivity switches to 2.
     */
    private int mCurrentView = 1;
    /**
     * Reset by switchShowView and incremented each time the library view consumes a back press.
     */
    private int mBackPressedTimes = 0;
    /**
     * Makes the status-bar padding in setActivity apply at most once, even if setActivity is
     * called again.
     */
    private boolean flagPlayerTitle = false;

    private int login_type = -1;
    /**
     * Time of the last exit toast, in milliseconds; pressAgain measures its 1500 ms window from
     * here.
     */
    private long firstExistTime;
    private String coupon = "";
    private String event;
    private BannerEntity bannerEntity;
    /**
     * Exit banner that onBackPressed checks for broadcasts to decide whether to show the exit
     * dialog; stored by setExitApp.
     */
    private BannerEntity exitApp = null;


    public MidLayoutViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The findViewById calls below depend on this layout containing the four ids.
        LayoutInflater.from(context).inflate(NPFog.d(2126403353), this);

        mDiscoverView = (DiscoverViewPlus) findViewById(R.id.discover_view);
        mLibraryView = (LibraryLayoutViewNeo) findViewById(R.id.library_view);
        mMeLayout = (MeLayoutNeoView) findViewById(R.id.mine_view);
        mPlayerTitle = (PlayerTitleView) findViewById(R.id.player_title_View);

        MidLayoutViewInstance = this;

    }

    public static MidLayoutViewPlus Instance() {
        return MidLayoutViewInstance;
    }

    public void bindDownloadService(FileDownloadService downloadService) {
        mLibraryView.bindDownloadService(downloadService);
    }

    /**
     * Despite the name, this overload only asks the library view to reload its data.
     */
    public void bindDownloadService() {
        mLibraryView.getData();
    }

    public void removeDownloadService() {
        mLibraryView.removeDownloadListener();
    }

    public void removePlaylistener() {
        mLibraryView.removePlaylistener();
    }

    public void updateDownloadTask() {
        mLibraryView.updateDownloadTaskNum();
    }

    public void updateSpeedUp() {
        mLibraryView.updateSpeedUp();
    }

    public void removeSpeedUpListener() {
        mLibraryView.removeSpeedUpListener();
    }

    public void onLastMusicDelete() {
        if (mLibraryView != null) {
            mLibraryView.onLastMusicDelete();
        }

        clearPlay();
    }

    /**
     * For each remark from getAsynRemarks, the remark and its items are removed when all items
     * have been uploaded; otherwise only the items are removed and the remark stays.
     */
    private void clearPlaylist() {
        List<DataBaseManager.Remark> remarks = DataBaseManager.Instance(activity).getAsynRemarks();

        for (DataBaseManager.Remark remark : remarks) {
            if (DataBaseManager.Instance(activity).allRemarkItemsHasUpload(remark.getRemarkId())) {
                DataBaseManager.Instance(activity).removeRemarkAndItems(remark.getRemarkId());
            } else {
                DataBaseManager.Instance(activity).removeRemarkItems(remark.getRemarkId());
            }
        }

        DataBaseManager.Instance(activity).addFavorate("");

    }

    public void refreshStatus(PlayerServicePlus player) {
        if (mLibraryView != null) {
            mLibraryView.refreshStatus();
        }

        if (mPlayerTitle != null) {
            // The dark flag comes from the current screen bits, so the title matches whichever
            // screen is showing.
            boolean isDark = isDark();
            mPlayerTitle.refreshPlayState(player, isDark);
        }
    }

    public void initPlayer(PlayerServicePlus player) {
        // Each view gets the service before the library's initPlayer runs, since that call follows
        // the setter.
        mDiscoverView.setPlayerService(player);
        mLibraryView.setPlayerService(player);
        mLibraryView.initPlayer();
        mPlayerTitle.initPlayer(player, false);
        PlaylistLayoutView.Instance().setPlayerService(player);
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
        mDiscoverView.setActivity(activity);

        // Playlist items whose timestamp is still 0 must get one before the library view
        // initialises.
        List<DataBaseManager.LibraryItem> zeroTimestampItems = DataBaseManager.Instance(getContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_PLAYLIST, false);
        List<DataBaseManager.LibraryItem> zeroDatas = getZeroData(zeroTimestampItems);

        if (zeroDatas.size() > 0) {
            // When the update finishes, post() queues the library init on this view's UI thread;
            // until then the library stays uninitialised.
            DataBaseManager.Instance(getContext()).updateTimeStamp(zeroDatas, new DataBaseManager.VersionAdaptListener() {
                @Override
                public void onVersionAdapt() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mLibraryView.init(activity);
                        }
                    });
                }
            });
        } else {
            mLibraryView.init(activity);
        }
        // In the timestamp branch, init is deferred, so these setters run before it; in the other
        // branch they run after it.
        mLibraryView.setActivity(activity);
        mLibraryView.setHome(true);
        mLibraryView.setBack(false);
        mLibraryView.setListener(new LibraryLayoutViewNeo.OnBatchSelectListener() {

            @Override
            public void onBatchSelect(boolean visible) {
                // While batch selection is visible the whole platter is hidden; when it closes
                // only the left part is brought back.
                if (!visible) {
                    mPlayerTitle.hidePlatterLeft(false);
                } else {
                    mPlayerTitle.hideAllPlatter();
                }
            }
        });
        mPlayerTitle.setVisibility(VISIBLE);
        switchShowView(2);
        mMeLayout.setActivity(activity);
        PlaylistLayoutView.Instance().init(activity);

        // Created here only, so showLoadingDialog and dimissDialog depend on setActivity having
        // run.
        dialog = new LoadingDialog(activity, true);

        mPlayerTitle.setTitleListener(new CustomTitleSkinView.TitleListener() {
            @Override
            public void onTitleLeft() { /*Nothing to do here.*/ }

            @Override
            public void onTitleRight(final int titleKind) {
                // Kind 4 opens the music player, 6 shows the download guide, and 5 opens the top
                // banner's web page; other kinds do nothing.
                if (titleKind == 4) {
                    IntentHelper.showMusicPlayer(activity);
                } else if (titleKind == 6) {
                    MainActivity.Instance().showHow2DownloadGuard();
                } else if (titleKind == 5) {
                    if(bannerEntity == null) return;
                    // Only the first broadcast is used, and its behaviour data must parse as a
                    // JSON object; data1 defaults to false when absent.
                    if (!bannerEntity.getBroadcasts().isEmpty()) {
                        BroadcastEntity broadcasts = (BroadcastEntity) bannerEntity.getBroadcasts().get(0);
                        if (broadcasts != null) {
                            BehaviorBean mBanner = broadcasts.getBehavior();
                            if (JsonUtils.isJSONObject(mBanner.getData())) {
                                try {
                                    JSONObject obj = new JSONObject(mBanner.getData());
                                    boolean isiii = obj.optBoolean("data1");
                                    String key = "";
                                    String key_yes = "";
                                    String key_show = "";
                                    // The keys are chosen by equality, not a bit test: 2 gives
                                    // home keys and 8 gives playlist keys, while a combined value
                                    // such as 10 leaves all three empty.
                                    if (mCurrentView == 2) {
                                        key = "home_activity_click_upgrade";
                                        key_yes = "home_activity_click";
                                        key_show = "home_activity_show";
                                    } else if (mCurrentView == 8) {
                                        key = "playlist_activity_click_upgrade";
                                        key_yes = "playlist_activity_click";
                                        key_show = "playlist_activity_show";
                                    }
                                    MainActivity.Instance().loadWebDialog(mBanner.getUrl(), isiii, key, key_yes);
                                    DataTrace.dataTrace(activity, key_show, null);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

        if (!flagPlayerTitle) {
            flagPlayerTitle = true;
            // The activity must be a KyoBaseActivity, or this cast throws.
            if (((KyoBaseActivity) activity).showImmersion()) {
                StatusBarUtils.setHeightAndPadding(activity, this.mPlayerTitle.getTitleBar());
            }
        }

    }

    public void dark(boolean isDark) {
        mPlayerTitle.dark(isDark);
    }

    public void setPlayerTitleBg(int resId) {
        mPlayerTitle.setTitleBg(resId);
    }

    public void playFile(LibraryFileItem lItem) {
        mLibraryView.playFile(lItem);
    }

    public void sniffer(String link) {
        mDiscoverView.startParseUrl(link);
    }

    public void switch2Library() {
        // Hides the present icon and changes the library tab without calling switchShowView, then
        // shows the library popup only if the library holds a banner.
        hidePresent();
        mLibraryView.changeCurrentTab();
        if(mLibraryView.getBannerEntity()!=null){
            MainActivity.Instance().loadImageDialog(mLibraryView.getBannerEntity(),
                    "library_pop_click_upgrade",
                    "library_pop_click",
                    "library_pop_show");//展示广告
        }

    }

    public void closeAppDialogToBuy(String point) {
        MainActivity.Instance().closeAppDialogToBuy(point,exitApp);
    }

    /**
     * Returns true (press consumed, toast shown) when more than 1500 ms have passed since the last
     * toast. For example, with presses at 10000 and 11000 ms the first shows the toast, and the
     * second gives 1000 ≤ 1500 and returns false so the caller can exit.
     */
    public boolean pressAgain() {
        if (System.currentTimeMillis() - firstExistTime > 1500) {
            firstExistTime = System.currentTimeMillis();
            CustomToast.showToast(getContext(), getResources().getString(R.string.press_exit_app_info), R.drawable.ic_close_toast);
            return true;
        } else {
            return false;
        }
    }

    public boolean isDark() {
        // True when neither the discover bit 2 nor the playlist bit 8 is set. For example, 4
        // (library) and 0x10 (me) give true, and 2 gives false.
        return ((2 & mCurrentView) == 0) && ((8 & mCurrentView) == 0);
    }

    public void loadHomeData() {
        mDiscoverView.loadHomeData();
    }

    public boolean onBackPressed() {
        boolean back = true;
        // When the library is showing, it gets the first chance to handle back; if it does, the
        // press is consumed and counted.
        if ((mCurrentView & 4) != 0) {
            if (mLibraryView.backPressed()) {
                back = false;
            }
        }

        if (back) {
            if(!LinkApplication.getApplication().isPro()){
                // The marker is written by hideAllPresent; once present, exits go through the
                // double-press toast instead of the exit banner.
                String finishActivity = (String)SharedPreferencesUtils.getKey(activity,"CLOSE_ACTIVITY");
                if(finishActivity.equals("CLOSE_ACTIVITY")){
                    if (pressAgain()) {
                        return true;
                    } else {
                        return false;
                    }
                }else {
                    // With a stored exit banner, non-empty broadcasts open the exit dialog and
                    // consume the press; an empty list returns false so the activity can close at
                    // once.
                    if(exitApp!=null){
                        if(exitApp.getBroadcasts()!=null&&!exitApp.getBroadcasts().isEmpty()){
                            MainActivity.Instance().showExitAppBottomDialog();
                            return true;
                        }else {
                            return false;
                        }
                    }else {
                        if (pressAgain()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
            // Only pro users reach this point, because every non-pro path above returns.
            if (LinkApplication.getApplication().isPro()) {
                if (pressAgain()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            mBackPressedTimes++;
            return true;
        }
    }

    public void refreshLibraryDownloadAd(){

    }

    // type is a set of view flags: 2 discover, 4 library, 8 playlist, 0x10 me
    public void switchShowView(int type) {
        // Switching screens resets the back counter and records the new flag set read by isDark,
        // showPresent and onBackPressed.
        mBackPressedTimes = 0;
        mCurrentView = type;

        // Each child is visible exactly when its bit is set, so a combined value shows several
        // screens at once.
        mDiscoverView.setVisibility((type & 2) != 0 ? VISIBLE : GONE);
        mLibraryView.setVisibility((type & 4) != 0 ? VISIBLE : GONE);
        mMeLayout.setVisibility((type & 0x10) != 0 ? VISIBLE : GONE);
        PlaylistLayoutView.Instance().setVisibility((type & 8) != 0 ? VISIBLE : GONE);

        dark(isDark());

        // Showing the me screen triggers a refresh of the user info.
        if ((type & 0x10) != 0) {
            MainActivity.Instance().getUserInfoByGuid();
        }

        mPlayerTitle.showHelp((type & 2) != 0);
        // The title bar is hidden whenever the library bit is set, and the help icon shows only
        // with discover.
        mPlayerTitle.setVisibility((type & 4) != 0 ? GONE : VISIBLE);

        if ((type & 2) != 0) {
            mDiscoverView.setPlayTitleBg();
        }

        // Passes true unless the library bit is also set. For example, 2 gives
        // hidePlatterLeft(true), while 6 hides the title and passes false.
        if ((type & 2) != 0 || (type & 8) != 0 || (type & 0x10) != 0) {
            mPlayerTitle.hidePlatterLeft(((type & 4) == 0));
        }
    }

    public void showBottomPlaylist(Object object, boolean isDetail) {
        mLibraryView.showBottomPlaylist(object, isDetail);
    }

    public void logout() {
        // Clears the token and pro flags first, then the local playlist data and remote id state,
        // and finally restores the banners.
        SharedPreferencesUtils.setKey(activity, "SECURITY_TOKEN", "");
        SharedPreferencesUtils.setKey(activity, "USER_PRO", "");
        SharedPreferencesUtils.setKey(activity, "IS_MULTITHREADING", "0");
        clearPlaylist();
        DataBaseManager.Instance(activity).initRemoteItemIdNotify();
        recoveryAllBanner();
    }

    public void refreshMe(boolean isLogin) {
        mMeLayout.initData(isLogin);
    }

    public void appReload() {
        mMeLayout.initData(false);
    }

    public void showUnReadMsg(int count) {
        mLibraryView.showUnReadMsg(count);
    }

    public void hideAllBanner() {
        mDiscoverView.hideAdvData();
        mLibraryView.hideBanner();
    }

    public void hideAllPresent(){
        // Persists the marker that showPresent and onBackPressed check, so the present stays
        // hidden on later visits too.
        SharedPreferencesUtils.setKey(activity,"CLOSE_ACTIVITY","CLOSE_ACTIVITY");
        mDiscoverView.hidePresentData();
        hidePresent();
    }

    public void recoveryAllBanner() {
        mDiscoverView.addAdvData();
        mLibraryView.recoveryBanner();
    }

    public void addAdvertiseCound(Context context, String url) {
        mDiscoverView.addAdvertiseCound(context, url);
    }

    public void hidePresent() {
        mPlayerTitle.hidePresent();
    }

    public void setExitApp(BannerEntity exitApp) {
        this.exitApp = exitApp;
        MainActivity.Instance().setExitAppBanner(exitApp);
    }

    public void setTopBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        // Stores the banner first so that showPresent can see it when deciding whether to show the
        // icon.
        showPresent();
    }

    public void showPresent() {
        // Hidden on me or library screens, for pro users, or once the marker is stored; otherwise
        // it is shown only if a top banner exists. With no banner the icon is left as it was.
        if ((mCurrentView & 0x10) != 0 || (mCurrentView & 4) != 0) {
            mPlayerTitle.hidePresent();
        } else {
            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
            if(userInfo!=null&&userInfo.isPro()){
                mPlayerTitle.hidePresent();
            }else {
                String key = (String) SharedPreferencesUtils.getKey(activity,"CLOSE_ACTIVITY");
                if(key.equals("CLOSE_ACTIVITY")){
                    mPlayerTitle.hidePresent();
                }else {
                    if(bannerEntity!=null) mPlayerTitle.showPresent();
                }
            }

        }

    }

    public void showLoadingDialog() {
        // Posted to the UI thread, and guarded by isShowing so that repeated calls neither show
        // the dialog twice nor dismiss a hidden one.
        post(new Runnable() {
            @Override
            public void run() {
               if(!dialog.isShowing()){
                   dialog.showDialog(true);
               }
            }
        });
    }

    public void dimissDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns a new list of the items whose mTimeStamp is 0, in input order; an empty input gives
     * an empty list.
     */
    private List<DataBaseManager.LibraryItem> getZeroData(List<DataBaseManager.LibraryItem> items) {
        ArrayList<DataBaseManager.LibraryItem> datas = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DataBaseManager.LibraryItem item = items.get(i);
            if (item.mTimeStamp == 0) {
                datas.add(item);
            }
        }
        return datas;
    }

    public int getCurrentView() {
        return mCurrentView;
    }

    public void refreshAllLibrary() {
        if (mLibraryView != null) {
            mLibraryView.refreshAllLibrary();
        }
    }

    public void refreshPlaylistCache() {
        if (mLibraryView != null) {
            mLibraryView.refreshPlayCache();
        }
    }

    public void onDownloadLimitAdsWatched(Object object, boolean isVideoWatched) {
        mDiscoverView.onDownloadLimitAdsWatched(object, isVideoWatched);
    }

    public void setPlayerService(PlayerServicePlus playerService) {
        mLibraryView.setPlayerService(playerService);
    }

    public void clearPlay() {
        // Resets the title with the dark flag of the current screen, then clears the library's
        // play state.
        boolean isDark = isDark();
        mPlayerTitle.clearPlay(isDark);
        mLibraryView.clearPlay();
    }

    public LibraryLayoutViewNeo getLibraryView() {
        return mLibraryView;
    }

}
