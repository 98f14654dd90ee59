/*
 * Hosts an in-app web browser that loads a URL from the launching intent, lets the user bookmark
 * pages, and sends the current page to a remote parser to offer a download or a playlist addition.
 * A download tap goes through actionDownloading and startParse to LinkMobileUtil. The answer comes
 * back through onParseRemoteResponse and fills SingleDownloadDialog, and mCurCallbackId ties each
 * answer to the latest request. onLoading and initAll reset per-page state such as parseDownload,
 * add_playlist and the cached originDownloadData before each load. Many UI steps run on the shared
 * PostHandler after fixed delays, and the LocalFolderUpgrade, LinkMobileUtil and DataBaseManager
 * listeners added in initEvent are removed in onDestroy.
 */
package com.brinevan.anyvid.view.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.InstagramGuardView;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.ShadowLayout;
import com.brinevan.anyvid.custom.TiktokGuardView;
import com.brinevan.anyvid.custom.callback.onSourceGuardListener;
import com.brinevan.anyvid.custom.title.DiscoverTitleView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.BottomPlayListDialogPlus;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.dialog.discover.DiscoverDownloadDialog;
import com.brinevan.anyvid.dialog.discover.DiscoverPlaylistDialog;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.pop.CustomDownloadTip;
import com.brinevan.anyvid.pop.CustomMoreTip;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.PostHandler;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发现
 */

