/*
 * Runs an in-app web browser whose bottom bar lets the user pull downloadable media from the
 * loaded page or bookmark it. Page events from LinkWebviewLayout (onLoading, loadFinish,
 * onFetched) reset per-page state and turn the download card on or off. A tap on the card sends
 * the page URL to LinkMobileUtil for remote parsing. The reply, accepted only if its call id
 * matches the latest request, fills SingleDownloadDialog, whose submit builds a download JSON and
 * posts it as EventBus event 20005. initEvent must build the dialogs before loadUrl runs, because
 * loading resets state through singleDownloadDialog; onDestroy undoes the parser, database, folder
 * and player registrations.
 */
package com.brinevan.anyvid.view.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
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

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the listener interfaces so the title bar, web layout, remote parser, folder-location
 * upgrade, loading view, browser database and player service all call back into this one activity;
 * initEvent and bindPlayerService do the registering.
 */
public class SitesDiscoverActivity extends BaseLinkActivity implements DiscoverTitleView.DiscoverTitleListener,
        LinkWebView.LinkWebViewUrlListener, LinkWebView.LinkWebViewFetchTitleListener, LinkWebviewLayout.PageFinishListener, OnParseRemoteUrlListener,
        LocalFolderUpgrade.UpdateLocationListener, LoadingView.LoadingViewListener, DataBaseManager.BrowserListener, PlayerServicePlus.PlayMusicChangeListener {
    @ViewInject(R.id.dis_titleBar)
    protected DiscoverTitleView mTitleView;
    @ViewInject(R.id.linkWebViewLayout)
    protected LinkWebviewLayout linkWebviewLayout;
    /**
     * Download button image inside the card; it is looked up for the layout but no method here
     * reads it.
     */
    @ViewInject(R.id.discover_dw_btn)
    private ImageView mDwBtnLayout;
    /**
     * Download card; its enabled state decides whether a tap starts a parse or only shows the
     * discover download dialog.
     */
    @ViewInject(R.id.card_download)
    private ShadowLayout mCardDownload;
    @ViewInject(R.id.l_download_discover)
    private LinearLayout mLDownload;
    /**
     * Progress row that takes the card's place while a download parse is running; startAlpha shows
     * it and initDownloadState hides it.
     */
    @ViewInject(R.id.l_download_progress)
    private LinearLayout mLProgressDownload;
    @ViewInject(R.id.discover_action_add)
    private ImageView mAddBtn;
    @ViewInject(R.id.l_playlist_discover)
    private LinearLayout mAddLayout;
    /**
     * Progress row for a playlist parse; showParsing shows it and initParseState hides it.
     */
    @ViewInject(R.id.l_parse_progress)
    private LinearLayout mLProgressPlaylist;
    @ViewInject(R.id.tiktokGuardView)
    private TiktokGuardView tiktokGuardView;
    @ViewInject(R.id.instagramGuardView)
    private InstagramGuardView instagramGuardView;
    protected String mTitle;
    private String mSuggestion;
    /**
     * True while a playlist parse is pending; addDownload ignores taps while it is set, and
     * onParseRemoteResponse, initAll and onLoading clear it.
     */
    private boolean add_playlist;
    private DiscoverDownloadDialog discoverDownloadDialog;
    /**
     * Set when a parse reply carries error "20002"; this class only ever sets it to true, so every
     * later retry tap opens the fix-script dialog instead of parsing again.
     */
    private boolean parseScriptError;

    private BottomPlayListDialogPlus bottomPlayListDialog;
    private SingleDownloadDialog singleDownloadDialog;
    private DiscoverPlaylistDialog discoverPlaylistDialog;
    private ServiceConnection mPlayerServiceConnection;
    private PlayerServicePlus playerService;
    /**
     * Read from the EXTRA_AUTO_PARSE_DOWNLOAD extra; loadFinish uses it once, to start a download
     * parse without a tap, and then clears it.
     */
    private boolean loadAndDownload;
    protected String originalUrl;
    private OriginParseData originParseData;
    /**
     * Cached parse result for the current page; while it is non-null, actionDownloading reopens
     * the dialog instead of parsing again. Page resets and parse failures set it back to null.
     */
    private OriginDownloadData originDownloadData;
    /**
     * Selects which flag startParse raises: action_download (0) sets parseDownload and
     * action_add_playlist (1) sets add_playlist; -1 raises neither. Only actionDownloading assigns
     * it in this class.
     */
    private int action = -1;
    private int action_download = 0;
    private int action_add_playlist = 1;
    private String parseUrl;
    /**
     * True from the start of a download parse until its reply arrives or the page resets;
     * onParseRemoteResponse handles the reply as a download only while it is set.
     */
    private boolean parseDownload;
    /**
     * Every delayed UI step in this class (dismissals, animations, muting, guard tips) is posted
     * through this one handler.
     */
    private PostHandler handler = new PostHandler();
    /**
     * Volume of the music stream saved by mute and written back by unmute.
     */
    private  int currrentVolume;//放静音
    /**
     * Makes showDiscoverGuard run its check at most once per activity instance, even though
     * loadFinish calls it on every qualifying page.
     */
    private boolean flag;
    /**
     * Id returned by the latest parseRemoteUrl call; a reply with any other id is dropped, so a
     * slow reply to an earlier page cannot overwrite the current one. Starting at -1 means no
     * reply is accepted before the first parse.
     */
    private int mCurCallbackId = -1;
    /**
     * Set once the user confirms the guard view; after that loadUrl skips the guard for the rest
     * of this activity's life, including new intents.
     */
    private boolean tiktok = false;
    private boolean ins = false;
    /**
     * Latest page title from onFetched; addBookRemark stores it with the bookmark, and page resets
     * blank it.
     */
    private String title;
    /**
     * Cookies for the URL being parsed, fetched in parse and passed to the parser with it.
     */
    private String cookies = "";
    /**
     * From EXTRA_FLAG_AUTO_CLOSE; when set, the Instagram guard is skipped, the first-run tips
     * never show, and loadFinish may close the activity after cookies are captured.
     */
    private boolean autoClose;
    private boolean loading;
    private boolean initAll;
    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean immersion() {
        return true;
    }

    /**
     * Back arrow in the layout; it walks the web history first and closes the activity only when
     * there is no page to go back to.
     */
    @Event(R.id.back)
    private void back(View view) {
        backward();
    }

    @Event(R.id.title_forward)
    private void forward(View view) {
        linkWebviewLayout.forwardPressed();
    }

    /**
     * Handles a tap on the download card. A disabled card only shows the explanatory bottom
     * dialog, and a tap during a playlist parse is ignored. Search-result style pages are routed
     * to the search screen, and any other page that isTheUrlIsMain accepts starts a download
     * parse.
     */
    @Event(value = R.id.l_download_discover)
    private void addDownload(View view) {
        // A disabled card still receives the click here, so the user gets the explanatory dialog
        // instead of no response.
        if (!mCardDownload.isEnabled()) {
            showDiscoverBottomDownload();
            return;
        }
        if (add_playlist) {
            return;
        }
        // && binds tighter than ||, so this reads: a YouTube search page, or a parser search-list
        // URL, or a main page on either of the two named platforms.
        if (StringUtil.isYoutubeSearchResults(mTitleView.getContent()) || LinkMobileUtil.get().isSearchlistUrl(mTitleView.getContent())
                || isTheUrlIsMain(mTitleView.getContent()) && StringUtil.isPlatform(mTitleView.getContent(), "instagram")
                || isTheUrlIsMain(mTitleView.getContent()) && StringUtil.isPlatform(mTitleView.getContent(), "erome")
        ) {
            String content = mTitleView.getContent();
            // For a YouTube search page only the search word is kept and URL-decoded; if the
            // extracted word is cats+dogs, decoding yields cats dogs, because URLDecoder turns
            // plus into a space.
            if (StringUtil.isYoutubeSearchResults(mTitleView.getContent())) {
                content = StringUtil.getYoutubeSearchWord(content);
                try {
                    content = URLDecoder.decode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    content = mTitleView.getContent();
                }
            }
            // Pauses the page while the search screen opens and resumes it 500 ms later, unless
            // the activity is finishing by then.
            pauseAndDelayResume(linkWebviewLayout);
            // The keyword is saved as a search record before the jump, so it appears in the search
            // history.
            RecordsDao.getInstance(this,"search").addRecords(content, "", "", "search");
            jumpWithArgs(IntentHelper.dispatch(this,
                    SearchResultActivity_New.class).putExtra("EXTRA_KEYWORD", content)
                    .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
            return;
        }

        // Non-search pages start a parse only when isTheUrlIsMain accepts the current URL; for
        // other pages the tap does nothing.
        if (isTheUrlIsMain(linkWebviewLayout.currentUrl())) {
            actionDownloading(linkWebviewLayout.currentUrl());
        }
    }

    @Event(R.id.discover_add)
    private void addBookRemark(View view) {
        addBookRemark();
    }

    @Event(R.id.l_playlist_discover)
    private void addPlaylist(View view) {
        addBookRemark();
    }

    @Event(R.id.action_more)
    private void showMorePop(View view) {
        showPop(view);
    }

    /**
     * Called after the download-limit ad flow ends. The JSON in obj is resent as event 20005 for a
     * single download or 20007 for a batch, depending on the ads dialog. The single dialog is
     * closed and a toast picked by the success flag is shown.
     */
    @Override
    protected void onDownloadLimitAdsWatched(Object obj, String sourceUrl, boolean success) {
        super.onDownloadLimitAdsWatched(obj, sourceUrl, success);
        // obj is expected to be the download JSON string that was held back by the limit check; a
        // different type would throw ClassCastException here.
        String value = (String) obj;
        if (!mAdsAndProDialog.isBatch()) {
            EventBusManager.sendEvent(new EventBase<>(20005, (Object) value));
        } else {
            EventBusManager.sendEvent(new EventBase<Object>(20007, (Object) value));
        }
        if (singleDownloadDialog != null) {
            singleDownloadDialog.dismiss();
        }
        CustomToast.showToast(this, getResources().getString(success ? 2131821594 : NPFog.d(2124633670)), 2131231266);
    }

    /**
     * Toggles the current page as a type-1 browser item: removes it if the database already has
     * one, otherwise adds it with the fetched title. Nothing happens when the network is
     * unavailable. The icon change and toast come from the onAddBrowserItem and
     * onRemoveBrowserItem callbacks.
     */
    private void addBookRemark() {
        if (NetWorkUtils.isNetAvaliable(this)) {
            BrowserItem item = getBrowserItem(linkWebviewLayout.currentUrl());
            if (item != null) {
                DataBaseManager.Instance(this).removeFromBrowser(item.getId(), 1, item.getSourceUrl());
            } else {
                DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, true);
            }
        }

    }

    /**
     * Looks up the type-1 record for a URL and sets the add button icon from it as a side effect.
     * With no record the icon shows the not-added state; with a record whose source URL equals the
     * query it shows the added state, and any other record leaves the icon as it was.
     */
    private BrowserItem getBrowserItem(String item) {
        BrowserItem iitem = DataBaseManager.Instance(this).getBrowserItem(item, 1);
        if (iitem == null) {//无记录
            mAddBtn.setImageResource(2131231033);
        } else {
            if (iitem.getSourceUrl().equals(item)) {
                mAddBtn.setImageResource(2131231034);
            }
        }
        return iitem;
    }

    /**
     * backPressed on the web layout reports whether it consumed the back step, for example by
     * going back in history; the activity finishes only when it did not.
     */
    private void backward() {
        if (linkWebviewLayout.backPressed()) {
            return;
        }
        finish();
    }

    /**
     * Saves the current music-stream volume, then sets that stream to 0 after 500 ms through the
     * shared handler. unmute writes the saved value back, so mute must run before unmute or the
     * restore uses 0.
     */
    public void mute(Context context) {
        String name = Context.AUDIO_SERVICE;
        final AudioManager mAudioManager = (AudioManager) context.getSystemService(name);
        currrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        L.e("mute", currrentVolume + ",");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

            }
        }, 500);
    }

    /**
     * Restores the music stream to the value saved by mute, with no UI flags.
     */
    public void unmute(Context context) {
        String name = Context.AUDIO_SERVICE;
        AudioManager mAudioManager = (AudioManager) context.getSystemService(name);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currrentVolume, 0);
    }

    /**
     * Wires everything up in an order that matters: the web layout is set up and its listeners
     * attached, then the parser, database and folder listeners are registered. The dialogs are
     * built before loadUrl, because loadUrl calls initAll and dimissSingleDialog, which use
     * singleDownloadDialog. The player service is bound after the first load starts.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        linkWebviewLayout.init(this);
        // History is cleared right after init, so back navigation starts from the first page this
        // activity loads.
        linkWebviewLayout.clearHistory();
        linkWebviewLayout.setEnableLeftRightMove(true);
        linkWebviewLayout.setUrlListener(this);
        linkWebviewLayout.filterError(true);
        linkWebviewLayout.setFetchTitleListener(this);
        linkWebviewLayout.setPageFinishListener(this);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitleView.getTitleBar());
        }
        mTitleView.setTitleListener(this);
        LinkMobileUtil.get().setParseListener(this);
        DataBaseManager.Instance(this).addBrowserListener(this);
        LocalFolderUpgrade.Instance().setListener(this);
        initBottomDialog();
        initDiscoverBottomDownloadDialog();
        initDiscoverBottomPlaylistDialog();
        // initSingleDialog must stay before loadUrl; a null singleDownloadDialog would throw
        // inside initAll.
        initSingleDialog();
        // Shows the downloading count as an unread badge on the title bar.
        getDownloadCount();
        initUnity();
        initAdsAndPro();
        // Starts the first load from the intent extras; it may stop at a guard view and wait for
        // the user to confirm.
        loadUrl();
        bindPlayerService();
        initFixScriptDialog();
        // Confirming a guard sets its one-time flag and runs loadUrl again, which then passes the
        // guard check and loads the page.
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
     * Reads the launch extras and loads url_extra into the web layout. TikTok URLs show the TikTok
     * guard until the user confirms once. Instagram URLs show their guard unless the activity was
     * opened with auto-close or the guard was confirmed. An empty URL leaves the page untouched.
     */
    private void loadUrl() {
        loadAndDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
        originalUrl = getIntent().getStringExtra("url_extra");
        autoClose = getIntent().getBooleanExtra("EXTRA_FLAG_AUTO_CLOSE", false);
        // The title bar shows the requested URL even when a guard stops the load, so the user sees
        // which page is waiting.
        if (!TextUtils.isEmpty(originalUrl)) {
            mTitleView.setUrl(originalUrl);

            if (StringUtil.isPlatform(originalUrl, "tiktok")) {
                if (!tiktok) {
                    tiktokGuardView.setVisibility(View.VISIBLE);
                    return;
                }
            } else if (StringUtil.isPlatform(originalUrl, "instagram") && !autoClose && !ins) {
                instagramGuardView.setVisibility(View.VISIBLE);
                return;
            }
            // Both guards are hidden before loading, so a page reached after one guard is
            // confirmed shows neither overlay.
            tiktokGuardView.setVisibility(View.GONE);
            instagramGuardView.setVisibility(View.GONE);
            // Clears the cached parse result, title and flags and resets the bottom bar before the
            // new page starts.
            initAll(true);
            linkWebviewLayout.loadUrl(originalUrl);
            dimissSingleDialog();
        }
    }

    /**
     * Closes the single download dialog if it is open, so a dialog from the previous page never
     * stays over a new one.
     */
    private void dimissSingleDialog() {
        if (singleDownloadDialog.isShowing()) {
            singleDownloadDialog.dismiss();
        }
    }

    /**
     * A failing count query is only logged, so the badge keeps its previous value and the activity
     * still opens.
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
     * Binds to the music player service with BIND_AUTO_CREATE, which starts the service if it is
     * not running. On connect this activity becomes a play-state listener and the title bar gets
     * the service. playerService stays null until then, and onDestroy checks for that.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) service;
                playerService = binder.getService();
                playerService.setListener(SitesDiscoverActivity.this);
                mTitleView.initPlayer(playerService, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // On an unexpected disconnect the listener is removed before the reference is
                // dropped, so the service keeps no callback into this activity.
                playerService.removeListener(SitesDiscoverActivity.this);
                playerService = null;
            }
        };
        bindService(new Intent(this, PlayerServicePlus.class), mPlayerServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Creates the single download dialog once and attaches its handlers. Submitting either opens a
     * banner target or starts one download. Tapping a list row marks that row's item as the
     * selection.
     */
    private void initSingleDialog() {
        if (singleDownloadDialog == null) {
            singleDownloadDialog = new SingleDownloadDialog(this);
        }
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... objects) {
                // A BroadcastEntity in slot 0 means a banner was chosen, not a format, so no
                // download starts.
                if (objects[0] != null && objects[0] instanceof BroadcastEntity) {
                    bannerClick((BroadcastEntity) objects[0], "");
                    return;
                }
                // Submit arguments by position: 0 the chosen video or audio item, 1 the header
                // value, 2 the OriginDownloadData parse result, 4 cookies, 5 the parabola view, 6
                // and 7 its layouts, and optionally 8 the download location. Slots 5 to 7 are cast
                // without a length check, so every submit must pass at least 8 values.
                Object header = objects[2];
                Object headerVal = objects[1];
                Object cookiesVal = objects[4];
                ParabolaView parabolaView = (ParabolaView) objects[5];
                RelativeLayout layout = (RelativeLayout) objects[6];
                ViewGroup viewGroup = (ViewGroup) objects[7];
                String location = null;
                // The location slot is optional; when it is missing, null is passed to
                // getDownloadJson.
                if (objects.length >= 9) {
                    location = (String) objects[8];
                }
                if (header != null) {
                    OriginDownloadData mOriginDownloadData = (OriginDownloadData) header;
                    OriginDownloadData.DataBean.InfoBean downloadTitle = mOriginDownloadData.getData().getInfo();
                    // With parse data but no chosen format, the user gets a toast and nothing is
                    // queued.
                    if (objects[0] == null) {
                        CustomToast.showToast(SitesDiscoverActivity.this, getResources().getString(NPFog.d(2124633269))
                                , 2131231266);
                        return;
                    }
                    String source = mOriginDownloadData.getSourceUrl();
                    String format = "";
                    if (objects[0] instanceof OriginDownloadData.DataBean.VideosBean) {
                        format = ((OriginDownloadData.DataBean.VideosBean) (objects[0])).getFormatNote();
                    } else if (objects[0] instanceof OriginDownloadData.DataBean.AudiosBean) {
                        format = ((OriginDownloadData.DataBean.AudiosBean) (objects[0])).getFormatNote();
                    }
                    // Builds the download request from the source URL, the info and meta of the
                    // parse result, the location, the chosen format, the header value and the
                    // cookies.
                    final String jsonVal = LinkConfig.getDownloadJson(mOriginDownloadData.getSourceUrl(), mOriginDownloadData.getData().getInfo(),
                            location, objects[0], (String) headerVal, (String) cookiesVal, mOriginDownloadData.getData().getMeta());
                    // When downloadLimit reports a limit, neither the animation nor the event
                    // happens; onDownloadLimitAdsWatched sends the event later, once the ad flow
                    // ends.
                    boolean limited = downloadLimit(jsonVal, mOriginDownloadData.getSourceUrl(), false);
                    if (!limited) {
                        // Timing of an accepted download: the parabola runs for 600 ms, event
                        // 20005 with the JSON goes out at 400 ms, and the dialog closes at 800 ms,
                        // after the animation has ended.
                        parabolaView.startParabola(SitesDiscoverActivity.this, viewGroup, layout, 600);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusManager.sendEvent(new EventBase<Object>(20005, (Object) jsonVal));
                            }
                        }, 400);
                    }

                    if (!limited) {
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
        // Row taps only record the selected position and item in the dialog; the download starts
        // on submit.
        singleDownloadDialog.setOnItemClickLitener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = adapter.getData().get(position);
                singleDownloadDialog.selectData(position, object);
            }
        });
    }

    /**
     * Pauses the web layout and its timers before moving to another screen, then resumes them 500
     * ms later through the shared handler.
     */
    private void pauseAndDelayResume(final LinkWebviewLayout layout) {
        pauseTimers(layout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeTimers(layout);
            }
        }, 500);
    }

    private void pauseTimers(LinkWebviewLayout layout) {
        layout.pause();
        layout.pauseTimers();
    }

    private void resumeTimers(LinkWebviewLayout layout) {
        // Resuming is skipped once the activity is finishing, because the layout may already be
        // torn down by onDestroy.
        if (isFinishing()) {
            return;
        }
        layout.resumeTimers();
        layout.resume();
    }


    /**
     * Creates the playlist bottom dialog once; init is called again on every run of this method.
     */
    private void initBottomDialog() {
        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new BottomPlayListDialogPlus(this);
        }
        bottomPlayListDialog.init();
    }

    private void initDiscoverBottomDownloadDialog() {
        if(discoverDownloadDialog==null){
            discoverDownloadDialog = new DiscoverDownloadDialog(this);
        }
    }

    private void initDiscoverBottomPlaylistDialog() {
        if (discoverPlaylistDialog == null) {
            discoverPlaylistDialog = new DiscoverPlaylistDialog(this);
        }
    }

    /**
     * Opens the playlist dialog with the parse data only when it is not already open and the
     * activity is alive, so repeated replies cannot stack dialogs.
     */
    private void showBottomDialog(Object originParseData) {
        if (!bottomPlayListDialog.isShowing() && !isFinishing()) {
            bottomPlayListDialog.showDialog(originParseData);
        }
    }

    private void showDiscoverBottomDownload() {
        if (!discoverDownloadDialog.isShowing()) {
            discoverDownloadDialog.show();
        }
    }

    /**
     * Shows the playlist tip with two joined resource strings, the second one colored from the
     * theme. If the first string were 3 characters and the second 2, the colored span would run
     * from index 3 to 5.
     */
    private void showDiscoverBottomPlaylist() {
        if (!discoverPlaylistDialog.isShowing()) {
            String download_soon_list = getResources().getString(NPFog.d(2124633180));
            String tt_string1 = getResources().getString(NPFog.d(2124633181));
            String text = download_soon_list + tt_string1;
            int color = ColorHelper.getColorHelper().getColorFromAttr(this, 2130968799);
            SpannableString spanText = StringUtil.getColorSpannable(color, text, download_soon_list.length(), text.length());
            discoverPlaylistDialog.showTip(spanText);
        }
    }

    /**
     * Shows two chained first-run tips anchored on the download area: after one second the
     * download tip appears, and dismissing it opens the more tip. Only dismissing the second tip
     * stores the preference key, so closing the app between the two shows them again on a later
     * visit.
     */
    private void showDiscoverGuard() {
        if (!flag) {
            flag = true;
            // An empty stored value for this key means the tips have never been dismissed; after
            // the second dismissal the key is stored with its own name as the value.
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "DIMISS_DISCOVER_GUARD_416"))) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // The one-second delay can outlive the activity, so the tip is built
                            // only while it is not finishing.
                            CustomDownloadTip customDownloadTip = new CustomDownloadTip(SitesDiscoverActivity.this, mLDownload);
                            customDownloadTip.setListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    CustomMoreTip customMoreTip = new CustomMoreTip(SitesDiscoverActivity.this, mLDownload);
                                    customMoreTip.setListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            SharedPreferencesUtils.setKey(SitesDiscoverActivity.this, "DIMISS_DISCOVER_GUARD_416", "DIMISS_DISCOVER_GUARD_416");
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


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sites_discover;
    }

    @Override
    protected boolean isHome() {
        return false;
    }


    @Override
    public void onBackPressed() {
        backward();
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 10001 is forwarded to the web layout as a file-chooser result; other codes
        // are left to the base class.
        if (requestCode == 10001) {
            linkWebviewLayout.onImageChooserResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reacts to EventBus codes after the base class has handled them: 40002 closes the remove-ad
     * dialog and hides the download banner, 10004 clears the title-bar player, 5001 calls
     * getRemoveAdLogin, and 10003 refreshes the play state. Other codes are ignored here.
     */
    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        int code = event.getCode();
        switch (code) {
            case 40002:
                dimissRemoveAdDialog();
                hideDownloadBanner();
                break;
            case 10004:
                mTitleView.clearPlay(false);
                break;
            case 5001:
                getRemoveAdLogin();
                break;
            case 10003:
                mTitleView.refreshPlayState(playerService, false);
                break;
        }
    }

    /**
     * Only type-1 items give a toast and an icon refresh; getBrowserItem re-reads the record to
     * pick the icon.
     */
    @Override
    public void onAddBrowserItem(BrowserItem item) {
        int browserType = item.getType();
        if (browserType == 1) {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633958)), 2131231266);
            getBrowserItem(item.getSourceUrl());
        }
    }

    /**
     * A removal resets the icon only when the removed URL is the page shown now; removals of other
     * pages leave it alone.
     */
    @Override
    public void onRemoveBrowserItem(int id, int type, String url) {
        if (type == 1) {
            if (url.equals(linkWebviewLayout.currentUrl())) {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633959)), 2131231266);
                mAddBtn.setImageResource(2131231033);
            }
        }
    }

    @Override
    public void onRemoveAllBrowserItem(int type) {
        if (type == 1) {
            mAddBtn.setImageResource(2131231033);
        }
    }

    /**
     * Passes a new download location to the single dialog only while that dialog is showing;
     * otherwise the change is ignored here.
     */
    @Override
    public void onResetLocation(String location, boolean autoReset) {
        L.e("discover", "onResetLocation," + autoReset);
        if(!singleDownloadDialog.isShowing()){
            return;
        }
        singleDownloadDialog.resetDownloadPath(location);
    }

    @Override
    public void onWebLoadUrlChanged(String loadUrl) {
    }

    /**
     * Runs when a page finishes loading. It updates the title URL, schedules the bottom-bar
     * refresh, may start the one automatic download, refreshes the bookmark icon and may show the
     * first-run tips. For auto-close launches it can also hand off to search or close.
     */
    @Override
    public void loadFinish(String view) {
        // An empty or about:blank URL shows a placeholder string in the title and skips the rest,
        // so no download or bookmark state is tied to a blank page.
        if (TextUtils.isEmpty(view) || view.equals("about:blank")) {
            mTitleView.setUrl(getResources().getString(NPFog.d(2124633292)));
            return;
        }
        mTitleView.setUrl(view);
        initBottom(view);
        // The flag is cleared before the check, so the automatic parse from the intent runs at
        // most once even when later pages finish loading.
        if (loadAndDownload) {
            loadAndDownload = false;
            if (isTheUrlIsMain(view)) {
                actionDownloading(view);
            }
        }
        // The add-to-playlist area was disabled by disableBottom during loading and is enabled
        // again here.
        mAddLayout.setEnabled(true);
        getBrowserItem(linkWebviewLayout.currentUrl());
        L.e("loadFinish", view+",");

        // The first-run tips are skipped for auto-close launches, since those activities close on
        // their own.
        if (isTheUrlIsMain(view)&&!autoClose) {
            showDiscoverGuard();
        }
        // When CookiesManagerUtils.setInstagramCookies returns true for this page and the activity
        // was opened with auto-close, it does not stay open: an Instagram page sends event 6002,
        // opens the search screen with the original URL and finishes. Any other page sends event
        // 6003 and finishes after 500 ms.
        if(CookiesManagerUtils.setInstagramCookies(this,view)&&(!originalUrl.equals("https://www.instagram.com")||!originalUrl.equals("https://www.instagram.com/"))){
            if(autoClose){
                if(StringUtil.isPlatform(view,"instagram")){
                    EventBusManager.sendEvent(new EventBase<>(6002));
                    jumpWithArgs(IntentHelper.dispatch(SitesDiscoverActivity.this,
                            SearchResultActivity_New.class).putExtra("EXTRA_KEYWORD", originalUrl)
                            .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                    finish();
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusManager.sendEvent(new EventBase<>(6003));
                            finish();
                        }
                    },500);
                }
            }
        }

    }

    /**
     * Records a fetched title for network pages only: about:blank, offline state and non-network
     * URLs such as file or data schemes are skipped. The page is written twice, as type 2 and as
     * type 1, with different boolean flags.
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
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 2, "", true, false);
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, false);
        }
    }

    /**
     * Reloads the page and resets all per-page state, so a cached parse result cannot be shown for
     * the reloaded page.
     */
    @Override
    public void onRefreshUrl() {
        linkWebviewLayout.reload();
        initAll(true);
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    /**
     * Removes the listeners this activity registered and unbinds the player service. playerService
     * is null when the service never connected, and the connection is null only if
     * bindPlayerService never ran, hence the checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    /**
     * Retry handler for the download dialog's error state. A script error opens the fix-script
     * dialog; otherwise the dialog shows loading and a new parse starts for a main page. A retry
     * that cannot start a parse, whether offline or because cached data was reopened, shows the
     * error again after one second.
     */
    @Override
    public void onFailedClickListener() {
        if(parseScriptError){
            showFixScriptDialog();
            return;
        }
        // Loading is shown first so the retry is visible at once, even when the one-second error
        // follows.
        singleDownloadDialog.showLoading();
        if (NetWorkUtils.isNetAvaliable(this)) {
            if (isTheUrlIsMain(linkWebviewLayout.currentUrl())) {
                // actionDownloading returns false when cached parse data exists; the cache is then
                // cleared with the error, so the next retry performs a real parse.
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

    @Override
    public void onFeedBackClick() {

    }

    public void showError() {
        if (!isFinishing()) {
            singleDownloadDialog.showError();
        }
    }

    /**
     * Handles a parser reply. Replies whose id differs from mCurCallbackId are ignored. A pending
     * playlist parse shows the playlist dialog; a pending download parse restores the card and
     * either redirects, reports a script error or fills the single dialog.
     */
    @Override
    public void onParseRemoteResponse(int callId, int code, String result) {
        if(mCurCallbackId!=callId){
            return;
        }
        L.e("onParseRemoteResponse1", "," + parseDownload);
        L.e("onParseRemoteResponse1", ",httpCode=" + code);
        // add_playlist is cleared before the dialog opens. If the dialog cannot be shown and no
        // download is pending, the method stops; if a download is also pending, the same reply is
        // still used for it.
        if (add_playlist) {
            initParseState();
            add_playlist = false;
            L.e("显示弹窗","显示弹窗");
            boolean b=showBottomPlaylistDialog(result);
            if(!b&&!parseDownload){
                return;
            }
        }
        if (parseDownload) {
            // The card is restored 500 ms later, after the fade-out that started with the parse.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDownloadState();
                }
            }, 500);
            // Cleared before parsing the JSON, so a malformed reply cannot leave the activity
            // waiting for a download.
            parseDownload = false;
            try {
                JSONObject jsonObject = new JSONObject(result);
                L.e("onParseRemoteResponse", result);
                // A reply with error 20002 under code stops here; showScriptError has already
                // marked the error and shown it.
                if (showScriptError(jsonObject)) {
                    return;
                }
                // A reply without a code object is dropped after the card is restored, and the
                // dialog keeps showing loading.
                if (jsonObject.has("code")) {
                    JSONObject jsonObjectnew = jsonObject.getJSONObject("code");
                    Log.d("hsjkfhsjkh1111", "onParseRemoteResponse: "+jsonObjectnew);
                    String error = jsonObjectnew.optString("error");
                    Log.d("hsjkfhsjkh2222", "onParseRemoteResponse: "+error);
                    String redirectUrl = jsonObjectnew.optString("redirect_url");
                    // Error 10003 opens DiscoverActivity on the redirect URL with auto-close set,
                    // as a new task; no data is loaded into the dialog.
                    if(error.equalsIgnoreCase("10003")){
                        Intent intent = new Intent(SitesDiscoverActivity.this, DiscoverActivity.class);
                        intent.putExtra("url_extra", redirectUrl);
                        intent.putExtra("EXTRA_FLAG_AUTO_CLOSE", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }else{
                        // The whole reply is mapped to OriginDownloadData and tagged with the
                        // title-bar URL as its source, so a later submit knows which page it came
                        // from.
                        originDownloadData = (OriginDownloadData) GsonUtils.jsonToObject(result, OriginDownloadData.class);
                        originDownloadData.setSourceUrl(mTitleView.getContent());
                        loadData(originDownloadData);
                    }

                }

            } catch (Exception e) {
                // Any failure in parsing or mapping shows the dialog error and drops the cache, so
                // the next tap parses again.
                e.printStackTrace();
                L.e("onParseRemoteResponse Failed", e.getMessage());
                showError();
                originDownloadData = null;
            }


        }
    }

    /**
     * Builds the overflow menu with two items: item 0 opens the browser screen with argument 1 and
     * item 1 with argument 0.
     */
    public void showPop(View view) {
        new CustomPopMenu(this, view)
                .addItem(new PopMenuItem(2131231149, getResources().getString(NPFog.d(2124633174))))
                .addItem(new PopMenuItem(2131231144, getResources().getString(NPFog.d(2124633171))))
                .setPopUpBackground(2131230919)
                .setPopUpWidth((int) getResources().getDimension(2131165543))
                .setPopUpTextColor(getResources().getColor(android.R.color.white))
                .setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int which, Object object) {
                        switch (which) {
                            case 0:
                                IntentHelper.toBrowser(SitesDiscoverActivity.this, 1);
                                break;
                            case 1:
                                IntentHelper.toBrowser(SitesDiscoverActivity.this, 0);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Starts a download parse for the given URL and returns true. When a result is already cached,
     * the dialog opens with it at once and false is returned, so callers know no new parse began.
     */
    private boolean actionDownloading(String s) {
        if (originDownloadData != null) {
            singleDownloadDialog.show();
            return false;
        }
        try {
            // parseDownload and action are set before startParse, so the reply is treated as a
            // download.
            parseDownload = true;
            action = action_download;
            // Starts the card's slide-and-fade, after which the progress row replaces it.
            showDownloading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", s);
            startParse(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A trace event with the current page URL is sent whenever a parse is attempted, including
        // when building the JSON failed.
        HashMap<String, String> param = new HashMap<>();
        param.put("quickDownload", linkWebviewLayout.currentUrl());
        DataTrace.dataTrace(this, "float_discover_key", param);
        L.e("actionDownloading", parseDownload + "");
        return true;
    }

    /**
     * Greys out the download card and disables the add area, but only while the web layout is
     * visible; with the layout hidden the bar is left as it is.
     */
    private void disableBottom() {
        if (linkWebviewLayout.getVisibility() == View.VISIBLE) {
            mCardDownload.setEnabled(false);
            mCardDownload.setShadowColor(getResources().getColor(NPFog.d(2125747937)));
            mLDownload.setBackgroundResource(2131230946);
            mAddBtn.setImageResource(2131231032);
            mAddLayout.setEnabled(false);
        }
    }

    /**
     * Puts the add button back in place of the playlist progress row.
     */
    private void initParseState() {
        mLProgressPlaylist.setVisibility(View.GONE);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the download card back in place of its progress row, enabled, with its themed shadow
     * and active background.
     */
    private void initDownloadState() {
        mLProgressDownload.setVisibility(View.GONE);
        mCardDownload.setEnabled(true);
        mCardDownload.setVisibility(View.VISIBLE);
        int color = ColorHelper.getColorHelper().getColorFromAttr(this, 2130968902);
        mCardDownload.setShadowColor(color);
        mLDownload.setBackgroundResource(2131230947);
    }

    /**
     * Resets all per-page state: title, both cached parse results, the dialog selection and both
     * pending flags. The bar is restored and then disabled until loadFinish decides which actions
     * the new page allows.
     */
    public void initAll(boolean sourceLoadStart) {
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

    public void hideDownloadBanner() {
    }

    /**
     * Maps the data object of a parser reply to OriginParseData, picks default audio and video,
     * and opens the playlist dialog. It returns false with a toast when no default audio is found.
     * A parse failure also returns false, with the toast only if the failure came before
     * originParseData was assigned.
     */
    public boolean showBottomPlaylistDialog(String data) {
        try {
            JSONObject object = new JSONObject(data);
            originParseData = (OriginParseData) GsonUtils.jsonToObject(object.optJSONObject("data").toString(), OriginParseData.class);
            originParseData.setUrl(mTitleView.getContent());
            originParseData.setDefaultAudio();
            originParseData.setDefaultVideo();
            if (originParseData.getDefaultAudio() == null) {
                CustomToast.showToast(this, getResources().getString(2131820587), 2131231266);
                return false;
            }
            showBottomDialog(originParseData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (originParseData == null) {
                CustomToast.showToast(this, getResources().getString(2131820587), 2131231266);
            }
            return false;
        }
    }

    /**
     * Sets the bottom bar 500 ms after a page finishes, and only if the web layout is still
     * visible then. TikTok pages hide the download area. Instagram pages keep it disabled until
     * INSTAGRAM_COOKIES is stored. On other pages the card is enabled exactly when isTheUrlIsMain
     * accepts the URL.
     */
    private void initBottom(String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linkWebviewLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                int color = ColorHelper.getColorHelper().getColorFromAttr(SitesDiscoverActivity.this, 2130968902);
                if (StringUtil.isPlatform(url, "instagram")) {//特殊处理ins
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SitesDiscoverActivity.this, "INSTAGRAM_COOKIES"))) {
                        mCardDownload.setEnabled(false);
                        mCardDownload.setShadowColor(getResources().getColor(2131099913));
                        mLDownload.setBackgroundResource(2131230946);
                    } else {
                        boolean enable = isTheUrlIsMain(url);
                        mCardDownload.setEnabled(enable);
                        mCardDownload.setShadowColor(enable ? color : getResources().getColor(2131099913));
                        mLDownload.setBackgroundResource(enable ? 2131230947 : 2131230946);
                    }
                    mLDownload.setVisibility(View.VISIBLE);
                } else {
                    if (StringUtil.isPlatform(url, "tiktok")) {
                        mLDownload.setVisibility(View.GONE);
                    } else {
                        mLDownload.setVisibility(View.VISIBLE);
                    }
                    boolean enable = isTheUrlIsMain(url);
                    mCardDownload.setEnabled(enable);
                    mCardDownload.setShadowColor(enable ? color : getResources().getColor(2131099913));
                    mLDownload.setBackgroundResource(enable ? 2131230947 : 2131230946);
                }
            }
        }, 500);
    }

    /**
     * Fills the single download dialog with the parse result and the backup location from the
     * database; skipped while finishing, so a late reply does not touch a closing activity.
     */
    public void loadData(final OriginDownloadData originDownloadData) {
        if (!isFinishing()) {
            singleDownloadDialog.loadData(DataBaseManager.Instance(this).getBackUpLocation(), originDownloadData, false);
        }
    }

    /**
     * Raises the pending flag chosen by action, takes the URL from the JSON and decodes it, turns
     * TikTok URLs into the form returned by getTiktokVideoStr, and starts the parse. The returned
     * call id replaces mCurCallbackId, so replies to earlier parses are dropped.
     */
    public void startParse(String jsonStr) throws JSONException {
        try {
            parseUrl = "";
            if (action == action_download) {
                parseDownload = true;
            } else if (action == action_add_playlist) {
                add_playlist = true;
            }
            JSONObject object = new JSONObject(jsonStr);
            // The URL is UTF-8 decoded before use, keeping plus signs; a malformed escape leaves it
            // as given. getString throws JSONException when "url" is missing, and that reaches the caller.
            String rawUrl = object.getString("url");
            try {
                // Example: a+b%20c becomes a%2Bb%20c and then decodes to a+b c; a bare % sign
                // throws IllegalArgumentException and the raw URL is kept.
                parseUrl = URLDecoder.decode(rawUrl.replace("+", "%2B"), "utf-8");
            } catch (IllegalArgumentException e) {
                parseUrl = rawUrl;
            }
            if (StringUtil.isPlatform(parseUrl, "tiktok")) {
                parseUrl = StringUtil.getTiktokVideoStr(parseUrl);
            }
            // Updated on every parse, so only the reply to this latest request passes the id check
            // in onParseRemoteResponse.
            mCurCallbackId = parse(parseUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
    }

    private void showDownloading() {
        startTransport(true);
    }

    /**
     * Swaps the add button for the playlist progress row; initParseState reverses it.
     */
    private void showParsing() {
        mLProgressPlaylist.setVisibility(View.VISIBLE);
        mAddBtn.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up stored cookies for the URL and passes them to the remote parser, returning the call
     * id that identifies the reply.
     */
    public int parse(String decryptUrl) {
        cookies = CookiesManagerUtils.getCookiesByUrl(decryptUrl, this);
        int id = LinkMobileUtil.get().parseRemoteUrl(decryptUrl, cookies);
        L.e("parseUrl", id + ",\t" + decryptUrl);
        return id;
    }

    /**
     * Keeps the title-bar badge in step with the download count reported to the base class.
     */
    @Override
    protected void showDownloadNum(int count) {
        super.showDownloadNum(count);
        mTitleView.showUnReadMsg(count);
    }


    /**
     * With true and a visible card, it slides the card down by 10% of its height over 100 ms and
     * then starts the fade. With false and a hidden card, it slides the card back up over 300 ms,
     * shows it and hides the progress row.
     */
    private void startTransport(boolean isShow) {
        if (isShow) {
            if (mCardDownload.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(100);
                mCardDownload.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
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
            // Restoring runs only when the card is GONE, so calling this twice cannot replay the
            // animation on a visible card.
            if (mCardDownload.getVisibility() == View.GONE) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(300);
                mCardDownload.startAnimation(animation);
                mCardDownload.setVisibility(View.VISIBLE);
                mLProgressDownload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the card from full to zero opacity over 400 ms; at the end the card is removed from
     * the layout and the progress row is shown in its place.
     */
    private void startAlpha() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(400);
        alpha.setAnimationListener(new Animation.AnimationListener() {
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
        mCardDownload.startAnimation(alpha);
    }

    /**
     * Returns true and marks parseScriptError when the reply's code.error equals 20002, ignoring
     * case. The script-error view is shown only when the dialog is closed and the activity is
     * alive; other replies return false unchanged.
     */
    public boolean showScriptError(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("code")) {
            JSONObject jsonObjectnew = jsonObject.getJSONObject("code");
            Log.d("hsjkfhsjkh1111", "onParseRemoteResponse: " + jsonObjectnew);
            String error = jsonObjectnew.optString("error");
            Log.d("hsjkfhsjkh2222", "onParseRemoteResponse: " + error);
            if (error.equalsIgnoreCase("20002")) {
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
     * Runs when a page starts loading and clears the same per-page state as initAll, so results
     * and flags from the previous page never carry over.
     */
    @Override
    public void onLoading(String title) {
        this.title = "";
        originParseData = null;
        originDownloadData = null;
        singleDownloadDialog.setSelectData(null);
        add_playlist = false;
        parseDownload = false;
        initParseState();
        initDownloadState();
        disableBottom();
        L.e("onLoading", "" + parseDownload);
    }

    /**
     * setIntent is needed because loadUrl reads its extras from getIntent; without it a reused
     * activity would reload the old URL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadUrl();
    }

    @Override
    public void onClearAllPlayMusic() {
        if (!isFinishing()) {
            mTitleView.clearPlay(false);
        }

    }

    /**
     * Player callbacks update the title-bar player only while the activity is alive.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object o, int position) {
        if (!isFinishing()) {
            mTitleView.refreshPlayState(playerService,false);
        }
    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onPermissionGranted(int code) {

    }

    /**
     * Formats the string resource with the given id, filling its two placeholders with two fixed
     * resource strings.
     */
    public String makeEntireUrl(int url) {
        Resources resources = getResources();
        String urlTemp = resources.getString(url);
        return String.format(urlTemp, resources.getString(NPFog.d(2124633653)), resources.getString(NPFog.d(2124633057)));
    }

    /**
     * Unlike the back button, the title's left action closes the activity without walking the web
     * history.
     */
    @Override
    public void onTitleLeft() {
        finish();
    }

    /**
     * 0 opens the library and 1 the music player, each pausing the page for 500 ms; other values
     * do nothing.
     */
    @Override
    public void onTitleRight(int from) {
        switch (from) {
            case 0:
                pauseAndDelayResume(linkWebviewLayout);
                IntentHelper.toLibrary(SitesDiscoverActivity.this);
                break;
            case 1:
                pauseAndDelayResume(linkWebviewLayout);
                IntentHelper.showMusicPlayer(SitesDiscoverActivity.this);
                break;
        }
    }

    /**
     * Opens the search screen with the title-bar text as its starting query and argument 1,
     * pausing the page while it opens.
     */
    @Override
    public void onTitleCenter() {
        pauseAndDelayResume(linkWebviewLayout);
        IntentHelper.toSearch(this, mTitleView.getContent(), 1);
    }
}
