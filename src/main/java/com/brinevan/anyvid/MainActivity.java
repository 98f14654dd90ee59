/*
 * Hosts the app's main screen: a three-tab bottom bar (discover, library, me) over a middle view
 * that does most of the page work, plus a splash and guide overlay. Start-up runs through
 * initEvent, which holds back the heavy setup in permissionGrantedInit2 until storage access is
 * settled. That setup binds the player and download services, loads home data, prepares the Python
 * and youtube-dl resources and registers the sniffer receiver. A broadcast URL opens a sniff
 * dialog whose choice goes through startSearch to LinkMobileUtil. The matching onSearchResponse is
 * parsed in showData, gathered in selectDownloadList and sent on as a batch-download JSON event.
 */
package com.brinevan.anyvid;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevan.anyvid.base.BaseApp;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.TabIndicatorView;
import com.brinevan.anyvid.custom.slpash.SplashView;
import com.brinevan.anyvid.dialog.DownloadLimitProDialog;
import com.brinevan.anyvid.dialog.ProNeoDialog;
import com.brinevan.anyvid.dialog.SniffFragmentDialog;
import com.brinevan.anyvid.dialog.SniffPlayListDialog;
import com.brinevan.anyvid.download.FileDownloadManagerService;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SearchResults;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.lock.LockActivity;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.BackgroundOKTask;
import com.brinevan.anyvid.utils.TimeLimitMoreThan60;
import com.brinevan.anyvid.utils.YouTubeChannelPlaylistUtil;
import com.brinevan.anyvid.video.VideoPlayerDemoActivity;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.brinevan.filemanager.folders.FolderActivity;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.callback.OnSearchListener;
import com.google.android.gms.activity;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.net.DownLoadService;
import com.brimevia.lib.net.receiver.NetConnetcedReceiver;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.DateTimeUtils;
import com.brimevia.lib.utils.PackageUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.HttpEntity;
import com.brimevia.lib.utils.permission.PermissionUtils;
import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Besides being the host screen, the activity is the listener for playlist changes, splash end,
 * permission results, player track changes and LinkMobileUtil search responses. Most of those
 * callbacks forward to mMidView, so that view must be injected before any of them fire.
 */