public class WebLoginDiscoverActivity extends BaseLinkActivity implements DiscoverTitleView.DiscoverTitleListener,
        LinkWebView.LinkWebViewUrlListener, LinkWebView.LinkWebViewFetchTitleListener, LinkWebviewLayout.PageFinishListener, OnParseRemoteUrlListener, LocalFolderUpgrade.UpdateLocationListener,
        LoadingView.LoadingViewListener,
        DataBaseManager.BrowserListener, PlayerServicePlus.PlayMusicChangeListener {


    @ViewInject(R.id.webview_discover)
    protected LinkWebviewLayout linkWebviewLayout;
    @ViewInject(R.id.dwBtnLayout)
    private ImageView mDwBtnLayout;//下载按钮
    @ViewInject(R.id.add_btn)
    private ImageView mAddBtn;//加入播放列表
    @ViewInject(R.id.title_view_discover)
    protected DiscoverTitleView mTitleView;
    protected String mTitle;
    private BottomPlayListDialogPlus bottomPlayListDialog;
    private ServiceConnection mPlayerServiceConnection;
    private PlayerServicePlus playerService;
    private boolean loadAndDownload;
    private DiscoverDownloadDialog discoverDownloadDialog;
    private DiscoverPlaylistDialog discoverPlaylistDialog;
    private SingleDownloadDialog singleDownloadDialog;
    private OriginDownloadData originDownloadData;
    private OriginParseData originParseData;
    /**
     * Picks which pending flag startParse sets: it is compared with action_download (0) and
     * action_add_playlist (1). It stays -1 until actionDownloading first sets it.
     */
    private int action = -1;
    private int action_download = 0;
    private int action_add_playlist = 1;
    private boolean loading;
    private String mSuggestion;
    /**
     * True while a download parse is awaited. actionDownloading and startParse set it; the parse
     * answer and every page reset clear it.
     */
    private boolean parseDownload;
    private boolean parseScriptError;
    /**
     * True while a playlist parse is awaited. addDownload ignores taps while it is set, and
     * onParseRemoteResponse clears it when the answer arrives.
     */
    private boolean add_playlist;
    private String title;
    /**
     * Music stream volume saved by mute and written back by unmute; it holds 0 until mute has run
     * once.
     */
    private int currrentVolume;
    private String parseUrl;
    /**
     * Id returned by the latest parse request; onParseRemoteResponse drops answers that carry any
     * other id. It is -1 before the first request.
     */
    private int mCurCallbackId = -1;
    @ViewInject(R.id.card_download)
    private ShadowLayout mCardDownload;
    @ViewInject(R.id.l_download)
    private LinearLayout mLDownload;
    @ViewInject(R.id.l_add)
    private LinearLayout mAddLayout;
    @ViewInject(R.id.l_progress_download)
    private LinearLayout mLProgressDownload;
    @ViewInject(R.id.l_progress_playlist)
    private LinearLayout mLProgressPlaylist;
    @ViewInject(R.id.tiktok_guard)
    private TiktokGuardView tiktokGuardView;
    @ViewInject(R.id.instagram_guard)
    private InstagramGuardView instagramGuardView;
    /**
     * Set when the user confirms the matching guard view; loadUrl then skips that guard and loads
     * the page.
     */
    private boolean tiktok = false;
    private boolean ins = false;
    protected String originalUrl;
    /**
     * Keeps showDiscoverGuard from scheduling its tips more than once per activity instance.
     */
    private boolean flag;
    /**
     * Shared handler for every delayed step in this screen: button resets, timer resumes, tips and
     * dialog closes.
     */
    private PostHandler handler = new PostHandler();
    private String cookies = "";
    /**
     * Read from EXTRA_FLAG_AUTO_CLOSE; when set, the Instagram guard and the first-use tips are
     * skipped, and loadFinish may close the screen after cookies are stored.
     */
    private boolean autoClose;
    private boolean initAll;

    /**
     * Returns whether a type 1 browser entry exists whose source URL equals url exactly; showPop
     * uses it to pick the first menu icon. When no entry exists it also resets mAddBtn to the
     * not-added icon.
     */
    private boolean addRemark(String url) {

        BrowserItem item = DataBaseManager.Instance(this).getBrowserItem(url, 1);
        if (item == null) {
            mAddBtn.setImageResource(R.mipmap.add_nor);
            return false;
        } else {
            return item.getSourceUrl().equals(url);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.discover_activity_special;
    }

    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    /**
     * Player service callback, skipped while finishing so the title view is not updated as the
     * activity goes away.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object info, int index) {
        if (!isFinishing()) {
            mTitleView.refreshPlayState(playerService, false);
        }
    }

    @Override
    public void onClearAllPlayMusic() {
        if (!isFinishing()) {
            mTitleView.clearPlay(false);
        }
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    /**
     * setIntent must run before loadUrl, because loadUrl reads its URL and flags from getIntent();
     * without it the previous intent's URL would load again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadUrl();
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    /**
     * Code 10003 refreshes the title bar play state and 10004 clears it. Code 40002 dismisses the
     * remove-ad dialog and calls hideDownloadBanner, and 5001 calls getRemoveAdLogin. Other codes
     * reach only the superclass.
     */
    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        int code = event.getCode();

        switch (code) {
            case 10003:
                //播放状态修改
                mTitleView.refreshPlayState(playerService, false);
                break;

            case 10004:
                //全部清空
                mTitleView.clearPlay(false);
                break;

            case 40002:
                dimissRemoveAdDialog();

                hideDownloadBanner();

                break;


            case 5001:

                getRemoveAdLogin();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDownloadLimitAdsWatched(Object data, String tag, boolean isWatchVideoAds) {
        super.onDownloadLimitAdsWatched(data, tag, isWatchVideoAds);
        // data is the download JSON string. Single requests are posted as event 20005, the same
        // code the submit listener sends, and batch requests as 20007. The dialog then closes and
        // a toast reports the result chosen by isWatchVideoAds.
        String path = (String) data;
        if (!mAdsAndProDialog.isBatch()) {
            EventBusManager.sendEvent(new EventBase<Object>(20005, path));
        } else {
            EventBusManager.sendEvent(new EventBase<Object>(20007, path));
        }
        if (singleDownloadDialog != null) {
            singleDownloadDialog.dismiss();
        }
        CustomToast.showToast(this, getResources().getString(isWatchVideoAds ? R.string.get_success : R.string.get_failed), R.mipmap.toast_success);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The dialogs, singleDownloadDialog above all, must be created before loadUrl runs further
        // down, since loadUrl calls initAll and dimissSingleDialog, which both dereference it.
        super.initEvent(savedInstanceState);

        //1、创建LinkWebview
        linkWebviewLayout.init(this);
        linkWebviewLayout.clearHistory();
        //左右展现手势
        linkWebviewLayout.setEnableLeftRightMove(true);
        //2、设置监听
        linkWebviewLayout.setUrlListener(this);
        linkWebviewLayout.filterError(true);
        linkWebviewLayout.setFetchTitleListener(this);
        linkWebviewLayout.setPageFinishListener(this);

        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitleView.getTitleBar());
        }
        mTitleView.setTitleListener(this);
        // Registers for remote parse answers; onDestroy removes this listener so the shared
        // LinkMobileUtil stops calling back into a destroyed activity.
        LinkMobileUtil.get().setParseListener(this);
        DataBaseManager.Instance(this).addBrowserListener(this);

        //更新目录
        LocalFolderUpgrade.Instance().setListener(this);

        //播放列表弹窗
        initBottomDialog();

        //下载弹框
        initDiscoverBottomDownloadDialog();

        //添加到等待播放列表
        initDiscoverBottomPlaylistDialog();

        //单个下载弹框
        initSingleDialog();

        //显示所有文件数量
        getDownloadCount();

        //UnityAds 广告初始化
        initUnity();


        //加载广告
        initAdsAndPro();

        loadUrl();

        bindPlayerService();

        initFixScriptDialog();

        // Guards block tiktok and instagram links until the user confirms. Confirming sets the
        // matching flag and re-runs loadUrl, which then gets past the guard.
        tiktokGuardView.setListener(new onSourceGuardListener() {
            @Override
            public void startDownload() {
                tiktok = true;
                loadUrl();
            }
        });
        instagramGuardView.setListener(new onSourceGuardListener() {
            @Override
            public void startDownload() {
                ins = true;
                loadUrl();
            }
        });
    }

    /**
     * Reads the URL and flags from the current intent on every call, so it serves both the first
     * launch and onNewIntent, and does nothing for an empty URL. A tiktok URL stops at its guard
     * until tiktok is true. An instagram URL stops at its guard unless autoClose or ins is set.
     * Past the guards it hides both guards, resets per-page state, loads the page and closes any
     * open download dialog.
     */
    private void loadUrl() {

        // EXTRA_AUTO_PARSE_DOWNLOAD asks loadFinish to start a download parse when the page
        // finishes; loadFinish clears it after the first finished page, so it fires at most once
        // per load.
        loadAndDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
        originalUrl = getIntent().getStringExtra("url_extra");
        //本次浏览是否需要自动关闭
        autoClose = this.getIntent().getBooleanExtra("EXTRA_FLAG_AUTO_CLOSE", false);
        if (!TextUtils.isEmpty(originalUrl)) {

            mTitleView.setUrl(originalUrl);
            if (StringUtil.isPlatform(originalUrl, "tiktok")) {
                if (!tiktok) {
                    tiktokGuardView.setVisibility(View.VISIBLE);
                    return;
                }
            } else if (StringUtil.isPlatform(originalUrl, "instagram")) {
                if (!autoClose && !ins) {
                    instagramGuardView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            tiktokGuardView.setVisibility(View.GONE);
            instagramGuardView.setVisibility(View.GONE);
            initAll(true);
            linkWebviewLayout.loadUrl(originalUrl);
            dimissSingleDialog();
        }
    }

    /**
     * Formats the given string resource with R.string.src_s as its first argument and
     * R.string.logo_s as its second.
     */
    public String makeEntireUrl(int url) {
        String resultUrl = String.format(getResources().getString(url), getResources().getString(R.string.src_s), getResources().getString(R.string.logo_s));
        return resultUrl;
    }


    @Event(R.id.back)
    private void back(View view) {
        backward();
    }

    /**
     * Toggles the bookmark for the current page, the same action as the l_add row and the first
     * popup menu item.
     */
    @Event(2131296784)
    private void addBookRemark(View view) {
        addBookRemark();
    }


    /**
     * Toggles the type 1 browser entry for the current URL: it adds one with the fetched title
     * when none exists, otherwise removes it by id. It does nothing offline. The icon and toast
     * change later in onAddBrowserItem or onRemoveBrowserItem, not here.
     */
    private void addBookRemark() {
        if (NetWorkUtils.isNetAvaliable(this)) {
            BrowserItem item = getBrowserItem(linkWebviewLayout.currentUrl());
            if (item == null) {
                DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, true);
            } else {
                DataBaseManager.Instance(this).removeFromBrowser(item.getId(), 1, item.getSourceUrl());
            }
        }
    }

    @Event(R.id.forward)
    private void forward(View view) {
        linkWebviewLayout.forwardPressed();
    }

    /**
     * A disabled card opens the explanation dialog instead, and a pending playlist parse makes the
     * tap a no-op. Search-like pages open the search screen with a keyword: a YouTube results
     * page, a search list URL, or an Instagram or erome main page. Any other page that
     * isTheUrlIsMain accepts starts a download parse.
     */
    @Event(R.id.l_download)
    private void addDownload(View view) {
        if (!mCardDownload.isEnabled()) {
            showDiscoverBottomDownload();
            return;
        }
        if (add_playlist) {
            return;
        }
        if (StringUtil.isYoutubeSearchResults(mTitleView.getContent()) || LinkMobileUtil.get().isSearchlistUrl(mTitleView.getContent()) || (isTheUrlIsMain(mTitleView.getContent()) && StringUtil.isPlatform(mTitleView.getContent(), "instagram")) || (isTheUrlIsMain(mTitleView.getContent()) && StringUtil.isPlatform(mTitleView.getContent(), "erome"))) {
            //跳转搜索
            String searchWord = mTitleView.getContent();
            // For a YouTube results URL, the keyword from StringUtil.getYoutubeSearchWord is
            // URL-decoded, so hello%20world becomes hello world; on an encoding error the raw
            // address bar text is used instead.
            if (StringUtil.isYoutubeSearchResults(mTitleView.getContent())) {
                String urlContent = StringUtil.getYoutubeSearchWord(searchWord);
                try {
                    searchWord = URLDecoder.decode(urlContent, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    searchWord = mTitleView.getContent();
                }
            }

            String mid = searchWord;
            // The keyword is saved as a search record, and the web view is paused before the
            // search screen opens, then resumes after 500 ms.
            pauseAndDelayResume(linkWebviewLayout);
            RecordsDao.getInstance(this, "search").addRecords(mid, "", "", "search");
            jumpWithArgs(IntentHelper.dispatch(this, SearchResultActivity_New.class)
                    .putExtra("EXTRA_KEYWORD", mid)
                    .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
        } else if (isTheUrlIsMain(linkWebviewLayout.currentUrl())) {
            //下载
            actionDownloading(linkWebviewLayout.currentUrl());
        }
    }

    @Event(R.id.l_add)
    private void addPlaylist(View view) {
        addBookRemark();
    }

    /**
     * Pauses the web layout and its timers, then resumes both 500 ms later; resumeTimers skips the
     * resume if the activity is finishing by then.
     */
    private void pauseAndDelayResume(LinkWebviewLayout mDiscoverWebView) {
        pauseTimers(mDiscoverWebView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeTimers(mDiscoverWebView);
            }
        }, 500);
    }

    @Event(R.id.menu)
    private void showMorePop(View view) {
        showPop(view);
    }

    /**
     * Detaches from the player service and unbinds it, destroys the web layout, then unregisters
     * the global listeners added in initEvent so those singletons keep no reference to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerService != null)
            playerService.removeListener(this);
        if (mPlayerServiceConnection != null) {
            unbindService(mPlayerServiceConnection);
        }
        linkWebviewLayout.reload();
        linkWebviewLayout.destroy();
        LocalFolderUpgrade.Instance().removeListener(this);
        LinkMobileUtil.get().removeParseListener(this);
        DataBaseManager.Instance(this).removeBrowserListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is passed on to the web layout's image chooser; every other
        // result stops at the superclass.
        if (requestCode != 10001) {
            return;
        }
        linkWebviewLayout.onImageChooserResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        backward();
    }

    /**
     * The web layout first tries to go back in its own history; the activity finishes only when
     * backPressed returns false.
     */
    private void backward() {
        if (linkWebviewLayout.backPressed()) {
            return;
        }
        finish();
    }

    /**
     * Saves the current music stream volume at once but sets the stream to 0 only after 500 ms;
     * unmute writes the saved value back.
     */
    public void mute(Context context) {
        final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        L.e("mute", currrentVolume + ",");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }, 500);
    }

    public void unmute(Context context) {
        final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currrentVolume, 0);
    }

    /**
     * Runs when the web view starts a new page. It clears the title, both parse results, the
     * dialog selection and both pending flags, and restores the button layouts. It then disables
     * the bottom controls until initBottom re-enables them for a downloadable page.
     */
    @Override
    public void onLoading(String url) {
        //初始化
        title = "";
        originParseData = null;
        originDownloadData = null;
        singleDownloadDialog.setSelectData(null);
        add_playlist = false;
        parseDownload = false;
        //动画还原
        initParseState();
        initDownloadState();
        disableBottom();
        L.e("onLoading", parseDownload + "");
    }

    /**
     * Performs the same reset as onLoading; loadUrl and onRefreshUrl call it before starting a
     * load.
     */
    public void initAll(boolean isLoading) {
        title = "";
        originParseData = null;
        originDownloadData = null;
        singleDownloadDialog.setSelectData(null);
        parseDownload = false;
        //动画还原
        initDownloadState();
        add_playlist = false;
        initParseState();
        disableBottom();

    }

    /**
     * For a real page (neither empty nor about:blank) it shows the URL and schedules initBottom.
     * It also runs the one-time auto download parse, refreshes the bookmark icon, and shows the
     * first-use tips on main pages. When setInstagramCookies returns true and autoClose is set,
     * the screen closes. On an Instagram URL it posts 6002 and opens search with originalUrl;
     * otherwise it posts 6003 and finishes after 500 ms.
     */
    @Override
    public void loadFinish(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
            mTitleView.setUrl(url);
            initBottom(url);
            if (loadAndDownload) {
                loadAndDownload = false;
                if (isTheUrlIsMain(url)) {
                    actionDownloading(url);
                }
            }
            //恢复原始
            mAddLayout.setEnabled(true);
            getBrowserItem(linkWebviewLayout.currentUrl());
            L.e("loadFinish", url + ",");

            if (isTheUrlIsMain(url) && !autoClose) {
                showDiscoverGuard();
            }
            if (CookiesManagerUtils.setInstagramCookies(this, url)) {
                if (!originalUrl.equals("https://www.instagram.com") || !originalUrl.equals("https://www.instagram.com/")) {
                    //刷新成功
                    if (autoClose) {//自动关闭的标识
                        if (StringUtil.isPlatform(url, "instagram")) {
                            EventBusManager.sendEvent(new EventBase<>(6002));
                            jumpWithArgs(IntentHelper.dispatch(this, SearchResultActivity_New.class)
                                    .putExtra("EXTRA_KEYWORD", originalUrl)
                                    .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                            finish();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //登录成功
                                    EventBusManager.sendEvent(new EventBase<>(6003));
                                    finish();
                                }
                            }, 500);
                        }

                    }
                }
            }
        } else {
            // An empty or about:blank page shows the discover placeholder text in the address bar
            // instead of a URL.
            mTitleView.setUrl(getResources().getString(R.string.discover_address));
        }
    }

    /**
     * Keeps the fetched title for later bookmarking and records the page as a type 2 and a type 1
     * entry. This happens only when online and only for network URLs; an about:blank title is
     * ignored.
     */
    @Override
    public void onFetched(String title) {

        if (title.equals("about:blank")) {
            return;
        }
        if (NetWorkUtils.isNetAvaliable(this)) {
            if (!URLUtil.isNetworkUrl(linkWebviewLayout.currentUrl())) {
                return;
            }
            this.title = title;
            //浏览记录
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 2, "", true, false);
            //播放历史
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, false);
        }
    }

    /**
     * The playlist branch runs first; if its dialog did not open and no download parse is pending,
     * handling stops there. The download branch schedules the button reset for 500 ms later and
     * clears parseDownload before reading the JSON. Error 20002 shows the script error and error
     * 10003 ends without action. Any other error value inside a code object is mapped to
     * OriginDownloadData and loaded into the dialog. A body with no code object loads nothing, and
     * a parsing failure shows the error view and clears the cache.
     */
    @Override
    public void onParseRemoteResponse(int callbackId, int httpCode, String s) {
        // Example: a parse returns id 7, then another parse starts and returns id 8; a late answer
        // for 7 now fails this check and is dropped.
        if (mCurCallbackId != callbackId) return;

        L.e("onParseRemoteResponse1", "," + parseDownload);
        L.e("onParseRemoteResponse1", ",httpCode=" + httpCode);
        if (add_playlist) {
            //还原解析进度条
            initParseState();
            add_playlist = false;
            L.e("显示弹窗", "显示弹窗");
            boolean isOpen = showBottomPlaylistDialog(s);
            if (!isOpen && !parseDownload) {
                return;
            }
        }
        if (parseDownload) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDownloadState();
                }
            }, 500);

            parseDownload = false;
            try {
                JSONObject jsonObject = new JSONObject(s);
                L.e("onParseRemoteResponse", s);
                if (showScriptError(jsonObject)){
                    return;
                }
                if (jsonObject.has("code")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("code");
                    Log.d("hsjkfhsjkh1111", "onParseRemoteResponse: " + jsonObject1);
                    String errorCode = jsonObject1.optString("error");
                    Log.d("hsjkfhsjkh2222", "onParseRemoteResponse: " + errorCode);

                    jsonObject1.optString("error");
                    jsonObject1.optString("redirect_url");
                    if (!errorCode.equalsIgnoreCase("10003")){
                        originDownloadData = (OriginDownloadData) GsonUtils.jsonToObject(s, OriginDownloadData.class);
                        // The source URL comes from the address bar, so the dialog and the
                        // download JSON built on submit refer to the page on screen.
                        originDownloadData.setSourceUrl(mTitleView.getContent());
                        L.e("onParseRemoteResponse", s);
                        loadData(originDownloadData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e("onParseRemoteResponse Failed", e.getMessage());
                showError();
                originDownloadData = null;
            }
        }
    }

    /**
     * Hands the parsed data and the backup download location to the dialog; skipped while
     * finishing.
     */
    public void loadData(OriginDownloadData originData) {
        if (!isFinishing()) {
            //选中数据
            singleDownloadDialog.loadData(DataBaseManager.Instance(this).getBackUpLocation(), originData,false);
        }
    }

    @Override
    public void onTitleLeft() {
        finish();
    }

    @Override
    public void onTitleCenter() {
        // Pauses the web view briefly and opens search prefilled with the address bar text.
        pauseAndDelayResume(linkWebviewLayout);
        IntentHelper.toSearch(this, mTitleView.getContent(), 1);
    }

    @Override
    public void onTitleRight(int type) {
        // Type 0 opens the library and 1 the music player, each after pausing the web view; other
        // types are ignored.
        switch (type) {
            case 0:
                pauseAndDelayResume(linkWebviewLayout);
                IntentHelper.toLibrary(this);
                break;

            case 1:
                pauseAndDelayResume(linkWebviewLayout);
                IntentHelper.showMusicPlayer(this);
                break;
        }

    }

    @Override
    public void onRefreshUrl() {
        // Reloads the page and resets the per-page state so cached parse results from before the
        // refresh are not reused.
        linkWebviewLayout.reload();
        initAll(true);
    }

    @Override
    public void onFeedBackClick() {

    }

    @Override
    public void onWebLoadUrlChanged(String url) {

    }

    /**
     * Retry from the dialog's error view. After a script error it offers the fix dialog instead.
     * Otherwise it shows loading and, when online on a main page, restarts the parse. If
     * actionDownloading returns false because data was cached, the error view returns after 1 s
     * and the cache is cleared, so the next retry parses again. Offline, the error view returns
     * after 1 s.
     */
    @Override
    public void onFailedClickListener() {
        if (parseScriptError) {
            showFixScriptDialog();
            return;
        }
        singleDownloadDialog.showLoading();
        if (NetWorkUtils.isNetAvaliable(this)) {
            if (isTheUrlIsMain(linkWebviewLayout.currentUrl())) {
                if (!actionDownloading(linkWebviewLayout.currentUrl())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showError();
                            originDownloadData = null;
                        }
                    }, 1000);
                }
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showError();
                }
            }, 1000);
        }

    }


    @Override
    public void onNoDataClick() {
    }


    /**
     * The layout pauses before its timers, and resumeTimers reverses this order.
     */
    private void pauseTimers(LinkWebviewLayout layout) {
        layout.pause();
        layout.pauseTimers();
    }


    private void resumeTimers(LinkWebviewLayout layout) {
        // Skipped while finishing so a delayed resume does not restart a web view that is being
        // torn down.
        if (isFinishing()) return;
        layout.resumeTimers();
        layout.resume();
    }

    /**
     * Restores the download card after a parse: hides the progress row, shows and enables the
     * card, and paints its shadow in the theme accent colour.
     */
    private void initDownloadState() {
        mLProgressDownload.setVisibility(View.GONE);
        mCardDownload.setEnabled(true);
        mCardDownload.setVisibility(View.VISIBLE);
        int startColor = ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.colorAccent);
        mCardDownload.setShadowColor(startColor);
        mLDownload.setBackgroundResource(R.drawable.addplay_shadow);

    }

    /**
     * Restores the add row after a playlist parse by hiding its progress row and showing the
     * button again.
     */
    private void initParseState() {
        mLProgressPlaylist.setVisibility(View.GONE);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Greys out the download card and disables the add row, but only while the web layout is
     * visible; otherwise the controls keep their current state.
     */
    private void disableBottom() {
        if (linkWebviewLayout.getVisibility() != View.VISIBLE) return;
        mCardDownload.setEnabled(false);
        mCardDownload.setShadowColor(getResources().getColor(R.color.defaultShadow));
        mLDownload.setBackgroundResource(R.drawable.bg_disable_shadow);
        mAddBtn.setImageResource(R.mipmap.add_download);
        mAddLayout.setEnabled(false);
    }

    /**
     * Swaps the add button for its progress row while a playlist parse runs; initParseState
     * reverses this.
     */
    private void showParsing() {
        mLProgressPlaylist.setVisibility(View.VISIBLE);
        mAddBtn.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.GONE);
    }

    /**
     * Plays the slide-then-fade that turns the download card into its progress row.
     */
    private void showDownloading() {
        startTransport(true);

    }

    /**
     * Sets up the download card 500 ms after a load, skipped if the web layout is hidden by then.
     * On Instagram the card stays disabled while INSTAGRAM_COOKIES is empty. With those cookies,
     * and on other sites, it is enabled only for URLs that isTheUrlIsMain accepts. On tiktok URLs
     * the download row is hidden.
     */
    private void initBottom(String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linkWebviewLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                final int color = ColorHelper.getColorHelper().getColorFromAttr(WebLoginDiscoverActivity.this, R.attr.colorAccent);
                if (StringUtil.isPlatform(url, "instagram")) {

                    if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(WebLoginDiscoverActivity.this, "INSTAGRAM_COOKIES"))) {
                        mCardDownload.setEnabled(false);
                        mCardDownload.setShadowColor(getResources().getColor(R.color.defaultShadow));
                        mLDownload.setBackgroundResource(R.drawable.bg_disable_shadow);
                        mLDownload.setVisibility(View.VISIBLE);
                    } else {
                        boolean currentUrlIsEnable = isTheUrlIsMain(url);
                        mCardDownload.setEnabled(currentUrlIsEnable);
                        mCardDownload.setShadowColor(currentUrlIsEnable ? color : getResources().getColor(R.color.defaultShadow));
                        mLDownload.setBackgroundResource(currentUrlIsEnable ? R.drawable.addplay_shadow : R.drawable.bg_disable_shadow);
                        mLDownload.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (StringUtil.isPlatform(url, "tiktok")) {
                        mLDownload.setVisibility(View.GONE);
                    } else {
                        mLDownload.setVisibility(View.VISIBLE);
                    }
                    boolean currentUrlIsEnable = isTheUrlIsMain(url);
                    mCardDownload.setEnabled(currentUrlIsEnable);
                    mCardDownload.setShadowColor(currentUrlIsEnable ? color : getResources().getColor(R.color.defaultShadow));
                    mLDownload.setBackgroundResource(currentUrlIsEnable ? R.drawable.addplay_shadow : R.drawable.bg_disable_shadow);
                }
            }
        }, 500);

    }

    @Override
    public void onRemoveBrowserItem(int i, int type, String url) {
        // Only type 1 removals for the page on screen show the toast and reset the add icon.
        if (type == 1) {
            if (url.equals(linkWebviewLayout.currentUrl())) {
                CustomToast.showToast(this, getResources().getString(R.string.remove_from_browser), R.mipmap.toast_success);
                mAddBtn.setImageResource(R.mipmap.add_nor);
            }
        }
    }

    @Override
    public void onRemoveAllBrowserItem(int type) {
        // Clearing all type 1 entries resets the icon whatever the current page is.
        if (type == 1) {
            mAddBtn.setImageResource(R.mipmap.add_nor);
        }
    }

    @Override
    public void onAddBrowserItem(BrowserItem item) {
        // A type 1 addition shows the toast, then getBrowserItem switches the icon to added when
        // the stored URL matches.
        if (item.getType() == 1) {
            CustomToast.showToast(this, getResources().getString(R.string.add_book_mark), R.mipmap.toast_success);
            getBrowserItem(item.getSourceUrl());
        }
    }

    /**
     * Looks up the type 1 entry for url. It sets the add icon to not-added when none exists and to
     * added when the stored source URL matches exactly; an entry with a different source URL
     * leaves the icon as it was.
     */
    private BrowserItem getBrowserItem(String url) {
        BrowserItem item = DataBaseManager.Instance(this).getBrowserItem(url, 1);
        if (item == null) {
            mAddBtn.setImageResource(R.mipmap.add_nor);
        } else if (item.getSourceUrl().equals(url)) {
            mAddBtn.setImageResource(R.mipmap.add_end);
        }
        return item;
    }

    /**
     * Menu positions: 0 toggles the bookmark, with its icon chosen by addRemark; 1 opens browser
     * list 1 and 2 opens list 0 through IntentHelper.toBrowser.
     */
    public void showPop(View view) {
        new CustomPopMenu(this, view)
                .addItem(new PopMenuItem(addRemark(linkWebviewLayout.currentUrl()) ? R.mipmap.add_end : R.mipmap.add_nor, getResources().getString(R.string.discover_add_to_play_list)))
                .addItem(new PopMenuItem(R.mipmap.pop_history, getResources().getString(R.string.discover_history)))
                .addItem(new PopMenuItem(R.mipmap.pop_favorite, getResources().getString(R.string.discover_favourite)))
                .setPopUpBackground(R.drawable.bg_pop_bottom)
                .setPopUpWidth((int) getResources().getDimension(R.dimen.x148))
                .setPopUpTextColor(getResources().getColor(android.R.color.white))
                .setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int position, Object object) {
                        switch (position) {
                            case 0:
                                addBookRemark();
                                break;

                            case 1:
                                IntentHelper.toBrowser(WebLoginDiscoverActivity.this, 1);
                                break;

                            case 2:
                                IntentHelper.toBrowser(WebLoginDiscoverActivity.this, 0);
                                break;

                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * With parsed data already cached it only reopens the dialog and returns false. Otherwise it
     * marks a download as pending, plays the button animation and sends {"url": url} to
     * startParse; a JSON error is only printed. Each path that reaches the end logs a
     * quickDownload trace for the current URL and returns true.
     */
    private boolean actionDownloading(String url) {
        if (originDownloadData != null) {
            singleDownloadDialog.show();
            return false;
        } else {
            try {
                parseDownload = true;
                action = action_download;
                showDownloading();
                JSONObject objectJson = new JSONObject();
                objectJson.put("url", url);
                startParse(objectJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("quickDownload", linkWebviewLayout.currentUrl());
        DataTrace.dataTrace(this, "float_discover_key", map);
        L.e("actionDownloading", parseDownload + "");
        return true;
    }

    /**
     * Shows the count of items in the downloading location on the title bar; a failed count is
     * printed and the badge is left as it was.
     */
    private void getDownloadCount() {

        try {
            int num = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
            mTitleView.showUnReadMsg(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initBottomDialog() {
        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new BottomPlayListDialogPlus(this);
        }
        bottomPlayListDialog.init();
    }

    /**
     * Fetches the cookies stored for this URL, keeps them in cookies and asks LinkMobileUtil to
     * parse with them; the returned id is what onParseRemoteResponse checks.
     */
    public int parse(String url) {
        cookies = CookiesManagerUtils.getCookiesByUrl(url, this);
        int callBackId = LinkMobileUtil.get().parseRemoteUrl(url, cookies);
        L.e("parseUrl", callBackId + ",\t" + url);
        return callBackId;
    }

    /**
     * Expects a JSON object with a url field; a missing field throws JSONException to the caller.
     * The URL is decoded with plus signs kept: a+b%20c becomes a%2Bb%20c and then a+b c, where
     * plain decoding would turn the plus into a space. Tiktok URLs are then rewritten by
     * StringUtil.getTiktokVideoStr. The new callback id replaces mCurCallbackId, so answers to
     * older requests are ignored.
     */
    public void startParse(String s) throws JSONException {

        try {
            parseUrl = "";
            if (this.action == action_download) {
                parseDownload = true;
            } else if (this.action == action_add_playlist) {
                add_playlist = true;
            }
            parseUrl = new JSONObject(s).getString("url");
            try {
                parseUrl = URLDecoder.decode(parseUrl.replace("+", "%2B"), "utf-8");
            } catch (IllegalArgumentException e) {
                // A malformed escape leaves the URL as given.
            }
            if (StringUtil.isPlatform(parseUrl, "tiktok")) {
                parseUrl = StringUtil.getTiktokVideoStr(parseUrl);
            }
            mCurCallbackId = parse(parseUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the response's data object to OriginParseData, tags it with the address bar URL and
     * picks default audio and video. With no default audio it shows a toast and returns false;
     * otherwise it opens the playlist dialog and returns true. If mapping fails while
     * originParseData is still null, the same toast appears.
     */
    public boolean showBottomPlaylistDialog(String data) {
        boolean isOpen = false;
        try {
            JSONObject objectJson = new JSONObject(data);
            originParseData = (OriginParseData) GsonUtils.jsonToObject(objectJson.optJSONObject("data").toString(), OriginParseData.class);
            originParseData.setUrl(mTitleView.getContent());
            originParseData.setDefaultAudio();
            originParseData.setDefaultVideo();
            if (originParseData.getDefaultAudio() == null) {
                CustomToast.showToast(this, getResources().getString(R.string.discover_error_audio_noFind), R.mipmap.toast_success);
                return isOpen;
            } else {
                isOpen = true;
            }
            showBottomDialog(originParseData);
        } catch (Exception e) {
            e.printStackTrace();
            if (originParseData == null) {
                CustomToast.showToast(this, getResources().getString(R.string.discover_error_audio_noFind), R.mipmap.toast_success);
            }
        }
        return isOpen;
    }

    private void showBottomDialog(Object o) {
        // Skipped if the dialog is already open or the activity is finishing, so repeated answers
        // cannot stack dialogs.
        if (!bottomPlayListDialog.isShowing() && !isFinishing()) {
            bottomPlayListDialog.showDialog(o);
        }
    }

    private void showDiscoverBottomDownload() {
        if (!discoverDownloadDialog.isShowing()) {
            discoverDownloadDialog.show();
        }
    }

    private void initDiscoverBottomDownloadDialog() {
        if (discoverDownloadDialog == null) {
            discoverDownloadDialog = new DiscoverDownloadDialog(this);
        }
    }

    private void initDiscoverBottomPlaylistDialog() {
        if (discoverPlaylistDialog == null) {
            discoverPlaylistDialog = new DiscoverPlaylistDialog(this);
        }
    }

    /**
     * The tip is discover_add_finish_1 followed by discover_add_finish_2, and only the second part
     * gets the colour. With a 10-character first part and a 5-character second part, the span
     * covers indexes 10 to 15.
     */
    private void showDiscoverBottomPlaylist() {
        if (!discoverPlaylistDialog.isShowing()) {

            String first = getResources().getString(R.string.discover_add_finish_1);
            String second = first + getResources().getString(R.string.discover_add_finish_2);
            SpannableString spannableString = StringUtil.getColorSpannable(ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.colorPrimaryDark), second, first.length(), second.length());
            discoverPlaylistDialog.showTip(spannableString);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE. On connect this activity becomes a player listener and the
     * title bar player is initialised; on disconnect the listener is removed and the reference
     * dropped. playerService stays null until the connection arrives.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) service;
                playerService = binder.getService();
                playerService.setListener(WebLoginDiscoverActivity.this);
                mTitleView.initPlayer(playerService, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playerService.removeListener(WebLoginDiscoverActivity.this);
                playerService = null;
            }
        };
        bindService(new Intent(this, PlayerServicePlus.class), mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initSingleDialog() {
        if (singleDownloadDialog == null) {
            singleDownloadDialog = new SingleDownloadDialog(this);
        }
        // Argument layout: 0 is the selected format or a BroadcastEntity, 1 the download location,
        // 2 the OriginDownloadData, 4 the subtitle URL, 5 to 7 the views used for the animation,
        // and 8 an optional file name present only when there are at least 9 args.
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                boolean download = false;
                // A BroadcastEntity in the first slot is a banner tap; it goes to bannerClick and
                // nothing is downloaded.
                if (args[0] != null && args[0] instanceof BroadcastEntity) {
                    bannerClick((BroadcastEntity) args[0], "");
                } else {
                    Object objectInfo = args[0];
                    Object originDownloadData_json = args[2];
                    Object downloadLocation = args[1];
                    Object subtitleUrl = args[4];
                    ParabolaView parabolaView = (ParabolaView) args[5];
                    RelativeLayout relativeLayout = (RelativeLayout) args[6];
                    ViewGroup shadowLayout = (ViewGroup) args[7];
                    String fileName = null;
                    if (args.length >= 9) {
                        fileName = (String) args[8];
                    }
                    if (originDownloadData_json != null) {
                        final OriginDownloadData originData = (OriginDownloadData) originDownloadData_json;
                        final OriginDownloadData.DataBean.InfoBean downloadInfo = originData.getData().getInfo();
                        // Nothing is selected: a toast asks for a choice and the dialog stays
                        // open.
                        if (objectInfo == null) {
                            CustomToast.showToast(WebLoginDiscoverActivity.this, getResources().getString(R.string.downLoadTips), R.mipmap.toast_success);
                            return;
                        }
                        final String currentUrl = originData.getSourceUrl();
                        String formatNote = null;
                        if (objectInfo instanceof OriginDownloadData.DataBean.VideosBean) {
                            formatNote = ((OriginDownloadData.DataBean.VideosBean) objectInfo).getFormatNote();
                        } else if (objectInfo instanceof OriginDownloadData.DataBean.AudiosBean) {
                            formatNote = ((OriginDownloadData.DataBean.AudiosBean) objectInfo).getFormatNote();
                        }
                        // The download JSON combines the source URL, the info and meta sections,
                        // the optional file name, the chosen format, the location and the subtitle
                        // URL. downloadLimit then decides whether the flow continues here.
                        final String JsonVal = LinkConfig.getDownloadJson(originData.getSourceUrl(), originData.getData().getInfo(), fileName, objectInfo, (String) downloadLocation, (String) subtitleUrl, originData.getData().getMeta());
                        download = downloadLimit(JsonVal, currentUrl, false);
                        // When downloadLimit returns false, the parabola animation runs for 600
                        // ms, event 20005 carries the JSON after 400 ms, and the dialog closes
                        // after 800 ms. When it returns true, none of these steps runs here.
                        if (!download) {
                            parabolaView.startParabola(WebLoginDiscoverActivity.this, shadowLayout, relativeLayout, 600);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBusManager.sendEvent(new EventBase<>(20005, JsonVal));
                                }
                            }, 400);
                        }

                        if (!download) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    singleDownloadDialog.dismiss();
                                }
                            }, 800);
                        }
                    }

                }

            }

            @Override
            public void onCancel() {

            }
        });
        singleDownloadDialog.setListener(this);
        singleDownloadDialog.setOnItemClickLitener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping a format row passes its position and data object to the dialog so it can
                // mark that entry as selected.
                Object objectJson = adapter.getData().get(position);
                singleDownloadDialog.selectData(position, objectJson);
            }
        });
    }

    /**
     * Fades the card out over 400 ms, then hides it and shows the download progress row in its
     * place.
     */
    private void startAlpha() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCardDownload.setVisibility(View.GONE);
                mLProgressDownload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCardDownload.startAnimation(alphaAnimation);
    }

    /**
     * With isStart true and a visible card, the card slides down by a tenth of its own height in
     * 100 ms, then startAlpha fades it out. With false and a hidden card, it slides back up over
     * 300 ms, shows at once, and the progress row is hidden.
     */
    private void startTransport(boolean isStart) {
        if (isStart) {
            if (mCardDownload.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.1f);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setDuration(100);
                mCardDownload.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startAlpha();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            if (mCardDownload.getVisibility() == View.GONE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setDuration(300);
                mCardDownload.startAnimation(translateAnimation);
                mCardDownload.setVisibility(View.VISIBLE);
                mLProgressDownload.setVisibility(View.GONE);
            }
        }
    }

    public void hideDownloadBanner() {

    }

    public void showError() {
        // Skipped while finishing, because several delayed callbacks reach this after the screen
        // may have closed.
        if (!isFinishing()) {
            singleDownloadDialog.showError();
        }
    }

    private void dimissSingleDialog() {
        if (singleDownloadDialog.isShowing()) {
            singleDownloadDialog.dismiss();
        }
    }

    /**
     * Returns true only when the code object's error is 20002. It then sets parseScriptError, so
     * later retries offer the fix dialog, and shows the script error unless the dialog is already
     * showing or the activity is finishing. A code value that is not an object makes getJSONObject
     * throw to the caller.
     */
    public boolean showScriptError(JSONObject code) throws JSONException {
        if (code.has("code")) {
            JSONObject jsonObject1 = code.getJSONObject("code");
            Log.d("hsjkfhsjkh1111", "onParseRemoteResponse: " + jsonObject1);
            String errorCode = jsonObject1.optString("error");
            Log.d("hsjkfhsjkh2222", "onParseRemoteResponse: " + errorCode);
            if (errorCode.equalsIgnoreCase("20002")) {
                parseScriptError = true;
                if (!singleDownloadDialog.isShowing() && !isFinishing()) {
                    singleDownloadDialog.showScriptError();
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public void onResetLocation(String path, boolean defaultPath) {
        L.e("discover", "onResetLocation," + defaultPath);
        if (!singleDownloadDialog.isShowing()) {
            return;
        }
        singleDownloadDialog.resetDownloadPath(path);
    }

    @Override
    protected void showDownloadNum(int num) {
        super.showDownloadNum(num);
        // Mirrors the download count on this screen's title bar badge as well.
        mTitleView.showUnReadMsg(num);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    /**
     * 1 s after a main page first loads, it shows two tips anchored to the download row, the
     * second one after the first is dismissed. The flag limits this to once per activity instance.
     * The DIMISS_DISCOVER_GUARD_416 preference, written when the second tip closes, stops it in
     * later sessions.
     */
    private void showDiscoverGuard() {
        if (flag) {
            return;
        }
        flag = true;
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "DIMISS_DISCOVER_GUARD_416"))) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        new CustomDownloadTip(WebLoginDiscoverActivity.this, mLDownload).setListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                new CustomMoreTip(WebLoginDiscoverActivity.this, mLDownload).setListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        SharedPreferencesUtils.setKey(WebLoginDiscoverActivity.this, "DIMISS_DISCOVER_GUARD_416", "DIMISS_DISCOVER_GUARD_416");
                                    }
                                }).show();
                            }
                        }).show();
                    }
                }
            }, 1000);
        }
    }
}
