/*
 * Runs an in-app browser screen that loads a URL taken from its intent, lets the user bookmark
 * pages, and sends the current page to a remote parser so a download dialog can be offered.
 * loadUrl reads the intent and may first show a confirmation guard view. It then resets the
 * per-page state and loads the web view. Page callbacks (onLoading, loadFinish, onFetched) reset
 * the bottom bar, enable it again and record titles. The download button runs actionDownloading,
 * then startParse, then parse, which stores the request id; onParseRemoteResponse drops replies
 * with any other id and fills the playlist or download dialog. All delayed UI steps go through the
 * shared PostHandler, and the listeners registered in initEvent are removed again in onDestroy.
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
import com.brinevan.anyvid.custom.TiktokGuardView;
import com.brinevan.anyvid.custom.callback.onSourceGuardListener;
import com.brinevan.anyvid.custom.title.DiscoverTitleView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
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
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Takes callbacks from the title bar, the web view (URL change, title fetch, page finish), the
 * remote parser, the download-folder updater, the loading view, the browser database and the music
 * player service, so this one activity reacts to every source.
 */
public class ItemLoginDiscoverActivity extends BaseLinkActivity implements DiscoverTitleView.DiscoverTitleListener,
        LinkWebView.LinkWebViewUrlListener, LinkWebView.LinkWebViewFetchTitleListener, LinkWebviewLayout.PageFinishListener,
        OnParseRemoteUrlListener, LocalFolderUpgrade.UpdateLocationListener, LoadingView.LoadingViewListener, DataBaseManager.BrowserListener,
        PlayerServicePlus.PlayMusicChangeListener {
    
    @ViewInject(R.id.discover_webView)
    protected com.brinevan.anyvid.web.LinkWebviewLayout linkWebviewLayout;
    
    private  boolean loading;
    
    /**
     * Title of the current page, set in onFetched and used as the bookmark title in addBookRemark;
     * cleared on every new load.
     */
    private String title;
    @ViewInject(R.id.play_title_bang)
    protected com.brinevan.anyvid.custom.title.DiscoverTitleView mTitleView;
    /**
     * True while a parse started for the playlist is pending; onParseRemoteResponse handles that
     * case first, and addDownload ignores taps while it is set.
     */
    private boolean add_playlist;
    @ViewInject(R.id.add_bottom)
    private android.widget.ImageView mAddBtn;
    /**
     * Selects which pending flag startParse raises: action_download sets parseDownload and
     * action_add_playlist sets add_playlist; -1 raises neither.
     */
    private int action = -1; //action define
    private int action_download = 0;
    private int action_add_playlist = 1;
    /**
     * True from the moment a download parse is sent until its reply arrives; onLoading and initAll
     * clear it so that a reply meant for a previous page gets no download handling.
     */
    private boolean parseDownload;

    @ViewInject(R.id.discover_ll_dw)
    private android.widget.LinearLayout mLDownload;
    @ViewInject(R.id.card_dw)
    private com.brinevan.anyvid.custom.ShadowLayout mCardDownload;

    @ViewInject(R.id.btn_dw)
    private ImageView mDwBtnLayout;

    /**
     * Bound by a numeric view id; shown instead of loading a "tiktok" URL until the user confirms
     * through its listener.
     */
    @ViewInject(2131297236)
    private TiktokGuardView tiktokGuardView;
    /**
     * Bound by a numeric view id; shown before loading an "instagram" URL unless the screen was
     * opened with auto-close or the user already confirmed.
     */
    @ViewInject(2131296629)
    private InstagramGuardView instagramGuardView;
    
    /**
     * Cached parse result for the current page; while it is non-null, actionDownloading reopens
     * the dialog instead of sending another parse.
     */
    private OriginDownloadData originDownloadData;
    /**
     * Parse result shown in the bottom playlist dialog; cleared whenever a new page starts
     * loading.
     */
    private OriginParseData originParseData;
    private com.brinevan.anyvid.dialog.BottomPlayListDialogPlus bottomPlayListDialog;
    @ViewInject(R.id.add_bottom_layout)
    private android.widget.LinearLayout mAddLayout;
    @ViewInject(R.id.discover_ll_dw_progress)
    private android.widget.LinearLayout mLProgressDownload;
    @ViewInject(R.id.discover_ll_dw_progress_playlist)
    private android.widget.LinearLayout mLProgressPlaylist;
    private com.brinevan.anyvid.dialog.discover.DiscoverDownloadDialog discoverDownloadDialog;
    private com.brinevan.anyvid.dialog.discover.DiscoverPlaylistDialog discoverPlaylistDialog;
    private SingleDownloadDialog singleDownloadDialog;
    private android.content.ServiceConnection mPlayerServiceConnection;
    private PlayerServicePlus playerService;
    private String mSuggestion;
    private  boolean initAll;
    
    protected String mTitle;
    /**
     * URL from the "url_extra" extra, read again on every loadUrl call; loadFinish uses it as the
     * search keyword when auto-closing.
     */
    protected String originalUrl;
    /**
     * Makes showDiscoverGuard run at most once per activity instance.
     */
    private boolean flag;
    /**
     * Id returned by parseRemoteUrl for the latest request; onParseRemoteResponse ignores any
     * reply whose id differs, so a slower reply for an earlier page cannot overwrite the current
     * one.
     */
    private int mCurCallbackId = -1;
    private String parseUrl;
    /**
     * Copied from the EXTRA_AUTO_PARSE_DOWNLOAD extra; loadFinish clears it on the first finished
     * page, so at most one automatic parse follows each loadUrl.
     */
    private boolean loadAndDownload;
    /**
     * From EXTRA_FLAG_AUTO_CLOSE; skips the instagram guard and the first-run tips, and makes
     * loadFinish close the screen once cookies have been stored.
     */
    private boolean autoClose;
    /**
     * Set only by showScriptError when the parser reports error "20002"; from then on, retrying
     * from the dialog shows the fix-script dialog instead of parsing again.
     */
    private boolean parseScriptError;
    /**
     * Music stream volume saved by mute and restored by unmute.
     */
    private int currrentVolume;
    /**
     * Confirmation flags set by the guard listeners; once true, later loadUrl calls for the same
     * platform skip the guard, including calls from onNewIntent, because nothing here resets them.
     */
    private boolean tiktok = false;
    private boolean ins = false;

    
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_discover;
    }
    
    
    @Override
    protected boolean immersion() {
        return true;
    }
    
    
    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }
    
    @Override
    protected boolean isHome() {
        return false;
    }
    
    @Override
    protected void onInitPresenters() {
        
    }
    
    @Override
    protected boolean needTitle() {
        return false;
    }
    
    @Override
    protected boolean hasRegistor() {
        return true;
    }
    
    
    /**
     * The dialogs must be created before loadUrl runs, because loadUrl calls initAll and
     * dimissSingleDialog, and both use singleDownloadDialog; changing this order leads to a null
     * dereference.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        
        linkWebviewLayout.init(this);
        linkWebviewLayout.clearHistory();
        linkWebviewLayout.setEnableLeftRightMove(true);
        linkWebviewLayout.setUrlListener(this);
        linkWebviewLayout.filterError(true);
        linkWebviewLayout.setFetchTitleListener(this);
        linkWebviewLayout.setPageFinishListener(this);
        
        // In immersive mode the title bar gets status-bar height padding so it is not drawn under
        // the status bar.
        if (showImmersion()) {
            com.brimevia.lib.utils.StatusBarUtils.setHeightAndPadding(this, mTitleView.getTitleBar());
        }
        mTitleView.setTitleListener(this);
        // The parse, browser-database and folder listeners registered here are removed in
        // onDestroy.
        LinkMobileUtil.get().setParseListener(this);
        DataBaseManager.Instance(this).addBrowserListener(this);
        LocalFolderUpgrade.Instance().setListener(this);
        
        initBottomDialog();
        initDiscoverBottomDownloadDialog();
        initDiscoverBottomPlaylistDialog();
        initSingleDialog();
        getDownloadCount();
        initUnity();
        initAdsAndPro();
        loadUrl();
        bindPlayerService();
        initFixScriptDialog();
        // Confirming a guard sets its flag and runs loadUrl again, which reads the intent once
        // more and now passes the guard.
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
     * Reads all three extras from the current intent on each call, so onNewIntent and guard
     * confirmations act on fresh values; an empty URL changes nothing. A "tiktok" URL always shows
     * its guard until confirmed, even with auto-close, while an "instagram" URL skips its guard
     * when auto-close is set.
     */
    private void loadUrl() {
        loadAndDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
        originalUrl = getIntent().getStringExtra("url_extra");
        autoClose = getIntent().getBooleanExtra("EXTRA_FLAG_AUTO_CLOSE", false);
        if (!TextUtils.isEmpty(originalUrl)) {
            mTitleView.setUrl(originalUrl);
            // show the guard view first until the user confirms
            if (StringUtil.isPlatform(originalUrl, "tiktok")) {
                if (!tiktok) {
                    tiktokGuardView.setVisibility(View.VISIBLE);
                    return;
                }
            } else if (StringUtil.isPlatform(originalUrl, "instagram") && !autoClose && !ins) {
                instagramGuardView.setVisibility(View.VISIBLE);
                return;
            }
            // Both guards are hidden before loading, because a confirmation for one platform may
            // follow a new intent for the other.
            tiktokGuardView.setVisibility(View.GONE);
            instagramGuardView.setVisibility(View.GONE);
            initAll(true);
            linkWebviewLayout.loadUrl(originalUrl);
            // Closes any download dialog left open from the previous page, since its data was just
            // cleared by initAll.
            dimissSingleDialog();
        }
    }

    private void dimissSingleDialog() {
        if (singleDownloadDialog.isShowing()) {
            singleDownloadDialog.dismiss();
        }
    }

    /**
     * Shows the count of items still downloading as the title badge; a database failure is only
     * logged and leaves the badge unchanged.
     */
    private void getDownloadCount() {
        try {
            int count = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
            mTitleView.showUnReadMsg(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setIntent must come before loadUrl, because loadUrl reads its extras through getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadUrl();
    }
    
    /**
     * BIND_AUTO_CREATE starts the player service if needed; on connect the activity registers for
     * play-state changes and gives the service to the title bar's mini player. The connection is
     * unbound in onDestroy.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) iBinder;
                playerService = binder.getService();
                playerService.setListener(ItemLoginDiscoverActivity.this);
                mTitleView.initPlayer(playerService,false);
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Unregisters from the service and drops the reference, so event handlers that use
                // playerService get null afterwards.
                playerService.removeListener(ItemLoginDiscoverActivity.this);
                playerService = null;
            }
        };
        Intent intent = new Intent(this, PlayerServicePlus.class);
        bindService(intent, mPlayerServiceConnection, BIND_AUTO_CREATE);
    }
    
    @Event(value = R.id.dw_progressbar)
    private void showMorePop(View view) {
        showPop(view);
    }

    /**
     * With status true and the card visible, the card slides down by 10% of its height in 100 ms,
     * then startAlpha fades it out and swaps in the progress layout. With false and the card gone,
     * it slides back up from 10% below in 300 ms and the progress layout is hidden. The visibility
     * checks keep a repeated call from starting the same animation twice.
     */
    private void startTransport(boolean status) {
        if (status) {
            if (mCardDownload.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.RELATIVE_TO_SELF, 0.1f);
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
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.RELATIVE_TO_SELF, 0.1f,
                        Animation.ABSOLUTE, 0f);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setDuration(300);
                mCardDownload.startAnimation(translateAnimation);
                mCardDownload.setVisibility(View.VISIBLE);
                mLProgressDownload.setVisibility(View.GONE);
            }
        }
        
    }
    
    
    /**
     * o carries the download JSON built earlier; it is broadcast as event 20005 for a single
     * download or 20007 for a batch. The dialog closes and a success toast appears, with its text
     * depending on whether the ad was watched.
     */
    @Override
    protected void onDownloadLimitAdsWatched(Object o, String sourceUrl, boolean hasWatched) {
        super.onDownloadLimitAdsWatched(o, sourceUrl, hasWatched);
        String data = (String) o;
        if (!mAdsAndProDialog.isBatch()) {
            EventBusManager.sendEvent(new EventBase(20005, data));
        } else {
            EventBusManager.sendEvent(new EventBase(20007, data));
        }
        if (singleDownloadDialog != null) {
            singleDownloadDialog.dismiss();
        }
        
        CustomToast.showToast(this, getResources().getString(hasWatched ? R.string.add_playlist : NPFog.d(2124633670)), R.mipmap.toast_icon_success);
    }
    
    /**
     * Fades the card out over 400 ms; only when the fade ends is the card set to GONE and the
     * progress layout shown, so the two never appear at once.
     */
    private void startAlpha() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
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
     * Clears every per-page result and flag and resets both bottom buttons. initDownloadState
     * enables the card and disableBottom then disables it again while the web view is visible,
     * until initBottom runs after the page finishes.
     */
    public void initAll(boolean reload) {
        title = "";
        originParseData = null;
        originDownloadData = null;
        singleDownloadDialog.setSelectData(null);
        parseDownload = false;
        initDownloadState();
        add_playlist = false;
        initParseState();
        disableBottom();
    }
    
    private void initParseState() {
        mLProgressPlaylist.setVisibility(View.GONE);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddLayout.setVisibility(View.VISIBLE);
    }

    private void showParsing() {
        mLProgressPlaylist.setVisibility(View.VISIBLE);
        mAddBtn.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.GONE);
    }
    
    /**
     * Puts the download card back into its enabled look, with the theme accent shadow and the
     * normal background, and hides the progress layout.
     */
    private void initDownloadState() {
        mLProgressDownload.setVisibility(View.GONE);
        mCardDownload.setEnabled(true);
        mCardDownload.setVisibility(View.VISIBLE);

        int colorFromAttr = ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.accentColor);
        mCardDownload.setShadowColor(colorFromAttr);
        mLDownload.setBackgroundResource(R.drawable.selector_discover_circular_bg);
    }
    
    /**
     * Only acts while the web view is visible; it greys out the download card and the add button
     * so neither can be used before the page finishes loading.
     */
    private void disableBottom() {
        if (linkWebviewLayout.getVisibility() == View.VISIBLE) {
            mCardDownload.setEnabled(false);
            int colorFromAttr = getResources().getColor(NPFog.d(2125747937));
            mCardDownload.setShadowColor(colorFromAttr);
            mAddBtn.setImageResource(R.drawable.icon_bottom_bar_add_enable);
            mLDownload.setBackgroundResource(R.drawable.discover_disable_dw_bg);
            mAddLayout.setEnabled(false);
        }
        
    }
    
    /**
     * Fills the format placeholders of the given string resource with two other string resources.
     */
    public String makeEntireUrl(int source) {
        return String.format(getResources().getString(source), getResources().getString(NPFog.d(2124633653)), getResources().getString(NPFog.d(2124633057)));
    }
    
    
    /**
     * Ignores "about:blank" and pages that are not http(s) URLs, and records nothing while
     * offline. Otherwise it stores the title and writes the page into the browser table twice, as
     * type 2 and as type 1, with different boolean flags.
     */
    @Override
    public void onFetched(String title) {
        if(title.equals("about:blank")){
            return;
        }
        if (NetWorkUtils.isNetAvaliable(this)) {
            boolean netUrl = URLUtil.isNetworkUrl(linkWebviewLayout.currentUrl());
            if(!netUrl){
                return;
            }

            this.title = title;
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 2, "", true, false);
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, false);
        }
    }
    
    /**
     * Runs when a new page starts loading. It drops the previous page's parse results and
     * selection, so a download or playlist dialog cannot be offered with data from another page.
     */
    @Override
    public void onLoading(String url) {
        title = "";
        originParseData = null;
        originDownloadData = null;
        singleDownloadDialog.setSelectData(null);
        add_playlist = false;
        parseDownload = false;
        initParseState();
        initDownloadState();
        disableBottom();
        L.e("onLoading", parseDownload + "");
        
    }

    /**
     * An empty or blank URL only shows a placeholder in the title bar. Otherwise the bottom bar is
     * scheduled, an automatic parse may run, the bookmark icon is refreshed and the first-run tips
     * may be shown.
     */
    @Override
    public void loadFinish(String url) {
        if(TextUtils.isEmpty(url)||url.equals("about:blank")){
            mTitleView.setUrl(getResources().getString(NPFog.d(2124633292)));
            return;
        }
        mTitleView.setUrl(url);
        initBottom(url);
        // The flag is cleared before the main-URL check, so even a finished page that does not
        // qualify uses up the one automatic parse.
        if (loadAndDownload) {
            loadAndDownload = false;
            if (isTheUrlIsMain(url))
                actionDownloading(url);
        }
        mAddLayout.setEnabled(true);
        getBrowserItem(linkWebviewLayout.currentUrl());
        L.e("loadFinish",url+",");
        if (isTheUrlIsMain(url)&&!autoClose){
            showDiscoverGuard();
        }
        // Stores instagram cookies for this URL if it can. When that succeeds and the screen was
        // opened with auto-close, it either reopens search with the original URL (instagram pages)
        // or, after 500 ms, broadcasts 6004 and closes.
        boolean bol  = CookiesManagerUtils.setInstagramCookies(ItemLoginDiscoverActivity.this, url);
        if (bol
              &&(!originalUrl.equals("https://www.instagram.com") || !originalUrl.equals("https://www.instagram.com/"))
                &&autoClose
            ) {
                // Event 6002 is sent before jumping to search, and finish removes this login
                // screen from the back stack.
                if (StringUtil.isPlatform(url,"instagram")) {
                    EventBusManager.sendEvent(new EventBase(6002));
                    jumpWithArgs(IntentHelper.dispatch(ItemLoginDiscoverActivity.this, SearchResultActivity_New.class)
                            .putExtra("EXTRA_KEYWORD", originalUrl)
                            .putExtra("EXTRA_AUTO_SEARCH", true),0,0);
                    finish();
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusManager.sendEvent(new EventBase<>(6004));
                            finish();
                        }
                    },500);

                }
            }

    }

    /**
     * Runs 500 ms after the page finishes and only while the web view is visible. On an instagram
     * page the download card stays disabled while no "INSTAGRAM_COOKIES" value is stored; on any
     * other page the card is enabled only when isTheUrlIsMain accepts the URL, and the download
     * row is hidden on tiktok pages.
     */
    private void initBottom(String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linkWebviewLayout.getVisibility() == View.VISIBLE) {
                    //下载可点击
                    int colorFromAttr = ColorHelper.getColorHelper().getColorFromAttr(ItemLoginDiscoverActivity.this, R.attr.accentColor);
                    
                    //Instagram
                    if (StringUtil.isPlatform(url, "instagram")) {
                        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(ItemLoginDiscoverActivity.this, "INSTAGRAM_COOKIES"))) {
                            mCardDownload.setEnabled(false);
                            mCardDownload.setShadowColor(getResources().getColor(R.color.menuBackgroundDark));
                            mLDownload.setBackgroundResource(R.drawable.discover_disable_dw_bg);
                        } else {
                            boolean onMainPage = isTheUrlIsMain(url);
                            mCardDownload.setEnabled(onMainPage);
                            mCardDownload.setShadowColor(onMainPage ? colorFromAttr : getResources().getColor(R.color.menuBackgroundDark));
                            mLDownload.setBackgroundResource(onMainPage ? R.drawable.selector_discover_circular_bg : R.drawable.discover_disable_dw_bg);
                        }
                        mLDownload.setVisibility(View.VISIBLE);
                    } else {
                        if (StringUtil.isPlatform(url,"tiktok")){//tiktok
                            mLDownload.setVisibility(View.GONE);
                        } else {
                            mLDownload.setVisibility(View.VISIBLE);
                        }
                        boolean onMainPage = isTheUrlIsMain(url);
                        mCardDownload.setEnabled(onMainPage);
                        mCardDownload.setShadowColor(onMainPage ? colorFromAttr : getResources().getColor(R.color.menuBackgroundDark));
                        mLDownload.setBackgroundResource(onMainPage ? R.drawable.selector_discover_circular_bg : R.drawable.discover_disable_dw_bg);
                    }
                }
            }
        }, 500);
        
    }
    
    /**
     * A disabled card opens an explanation dialog instead, and taps are ignored while a playlist
     * parse is pending. Search-type pages go to in-app search, and any other page is downloaded
     * only if isTheUrlIsMain accepts it.
     */
    @Event(value = R.id.discover_ll_dw)
    private void addDownload(View view) {
        if (!mCardDownload.isEnabled()) {
            showDiscoverBottomDownload();
            return;
        }
        
        if (add_playlist)
            return;
        // Search result pages, search-list pages, and main pages of the instagram and "erome" keys
        // are sent to search instead of being parsed directly.
        if (StringUtil.isYoutubeSearchResults(mTitleView.getContent()) || LinkMobileUtil.get().isSearchlistUrl(mTitleView.getContent())||(isTheUrlIsMain(mTitleView.getContent())&&StringUtil.isPlatform(mTitleView.getContent(),"instagram"))
                ||(isTheUrlIsMain(mTitleView.getContent())&&StringUtil.isPlatform(mTitleView.getContent(),"erome"))) {
            String url = mTitleView.getContent();
            // On a search results page the keyword is the decoded query word; every other page
            // uses its full URL as the keyword.
            if (StringUtil.isYoutubeSearchResults(mTitleView.getContent())) {
                String keyword = StringUtil.getYoutubeSearchWord(url);
                try {
                    url = URLDecoder.decode(keyword, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If decoding fails, the full URL is used as the keyword instead.
                    url = mTitleView.getContent();
                }
            }
            // Pauses the web view's timers while the next screen opens; they resume 500 ms later
            // unless the activity is finishing.
            pauseAndDelayResume(linkWebviewLayout);
            RecordsDao.getInstance(ItemLoginDiscoverActivity.this, "search").addRecords(url, "", "", "search");
            Intent intent = IntentHelper.dispatch(ItemLoginDiscoverActivity.this, SearchResultActivity_New.class)
                    .putExtra("EXTRA_KEYWORD", url)
                    .putExtra("EXTRA_AUTO_SEARCH", true);
            jumpWithArgs(intent, 0,0);
            return;
        }
        if (!isTheUrlIsMain(linkWebviewLayout.currentUrl())) {
            return;
        }
        
        actionDownloading(linkWebviewLayout.currentUrl());
    }
    
    /**
     * Returns false when a cached result exists: it only reopens the dialog and records no trace.
     * Otherwise it raises parseDownload, starts the card animation and sends {"url": url} to the
     * parser, then returns true even if building the JSON failed.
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
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                startParse(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("quickDownload", linkWebviewLayout.currentUrl());
        DataTrace.dataTrace(this, "float_discover_key",map);
        L.e("actionDownloading", parseDownload + "");
        return true;
    }
    
    private void showDownloading() {
        startTransport(true);
    }
    /**
     * 选择下载/加入播放列表 dialog
     */
    public boolean showBottomPlaylistDialog(String cache) {
        boolean flag = true;
        try {
            JSONObject jsonObject = new JSONObject(cache);
            originParseData = (OriginParseData) GsonUtils.jsonToObject(jsonObject.optJSONObject("data").toString(), OriginParseData.class);
            originParseData.setUrl(mTitleView.getContent());
            originParseData.setDefaultAudio();
            originParseData.setDefaultVideo();
            if (originParseData.getDefaultAudio() == null) {
                CustomToast.showToast(ItemLoginDiscoverActivity.this, getResources().getString(R.string.universal_not_work), R.mipmap.toast_icon_success);
                flag = false;
                return flag;
            }
            showBottomDialog(originParseData);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
            if (originParseData == null) {
                CustomToast.showToast(ItemLoginDiscoverActivity.this, getResources().getString(R.string.universal_not_work), R.mipmap.toast_icon_success);
            }
        }
        return flag;
    }
    
    /**
     * The dialog is created once, but init runs on every call.
     */
    private void initBottomDialog() {
        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new com.brinevan.anyvid.dialog.BottomPlayListDialogPlus(ItemLoginDiscoverActivity.this);
        }
        bottomPlayListDialog.init();
    }

    /**
     * Skips showing when the dialog is already open or the activity is finishing, so a late parse
     * reply cannot show it over a closing screen.
     */
    private void showBottomDialog(Object o) {
        if (!bottomPlayListDialog.isShowing() && !isFinishing()) {
            bottomPlayListDialog.showDialog(o);
        }
    }
    private void initSingleDialog() {
        if (singleDownloadDialog == null) {
            singleDownloadDialog = new com.brinevan.anyvid.dialog.SingleDownloadDialog(ItemLoginDiscoverActivity.this);
        }
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... objects) {
                // objects[0] is either a BroadcastEntity, which opens the banner, or the selected
                // format. Then come [1] download location, [2] parse result, [4] subtitle URL, [5]
                // ParabolaView, [6] content layout, [7] animated view and an optional [8] file name.
                if (objects[0] != null) {
                    if(objects[0] instanceof BroadcastEntity){
                        bannerClick((BroadcastEntity)objects[0],"");
                        return;
                    }
                }
                // These casts run before any length check, so objects must always hold at least
                // eight entries; only the ninth, the file name, is optional.
                OriginDownloadData originDownloadData = ((OriginDownloadData) objects[2]);
                String downloadLocation = (String) objects[1];
                String subtitleUrl = (String) objects[4];
                ParabolaView parabolaView = (ParabolaView) objects[5];
                RelativeLayout contentLayout = (RelativeLayout) objects[6];
                ViewGroup animationView = (ViewGroup) objects[7];
                String fileName = null;
                if (objects.length >= 9) {
                    fileName = (String) objects[8];
                }
                // A submit without a parse result does nothing, and one without a chosen format
                // only shows a toast.
                if (originDownloadData != null) {
                    originDownloadData.getData().getInfo();
                    if(objects[0]==null){
                        CustomToast.showToast(ItemLoginDiscoverActivity.this, getResources().getString(NPFog.d(2124633269)), R.mipmap.toast_icon_success);
                        return;
                    }
                    originDownloadData.getSourceUrl();
                    
                    if (objects[0] instanceof OriginDownloadData.DataBean.VideosBean) {
                        OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) objects[0];
                        videosBean.getFormatNote();
                    } else if (objects[0] instanceof OriginDownloadData.DataBean.AudiosBean) {
                        OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) objects[0];
                        audiosBean.getFormatNote();
                    }
                    // downloadLimit returns true when the download is held back. Otherwise the
                    // fly-in animation starts (600 ms), the download event 20005 goes out at 400
                    // ms and the dialog closes at 800 ms, so it stays open until the animation has
                    // played.
                    String formatString = LinkConfig.getDownloadJson(originDownloadData.getSourceUrl(), originDownloadData.getData().getInfo(), fileName, objects[0], downloadLocation, subtitleUrl, originDownloadData.getData().getMeta());
                    boolean interceptDownloadBySource = downloadLimit(formatString, originDownloadData.getSourceUrl(), false);
                    if (!interceptDownloadBySource) {
                        parabolaView.startParabola(ItemLoginDiscoverActivity.this, animationView, contentLayout, 600);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusManager.sendEvent(new EventBase<>(20005, formatString));
                            }
                        }, 400);
                    }
                    if(!interceptDownloadBySource){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                singleDownloadDialog.dismiss();
                            }
                        }, 800);
                    }

                }
            }
        });
        singleDownloadDialog.setListener(this);
        // A tapped row passes its position and data object to the dialog, which tracks the current
        // selection.
        singleDownloadDialog.setOnItemClickLitener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object data = adapter.getData().get(position);
                singleDownloadDialog.selectData(position, data);
            }
        });
    }
   
    
    /**
     * Created once and reused; the same holds for the playlist dialog below.
     */
    private void initDiscoverBottomDownloadDialog() {
        if (discoverDownloadDialog == null) {
            discoverDownloadDialog = new com.brinevan.anyvid.dialog.discover.DiscoverDownloadDialog(ItemLoginDiscoverActivity.this);
        }
    }
    
    private void initDiscoverBottomPlaylistDialog() {
        if (discoverPlaylistDialog == null) {
            discoverPlaylistDialog = new com.brinevan.anyvid.dialog.discover.DiscoverPlaylistDialog(ItemLoginDiscoverActivity.this);
        }
    }
    
    /**
     * Shown when the user taps the disabled download card.
     */
    private void showDiscoverBottomDownload() {
        if (!discoverDownloadDialog.isShowing()) {
            discoverDownloadDialog.show();
        }
    }
    
    /**
     * Appends the second string to the first and colours only the appended part. For example, with
     * a first string of 10 characters and a second of 5, the span covers characters 10 to 15.
     */
    private void showDiscoverBottomPlaylist() {
        if (!discoverPlaylistDialog.isShowing()) {
            String s = getResources().getString(NPFog.d(2124633180));
            String autoSaved = getResources().getString(NPFog.d(2124633181));
            int start = s.length();
            s += autoSaved;
            SpannableString spannableString = StringUtil.getColorSpannable(ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.colorSiteTitle), s, start, s.length());
            discoverPlaylistDialog.showTip(spannableString);
        }
    }
    
    @Override
    public void onWebLoadUrlChanged(String url) {
    
    }
    

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Request code 10001 is sent on to the web view as a file-chooser result; other codes only
     * reach the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==10001){
            linkWebviewLayout.onImageChooserResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onFeedBackClick() {

    }

    @Override
    public void onNoDataClick() {
        
    }
    
    /**
     * After a script error the fix-script dialog opens instead. Otherwise the dialog shows loading
     * and the page is parsed again. When actionDownloading returns false because a cached result
     * existed, the error is shown after 1 s and the cache dropped, so the next retry parses again;
     * offline, the error simply appears after 1 s.
     */
    @Override
    public void onFailedClickListener() {
        if (parseScriptError){
            showFixScriptDialog();
            return ;
        }
        singleDownloadDialog.showLoading();
        if (NetWorkUtils.isNetAvaliable(this)) {
            if (isTheUrlIsMain(linkWebviewLayout.currentUrl()) && !actionDownloading(linkWebviewLayout.currentUrl())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showError();
                        originDownloadData = null;
                    }
                }, 1000);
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
    
    /**
     * 10004 clears and 10003 refreshes the title bar player, 40002 closes the remove-ad dialog and
     * the download banner, and 5001 calls getRemoveAdLogin; other codes are handled by the base
     * class alone.
     */
    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        switch (event.getCode()) {
            case 10004:
                mTitleView.clearPlay(false);
                break;
            case 10003:
                mTitleView.refreshPlayState(playerService, false);
                break;
            case 40002:
                dimissRemoveAdDialog();
                hideDownloadBanner();
                break;
            case 5001:
                getRemoveAdLogin();
                break;
        }
    }

    public void hideDownloadBanner(){

    }
    
    @Override
    public void onTitleLeft() {
        finish();
    }
    
    /**
     * Opens search prefilled with the title-bar text and pauses the web view while switching.
     */
    @Override
    public void onTitleCenter() {
        pauseAndDelayResume(linkWebviewLayout);
        IntentHelper.toSearch(this, mTitleView.getContent(), 1);
    }
    
    /**
     * Id 0 opens the library and id 1 the music player; other ids are ignored.
     */
    @Override
    public void onTitleRight(int id) {
        switch (id) {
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
    
    /**
     * Reloads first and then resets the per-page state, so the bottom bar is greyed out until
     * loadFinish runs for the reloaded page.
     */
    @Override
    public void onRefreshUrl() {
        linkWebviewLayout.reload();
        initAll(true);
    
    }

    /**
     * Timers are resumed 500 ms after pausing, which covers the transition to the next screen.
     */
    private void pauseAndDelayResume(LinkWebviewLayout linkWebviewLayout){
        pauseTimers(linkWebviewLayout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeTimers(linkWebviewLayout);

            }
        },500);
    }
    private void pauseTimers(LinkWebviewLayout linkWebviewLayout) {
        linkWebviewLayout.pause();
        linkWebviewLayout.pauseTimers();
    }

    /**
     * Skipped once the activity is finishing, because onDestroy destroys the web view.
     */
    private void resumeTimers(LinkWebviewLayout linkWebviewLayout) {
        if (isFinishing())
            return;
        linkWebviewLayout.resumeTimers();
        linkWebviewLayout.resume();
    }
    
    
    @Override
    public void onBackPressed() {
       backward();


    }

    /**
     * The web view consumes the back press while it has history to go back to; only after that
     * does the screen close.
     */
    private void backward(){
        if(linkWebviewLayout.backPressed()){
            return ;
        }
        finish();
    }
    @Event(value = R.id.discover_webiew_reverse)
    private void back(View view) {
        backward();
    }
    
    
    /**
     * Bound by a numeric view id; it runs the same bookmark toggle as the add button below.
     */
    @Event(value = 2131296784)
    private void addBookRemark(View view) {
        addBookRemark();
    }
    
    @Event(value = R.id.add_bottom_layout)
    private void addPlaylist(View view) {
        addBookRemark();
    }
    
    /**
     * Toggles the bookmark (type 1) for the current page: it is removed if the database already
     * holds one and added with the current title if not. Offline it does nothing. The icon and
     * toast are updated by the database listener callbacks further down.
     */
    private void addBookRemark() {
        boolean netAvaliable = NetWorkUtils.isNetAvaliable(ItemLoginDiscoverActivity.this);
        if (netAvaliable) {
            BrowserItem browserItem = getBrowserItem(linkWebviewLayout.currentUrl());
            if (browserItem != null) {
                DataBaseManager.Instance(ItemLoginDiscoverActivity.this).removeFromBrowser(browserItem.getId(), 1, browserItem.getSourceUrl());
            } else {
                DataBaseManager.Instance(ItemLoginDiscoverActivity.this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, true);
            }
        }
    }
    
    /**
     * 判断是否已加入播放列表
     */
    private boolean addRemark(String url) {
        BrowserItem item = DataBaseManager.Instance(ItemLoginDiscoverActivity.this).getBrowserItem(url, 1);
        if (item == null) {
            mAddBtn.setImageResource(R.drawable.icon_bottom_bar_add);
            return false;
        } else {
            if (item.getSourceUrl().equals(url)) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Shows the filled icon when the stored source URL equals url and the plain add icon when
     * nothing is stored. A stored item with a different URL leaves the icon unchanged but is still
     * returned, and addBookRemark then removes it.
     */
    private BrowserItem getBrowserItem(String url) {
        BrowserItem browserItem = DataBaseManager.Instance(this).getBrowserItem(url, 1);
        if (browserItem == null) {
            mAddBtn.setImageResource(R.drawable.icon_bottom_bar_add);
        } else {
            if (browserItem.getSourceUrl().equals(url)) {
                mAddBtn.setImageResource(R.drawable.icon_bottom_bar_enable);
            }
        }
        return browserItem;
    }
    
    /**
     * Only bulk removal of type 1 (bookmarks) resets the add icon.
     */
    @Override
    public void onRemoveAllBrowserItem(int type) {
        if (type == 1) {
            mAddBtn.setImageResource(R.drawable.icon_bottom_bar_add);
        }
    }
    
    /**
     * Toasts and resets the icon only when the removed bookmark is the page now shown.
     */
    @Override
    public void onRemoveBrowserItem(int id, int type, String sourceUrl) {
        if (type == 1) {
            if (sourceUrl.equals(linkWebviewLayout.currentUrl())) {
                CustomToast.showToast(ItemLoginDiscoverActivity.this, getResources().getString(NPFog.d(2124633959)), R.mipmap.toast_icon_success);
                mAddBtn.setImageResource(R.drawable.icon_bottom_bar_add);
            }
        }
    }
    
    /**
     * After a bookmark is added, the icon is refreshed by looking the item up again by its URL.
     */
    @Override
    public void onAddBrowserItem(BrowserItem browserItem) {
        if (browserItem.getType() == 1) {
            CustomToast.showToast(ItemLoginDiscoverActivity.this, getResources().getString(NPFog.d(2124633958)), R.mipmap.toast_icon_success);
            getBrowserItem(browserItem.getSourceUrl());
        }
    }
    
    @Event(value = R.id.forward)
    private void forward(View view) {
        linkWebviewLayout.forwardPressed();
    }
    
    
    /**
     * The playlist case runs first. If its dialog cannot be shown and no download is pending,
     * handling stops there; otherwise the same reply also goes through the download branch. The
     * download branch handles the reply only when it has a "code" object: "20002" is a script
     * error, "10003" opens the login screen, and any other value fills the download dialog.
     */
    @Override
    public void onParseRemoteResponse(int id, int code, String data) {
        if (mCurCallbackId != id)
            return;


        L.e("onParseRemoteResponse1", "," + parseDownload);
        L.e("onParseRemoteResponse1", ",httpCode=" + code);
        if (add_playlist) {
            initParseState();
            add_playlist = false;
            L.e("显示弹窗", "显示弹窗");
            if (!showBottomPlaylistDialog(data)) {
                if (!parseDownload) {
                    return;
                }
            }
        }
        
        if (parseDownload) {
            // The card is restored 500 ms later, after its hide animation (100 ms slide plus 400
            // ms fade) has finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDownloadState();
                }
            }, 500);
            // Cleared at once, so a second reply with the same id is not handled twice.
            parseDownload = false;
            try {
                JSONObject jsonObject = new JSONObject(data);
                L.e("onParseRemoteResponse", data);
               if (showScriptError(jsonObject))
                   return;
                // A reply with no "code" key produces no dialog update; a "code" value that is not
                // an object throws and lands in the error path below.
                if (jsonObject.has("code")) {
                    JSONObject jsonData = jsonObject.getJSONObject("code");
                    String errorCode = jsonData.optString("error");
                    String url = jsonData.optString("redirect_url");
                    // the site requires a login first
                    if (errorCode.equalsIgnoreCase("10003")) {
                        DataTrace.dataTrace(ItemLoginDiscoverActivity.this, "url_user_login", null);
                        // Opens the site's login page from redirect_url with auto-close set, so
                        // that screen closes by itself once cookies are stored.
                        Intent intent = new Intent(ItemLoginDiscoverActivity.this,WebLoginDiscoverActivity.class);
                        intent.putExtra("url_extra",url);
                        intent.putExtra("EXTRA_FLAG_AUTO_CLOSE",true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                        
                    } else {
                        originDownloadData = (OriginDownloadData) GsonUtils.jsonToObject(data, OriginDownloadData.class);
                        // The source URL comes from the title bar, not from parseUrl, so it keeps
                        // the page URL as shown, before decoding or tiktok rewriting.
                        originDownloadData.setSourceUrl(mTitleView.getContent());

                        L.e("onParseRemoteResponse", data);
                        loadData(originDownloadData);
                    }
                    
                }
            } catch (Exception e) {
                // Any parse failure shows the error state and drops the cache, so the next attempt
                // sends a fresh parse.
                e.printStackTrace();
                L.e("onParseRemoteResponse Failed", e.getMessage());
                showError();
                originDownloadData = null;
            }
            
        }

        
    }
    /**
     * Returns true only for error "20002", after marking parseScriptError and showing the
     * script-error view unless the dialog is already open or the activity is finishing. A "code"
     * value that is not an object throws to the caller.
     */
    public boolean showScriptError(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("code")) {
                    JSONObject jsonData = jsonObject.getJSONObject("code");

                    Log.d("hsjkfhsjkh1111", "onParseRemoteResponse: " + jsonData);

                    String s = jsonData.optString("error");

                    Log.d("hsjkfhsjkh2222", "onParseRemoteResponse: " + s);

                    if (s.equalsIgnoreCase("20002")) {
                        parseScriptError = true;
                        if (!singleDownloadDialog.isShowing() && !isFinishing()) {
                            singleDownloadDialog.showScriptError();
                        }
                        return true;
                    }
        }

        return false;
    }
    
    /**
     * Fills the download dialog using the backup location from the database as the target folder;
     * skipped while finishing.
     */
    public void loadData(OriginDownloadData data) {
        if (!isFinishing()) {
            singleDownloadDialog.loadData(DataBaseManager.Instance(this).getBackUpLocation(), data, false);
        }
    }
    
    public void showError() {
        if (!isFinishing()) {
            singleDownloadDialog.showError();
        }
    }
    
    @Override
    public void onPermissionGranted(int requestCode) {
        
    }
    
    @Override
    public void onPermissionNotGranted() {
        
    }
    
    /**
     * Mirrors the base class's download count in the title-bar badge.
     */
    @Override
    protected void showDownloadNum(int num) {
        super.showDownloadNum(num);
        mTitleView.showUnReadMsg(num);
    }
    
    /**
     * A missing "url" key makes getString throw JSONException to the caller. Each "+" becomes
     * "%2B" before decoding, so a literal plus survives: "a+b%20c" becomes "a%2Bb%20c" and decodes
     * to "a+b c", not "a b c".
     */
    public void startParse(String data) throws JSONException {
        try {
            // Reset first, so a missing "url" leaves parseUrl empty and not holding the previous
            // page's URL.
            parseUrl = "";
            if (action == action_download) {
                parseDownload = true;
            } else if (action == action_add_playlist) {
                add_playlist = true;
            }
            JSONObject jsonObject = new JSONObject(data);
            parseUrl = jsonObject.getString("url");
            try {
                parseUrl = URLDecoder.decode(parseUrl.replace("+", "%2B"), "utf-8");
            } catch (IllegalArgumentException e) {
                // A malformed escape leaves the URL as given.
            }
            // "tiktok" URLs are reduced with getTiktokVideoStr before being sent.
            if (StringUtil.isPlatform(parseUrl,"tiktok")){
                parseUrl  = StringUtil.getTiktokVideoStr(parseUrl);
            }
            mCurCallbackId = parse(parseUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Cookies looked up for the last URL sent to the parser.
     */
    private String cookies = "";
    /**
     * Sends the URL with its stored cookies and returns the request id that the reply carries back
     * to onParseRemoteResponse.
     */
    public int parse(String url) {
        cookies = CookiesManagerUtils.getCookiesByUrl(url, ItemLoginDiscoverActivity.this);
        int id = LinkMobileUtil.get().parseRemoteUrl(url, cookies);
        L.e("parseUrl", id + ",\t" + url);
        return id;
    }
    
    /**
     * Only updates the path while the download dialog is open; otherwise the change is ignored
     * here.
     */
    @Override
    public void onResetLocation(String path, boolean internal) {
        L.e("discover", "onResetLocation,"+ internal);
        if (!singleDownloadDialog.isShowing()) {
            return;
        }
        singleDownloadDialog.resetDownloadPath(path);
    }

    /**
     * Both player callbacks skip updates once the activity is finishing.
     */
    @Override
    public void onClearAllPlayMusic() {
        if (!isFinishing())
            mTitleView.clearPlay(false);
    }

    @Override
    public void onCurrentPlayMusicChanged(Object o, int p) {
        if (!isFinishing())
            mTitleView.refreshPlayState(playerService,false);
    }
    
    /**
     * Menu item 0 opens the browser list with argument 1 and item 1 with argument 0.
     */
    public void showPop(View itemView) {
        new CustomPopMenu(this, itemView)
                .addItem(new PopMenuItem(R.mipmap.yxq, getResources().getString(NPFog.d(2124633174))))
                .addItem(new PopMenuItem(R.mipmap.more_bookmark_icon_1, getResources().getString(NPFog.d(2124633171))))
                .setPopUpBackground(R.drawable.pop_menu_bg).setPopUpWidth((int) getResources().getDimension(R.dimen.dp_160))
                .setPopUpTextColor(getResources().getColor(android.R.color.white))
                .setListener(new BasePoppuWindow.PopItemListener() {
            @Override
            public void onPopItemSelect(int position, Object o) {
                switch (position) {
                    case 0:
                        IntentHelper.toBrowser(ItemLoginDiscoverActivity.this,1);
                        break;
                    case 1:
                        IntentHelper.toBrowser(ItemLoginDiscoverActivity.this,0);
                        break;
                }
            }
        }).show();
    }
    
    @Override
    protected void onDestroy() {
        // The service is unbound and the parse, folder and browser listeners are removed, so
        // callbacks stop reaching a destroyed activity.
        super.onDestroy();
        // The activity unregisters from the service before unbinding, so no play-state callback
        // reaches it afterwards.
        if (playerService != null)
            playerService.removeListener(this);
        if (mPlayerServiceConnection != null)
            unbindService(mPlayerServiceConnection);
        linkWebviewLayout.reload();
        linkWebviewLayout.destroy();
        LocalFolderUpgrade.Instance().removeListener(this);
        LinkMobileUtil.get().removeParseListener(this);
        DataBaseManager.Instance(this).removeBrowserListener(this);
    }

    /**
     * One handler runs every delayed step on this screen; as a field initializer it exists before
     * initEvent and the callbacks use it.
     */
    private PostHandler handler = new PostHandler();

    /**
     * Runs at most once per instance and only while the "DIMISS_DISCOVER_GUARD_416" preference is
     * empty. After 1 s it shows the download tip; dismissing it opens the more tip, and dismissing
     * that stores the key so the tips never show again.
     */
    private void showDiscoverGuard() {
        if (!flag) {
            flag = true;
            String discoverGuard = SharedPreferencesUtils.getKey(ItemLoginDiscoverActivity.this, "DIMISS_DISCOVER_GUARD_416");
            if (TextUtils.isEmpty(discoverGuard)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return ;
                        CustomDownloadTip tip = new CustomDownloadTip(ItemLoginDiscoverActivity.this, mLDownload);
                        tip.setListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                CustomMoreTip moreTip = new CustomMoreTip(ItemLoginDiscoverActivity.this, mLDownload );
                                moreTip.setListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        SharedPreferencesUtils.setKey(ItemLoginDiscoverActivity.this, "DIMISS_DISCOVER_GUARD_416", "DIMISS_DISCOVER_GUARD_416");
                                    }
                                }).show();
                            }
                        }).show();
                    }
                }, 1000);
            }
        }
    }

    /**
     * The current music volume is saved at once and set to 0 after 500 ms, so a quick unmute can
     * be undone by the delayed mute.
     */
    public void mute(Context context){
        final AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        currrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        L.e("mute",currrentVolume+",");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        },500);


    }
    /**
     * Restores the volume saved by mute; without an earlier mute the saved value is 0, so the
     * stream is set to silence.
     */
    public void unmute(Context context) {
        final AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currrentVolume, 0);
    }
}
