/*
 * An in-app browser screen that loads a URL from its launching intent into a LinkWebviewLayout and
 * follows each page load to update the title bar, the bookmark button and a floating download
 * card. On a download tap it sends the current page URL to LinkMobileUtil for remote parsing; the
 * reply arrives in onParseRemoteResponse, matched by callback id, and goes either to a playlist
 * bottom dialog or to the single download dialog. That dialog's submit builds a download JSON and
 * posts it as an event. Per-page state (parse flags and cached parse results) is reset whenever a
 * new page starts loading. The screen also binds to PlayerServicePlus so the title bar's play
 * state stays current, and it unhooks its singleton listeners in onDestroy.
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
 * The activity is its own listener for title bar, web view, parse, folder, database and player
 * callbacks. initEvent registers them, and onDestroy removes the ones held by the parse, folder
 * and database singletons, so their callbacks stop reaching a finished screen.
 */
public class DiscoverActivity extends BaseLinkActivity
        implements DiscoverTitleView.DiscoverTitleListener,
        LinkWebView.LinkWebViewUrlListener,
        LinkWebView.LinkWebViewFetchTitleListener,
        LinkWebviewLayout.PageFinishListener,
        OnParseRemoteUrlListener,
        LocalFolderUpgrade.UpdateLocationListener,
        LoadingView.LoadingViewListener,
        DataBaseManager.BrowserListener,
        PlayerServicePlus.PlayMusicChangeListener {
    /**
     * Its displayed content is read back as the search keyword and as the source URL stamped on
     * parse results. loadUrl and loadFinish keep it in step with the page through setUrl.
     */
    @ViewInject(2131296530)
    protected DiscoverTitleView mTitleView;
    /**
     * Its enabled state also works as a mode switch. When it is disabled, a tap on the download
     * area opens the explanation dialog instead of starting a parse.
     */
    @ViewInject(2131296437)
    private ShadowLayout mCardDownload;
    /**
     * Shown in place of the download card while a download parse runs. startAlpha swaps it in, and
     * initDownloadState hides it again.
     */
    @ViewInject(2131296796)
    private LinearLayout mLProgressDownload;
    private ServiceConnection mPlayerServiceConnection;
    /**
     * Re-read from the "url_extra" extra on every loadUrl, including the ones that come through
     * onNewIntent.
     */
    protected String originalUrl;
    private PlayerServicePlus playerService;
    /**
     * Latest page title from onFetched, used as the bookmark name. onLoading and initAll clear it,
     * so a bookmark made before the new title arrives gets an empty name rather than the previous
     * page's.
     */
    private String title;
    /**
     * Music-stream volume captured by mute and restored by unmute. If unmute runs without an
     * earlier mute, the int default of 0 is restored.
     */
    private int currrentVolume;
    private String mSuggestion;
    private String parseUrl;
    /**
     * Read from EXTRA_FLAG_AUTO_CLOSE. When set, loadFinish finishes the screen once cookies are
     * captured, and the "instagram" guard and the first-use tips are skipped.
     */
    private boolean autoClose;
    /**
     * The format resource named by postfix_url gets the two string resources as its first and
     * second arguments, so its placeholders must take them in that order or use positional
     * indexes.
     */
    public String makeEntireUrl(int postfix_url) {
        String domain = getResources().getString(NPFog.d(2124633653));
        String javaApiUrl = getResources().getString(NPFog.d(2124633057));
        String tempUrl = String.format(getResources().getString(postfix_url), domain, javaApiUrl);
        return tempUrl;
    }


    /**
     * The current volume is captured at once, but the stream is set to zero only after 500 ms. An
     * unmute made inside that window is therefore undone by the delayed mute.
     */
    public void mute(Context context) {
        final AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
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
     * Flag 0 sets the captured volume back without showing the system volume UI.
     */
    public void unmute(Context context) {
        final AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currrentVolume, 0);
    }

    /**
     * Chooses which flag startParse raises: action_download sets parseDownload,
     * action_add_playlist sets add_playlist, and -1 sets neither. The two action fields act as
     * constants 0 and 1.
     */
    private int action = -1;
    private int action_download = 0;
    private int action_add_playlist = 1;
    /**
     * Id of the most recent parse request, or -1 before any. Replies with any other id are
     * dropped, so a late reply for an earlier page cannot fill the dialogs.
     */
    private int mCurCallbackId = -1;
    protected String mTitle;
    /**
     * Runs every delayed step here: the volume change, the web view timer resume, the bottom-bar
     * refresh, dialog dismissal and the tip chain.
     */
    private PostHandler handler = new PostHandler();
    /**
     * Makes showDiscoverGuard schedule its tip chain at most once per activity instance.
     */
    private boolean flag;
    /**
     * Set when the user accepts the matching guard view. It stays set for the life of the
     * activity, so later loads of the same platform, including ones from new intents, skip the
     * guard.
     */
    private boolean tiktok = false;
    private boolean ins = false;

    /**
     * Skips blank pages. Later it also skips non-network URLs such as file or data pages before
     * anything is stored.
     */
    @Override
    public void onFetched(final String title) {
        if (title.equals("about:blank")) {
            return;
        }
        // Without a network connection nothing is recorded.
        if (!NetWorkUtils.isNetAvaliable(this)) {
        } else {
            if (!URLUtil.isNetworkUrl(linkWebviewLayout.currentUrl())) {
                return;
            }
            this.title = title;
            // The page is stored twice, under type 2 and under type 1 with different flags. Type 1
            // is the kind the bookmark lookups and callbacks in this class check.
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 2, "", true, false);
            DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, false);
        }
    }

    /**
     * Returns true only when a type-1 record exists whose source URL equals currentUrl exactly.
     * When no record exists it resets the button to the not-added icon, but it never sets the
     * added icon, unlike getBrowserItem.
     */
    private boolean addRemark(String currentUrl) {
        BrowserItem browserItem = DataBaseManager.Instance(this).getBrowserItem(currentUrl, 1);
        if (browserItem == null) {
            mAddBtn.setImageResource(2131231033);
        } else {
            if (browserItem.getSourceUrl().equals(currentUrl)) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void onWebLoadUrlChanged(String url) {
    }

    /**
     * Opens search seeded with whatever the title bar currently shows, which is usually the page
     * URL.
     */
    @Override
    public void onTitleCenter() {
        IntentHelper.toSearch(DiscoverActivity.this, mTitleView.getContent(), 1);
    }

    @Override
    public void onTitleLeft() {
        finish();
    }

    /**
     * Position 0 opens the library and position 1 the music player; other positions do nothing.
     * Both pause the web view first, and it resumes 500 ms later.
     */
    @Override
    public void onTitleRight(int position) {
        switch (position) {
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
     * Steps back through the web view's history first. The screen finishes only when backPressed
     * returns false.
     */
    private void backward() {
        if (linkWebviewLayout.backPressed()) {

            return;
        }
        finish();
    }

    @Event(2131296783)
    private void back(View v) {
        backward();
    }

    @Event(2131296805)
    private void forward(View v) {
        linkWebviewLayout.forwardPressed();
    }

    @Override
    public void onBackPressed() {
        backward();
    }

    @Event(2131296784)
    private void addBookRemark(View v) {
        addBookRemark();
    }

    /**
     * Toggles the bookmark. An existing type-1 record for the current URL is removed; otherwise
     * one is added under the current title. The button icon is then refreshed through
     * onAddBrowserItem or onRemoveBrowserItem. Nothing happens while offline.
     */
    private void addBookRemark() {
        if (!NetWorkUtils.isNetAvaliable(this)) {
        } else {
            BrowserItem browserItem = getBrowserItem(linkWebviewLayout.currentUrl());
            if (browserItem != null) {
                DataBaseManager.Instance(this).removeFromBrowser(browserItem.getId(), 1, browserItem.getSourceUrl());
            } else {
                DataBaseManager.Instance(this).addToBrowser(title, linkWebviewLayout.currentUrl(), 1, "", false, true);
            }

        }
    }


    @ViewInject(2131296520)
    private ImageView mAddBtn;
    @ViewInject(2131296792)
    private LinearLayout mAddLayout;

    /**
     * Looks up the type-1 record and, as a side effect, syncs the button icon. The added icon is
     * set only when the stored source URL matches exactly; a record with a different source URL
     * leaves the icon as it was.
     */
    private BrowserItem getBrowserItem(String url) {
        BrowserItem browserItem = DataBaseManager.Instance(DiscoverActivity.this).getBrowserItem(url, 1);
        if (browserItem == null) {
            mAddBtn.setImageResource(2131231033);
        } else {
            if (browserItem.getSourceUrl().equals(url)) {
                mAddBtn.setImageResource(2131231034);
            }
        }
        return browserItem;
    }

    /**
     * Bound to the add layout and runs the same bookmark toggle as the button.
     */
    @Event(2131296792)
    private void addPlaylist(View v) {
        addBookRemark();
    }

    /**
     * A disabled card opens the explanation dialog. A pending playlist parse makes the tap do
     * nothing. Search-list pages, and main "instagram" or "erome" pages, open the search screen
     * with a keyword. Any other page starts a download parse, but only when isTheUrlIsMain accepts
     * the current URL.
     */
    @Event(2131296794)
    private void addDownload(View v) {
        if (!mCardDownload.isEnabled()) {
            showDiscoverBottomDownload();
            return;
        }
        if (add_playlist)
            return;
        if (StringUtil.isYoutubeSearchResults(mTitleView.getContent()) || LinkMobileUtil.get().isSearchlistUrl(mTitleView.getContent())
                || (isTheUrlIsMain(mTitleView.getContent()) && StringUtil.isPlatform(mTitleView.getContent(), "instagram"))
                || (isTheUrlIsMain(mTitleView.getContent()) && StringUtil.isPlatform(mTitleView.getContent(), "erome"))) {
            String keyword = mTitleView.getContent();
            // For a results page, only the extracted search word is used. If it is cat+videos,
            // URLDecoder turns it into cat videos.
            if (StringUtil.isYoutubeSearchResults(mTitleView.getContent())) {
                String searchWord = StringUtil.getYoutubeSearchWord(keyword);
                try {
                    keyword = URLDecoder.decode(searchWord, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If decoding fails, the whole title-bar content becomes the keyword.
                    keyword = mTitleView.getContent();
                    e.printStackTrace();
                }
            }
            pauseAndDelayResume(linkWebviewLayout);
            // The keyword is saved to the search history before the search screen opens with
            // auto-search on.
            RecordsDao.getInstance(this, "search").addRecords(keyword, "", "", "search");
            jumpWithArgs(IntentHelper.dispatch(this, SearchResultActivity_New.class)
                    .putExtra("EXTRA_KEYWORD", keyword).putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
        } else {
            if (isTheUrlIsMain(linkWebviewLayout.currentUrl())) {
                actionDownloading(linkWebviewLayout.currentUrl());
            }
        }
    }

    /**
     * Pauses the page now and resumes it 500 ms later, so it is not running while the next screen
     * opens.
     */
    private void pauseAndDelayResume(final LinkWebviewLayout mDiscoverWebView) {
        pauseTimers(mDiscoverWebView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeTimers(mDiscoverWebView);
            }
        }, 500);
    }

    /**
     * Pauses the page first, then the web view timers; resumeTimers undoes them in reverse order.
     */
    private void pauseTimers(LinkWebviewLayout linkWebviewLayout) {
        linkWebviewLayout.pause();
        linkWebviewLayout.pauseTimers();
    }

    private void resumeTimers(LinkWebviewLayout linkWebviewLayout) {
        // No resume once the screen is finishing, since onDestroy is about to destroy the web
        // view.
        if (isFinishing()) {
            return;
        }
        linkWebviewLayout.resumeTimers();
        linkWebviewLayout.resume();
    }

    @Override
    protected int getLayoutResId() {
        return 2131492900;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @ViewInject(2131297526)
    protected LinkWebviewLayout linkWebviewLayout;

    @ViewInject(2131296523)
    private ImageView mDwBtnLayout;

    /**
     * The order matters. The dialogs must exist before loadUrl, because loadUrl calls initAll and
     * dimissSingleDialog, which use singleDownloadDialog. The guard listeners set afterwards let
     * an accepted guard call loadUrl again, this time past the guard.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        linkWebviewLayout.init(this);
        // Clears earlier history before the first load, so back navigation starts from the
        // launched URL.
        linkWebviewLayout.clearHistory();
        linkWebviewLayout.setEnableLeftRightMove(true);
        linkWebviewLayout.setUrlListener(this);
        linkWebviewLayout.filterError(true);
        linkWebviewLayout.setFetchTitleListener(this);
        linkWebviewLayout.setPageFinishListener(this);
        // In immersive mode the title bar is padded by the status bar height so it is not drawn
        // under it.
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
        initSingleDialog();
        getDownloadCount();
        initUnity();
        initAdsAndPro();
        loadUrl();
        bindPlayerService();
        initFixScriptDialog();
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

    @Override
    protected boolean immersion() {
        return true;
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
     * Request 10001 carries the result of a file chooser opened by the page and is handed back to
     * the web view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            linkWebviewLayout.onImageChooserResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE. On connect, the activity registers as the service's play
     * listener and gives the service to the title bar; on disconnect, it unregisters and drops the
     * reference. onDestroy unbinds.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) service;
                playerService = binder.getService();
                playerService.setListener(DiscoverActivity.this);
                mTitleView.initPlayer(playerService, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playerService.removeListener(DiscoverActivity.this);
                playerService = null;
            }
        };
        bindService(new Intent(this, PlayerServicePlus.class), mPlayerServiceConnection,
                BIND_AUTO_CREATE);
    }

    /**
     * Resets all per-page parse state. initDownloadState re-enables the card, but disableBottom
     * then disables it while the web view is visible. The card becomes usable again only when
     * initBottom runs after the page finishes loading.
     */
    public void initAll(boolean targetPage) {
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

    /**
     * Only acts while the web view is visible, so a screen covered by a guard view keeps its
     * current bottom bar.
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
     * Hands the parse result, with the backup download location, to the single download dialog,
     * unless the screen is finishing.
     */
    public void loadData(OriginDownloadData originDownloadData) {
        if (!isFinishing())
            singleDownloadDialog.loadData(DataBaseManager.Instance(this).getBackUpLocation(), originDownloadData, false);
    }

    /**
     * Restores the idle download card: progress hidden, card enabled and visible, accent-coloured
     * shadow and the active background.
     */
    private void initDownloadState() {
        mLProgressDownload.setVisibility(View.GONE);
        mCardDownload.setEnabled(true);
        mCardDownload.setVisibility(View.VISIBLE);
        int colorAccent = ColorHelper.getColorHelper().getColorFromAttr(this, 2130968902);
        mCardDownload.setShadowColor(colorAccent);
        mLDownload.setBackgroundResource(2131230947);
    }


    /**
     * Hides the playlist progress and shows the add button and layout again; showParsing does the
     * opposite.
     */
    private void initParseState() {
        mLProgressPlaylist.setVisibility(View.GONE);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Created once in initSingleDialog and reused for every page; per-page data is cleared through
     * setSelectData(null).
     */
    private SingleDownloadDialog singleDownloadDialog;

    /**
     * Reads all three extras again on each call. A URL matching "tiktok" stops at its guard until
     * accepted. A URL matching "instagram" stops at its guard unless autoClose is set or it was
     * accepted. Otherwise both guards are hidden, state is reset, the page loads and any open
     * download dialog closes. An empty URL does nothing.
     */
    private void loadUrl() {
        loadAndDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
        originalUrl = getIntent().getStringExtra("url_extra");
        autoClose = getIntent().getBooleanExtra("EXTRA_FLAG_AUTO_CLOSE", false);
        if (!TextUtils.isEmpty(originalUrl)) {
            mTitleView.setUrl(originalUrl);
            if (StringUtil.isPlatform(originalUrl, "tiktok")) {
                if (!tiktok) {
                    tiktokGuardView.setVisibility(View.VISIBLE);
                    return;
                }
            } else if (StringUtil.isPlatform(originalUrl, "instagram") && !autoClose) {
                if (!ins) {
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
     * setIntent is needed because loadUrl reads getIntent(). Without it, the old extras would be
     * loaded again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadUrl();
    }


    private void initSingleDialog() {
        if (singleDownloadDialog == null) {
            singleDownloadDialog = new SingleDownloadDialog(this);
        }
        // values layout: [0] the chosen format, or a BroadcastEntity banner, or null; [1] download
        // location; [2] OriginDownloadData; [4] subtitle url; [5] the parabola view; [6] root; [7]
        // card; [8] optional file name. Banner clicks are handled before anything else is cast.
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... values) {
                boolean issssr = false;
                Object o = values[0];
                if (o != null) {
                    if (values[0] instanceof BroadcastEntity) {
                        bannerClick((BroadcastEntity) values[0], "");
                        return;
                    }
                }
                String fileName = null;
                Object mOriginDownloadData = values[2];
                Object downloadLocation = values[1];
                OriginDownloadData originDownloadData = null;
                Object subtitleUrl = values[4];
                ParabolaView parabolaView = (ParabolaView) values[5];
                RelativeLayout mRoot = (RelativeLayout) values[6];
                ViewGroup cardView = (ViewGroup) values[7];
                // The file name is optional and is read only when the dialog passes at least nine
                // values.
                if (values.length >= 9) {
                    fileName = (String) values[8];
                }
                // With no parse data there is nothing to download, so the submit is ignored.
                if (mOriginDownloadData == null) {
                    return;
                } else {
                    originDownloadData = (OriginDownloadData) mOriginDownloadData;
                }
                final OriginDownloadData originDownloadData1 = originDownloadData;
                originDownloadData.getData().getInfo();
                // No format was chosen. A toast is shown and the dialog stays open for a choice.
                if (o == null) {
                    CustomToast.showToast(DiscoverActivity.this, getResources().getString(NPFog.d(2124633269)), 2131231266);
                    return;
                }
                String sourceUrl = originDownloadData1.getSourceUrl();
                if (o instanceof OriginDownloadData.DataBean.VideosBean) {
                    ((OriginDownloadData.DataBean.VideosBean) o).getFormatNote();
                } else if (o instanceof OriginDownloadData.DataBean.AudiosBean) {
                    ((OriginDownloadData.DataBean.AudiosBean) o).getFormatNote();
                }

                // Builds the download request as a JSON string from the source URL, the info, the
                // chosen format, the location, the subtitle URL and the meta.
                final String JsonVal = LinkConfig.getDownloadJson(originDownloadData1.getSourceUrl(), originDownloadData1.getData().getInfo(), fileName,
                        o, (String) downloadLocation, (String) subtitleUrl, originDownloadData1.getData().getMeta());
                // If downloadLimit does not block, the parabola animation runs for 600 ms, the
                // download event 20005 is sent at 400 ms and the dialog is dismissed at 800 ms. If
                // it does block, issssr keeps the dialog open; once the limit ad is watched,
                // onDownloadLimitAdsWatched sends the event and dismisses it.
                if (!downloadLimit(JsonVal, originDownloadData1.getSourceUrl(), false)) {
                    parabolaView.startParabola(DiscoverActivity.this, cardView, mRoot, 600);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusManager.sendEvent(new EventBase<>(20005, JsonVal));
                        }
                    }, 400);
                } else {
                    issssr = true;
                }
                if (!issssr) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            singleDownloadDialog.dismiss();
                        }
                    }, 800);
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
                // The tapped adapter item and its position go to the dialog, which marks it as the
                // selected format read back as the first submit value.
                Object o = adapter.getData().get(position);
                singleDownloadDialog.selectData(position, o);
            }
        });
    }

    /**
     * Clears the same per-page state as initAll whenever a page starts loading, ending with
     * disableBottom. Cached parse data and a pending playlist flag from the previous page cannot
     * carry over.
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
        L.e("onLoading", "" + parseDownload);
    }

    /**
     * Runs 500 ms after load, and only while the web view is visible. "instagram" pages enable the
     * card only when stored cookies exist and the URL passes isTheUrlIsMain. "tiktok" pages hide
     * the download button. Other pages enable it whenever isTheUrlIsMain passes. A disabled card
     * gets the grey shadow and the inactive background.
     */
    private void initBottom(final String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linkWebviewLayout.getVisibility() == View.VISIBLE) {
                    int colorAccent = ColorHelper.getColorHelper().getColorFromAttr(DiscoverActivity.this, 2130968902);
                    if (StringUtil.isPlatform(url, "instagram")) {
                        String key = SharedPreferencesUtils.getKey(DiscoverActivity.this, "INSTAGRAM_COOKIES");
                        if (!TextUtils.isEmpty(key)) {
                            boolean isTheUrlIsMain = isTheUrlIsMain(url);
                            mCardDownload.setEnabled(isTheUrlIsMain);
                            mCardDownload.setShadowColor(isTheUrlIsMain ? colorAccent : getResources().getColor(2131099913));
                            mLDownload.setBackgroundResource(isTheUrlIsMain ? 2131230947 : 2131230946);

                        } else {
                            mCardDownload.setEnabled(false);
                            mCardDownload.setShadowColor(getResources().getColor(2131099913));
                            mLDownload.setBackgroundResource(2131230946);
                        }
                        mLDownload.setVisibility(View.VISIBLE);
                    } else {
                        if (StringUtil.isPlatform(url, "tiktok")) {
                            mLDownload.setVisibility(View.GONE);
                        } else {
                            mLDownload.setVisibility(View.VISIBLE);
                        }
                        boolean isTheUrlIsMain = isTheUrlIsMain(url);
                        mCardDownload.setEnabled(isTheUrlIsMain);
                        mCardDownload.setShadowColor(isTheUrlIsMain ? colorAccent : getResources().getColor(2131099913));
                        mLDownload.setBackgroundResource(isTheUrlIsMain ? 2131230947 : 2131230946);
                    }
                }

            }
        }, 500);
    }

    private void dimissSingleDialog() {
        if (singleDownloadDialog.isShowing()) {
            singleDownloadDialog.dismiss();
        }
    }

    /**
     * Blank or empty URLs only show a placeholder title. Otherwise the title and bottom bar are
     * refreshed, a requested auto-download runs, the bookmark icon is synced and the first-use
     * tips may appear.
     */
    @Override
    public void loadFinish(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl) || currentUrl.equals("about:blank")) {
            mTitleView.setUrl(getResources().getString(NPFog.d(2124633292)));
            return;
        }
        mTitleView.setUrl(currentUrl);
        initBottom(currentUrl);
        if (loadAndDownload) {
            // Cleared before parsing, so later loads such as redirects or reloads do not parse
            // again.
            loadAndDownload = false;
            if (isTheUrlIsMain(currentUrl)) {
                actionDownloading(currentUrl);
            }
        }
        mAddLayout.setEnabled(true);
        getBrowserItem(linkWebviewLayout.currentUrl());
        L.e("loadFinish", currentUrl + ",");
        // The tips appear only on main pages and never in auto-close mode.
        if (isTheUrlIsMain(currentUrl) && !autoClose) {
            showDiscoverGuard();
        }
        if (CookiesManagerUtils.setInstagramCookies(DiscoverActivity.this, currentUrl)
                && (!originalUrl.equals("https://www.instagram.com") || !originalUrl.equals("https://www.instagram.com/"))) {
            // Auto-close mode captures login cookies. On "instagram" pages it sends event 6002
            // and, once cookies are stored, reopens the search for the original URL and finishes.
            // Any other page sends 6003 and finishes after 500 ms.
            if (autoClose) {
                if (StringUtil.isPlatform(currentUrl, "instagram")) {
                    EventBusManager.sendEvent(new EventBase<>(6002));
                    String instagramCookies = SharedPreferencesUtils.getKey(DiscoverActivity.this, "INSTAGRAM_COOKIES");
                    if (!TextUtils.isEmpty(instagramCookies)) {
                        jumpWithArgs(IntentHelper.dispatch(this, SearchResultActivity_New.class)
                                .putExtra("EXTRA_KEYWORD", originalUrl).putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                        finish();
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusManager.sendEvent(new EventBase<>(6003));
                            finish();
                        }
                    }, 500);

                }
            }
        }

    }

    /**
     * The chain shows once per instance and only until the preference key is stored. After 1 s the
     * download tip appears; dismissing it shows the more tip, and dismissing that stores the key.
     * A user who leaves before the second dismissal sees the chain again next time.
     */
    private void showDiscoverGuard() {
        if (!flag) {
            flag = true;
            String key = SharedPreferencesUtils.getKey(DiscoverActivity.this, "DIMISS_DISCOVER_GUARD_416");
            if (TextUtils.isEmpty(key)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            CustomDownloadTip customDownloadTip = new CustomDownloadTip(DiscoverActivity.this, mLDownload);
                            customDownloadTip.setListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    CustomMoreTip customMoreTip = new CustomMoreTip(DiscoverActivity.this, mLDownload);
                                    customMoreTip.setListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            SharedPreferencesUtils.setKey(DiscoverActivity.this, "DIMISS_DISCOVER_GUARD_416", "DIMISS_DISCOVER_GUARD_416");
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

    /**
     * Reacts only to type-1 records: it shows the added toast and refreshes the icon for that URL.
     */
    @Override
    public void onAddBrowserItem(BrowserItem browserItem) {
        if (browserItem.getType() == 1) {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633958)), 2131231266);
            getBrowserItem(browserItem.getSourceUrl());
        }
    }

    /**
     * Clearing all type-1 records resets the button to the not-added icon.
     */
    @Override
    public void onRemoveAllBrowserItem(int type) {
        if (type == 1) {
            mAddBtn.setImageResource(2131231033);
        }
    }

    /**
     * Only a removal for the page now showing changes the icon or shows the removal toast.
     */
    @Override
    public void onRemoveBrowserItem(int id, int type, String url) {
        if (type == 1 && url.equals(linkWebviewLayout.currentUrl())) {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633959)), 2131231266);
            mAddBtn.setImageResource(2131231033);
        }
    }

    /**
     * Retry from the dialog's error view. After a script error it always opens the fix-script
     * dialog. With a network, it reparses main pages; if actionDownloading returns false because
     * cached data existed, an error appears after 1 s and the cache is cleared, so the next retry
     * parses afresh. Offline, the error appears after 1 s.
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

    @Override
    public void onFeedBackClick() {

    }

    @Override
    public void onClearAllPlayMusic() {
        if (!isFinishing())
            mTitleView.clearPlay(false);
    }

    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        // 5001 refreshes the remove-ad login state; 40002 closes the remove-ad dialog and the
        // banner; 10003 and 10004 refresh or clear the title bar's play state.
        switch (event.getCode()) {

            case 5001:
                getRemoveAdLogin();
                break;
            case 40002:
                dimissRemoveAdDialog();
                hideDownloadBanner();
                break;
            case 10003:
                mTitleView.refreshPlayState(playerService, false);
                break;
            case 10004:
                mTitleView.clearPlay(false);
                break;

        }
    }

    /**
     * Keeps the title bar's player widget in step with the service while the screen is alive.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object o, int playState) {
        if (!isFinishing())
            mTitleView.refreshPlayState(playerService, false);
    }


    /**
     * Reloads, then resets per-page state, so parse results from before the reload are discarded.
     */
    @Override
    public void onRefreshUrl() {
        linkWebviewLayout.reload();
        initAll(true);
    }

    private BottomPlayListDialogPlus bottomPlayListDialog;

    private void initBottomDialog() {
        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new BottomPlayListDialogPlus(this);

        }
        bottomPlayListDialog.init();
    }

    @ViewInject(2131296794)
    private LinearLayout mLDownload;

    /**
     * Opens the playlist dialog with the parsed data, unless it is already showing or the screen
     * is finishing.
     */
    private void showBottomDialog(Object originParseData) {
        if (!bottomPlayListDialog.isShowing() && !isFinishing())
            bottomPlayListDialog.showDialog(originParseData);
    }

    private DiscoverDownloadDialog discoverDownloadDialog;

    private void initDiscoverBottomDownloadDialog() {
        if (discoverDownloadDialog == null) {
            discoverDownloadDialog = new DiscoverDownloadDialog(this);
        }
    }

    /**
     * Explains why the download card is unavailable; opened by taps on the disabled card.
     */
    private void showDiscoverBottomDownload() {
        if (!discoverDownloadDialog.isShowing()) {
            discoverDownloadDialog.show();
        }
    }

    private DiscoverPlaylistDialog discoverPlaylistDialog;
    @ViewInject(2131296826)
    private LinearLayout mLProgressPlaylist;

    private void initDiscoverBottomPlaylistDialog() {
        if (discoverPlaylistDialog == null) {
            discoverPlaylistDialog = new DiscoverPlaylistDialog(this);
        }
    }

    /**
     * The tip joins two strings and colours only the second. With a 5-character first part and a
     * 12-character tip, the coloured span covers characters 5 to 12.
     */
    private void showDiscoverBottomPlaylist() {
        if (!discoverPlaylistDialog.isShowing()) {
            String browser_playlist_download_more = getResources().getString(NPFog.d(2124633180));
            String browser_playlist_download_more_tip = getResources().getString(NPFog.d(2124633181));
            String tip = browser_playlist_download_more + browser_playlist_download_more_tip;
            SpannableString colorSpannable = StringUtil.getColorSpannable(ColorHelper.getColorHelper().
                    getColorFromAttr(DiscoverActivity.this, 2130968799), tip, browser_playlist_download_more.length(), tip.length());
            discoverPlaylistDialog.showTip(colorSpannable);

        }
    }

    /**
     * True from the start of a playlist parse until its reply. While set, download taps are
     * ignored and the reply is routed to the playlist dialog first.
     */
    private boolean add_playlist;

    /**
     * When data for this page is cached, the dialog just reopens and false is returned, with no
     * new parse. Otherwise the card animates into progress and {"url": currentUrl} goes to
     * startParse, the tap is traced, and true is returned even if the JSON step threw.
     */
    private boolean actionDownloading(String currentUrl) {
        if (originDownloadData != null) {
            singleDownloadDialog.show();
            return false;
        }
        try {
            parseDownload = true;
            action = action_download;
            showDownloading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", currentUrl);
            startParse(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> dataTraceMap = new HashMap<>();
        dataTraceMap.put("quickDownload", linkWebviewLayout.currentUrl());
        DataTrace.dataTrace(this, "float_discover_key", dataTraceMap);
        L.e("actionDownloading", "" + parseDownload);
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * Stale callback ids are ignored. A playlist reply resets the add button and shows the
     * playlist dialog; if that fails and no download parse is pending, handling stops there.
     */
    @Override
    public void onParseRemoteResponse(int callbackId, int httpCode, String response) {
        if (mCurCallbackId != callbackId) {
            return;
        }
        L.e("onParseRemoteResponse1", "," + parseDownload);
        L.e("onParseRemoteResponse1", ",httpCode=" + httpCode);
        if (add_playlist) {
            initParseState();
            add_playlist = false;
            L.e("显示弹窗", "显示弹窗");
            if (!showBottomPlaylistDialog(response)) {
                if (!parseDownload) {
                    return;
                }
            }
        }
        // The card returns after 500 ms, and the flag is cleared first, so a repeated reply is not
        // handled twice.
        if (parseDownload) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDownloadState();
                }
            }, 500);

            parseDownload = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                L.e("onParseRemoteResponse", response);
                if (showScriptError(jsonObject)) {
                    return;
                }
                // Only replies carrying a "code" object reach the dialog. Error 10003 means a
                // login is needed, so the login screen opens on the redirect URL in auto-close
                // mode. Any other code makes the whole reply become the cached OriginDownloadData,
                // stamped with the title-bar URL.
                if (jsonObject.has("code")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("code");
                    String errorCode = jsonObject1.optString("error");
                    String redirect_url = jsonObject1.optString("redirect_url");
                    if (errorCode.equalsIgnoreCase("10003")) {// need login
                        DataTrace.dataTrace(this, "url_user_login", null);
                        Intent intent = new Intent(this, WebLoginDiscoverActivity.class);
                        intent.putExtra("url_extra", redirect_url);
                        intent.putExtra("EXTRA_FLAG_AUTO_CLOSE", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    } else {
                        originDownloadData = GsonUtils.jsonToObject(response, OriginDownloadData.class);
                        originDownloadData.setSourceUrl(mTitleView.getContent());
                        L.e("onParseRemoteResponse", response);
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

    @Override
    public void onPermissionNotGranted() {
    }

    /**
     * Cookies last sent with a parse request, fetched per URL by parse.
     */
    private String cookies = "";

    /**
     * Looks up the stored cookies for the URL and sends both to the remote parser. The returned id
     * is how onParseRemoteResponse later recognises the reply.
     */
    public int parse(String parseUrl1) {
        cookies = CookiesManagerUtils.getCookiesByUrl(parseUrl1, DiscoverActivity.this);
        int callbackId = LinkMobileUtil.get().parseRemoteUrl(parseUrl1, cookies);
        L.e("parseUrl", callbackId + ",\t" + parseUrl1);
        return callbackId;
    }

    /**
     * True from the start of a download parse until its reply is handled, and cleared on each new
     * page load.
     */
    private boolean parseDownload;
    /**
     * Once set by showScriptError it stays set for this activity, so every later retry tap opens
     * the fix-script dialog instead of reparsing.
     */
    private boolean parseScriptError;
    private boolean loading;

    public void showError() {
        if (!isFinishing())
            singleDownloadDialog.showError();
    }

    /**
     * The flag for the chosen action is raised before the request goes out. The URL is then taken
     * from the JSON and decoded, with "+" protected first: "a%20b+c" becomes "a%20b%2Bc" and then
     * "a b+c", so literal plus signs are not turned into spaces.
     */
    public void startParse(final String param) throws JSONException {
        try {
            parseUrl = "";
            if (action == action_download) {
                parseDownload = true;
            } else if (action == action_add_playlist) {
                add_playlist = true;
            }
            parseUrl = new JSONObject(param).getString("url");
            try {
                parseUrl = URLDecoder.decode(parseUrl.replace("+", "%2B"), "utf-8");
            } catch (IllegalArgumentException e) {
                // A malformed escape leaves the URL as given.
            }

            // URLs matching "tiktok" are reduced by getTiktokVideoStr before parsing.
            if (StringUtil.isPlatform(parseUrl, "tiktok")) {
                parseUrl = StringUtil.getTiktokVideoStr(parseUrl);
            }

            int callbackId = parse(parseUrl);

            // Stored last, so onParseRemoteResponse accepts only replies to this request.
            mCurCallbackId = callbackId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps the add button for the playlist progress; initParseState restores it.
     */
    private void showParsing() {
        mLProgressPlaylist.setVisibility(View.VISIBLE);
        mAddBtn.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.GONE);
    }

    /**
     * Starts the slide-and-fade that turns the download card into the progress view.
     */
    private void showDownloading() {
        startTransport(true);
    }

    private OriginParseData originParseData;

    /**
     * Reads the reply's "data" object into OriginParseData, stamps it with the title-bar URL and
     * picks the default tracks. It returns false, with a toast, when there is no default audio. A
     * missing "data" object ends up in the catch, which shows the toast only when nothing was
     * parsed yet.
     */
    public boolean showBottomPlaylistDialog(String response) {
        try {
            JSONObject jsonObjectResult = new JSONObject(response);
            JSONObject data = jsonObjectResult.optJSONObject("data");
            String s = data.toString();
            originParseData = GsonUtils.jsonToObject(s, OriginParseData.class);
            originParseData.setUrl(mTitleView.getContent());
            originParseData.setDefaultAudio();
            originParseData.setDefaultVideo();
            if (originParseData.getDefaultAudio() == null) {
                CustomToast.showToast(DiscoverActivity.this, getResources().getString(2131820587), 2131231266);
                return false;
            }
            showBottomDialog(originParseData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (originParseData == null) {
                CustomToast.showToast(DiscoverActivity.this, getResources().getString(2131820587), 2131231266);
            }
            return false;
        }
    }

    @ViewInject(2131296629)
    private InstagramGuardView instagramGuardView;
    @ViewInject(2131297236)
    private TiktokGuardView tiktokGuardView;


    /**
     * The pending download count is shown as the title bar's badge as well.
     */
    @Override
    protected void showDownloadNum(int downloadCount) {
        super.showDownloadNum(downloadCount);
        mTitleView.showUnReadMsg(downloadCount);
    }

    /**
     * Badges the title bar with the number of items in the downloading location at startup;
     * failures leave the badge unchanged.
     */
    private void getDownloadCount() {
        // get download count
        try {
            int downloadCount = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);

            mTitleView.showUnReadMsg(downloadCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Last download parse result for the current page. Repeated taps reopen the dialog from it
     * without a new parse; it is cleared on each new page and after errors.
     */
    private OriginDownloadData originDownloadData;

    /**
     * A new download location is passed on only to an open dialog; a closed one reads the location
     * again when data is loaded.
     */
    @Override
    public void onResetLocation(String localPath, boolean isSD) {
        L.e("discover", "onResetLocation," + isSD);
        if (!singleDownloadDialog.isShowing()) {
            return;
        }
        singleDownloadDialog.resetDownloadPath(localPath);
    }

    /**
     * Unbinds only when a binding was made, drops the player listener, and removes this screen
     * from the folder, parse and database singletons. The web view is reloaded before it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerServiceConnection != null) {
            if (playerService != null) {
                playerService.removeListener(this);
                playerService = null;
            }
            unbindService(mPlayerServiceConnection);
        }
        linkWebviewLayout.reload();
        linkWebviewLayout.destroy();
        LocalFolderUpgrade.Instance().removeListener(this);
        LinkMobileUtil.get().removeParseListener(this);
        DataBaseManager.Instance(this).removeBrowserListener(this);
    }

    /**
     * After the limit ad is watched, the held request is sent as 20005 for a single item or 20007
     * for a batch. The dialog is closed, and the toast differs depending on whether a video was
     * watched.
     */
    @Override
    protected void onDownloadLimitAdsWatched(Object data, String url, boolean isVideoWatched) {
        super.onDownloadLimitAdsWatched(data, url, isVideoWatched);
        String downloadArgs = (String) data;
        if (!mAdsAndProDialog.isBatch()) {
            EventBusManager.sendEvent(new EventBase<>(20005, downloadArgs));
        } else {
            EventBusManager.sendEvent(new EventBase<>(20007, downloadArgs));
        }
        if (singleDownloadDialog != null) {
            singleDownloadDialog.dismiss();
        }
        CustomToast.showToast(this, getResources().getString(isVideoWatched ? 2131821594 : NPFog.d(2124633670)), 2131231266);
    }

    /**
     * Error 20002 marks a script failure. It sets parseScriptError, shows the script error in the
     * dialog unless the dialog is already showing or the screen is finishing, and returns true so
     * the reply is not handled further.
     */
    public boolean showScriptError(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("code")) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("code");
            Log.d("hsjkfhsjkh1111", "onParseRemoteResponse: " + jsonObject1);
            String errorCode = jsonObject1.optString("error");
            Log.d("hsjkfhsjkh2222", "onParseRemoteResponse: " + errorCode);
            if (errorCode.equalsIgnoreCase("20002")) {// parse script error
                parseScriptError = true;
                if (!singleDownloadDialog.isShowing() && !isFinishing())
                    singleDownloadDialog.showScriptError();
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    public void hideDownloadBanner() {
    }

    /**
     * Read from EXTRA_AUTO_PARSE_DOWNLOAD and used by the first loadFinish on a main page.
     */
    private boolean loadAndDownload;
    private boolean initAll;

    /**
     * discover more operation
     */
    @Event(2131296815)
    private void showMorePop(View v) {
        showPop(v);
    }

    /**
     * Menu position 0 opens the browser list with argument 1, and position 1 with argument 0.
     */
    public void showPop(View anchorView) {
        CustomPopMenu menu = new CustomPopMenu(this, anchorView);
        menu.addItem(new PopMenuItem(2131231149, getResources().getString(NPFog.d(2124633174))))
                .addItem(new PopMenuItem(2131231144, getResources().getString(NPFog.d(2124633171))))
                .setPopUpBackground(2131230919)
                .setPopUpWidth((int) (getResources().getDimension(2131165543)))
                .setPopUpTextColor(getResources().getColor(android.R.color.white))
                .setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int position, Object o) {
                        switch (position) {
                            case 0:
                                IntentHelper.toBrowser(DiscoverActivity.this, 1);
                                break;
                            case 1:
                                IntentHelper.toBrowser(DiscoverActivity.this, 0);
                                break;
                        }
                    }
                })
                .show();

    }

    /**
     * Fades the card out over 400 ms, then hides it and shows the download progress in its place.
     */
    private void startAlpha() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        mCardDownload.startAnimation(animation);
    }


    /**
     * Opening slides the card down by a tenth of its height in 100 ms and then fades it; nothing
     * happens if it is already hidden. Closing works only on a hidden card: it slides back over
     * 300 ms and at once replaces the progress view.
     */
    private void startTransport(boolean isOpen) {
        if (isOpen) {
            if (mCardDownload.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0.1f);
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
            if (mCardDownload.getVisibility() == View.GONE) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0.1f,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(300);
                mCardDownload.startAnimation(animation);
                mCardDownload.setVisibility(View.VISIBLE);
                mLProgressDownload.setVisibility(View.GONE);
            }
        }
    }
}