public class MainActivity extends BaseLinkActivity implements DataBaseManager.PlaylistListener,
        SplashView.SplashListener, PermissionUtils.PermissionGrant, PlayerServicePlus.PlayMusicChangeListener,
        OnSearchListener {

    /** The sniffer broadcast (sent by MessageService) and its url extra. */
    public static final String ACTION_SHOW_SNIFFER = "com.amoyshareanyvid.ACTION_SHOW_SNIFFER";
    public static final String EXTRA_SNIFFER_URL = "amoyshareanyvid_extra_url";
    // 请求权限码
    private static int REQUEST_PERMISSION_CODE = 1;
    // 读写权限
    private static String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
    // 播放音乐
    private PlayerServicePlus playerService;
    private boolean mIsPlayserviceConnected = false;
    private ServiceConnection mPlayerServiceConnection;

    private ServiceConnection mFileDownloadConnection;
    private FileDownloadManagerService fileDownloadService;



    @ViewInject(R.id.main_l_bottom)
    private LinearLayout mLBottom;
    @ViewInject(R.id.main_line)
    private View mLine;

    @ViewInject(R.id.main_mid)
    private MidLayoutViewPlus mMidView;
    @ViewInject(R.id.main_tab_discover)
    private TabIndicatorView mTabDiscover;
    @ViewInject(R.id.main_tab_library)
    private TabIndicatorView mTabLibrary;
    @ViewInject(R.id.main_tab_me)
    private TabIndicatorView mTabMe;

    @ViewInject(R.id.main_splash_view)
    private SplashView mSlashView;
    @ViewInject(R.id.main_rl_splash)
    private FrameLayout mRlSplash;
    /**
     * 亮屏时解除锁屏, 播放音乐时唤起锁屏页面
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    private KeyguardManager mKeyguardManager = null;

    /**
     * Set once initConfig has bound the services and run initLibrary. onActivityResult also reads
     * it, so the storage-grant path does not repeat the setup.
     */
    private boolean init = false;

    /**
     * Returns the instance stored in initEvent; before initEvent has run on any MainActivity this
     * is null, and a later instance replaces the earlier one.
     */
    public static MainActivity Instance() {
        return MainActivity.sMainActity;
    }

    /**
     * Lets the base class handle the purchase prompt first, then tells the middle view to close
     * its own purchase dialog of the same type.
     */
    @Override
    protected void dialogToBuy(String type) {
        super.dialogToBuy(type);
        mMidView.closeAppDialogToBuy(type);
    }

    /**
     * Screen on/off receiver registered in registorReceiver. It only acts once the player service
     * is bound, and opens the lock-screen player when music is playing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // playerService is only set after onServiceConnected, and it is cleared again on
            // disconnect, so early broadcasts are ignored here.
            if (playerService == null)
                return;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mKeyguardManager = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
                mKeyguardLock = mKeyguardManager.newKeyguardLock("");
                // A fresh KeyguardLock is made on each screen-on, and disableKeyguard is called on
                // it before the lock page may be launched.
                mKeyguardLock.disableKeyguard();
                if (playerService.isPlaying()) {
                    // Compares the top activity's class name so that LockActivity is not started a
                    // second time while it is already in front.
                    if (!PackageUtils.getTopAct(MainActivity.this).equals(LockActivity.class.getName())) {
                        startActivity(new Intent(MainActivity.this, LockActivity.class));
                    }
                }

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen-off uses the same playing check and top-activity check as screen-on, but
                // it leaves the keyguard alone.
                if (playerService.isPlaying()) {
                    if (!PackageUtils.getTopAct(MainActivity.this).equals(LockActivity.class.getName())) {
                        startActivity(new Intent(MainActivity.this, LockActivity.class));
                    }
                }
            }
        }
    };
    private NetConnetcedReceiver connetcedReceiver;
    /**
     * Reacts only to ACTION_SHOW_SNIFFER with a non-empty URL extra. It opens the sniff dialog
     * unless one made earlier is still visible, so a second broadcast cannot stack a second
     * dialog.
     */
    private BroadcastReceiver snifferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SHOW_SNIFFER.equals(action)) {
                String url = intent.getStringExtra(EXTRA_SNIFFER_URL);
                if (!TextUtils.isEmpty(url)) {
                    if (dialogFragment == null || !dialogFragment.isVisible()) {
                        showSnifferDialog(url);
                    }

                }

            }
        }
    };

    public boolean isNotifyItemLogin = false;
    /**
     * One-shot flag set from the playlist dialog. startSearch reads it to add the list marker to
     * the URL and then resets it to false.
     */
    private boolean belritraList = false;
    /**
     * Id returned by LinkMobileUtil.search for the latest request. onSearchResponse drops any
     * response whose id differs, so only the newest search is shown.
     */
    private int mSearchCallbackId = -1;
    /**
     * Pending search URL with its markers added. It is cleared once a response is handled, and
     * event 6003 re-runs startSearch only while it is still non-empty.
     */
    private String mSearchUrl = "";
    private SearchResults searchResults;
    /**
     * Stays null until a sniff dialog callback creates it. Each new sniff clears it, showData
     * fills it, and startBatchDownload empties it again.
     */
    private List<SearchResultEntity> selectDownloadList;
    private String downloadQuality = "";
    private String downloadType = "";

    /**
     * Kept so that snifferReceiver can test whether the last sniff dialog is still visible.
     */
    private SniffFragmentDialog dialogFragment;
    private String mSearchContent;

    private ServiceConnection mDownloadConnection;

    private DownLoadService downloadService;
    private SniffPlayListDialog sniffPlayListDialog;
    /**
     * Counts finished photo downloads in getSelectVideoData, so its toast shows only while the
     * count is below 1. startBatchDownload sets it back to 0.
     */
    private int count = 0;
    /**
     * Records whether the Python config files were ready. resourceDownloadSuccess uses it to run
     * getYoutubeDl once after a resource download.
     */
    private boolean pythonLoaded;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionGrant callback, whose onPermissionGranted and
        // onPermissionNotGranted are implemented further down.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[] {};
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // The static instance is set first, so code reached through MainActivity.Instance() during
        // the rest of set-up already sees this activity.
        sMainActity = this;

        ImageView newVersionAnim = (ImageView) findViewById(R.id.new_upgrade_gif);
        mSlashView.setListener(this);
        registorReceiver();
        initTab();
        showImmersion();
        PicassoUtils.loadResImage(this, R.mipmap.logo_new, newVersionAnim);
        initUserInfo();
        hasWindowPermission();
        // When storage access is still pending, the splash timer is not started here. It starts
        // instead from onPermissionGranted with code 8 or from onActivityResult with code 9.
        if (!hasPermission())
            return;

        postSplash();
    }
    /**
     * Restores the signed-in user and the guid from shared preferences into the application
     * object. Either step is skipped when its stored string is empty.
     */
    private void initUserInfo() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(MainActivity.this, "USER_INFO"))) {
            UserEntity info = (UserEntity) GsonUtils.jsonToObject(
                    SharedPreferencesUtils.getKey(MainActivity.this, "USER_INFO"),
                    UserEntity.class);
            LinkApplication.getApplication().setUserInfo(info);
        }

        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(MainActivity.this, "GUID"))) {
            String guid = SharedPreferencesUtils.getKey(MainActivity.this, "GUID");
            LinkApplication.getApplication().setGuid(guid);
        }
    }

    /**
     * Returns true when start-up may go on now, and in that case it has already run
     * permissionGrantedInit2. On Android 11+ without all-files access it opens the manage-storage
     * screen and returns false. On M to 10 it requests WRITE_EXTERNAL_STORAGE with code 8 when
     * showRequestPermission returns true. Below M it initialises at once.
     */
    public boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.isAndroid11()) {
                if (!PermissionUtils.hasManageExternalStorage(this)) {
                    showManageStorage();
                    return false;
                } else {
                    permissionGrantedInit2();
                }
            } else {
                boolean hasPermission = PermissionUtils.showRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermission)
                    requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 8);
                if (!hasPermission) {
                    permissionGrantedInit2();
                }
                // Trace: showRequestPermission true → request sent, init skipped, false returned.
                // False → init runs, true returned.
                return !hasPermission;
            }
        } else {
            permissionGrantedInit2();
        }
        return true;
    }

    /**
     * After 1.5 s it hides both splash containers and stores first-use as false, so later checks
     * of getIsFirstUse treat the app as already used.
     */
    private void postSplash() {
        PosterHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlSplash.setVisibility(View.GONE);
                SharedPreferencesUtils.setIsFirstUse(MainActivity.this, false);
                mSlashView.setVisibility(View.GONE);
                mSlashView.setFirst(false);
                if (SharedPreferencesUtils.getIsFirstUse(MainActivity.this))
                    mSlashView.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * Sets the icon, localised title, selected and normal colours, and icon size of each tab.
     * Discover gets the larger icon size; library and me use the small size.
     */
    public void initTab() {
        mTabDiscover.setTabIcon(R.drawable.ic_tab_discover_nor);
        mTabDiscover.setTabTitle(MultiLanguages.getLanguageString(this, MultiLanguages.getAppLanguage(this),
                R.string.home_tab_discover));
        mTabDiscover.setColor(getResources().getColor(R.color.home_tab_selected),
                getResources().getColor(R.color.color_3F3F41));
        mTabDiscover.setIconSize((int) getResources().getDimension(R.dimen.home_tab_icon_size));
        mTabLibrary.setTabIcon(R.drawable.ic_tab_library_nor);
        mTabLibrary.setTabTitle(MultiLanguages.getLanguageString(this, MultiLanguages.getAppLanguage(this),
                R.string.home_tab_library));
        mTabLibrary.setColor(getResources().getColor(R.color.home_tab_selected),
                getResources().getColor(R.color.color_3F3F41));
        mTabLibrary.setIconSize((int) getResources().getDimension(R.dimen.home_tab_icon_size_small));

        mTabMe.setTabIcon(R.drawable.ic_tab_me_nor);
        mTabMe.setTabTitle(MultiLanguages.getLanguageString(this, MultiLanguages.getAppLanguage(this),
                R.string.home_tab_me));
        mTabMe.setColor(getResources().getColor(R.color.home_tab_selected),
                getResources().getColor(R.color.color_3F3F41));
        mTabMe.setIconSize((int) getResources().getDimension(R.dimen.home_tab_icon_size_small));
        // Discover starts as the selected tab, which matches the view 2 that toDiscover shows.
        mTabDiscover.selected(true);
        mTabLibrary.selected(false);
        mTabMe.selected(false);

    }

    @Override
    protected boolean isHome() {
        return false;
    }

    /**
     * Called when the splash finishes. Only on first use does it schedule the 7-day download
     * set-up and the update check 1 s later; initLibrary does the same when it is not first use.
     * Afterwards first-use is stored as false.
     */
    @Override
    public void onLastSplash() {
        if (SharedPreferencesUtils.getIsFirstUse(MainActivity.this)) {
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init7DayDownload();
                    checkUpdate(getResources().getString(R.string.home_topic), true);
                }
            }, 1000);
        }
        SharedPreferencesUtils.setIsFirstUse(MainActivity.this, false);
        mSlashView.setVisibility(View.GONE);
    }

    private void initLibrary() {
        LinkMobileUtil.get().initTimer();
        hideBottom(false);
        // On later launches the middle view reloads at once, and the download quota and update
        // check are deferred by 1 s.
        if (!SharedPreferencesUtils.getIsFirstUse(this)) {
            if (mMidView != null) {
                mMidView.appReload();
            }
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init7DayDownload();
                    checkUpdate(getResources().getString(R.string.home_topic), true);
                }
            }, 1000);
        }
        // Writes default marker values for the auto-parse and download-notify keys only when they
        // are empty, so stored settings are never overwritten.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE"))) {
            SharedPreferencesUtils.setKey(this, "AUTO_POP_PARSE",
                    "AUTO_POP_PARSE");
        }
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "DOWNLOAD_NOTIFY"))) {
            SharedPreferencesUtils.setKey(MainActivity.this, "DOWNLOAD_NOTIFY",
                    "DOWNLOAD_NOTIFY");
        }
    }

    /**
     * Pro/ads dialog; a submit whose first argument is 0 opens the pricing page built from
     * url_belritra_pro. Cancel does nothing.
     */
    private void initNewProDialog() {
        ProNeoDialog proNeoDialog = new ProNeoDialog(MainActivity.this);
        proNeoDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... object) {
                if ((Integer) object[0] == 0) {
                    IntentHelper.toPriceSchema(MainActivity.this,
                            LinkApplication.getApplication().makeEntireUrl(R.string.url_belritra_pro), "", "", 2);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        proNeoDialog.showAdsAndProDialog();
    }

    /**
     * Finishes every activity tracked by BaseApp, then starts the main activity again from the
     * application context.
     */
    private void restartPage() {
        BaseApp.finishAll();
        BaseApp.restartMainActivity(LinkApplication.getApplication());
    }


    /**
     * Starts Microsoft Clarity with the device's Android id in base 36 as the user id and log
     * level None.
     */
    private void initClarity() {
        String androidIdInBase36 = DeviceUtils.getAndroidIdInBase36(getApplicationContext());

        ClarityConfig clarityConfig = new ClarityConfig("YOUR_CLARITY_PROJECT_ID", androidIdInBase36, LogLevel.None, false, true,
                Collections.singletonList("*"), ApplicationFramework.Native, Collections.emptyList(),
                Collections.emptyList(), false, null);
        Clarity.initialize(getApplicationContext(), clarityConfig);
    }

    /**
     * Guards the one-time steps. permissionGrantedInit2 can be reached from several permission
     * paths, but the services are bound and initLibrary runs only on the first call.
     */
    private void initConfig() {
        if (!init) {
            bindService();
            initLibrary();
            init = true;
        }
    }

    /**
     * Main start-up once storage access is settled. It sets up tracing, folders, the save
     * directory, image cache, download limit and speed-up state, then loads the middle view. After
     * that it binds services through initConfig and prepares the youtube-dl resources.
     */
    private void permissionGrantedInit2() {
        DataTrace.init(this);
        LocalFolderUpgrade.Instance().init(this);
        LibraryFileItem.resetLocalSaveDir(MainActivity.this,
                getString(R.string.library_downloads_file_save));
        LinkApplication.getApplication().loadImageCache(this);
        DownloadLimit.getInstance().initDownloadLimit();
        SpeedUp.getInstance().initSpeedUp();


        // The middle view needs this activity before loadHomeData and before the service callbacks
        // that use it.
        mMidView.setActivity(MainActivity.this);
        mMidView.loadHomeData();
        getDownloadCount();
        initAdsAndPro();
        initConfig();
        initUnity();

        initClarity();

        // In the non-reduce build the assets are copied from the APK. In the reduce build the
        // Python files come from the local folder, or from a download when they are missing.
        if (!LinkApplication.getApplication().isReduce()) {
            getYoutubeDl();
        } else {
            // When the config files are absent, resourceDownloadSuccess later calls getYoutubeDl,
            // because pythonLoaded is still false.
            pythonLoaded = LocalFolderUpgrade.Instance().initConfigFiles();
            if (!pythonLoaded) {
                // 需要下载py代码
                startDownloadResource();
            } else {
                // Even when pyScript fails and a download is started, getYoutubeDl below still
                // runs at once with the current files.
                if (!LocalFolderUpgrade.Instance().pyScript(MainActivity.this, "python3.zip"))
                    startDownloadResource();

                // 准备好py 然后准备youtubedl
                getYoutubeDl();
            }
        }
        LinkMobileUtil.get().setSearchListener(this);
        // The sniffer receiver is registered here only, after permissions, so sniffer broadcasts
        // that arrive earlier are not received.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW_SNIFFER);
        registerReceiver(snifferReceiver, filter);
    }

    /**
     * Reloads the middle view on later launches, and refreshes the download task list each time.
     * The user-info request flag is a toggle: when the flag is false the user is fetched by guid,
     * otherwise it is set to true.
     */
    @Override
    protected void onResume() {
        activity.onCreate(this);
        super.onResume();
        if (!SharedPreferencesUtils.getIsFirstUse(this)) {

            if (mMidView != null) {
                mMidView.appReload();
            }
        }
        // Event 10020 sets the flag to false, so the next resume fetches the user info again.
        if (!isRequestUser()) {
            getUserInfoByGuid();
        } else {
            setRequestUser(true);
        }
        if (mMidView != null) {
            mMidView.updateDownloadTask();
        }

    }

    /**
     * After the base class handles a watched download-limit ad, the middle view gets the same data
     * and the watched flag.
     */
    @Override
    protected void onDownloadLimitAdsWatched(Object data, String url, boolean isVideoWatched) {
        super.onDownloadLimitAdsWatched(data, url, isVideoWatched);
        mMidView.onDownloadLimitAdsWatched(data, isVideoWatched);
    }

    /**
     * Registers the screen on/off receiver and a network receiver, which also listens for
     * ACTION_USER_PRESENT. The network receiver object is reused if it already exists.
     */
    private void registorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
        if (connetcedReceiver == null) {
            connetcedReceiver = new NetConnetcedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(connetcedReceiver, intentFilter);

    }

    /**
     * Binds three services — player, file download manager and the library's DownLoadService — and
     * then the float service. Each one's connection fills the matching field and updates the
     * middle view.
     */
    private boolean bindService() {
        // The player connection is made first, so its existence means every binding has already
        // been requested. A repeat call binds nothing and reports whether the player is connected.
        if (mPlayerServiceConnection != null) {
            if (mIsPlayserviceConnected)
                return true;
            return false;
        }
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mIsPlayserviceConnected = true;
                // The binder is cast to the player's LocalBinder, so a binder from any other
                // service would throw here.
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) service;
                playerService = binder.getService();
                mMidView.initPlayer(playerService);
                playerService.setListener(MainActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Detaches the middle view and this activity as listeners before the reference is
                // dropped. Other callbacks then see playerService as null.
                mMidView.removePlaylistener();
                playerService.removeListener(MainActivity.this);
                playerService = null;
            }
        };
        bindService(new Intent(MainActivity.this, PlayerServicePlus.class), mPlayerServiceConnection,
                Context.BIND_AUTO_CREATE);


        // The file download manager connection tells the middle view to bind to the service and to
        // unbind from it as the service comes and goes.
        mFileDownloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                FileDownloadManagerService.LocalBinder binder = (FileDownloadManagerService.LocalBinder) service;
                fileDownloadService = binder.getService();
                mMidView.bindDownloadService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMidView.removeDownloadService();
                fileDownloadService = null;
            }
        };
        bindService(new Intent(MainActivity.this, FileDownloadManagerService.class), mFileDownloadConnection,
                Context.BIND_AUTO_CREATE);

        // The connection for the library's DownLoadService only keeps the reference; nothing else
        // is notified.
        mDownloadConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownLoadService.DownLoadBinder binder = (DownLoadService.DownLoadBinder) service;
                downloadService = binder.getService();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadService = null;
            }
        };
        bindService(new Intent(MainActivity.this, DownLoadService.class), mDownloadConnection,
                Context.BIND_AUTO_CREATE);
        bindFloatService();
        // A call that really binds always returns false, since the connections have not come up
        // yet.
        return false;
    }

    /**
     * Static reference used by Instance(). It is written in initEvent and is not cleared in the
     * shown code.
     */
    private static MainActivity sMainActity;


    @Event(R.id.main_tab_discover)
    private void toDiscover(View v) {
        doPageSwitch(v.getId());
        if (mMidView.getCurrentView() == 2)
            return;
        mMidView.switchShowView(2);
        mMidView.showPresent();
        DataTrace.dataTrace(this, "home_key", null);
    }

    @Event(R.id.main_tab_library)
    private void toLibrary(View v) {
        toLibrary();
    }

    /**
     * Tracks me_key and clears the player title background only when the switch really happened.
     */
    @Event(R.id.main_tab_me)
    private void toMe(View v) {
        if (change2User(v))
            return;

        mMidView.setPlayerTitleBg(android.R.color.transparent);
        DataTrace.dataTrace(this, "me_key", null);
    }

    /**
     * Returns true when view 16 is already showing. Otherwise it hides the presenter, switches to
     * view 16, reloads the app data and returns false.
     */
    private boolean change2User(View v) {
        doPageSwitch(v.getId());
        if (mMidView.getCurrentView() == 16)
            return true;
        mMidView.switchShowView(16);
        mMidView.hidePresent();

        mMidView.appReload();
        return false;
    }

    /**
     * The library view is prepared with switch2Library at once, and view 4 is shown 100 ms later.
     * Both steps are skipped when view 4 is current.
     */
    private void siwtchToLibraryView2() {
        if (mMidView.getCurrentView() == 4) {
            return;
        }
        mMidView.switch2Library();
        mMidView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mMidView.switchShowView(4);
                mMidView.setPlayerTitleBg(android.R.color.transparent);
            }
        }, 100);
    }


    /**
     * Public entry so other screens can select the library tab and trace library_key; it goes
     * through the same delayed switch as the tab click.
     */
    public void toLibrary() {
        doPageSwitch(R.id.main_tab_library);
        siwtchToLibraryView2();
        DataTrace.dataTrace(this, "library_key", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("onActivityResult", requestCode + "," + resultCode);
        // Request 10 binds the message service only when the result is RESULT_OK, while request
        // 122 shows the coupon dialog whatever the result.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            bindMessageService();
        }
        if (requestCode == 122) {
            showCouponDialog();
        }
        // Return from the manage-storage screen that showManageStorage opened. If access is now
        // granted and set-up has not yet run, the splash timer and start-up begin; otherwise the
        // screen is shown again.
        if (requestCode == 9) {
            if (PermissionUtils.hasManageExternalStorage(this)) {
                if (!init) {
                    postSplash();
                    permissionGrantedInit2();
                }
            } else {
                showManageStorage();
            }
        }
    }

    /**
     * Selects exactly the tab whose view id equals the given id and deselects the other two. For
     * example, R.id.main_tab_library leaves only the library tab selected.
     */
    private void doPageSwitch(int id) {
        TabIndicatorView[] indictors = new TabIndicatorView[] { mTabDiscover, mTabLibrary, mTabMe };
        for (int i = 0; i < indictors.length; i++) {
            indictors[i].selected(id == indictors[i].getId());
        }
    }

    /**
     * Back press: during the first-use splash, the activity finishes unless the middle view asks
     * for a second press. After that the middle view may consume it.
     */
    @Override
    public void onBackPressed() {
        if (SharedPreferencesUtils.getIsFirstUse(MainActivity.this) && mSlashView.getVisibility() == View.VISIBLE) {
            if (!mMidView.pressAgain()) {
                finish();
            }
            return;
        }
        if (mMidView.onBackPressed())
            return;
        // When neither the splash branch nor the middle view consumes back, the whole process is
        // ended.
        System.exit(0);
        moveTaskToBack(true);
    }

    /**
     * Shows or hides the bottom bar and its divider line at once. hideBottomSlide animates the
     * same change.
     */
    public void hideBottom(boolean hide) {
        if (hide) {
            mLBottom.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

        else {
            mLBottom.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each direction runs only when the bar is in the opposite state, so repeated calls have no
     * effect. The middle view's dark mode is turned off when the bar hides and on when it shows.
     */
    public void hideBottomSlide(boolean hide) {
        if (hide) {
            if (mLBottom.getVisibility() == View.VISIBLE) {
                // The Y values run from 0 to 1 of the bar's own height, so the bar slides down off
                // screen over 100 ms.
                TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                translate.setInterpolator(new AccelerateDecelerateInterpolator());
                translate.setDuration(100);
                mLBottom.startAnimation(translate);
                // Visibility changes right after startAnimation, so the bar is GONE in layout
                // while the slide is still playing.
                mLBottom.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mMidView.dark(false);
            }
        }

        else {
            if (mLBottom.getVisibility() == View.GONE) {
                TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                translate.setInterpolator(new AccelerateDecelerateInterpolator());
                translate.setDuration(100);
                mLBottom.startAnimation(translate);
                mLBottom.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
                mMidView.dark(true);
            }
        }

    }

    /**
     * Unbinds the services, ends LinkMobileUtil work, unregisters the receivers and removes the
     * speed-up listener. It then calls killAppProcess and dismisses any playlist sniff dialog.
     */
    @Override
    protected void onDestroy() {
        unBindService();
        LinkMobileUtil.get().terminationAll();
        unregisterReceiver(mReceiver);
        unregisterReceiver(connetcedReceiver);
        mMidView.removeSpeedUpListener();
        PackageUtils.killAppProcess(this);
        super.onDestroy();
        unregisterReceiver(snifferReceiver);
        if (sniffPlayListDialog != null) {
            sniffPlayListDialog.dismiss();
            sniffPlayListDialog = null;
        }
    }

    /**
     * Each connection is unbound only if it was created. The message and float connections are
     * fields from the base activity.
     */
    private void unBindService() {
        if (mPlayerServiceConnection != null) {
            unbindService(mPlayerServiceConnection);
        }
        if (mMessageConnection != null) {
            unbindService(mMessageConnection);
        }

        if (null != mFileDownloadConnection) {
            unbindService(mFileDownloadConnection);
        }

        if (null != mDownloadConnection) {
            unbindService(mDownloadConnection);
        }
        if (mFloatConnection != null) {
            unbindService(mFloatConnection);
        }

    }

    /**
     * Event-bus dispatcher. The base class handles each event first, then the code picks a
     * middle-view refresh, a tab switch or a retry.
     */
    @Override
    public void onMessageEvent(EventBase event2) {
        super.onMessageEvent(event2);
        switch (event2.getCode()) {
        // Code 10008 carries a LibraryFileItem that the middle view plays. This case and several
        // below it use mMidView without a null check.
        case 10008:
            mMidView.playFile((LibraryFileItem) event2.getData());
            break;
        case 10005:
            if (mMidView != null) {
                mMidView.refreshAllLibrary();
            }
            break;
        case 10004:
            if (mMidView != null) {
                mMidView.onLastMusicDelete();
            }

            break;
        case 10003:
            if (mMidView != null) {
                mMidView.refreshStatus(playerService);
            }
            break;
        case 10006:
            if (mMidView != null) {
                mMidView.refreshPlaylistCache();
            }
            break;
        // Code 40002 hides the banners, dismisses the remove-ad and exit dialogs, refreshes the
        // library and turns on every speed-up.
        case 40002:
            mMidView.hideAllBanner();
            dimissRemoveAdDialog();
            dimissExitDialog();
            mMidView.refreshAllLibrary();
            SpeedUp.getInstance().allSpeedUp(true);
            break;
        // Code 5001 refreshes the me page with true, fetches the remove-ad state for the login,
        // and refreshes the library and its download ad.
        case 5001:
            mMidView.refreshMe(true);
            // The signed-in user's playlists, favourites among them, are synced with the server now.
            PlaylistLayoutView.Instance().autoRefresh();
            getRemoveAdLogin();
            mMidView.refreshAllLibrary();
            mMidView.refreshLibraryDownloadAd();
            break;
        case 40005:
            mMidView.logout();
            mMidView.refreshAllLibrary();
            break;
        case 40003:
            mMidView.refreshMe(false);
            break;
        case 30003:
            doPageSwitch(R.id.main_tab_discover);
            mMidView.switchShowView(2);
            mMidView.hideAllPresent();
            break;
        case 20026:
            mMidView.updateSpeedUp();
            break;
        case 10020:
            Log.d("sjkhfjkshkfj", "onMessageEvent: 支付成功后的通知");
            // Clearing the flag makes the next onResume call getUserInfoByGuid.
            setRequestUser(false);
            break;

        // Code 10021 switches to the me view and shows the bottom bar after 500 ms. It is only
        // posted when the middle view exists.
        case 10021:
            if (mMidView != null) {
                mMidView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        change2User(mTabMe);
                        hideBottom(false);

                    }
                }, 500);
            }

            break;
        // Code 6003 repeats the last search if its URL was not yet cleared by showData.
        case 6003:
            Log.d("shkfhskhfshfk 123", "登录成功");
            if (!TextUtils.isEmpty(mSearchUrl)) {
                startSearch(mSearchUrl);
            }

            break;
        case 6004:
            // isNotifyItemLogin makes this start the login-gated download only once per activity,
            // because nothing in the shown code resets it.
            if (mMidView != null && !isNotifyItemLogin) {
                Log.d("sjkhfsjkhfkshfk", "onMessageEvent: 最原始的通知啊");
                isNotifyItemLogin = true;
                mMidView.getLibraryView().getDownloadsView().itemLoginStartDownLoad();
            }
            break;

        default:
            break;
        }
    }

    /**
     * When PermissionUtils reports a denied permission, the activity simply finishes.
     */
    @Override
    public void onPermissionNotGranted() {
        finish();
    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> object) {

    }

    /**
     * Queues the named file in the music playlist, with this activity as the callback that
     * onNewPlaylistItem answers.
     */
    public void playAudio(String name) {
        DataBaseManager.Instance(this).addToMusicPlaylist(name, MainActivity.this);

    }

    /**
     * Opens the folder that holds a file. For example "/sdcard/Download/a.mp4" becomes
     * "/sdcard/Download/" with the trailing slash kept; a path with no slash is passed unchanged.
     */
    public void openFileFolder(String path) {
        int index;
        if ((index = path.lastIndexOf('/')) != -1)
            path = path.substring(0, index + 1);
        Intent intent = new Intent(this, FolderActivity.class);
        intent.putExtra("directory", path);
        startActivity(intent);
    }

    /**
     * Starts the video player with the file path, display name, source URL and id as extras, then
     * traces play_video_key.
     */
    public void playVideoPath(String filepath, String videoName, String sourceUrl, int id) {
        Intent intent = new Intent(MainActivity.this, VideoPlayerDemoActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("videoName", videoName);
        intent.putExtra("EXTRA_URL", sourceUrl);
        intent.putExtra("EXTRA_ID", id);
        startActivity(intent);
        DataTrace.dataTrace(getApplicationContext(), "play_video_key", null);
    }

    public void toDiscover() {
        doPageSwitch(R.id.main_tab_discover);
        if (mMidView.getCurrentView() == 2)
            return;
        mMidView.switchShowView(2);
        mMidView.showPresent();
        DataTrace.dataTrace(this, "home_key", null);
    }

    /**
     * Sends a trimmed URL, with any cookies stored for it, to LinkMobileUtil. The returned id is
     * later matched against onSearchResponse.
     */
    public int search(String url) {
        String cookiesJson = CookiesManagerUtils.getCookiesByUrl(url, MainActivity.this);
        L.e("search", cookiesJson + "");
        int result = LinkMobileUtil.get().search(url.trim(), cookiesJson);
        L.e("search", result + ",\t" + url.trim());
        return result;
    }

    /**
     * Skipped while finishing; otherwise the middle view redraws its play state from the bound
     * player.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object data, int position) {
        if (isFinishing())
            return;
        if (mMidView != null) {
            mMidView.refreshStatus(playerService);
        }

    }

    @Override
    public void onClearAllPlayMusic() {
        if (mMidView != null) {
            mMidView.clearPlay();
        }
    }

    /**
     * Code 8 is the request sent by hasPermission, so a grant starts the splash timer and the
     * deferred start-up.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 8) {
            postSplash();
            permissionGrantedInit2();
        }

    }

    /**
     * Copies each playlist field into a MusicItem, with an empty string for the fifth argument,
     * and adds it to the player. It replaces the current queue when replace is true.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean replace) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname,
                "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl,
                item.mMediaLocation, item.mFormat, item.mState, item.mDate, item.mLive);

        // Needs a bound player. A playlist callback that arrives before onServiceConnected would
        // hit a null playerService.
        playerService.addMusic(musicItem, replace);

    }

    @Override
    public void onRemovePlaylistItem(int position, boolean isplaying) {

    }

    /**
     * Shows the download count as the library tab badge and in the middle view, then updates the
     * pause/resume control.
     */
    @Override
    protected void showDownloadNum(int count) {
        super.showDownloadNum(count);
        mTabLibrary.setTabUnreadCount(count);
        mMidView.showUnReadMsg(count);
        // 没有下载任务时更新暂停/继续按钮
        mMidView.getLibraryView().updateDownloadPauseState();
    }

    /**
     * Initial badge value from the count of library items in the downloading state. Any database
     * error is only printed, and the badge is left unchanged.
     */
    private void getDownloadCount() {

        try {
            int count = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
            mTabLibrary.setTabUnreadCount(count);
            mMidView.showUnReadMsg(count);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives youtube-dl a single string made of the local folder, a double-quote character, then
     * the python3.zip path. In the reduce build the zip path sits next to the cached cacert.pem;
     * otherwise it is the asset copy made after cacert.pem is extracted in the background.
     */
    public void getYoutubeDl() {
        if (LinkApplication.getApplication().isReduce()) {
            File cacert = FileUtils.getAssetsCacheFile(this, "cacert.pem");
            L.e("reduce", LocalFolderUpgrade.Instance().getLocalDir() + "\"" + cacert.getParent() + File.separator + "python3.zip");
            LinkMobileUtil.get()
                    .checkYoutubedlUpdate(LocalFolderUpgrade.Instance().getLocalDir() + "\"" +
                            cacert.getParent() + File.separator + "python3.zip");
        } else {
            // cacert.pem is copied off the main thread first, and python3.zip is fetched and the
            // update check started only in onPostExecute.
            new BackgroundOKTask(MainActivity.this) {
                @Override
                public void doInBackground() {
                    FileUtils.getAssetsCacheFile(MainActivity.this, "cacert.pem");
                }

                @Override
                public void onPostExecute() {
                    File pythonZip = FileUtils.getAssetsCacheFile(MainActivity.this, "python3.zip");
                    L.e("checkYoutubedlUpdate", LocalFolderUpgrade.Instance().getLocalDir() + "\"" + pythonZip.getAbsolutePath());
                    LinkMobileUtil.get()
                            .checkYoutubedlUpdate(LocalFolderUpgrade.Instance().getLocalDir() + "\"" + pythonZip.getAbsolutePath());
                }
            }.execute();

        }

    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem item) {

    }

    /**
     * Replaces the stored intent so getIntent returns the new one, then hands its EXTRA_KEYWORD to
     * the middle view's sniffer, which may receive null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String content = getIntent().getStringExtra("EXTRA_KEYWORD");
        mMidView.sniffer(content);

    }

    /**
     * Only the open-app interstitial is handled, and only while this activity is on top. On first
     * use, or within the interval, it just marks the ad as loaded.
     */
    @Override
    protected void onAdsReady(String adsType) {
        super.onAdsReady(adsType);
        if (!adsType.equals("interstitial_open_app"))
            return;
        if (!PackageUtils.getTopAct(this).equals(this.getClass().getName())) {
            return;
        }

        // On first use the ad is marked as handled without being shown.
        if (SharedPreferencesUtils.getIsFirstUse(this)) {
            adsLoad = true;
            return;
        }
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "SPLASH_ADS_TIME"))) {
            showOpenAppAds();
        } else {
            // genMinite is applied to the stored show time and now. A result of 2 or more shows
            // the ad again; for example, a value of 1 only sets adsLoad.
            long l = DateTimeUtils.genMinite(
                    Long.valueOf(SharedPreferencesUtils.getKey(this, "SPLASH_ADS_TIME")),
                    System.currentTimeMillis());
            if (l >= 2) {
                showOpenAppAds();
            } else {
                adsLoad = true;

            }
        }

    }

    /**
     * Shows the ad only if none was shown since adsLoad was last cleared and loadOpenAppAds
     * succeeds. It then stores the show time that onAdsReady measures from.
     */
    private void showOpenAppAds() {
        if (!adsLoad && loadOpenAppAds()) {
            SharedPreferencesUtils.setKey(this, "SPLASH_ADS_TIME", System.currentTimeMillis() + "");
            adsLoad = true;
            DataTrace.formatDataTrace("ad_interstitial_%s_show", "open_app", null);

        }
    }

    @Override
    protected void onLibraryAdvOpen(String content) {
        super.onLibraryAdvOpen(content);
        mMidView.addAdvertiseCound(this, content);

    }

    @Override
    public void onPlaylistMultiRemove(List object) {

    }

    /**
     * Drops responses from older or other searches by comparing ids before parsing.
     */
    @Override
    public void onSearchResponse(int id, int type, String result) {
        if (mSearchCallbackId != id)
            return;
        Log.d("sjhfjkshfkjs 1", "onSearchResponse: " + id);
        Log.d("sjhfjkshfkjs 2", "onSearchResponse: " + result);
        showData(result);

    }

    private String mError = "";

    /**
     * Parses a response whose "code" object holds "error". "0000" adds the returned items to
     * selectDownloadList; other codes show a message, redirect, or clear the pending URL and
     * return. When no branch returns, the collected list is checked against the download limit and
     * sent as a batch.
     */
    private void showData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            // A response without a "code" key, or one that throws while parsing, still falls
            // through to the batch step with whatever list already exists.
            if (jsonObject.has("code")) {
                JSONObject onErrorData = jsonObject.getJSONObject("code");
                mError = onErrorData.optString("error");
                if (mError.equalsIgnoreCase("0000")) {

                    if (jsonObject.has("data")) {
                        searchResults = (SearchResults) GsonUtils.jsonToObject(jsonObject.getString("data"),
                                SearchResults.class);
                        // Clearing the pending URL stops event 6003 from running this search
                        // again.
                        mSearchUrl = "";

                        // Example: a list already holding 2 items gets only the first of a 5-item
                        // response (3 in all), while a list holding 0 or 1 gets all 5.
                        if (selectDownloadList.size() > 1) { // 已有多条时只追加第一条
                            selectDownloadList.add(searchResults.getItems().get(0));
                        } else {
                            selectDownloadList.addAll(searchResults.getItems());
                        }
                        if (searchResults.getItems() != null && searchResults.getItems().size() > 0) {
                            if (!TextUtils.isEmpty(searchResults.getItems().get(0).getDuration()) && !LinkApplication.getApplication().isPro()) {
                                // For non-pro users, a first item longer than 60 minutes shows the
                                // limit toast and stops before downloading; the items were
                                // appended before this check.
                                if (TimeLimitMoreThan60.isGreaterThan60Minutes(searchResults.getItems().get(0).getDuration())) {
                                    CustomToast.showLongToast(MainActivity.this, getResources().getString(R.string.discover_sniffer_time_limit), R.drawable.ic_warning);
                                    return;
                                }
                            }
                        }
                        Log.d("hskjhfskjhk", "showData: 有多少条数据 " + selectDownloadList.size());
                    }

                } else if (mError.equalsIgnoreCase("20002")) {
                    // Error 20002 only clears the pending URL, and no message is shown.
                    mSearchUrl = "";
                    return;
                } else if (mError.equalsIgnoreCase("10003")) {
                    // Error 10003 with a redirect opens the browser screen on the redirect for
                    // facebook.com content, and for youtube.com too after a toast. Otherwise the
                    // branch falls through to the batch step.
                    if (onErrorData.has("redirect_url") && StringUtil.isPlatform(mSearchContent , "facebook.com")) {
                        String redirect_url = onErrorData.getString("redirect_url");
                        jumpWithArgs(IntentHelper
                                .dispatch(MainActivity.this, DiscoverActivity.class)
                                .putExtra("url_extra", redirect_url)
                                .putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;
                    }
                    if (onErrorData.has("redirect_url") && StringUtil.isPlatform(mSearchContent , "youtube.com")) {
                        String msg = onErrorData.optString("msg");
                        CustomToast.showLongToast(MainActivity.this, msg, R.drawable.ic_warning);
                        String redirect_url = onErrorData.getString("redirect_url");
                        jumpWithArgs(IntentHelper
                                .dispatch(MainActivity.this, DiscoverActivity.class)
                                .putExtra("url_extra", redirect_url)
                                .putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;
                    }

                } else if (mError.equalsIgnoreCase("10002")) {
                    // Error 10002 shows the fixed discover hint instead of the server's message.
                    String msg = getString(R.string.guide_discover_recommend);
                    CustomToast.showToast(MainActivity.this, msg, R.drawable.ic_warning);
                    mSearchUrl = "";
                    return;
                } else {
                    // Any other error code shows the server's "msg" and clears the pending URL.
                    String msg = onErrorData.optString("msg");
                    CustomToast.showToast(MainActivity.this, msg, R.drawable.ic_warning);
                    mSearchUrl = "";
                    return;
                }
            }
        } catch (Exception e) {
            Log.d("嗅探下载的错误提示", "showData: " + e.getMessage());
        }


        if (selectDownloadList != null && selectDownloadList.size() > 0) {
            // For non-pro users the base downloadLimit check gets the batch JSON and the first
            // item's URL; a true result stops before startBatchDownload.
            if (!LinkApplication.getApplication().isPro() && downloadLimit(getBatchDownloadData(),
                    selectDownloadList.get(0).getUrl(), true)) {
                return;

            }
            startBatchDownload();
        }
    }

    /**
     * Builds the JSON passed to the download-limit check. For Instagram, bit-4 entries are left
     * out without being downloaded, and null is returned after a toast when nothing remains.
     */
    private String getBatchDownloadData() {
        String json;
        if (StringUtil.isPlatform(mSearchContent, "instagram")) {
            List<SearchResultEntity> selectVideoData = getSelectVideoData(selectDownloadList, false);
            if (!selectVideoData.isEmpty()) {
                json = LinkConfig.getBatchDownloadJson4Instagram(this, selectVideoData);
            } else {
                CustomToast.showToast(this, getResources().getString(R.string.sniffer_not_vip), R.drawable.ic_warning);
                return null;
            }
        } else {
            json = LinkConfig.getBatchDownloadJson(MainActivity.this, selectDownloadList, downloadType, downloadQuality);

        }
        return json;
    }

    /**
     * Instagram entries are split first: bit-4 entries are downloaded as photos, and the rest are
     * posted as event 20008. Other sites post the whole list as event 20007 with the chosen type
     * and quality. The list and photo counter are reset in both cases.
     */
    public void startBatchDownload() {
        if (StringUtil.isPlatform(mSearchContent, "instagram")) {
            List<SearchResultEntity> imgList = getSelectVideoData(selectDownloadList, true);
            if (!imgList.isEmpty()) {
                String json = LinkConfig.getBatchDownloadJson4Instagram(this, imgList);
                EventBusManager.sendEvent(new EventBase<>(20008, json));
            } else {
                CustomToast.showToast(MainActivity.this, getResources().getString(R.string.sniffer_not_vip), R.drawable.ic_warning);
            }
            selectDownloadList.clear();
            count = 0;
        } else {
            String json = LinkConfig.getBatchDownloadJson(MainActivity.this, selectDownloadList, downloadType, downloadQuality);
            EventBusManager.sendEvent(new EventBase<>(20007, json));
            selectDownloadList.clear();
            count = 0;
        }
    }

    /**
     * Returns the entries whose bit is not 4; bit-4 entries are kept too when isBatchDownload is
     * false. In batch mode each bit-4 entry's thumbnail is downloaded into the photo folder under
     * a file name made safe by toFileName.
     */
    private List<SearchResultEntity> getSelectVideoData(List<SearchResultEntity> list, boolean isBatchDownload) {
        List<SearchResultEntity> result = new ArrayList<>();

        for (SearchResultEntity entity : list) {
            if (entity.getBit() == 4 && isBatchDownload) {
                HttpEntity.download(this, entity.getThumbnail(), LocalFolderUpgrade.Instance().getLocalDir() +
                        getResources().getString(R.string.belritra_file_photo),
                        toFileName(entity.getTitle() + "." + entity.getExt()), 0, new DownloadListener() {
                            @Override
                            public void onDownloadError(int what, Exception exception) {

                            }

                            @Override
                            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                            }

                            @Override
                            public void onProgress(int what, int progress, long fileCount) {

                            }

                            @Override
                            public void onFinish(int what, String filePath) {
                                FileUtils.addAndUpdate2SystemStorage(filePath);
                                // Each finished photo is added to system storage, but the toast
                                // appears only while count is below 1, that is for the first
                                // finish after a reset.
                                if (count < 1) {
                                    CustomToast.showToast(MainActivity.this, getResources().getString(R.string.sniffer_not_vip), R.drawable.ic_warning);
                                }
                                count++;

                            }

                            @Override
                            public void onCancel(int what) {

                            }

                            @Override
                            public void onPause(int what) {

                            }

                            @Override
                            public void onResume(int what) {

                            }
                        });
            } else {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Replaces both slash kinds so a title cannot create sub-folders. For example "a/b\c" with ext
     * "mp4" becomes "a_b_c.mp4".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Reuses the splash view as a three-image download guide; false is passed with the images.
     */
    public void showHow2DownloadGuard() {
        mSlashView.setRes(new int[] { R.mipmap.h2imgbg0, R.mipmap.h2imgbg1, R.mipmap.h2imgbg2 }, false);
        mSlashView.setVisibility(View.VISIBLE);
    }

    /**
     * Same overlay with the four site-guide images.
     */
    public void showHow2SitesGuard() {
        mSlashView.setRes(new int[] { R.mipmap.h2_sites_t1, R.mipmap.h2_sites_t2, R.mipmap.h2_sites_t3, R.mipmap.h2_sites_t4 },
                false);
        mSlashView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMultiPlaylist(List<LibraryFileItem> urls, int index) {

    }

    /**
     * Normalises the URL and starts the search. TikTok links are rewritten first, the search
     * marker is added when belriTraSearch says so, and the list marker is added once when
     * belritraList is set. Example: "…?v=x" becomes "…?v=x&BelriTraSearch=1&BelriTraList=1".
     */
    public void startSearch(String url) {
        try {
            mSearchUrl = url.trim();
            if (StringUtil.isPlatform(mSearchUrl, "tiktok")) {
                mSearchUrl = StringUtil.getTiktokVideoStr(mSearchUrl);
            }
                // The contains check keeps the marker from being added again when a URL that
                // already has it is searched once more, as loadMore and event 6003 do.
                if (StringUtil.belriTraSearch(mSearchUrl) && !mSearchUrl.contains("&BelriTraSearch=1")) {
                    mSearchUrl = mSearchUrl.concat("&BelriTraSearch=1");
                }
            if (belritraList) {
                if (StringUtil.belriTraSearch(mSearchUrl) && !mSearchUrl.contains("&BelriTraList=1")) {
                    mSearchUrl = mSearchUrl.concat("&BelriTraList=1");
                }
                belritraList = false;
            }
            // mSearchContent keeps the encoded URL for the platform checks and loadMore, while the
            // request itself uses the decoded copy.
            mSearchContent = mSearchUrl;
            url = URLDecoder.decode(mSearchUrl, "utf-8");
            L.e("startSearch", mSearchUrl + ",");
            // The new id replaces the old one, so a response to an earlier search is ignored from
            // now on.
            mSearchCallbackId = search(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pages forward from the last searchResults, which must be non-null. Search-list URLs use
     * nextPage as the whole new URL; others append "&token=" plus nextPageToken, for example
     * "…&BelriTraSearch=1&token=T".
     */
    public void loadMore() {
        if (LinkMobileUtil.get().isSearchlistUrl(mSearchContent)) {
            String nextPage = searchResults.getNextPage();
            mSearchContent = nextPage;
            startSearch(nextPage);
        } else {
            String nextPage = mSearchContent + "&token=" + searchResults.getNextPageToken();
            startSearch(nextPage);
        }
    }

    /**
     * Opens the search result screen for a keyword with auto search on and auto-parse download
     * off; isBatchDown is passed as EXTRA_FLAG.
     */
    private void startResultIntent(String searchContent, boolean isBatchDown) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SearchResultActivity_New.class);
        intent.putExtra("EXTRA_AUTO_SEARCH", true);
        intent.putExtra("EXTRA_KEYWORD", searchContent);
        intent.putExtra("EXTRA_FLAG", isBatchDown);
        intent.putExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Shown when a non-pro user has no downloads left. Submitting traces the upgrade tap and opens
     * the pricing page.
     */
    private void showDownlimitDialog() {
        DownloadLimitProDialog downloadLimitProDialog = new DownloadLimitProDialog(MainActivity.this);
        downloadLimitProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... object) {
                DataTrace.dataTrace(MainActivity.this, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(MainActivity.this,
                        LinkApplication.getApplication().makeEntireUrl(R.string.url_belritra_pro), "", "",
                        2);
            }

            @Override
            public void onCancel() {

            }
        });
        downloadLimitProDialog.show();

    }

    /**
     * Traces the popup and shows the dialog on the main looper. It is skipped when the activity is
     * finishing or its state is saved, since showing a DialogFragment after onSaveInstanceState
     * throws.
     */
    private void showSnifferDialog(String url) {
        DataTrace.dataTrace(this, "paste_url_popup", null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
                return;
            }
            dialogFragment = new SniffFragmentDialog();
            String showUrl = url;
            dialogFragment.setUrl(showUrl);
            dialogFragment.setOnSniffSearchListener(new SniffFragmentDialog.OnSniffSearchListener() {
                @Override
                public void onSniffSearch(String url, String quality, String type) {
                    // Every sniff starts from an empty list and stores the chosen quality and type
                    // for the batch JSON. belritraList is reset because single sniffs never carry
                    // the list marker.
                    if (selectDownloadList == null) {
                        selectDownloadList = new ArrayList<>();
                    } else {
                        selectDownloadList.clear();
                    }
                    downloadQuality = quality;
                    downloadType = type;
                    belritraList = false;
                    // YouTube playlist or channel links go to the result screen. Other links
                    // search at once for pro users, and for non-pro users only while
                    // getRestDownloadCount is above 0.
                    if (StringUtil.isYoutube(url) && (YouTubeChannelPlaylistUtil.isYoutubePlaylistLink(url) || YouTubeChannelPlaylistUtil.isYouTubeChannelLink(url))) {
                        startResultIntent(url, false);
                    } else if (!LinkApplication.getApplication().isPro()) {
                        int restDownloadCount = DownloadLimit.getInstance().getRestDownloadCount();
                        if (restDownloadCount > 0) {
                            startSearch(url);
                            CustomToast.showLongToast(MainActivity.this, getResources().getString(R.string.parse), R.drawable.ic_warning);
                        } else {
                            showDownlimitDialog();
                        }
                    } else {
                        startSearch(url);
                    }
                }

                @Override
                public void onPlayListSniff(String url, String quality, String type) {
                    showSniffListDialog(url, quality, type);
                }
            });
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // After the dialog is shown, the primary clip is replaced with an empty plain-text
                // clip.
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        });

    }

    /**
     * Playlist sniff dialog. One choice searches with the chosen list flag, quality and type; the
     * other opens the result screen with the batch flag set.
     */
    private void showSniffListDialog(String url, String quality, String type) {
        sniffPlayListDialog = new SniffPlayListDialog(MainActivity.this);
        sniffPlayListDialog.setOnSniffBelriTraListListener(new SniffPlayListDialog.OnSniffBelriTraListListener() {
            @Override
            public void onIsSniffBelriTraList(boolean belriTraFlag) {
                if (selectDownloadList == null) {
                    selectDownloadList = new ArrayList<>();
                } else {
                    selectDownloadList.clear();
                }
                downloadQuality = quality;
                downloadType = type;
                // The flag is read and reset by the startSearch call that follows.
                belritraList = belriTraFlag;
                startSearch(url);
                CustomToast.showLongToast(MainActivity.this, getResources().getString(R.string.parse), R.drawable.ic_warning);

            }

            @Override
            public void onEntireList() {
                if (selectDownloadList == null) {
                    selectDownloadList = new ArrayList<>();
                } else {
                    selectDownloadList.clear();
                }
                // The whole-list path clears the list but does not store quality or type, because
                // the result screen does the search.
                startResultIntent(url, true);
            }
        });
        sniffPlayListDialog.show();
    }

    /**
     * When the Python files were missing at start-up, a finished resource download starts
     * getYoutubeDl once; the flag then stops any repeat.
     */
    @Override
    protected void resourceDownloadSuccess(String zipPath) {
        super.resourceDownloadSuccess(zipPath);
        if (!pythonLoaded) {
            getYoutubeDl();
            pythonLoaded = true;
        }

    }
}
