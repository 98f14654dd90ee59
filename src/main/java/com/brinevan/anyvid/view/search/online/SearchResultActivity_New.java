package com.brinevan.anyvid.view.search.online;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.FloatMenu;
import com.brinevan.anyvid.custom.LabelsView;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.SearchGuardView;
import com.brinevan.anyvid.custom.SearchGuardViewNew;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.BottomPlayListDialogPlus;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.dialog.TimeLimitProDialog;
import com.brinevan.anyvid.dialog.resource.FixScriptDialog;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SearchResults;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.SearchFilterPopWindow_New;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.presenter.advertise.AdvPresenter;
import com.brinevan.anyvid.presenter.advertise.AdvView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brinevan.anyvid.utils.Platform;
import com.brinevan.anyvid.utils.TimeLimitMoreThan60;
import com.brinevan.anyvid.utils.YouTubeChannelPlaylistUtil;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.browser.WebLoginDiscoverActivity;
import com.brinevan.anyvid.view.search.TabEntity;
import com.brinevan.anyvid.view.search.adapter.SearchResultAdapter_New;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.belritra.linkutil.callback.OnSearchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.HttpEntity;
import com.brimevia.lib.utils.permission.PermissionUtils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.download.DownloadListener;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.decode.NPFog;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchResultActivity_New extends BaseSearchActivity implements
        CustomTitleSkinView.TitleListener,
        OnSearchListener,
        OnParseRemoteUrlListener, ParabolaView.ParabolaStateListener, LocalFolderUpgrade.UpdateLocationListener, LoadingView.LoadingViewListener,
        PlayerServicePlus.PlayMusicChangeListener,
        DataBaseManager.PlaylistListener, AdvView {
    public  final static int SEARCH_RESULT_TYPE_CHANNEL = NPFog.d(28465131);
    public  final static int SEARCH_RESULT_TYPE_KEYWORD = NPFog.d(28465130);
    public  final static int SEARCH_RESULT_TYPE_PLAYLIST = NPFog.d(28465132);
    public  final static int SEARCH_RESULT_TYPE_URL = NPFog.d(28465129);
    /**
     * Read from EXTRA_FLAG on every initAndSearch or initFilterSearch; startSearch consumes it
     * once, appending the list flag parameter when StringUtil.belriTraSearch accepts the URL and
     * copying that URL into batchUrl, then sets it back to false.
     */
    private boolean belritraList;
    /**
     * True when the intent asked for EXTRA_AUTO_SEARCH; searchAndSetText reports it to the base
     * class and initAutoSearchFlag clears it.
     */
    private boolean autoSearch;
    /**
     * Every result row shown so far, appended in step with mList by showData and emptied with it
     * in clearData; header, footer and banner entities are never added here.
     */
    private List<SearchResultEntity> batchDownloadList;
    private BottomPlayListDialogPlus bottomPlayListDialog;
    /**
     * Set by initAndSearch and initFilterSearch; the next answer that carries data empties mList
     * before adding rows and then sets this to false, so load-more pages append instead of
     * replacing.
     */
    private boolean clear;
    /**
     * Set on event 8002, when the floating player is closed from outside, so scrolling does not
     * reopen it; cleared once the playing row is back within one row of the fully visible range.
     */
    private boolean closeByUser;
    @ViewInject(2131296492)
    private ConstraintLayout csSearchResultUrlChannel;
    @ViewInject(2131296493)
    private ConstraintLayout csSearchResultUrlPlaylist;
    private BannerEntity exitApp;
    private FloatMenu floatMenu;
    /**
     * Whether the show-float-video broadcast has been sent and not yet answered by a close
     * broadcast or by event 8002.
     */
    private boolean floatShow;
    @ViewInject(2131296620)
    private ImageFilterView ifChannelImg;
    @ViewInject(2131296621)
    private ImageFilterView ifPlaylistImg;
    /**
     * Source of local callback ids for special-search rows that have none; it starts at 0, so the
     * first incrementAndGet yields 1, which passes the greater-than-zero checks made on callback
     * ids.
     */
    private AtomicInteger integer;
    /**
     * Link or keyword handed to the channel batch button; initAndSearch overwrites it with the
     * channel URL including its /videos, /shorts or /streams suffix.
     */
    private String keySearchWordBatch;
    /**
     * Raw text of the last user search, reused by tab, label and filter changes so they search the
     * same input in a different format.
     */
    private String keySearchWordTab;
    /**
     * Trimmed keyword or link of the current search; getMoreUrl formats it into next-page URLs and
     * showNoData picks its tip text by whether it is a URL.
     */
    private String keyWord;
    /**
     * True while a next-page request is in flight; loadMore returns early while it is set, which
     * stops the repeated scroll callbacks from sending duplicate requests. onSearchResponse and
     * showData clear it.
     */
    private boolean loadMore;
    @ViewInject(2131296494)
    private CommonTabLayout mCtKeyWordSearchTab;
    @ViewInject(2131296495)
    private CommonTabLayout mCtSearchTabChannel;
    /**
     * Row last sent to preview parsing by the adapter; the retry in onFailedClickListener parses
     * its URL again.
     */
    private SearchResultEntity mCurParseEntity;
    protected FixScriptDialog mFixScriptDialog;
    /**
     * String.format pattern whose argument is the URL-encoded keyword; it is picked from the
     * selected keyword tab and sometimes carries a &type= suffix.
     */
    private String mFormatUrl;
    @ViewInject(2131297125)
    private SearchGuardViewNew mGuard;
    @ViewInject(2131296680)
    private ImageView mIvFilerSelect;
    @ViewInject(2131296746)
    private LabelsView mLabelChannel;
    @ViewInject(2131296791)
    private LinearLayout mLlData;
    @ViewInject(2131296810)
    private LinearLayout mLlParentTop;
    @ViewInject(2131296851)
    private LinearLayout mLlYoutube;
    @ViewInject(2131296852)
    private LinearLayout mLlYoutubePrivate;
    @ViewInject(2131296859)
    private LoadingView mLoading;
    @ViewInject(2131296710)
    private ParabolaView mParabolaBottom;
    private ServiceConnection mPlayerServiceConnection;
    /**
     * URL of the search in progress once startSearch has run (before that, the typed text or
     * formatted URL); loadMore and getMoreUrl derive the next page from it.
     */
    private String mSearchContent;
    @ViewInject(2131297347)
    private TextView mTvFilerLine;
    @ViewInject(2131297348)
    private RelativeLayout mTvFilerSelect;
    /**
     * Read from EXTRA_AUTO_PARSE_DOWNLOAD on each search; autoParseDownload acts on it once, and
     * both the editor action and a successful dialog parse clear it.
     */
    private boolean parseDownload;
    /**
     * Set when a parse answer carries error 20002; while the download dialog is showing, the retry
     * button then opens the fix-script dialog.
     */
    private boolean parseScriptError;
    private PlayerServicePlus playerService;
    private boolean scrolling;
    private SearchResultAdapter_New searchResultAdapter;
    private SearchResults searchResults;
    /**
     * Script-error flag for searches, read by onFailedClickListener; showLoading resets it for
     * each new search.
     */
    private boolean searchScriptError;
    private List<SearchResultEntity> selectDownloadList;
    /**
     * Last entry picked in the single download dialog, together with selectPosition below; event
     * 40002 replays both through setSelectData.
     */
    private Object selectObj;
    private int selectPosition;
    /**
     * True once the preview player has a media URL for the current row; scrolling hands playback
     * to the floating player only while it is set.
     */
    private boolean setVideoInfo;
    private SingleDownloadDialog singleDownloadDialog;
    @ViewInject(2131297287)
    private CustomTextSkinView tvChannelDownload;
    @ViewInject(2131297288)
    private TextView tvChannelName;
    @ViewInject(2131297289)
    private TextView tvChannelNum;
    @ViewInject(2131297402)
    private TextView tvPlaylistCreate;
    @ViewInject(2131297403)
    private CustomTextSkinView tvPlaylistDownload;
    @ViewInject(2131297404)
    private TextView tvPlaylistNum;
    @ViewInject(2131297405)
    private TextView tvPlaylistTitle;
    @ViewInject(2131297495)
    private CustomTextSkinView tvYoutubeLogin;
    private TimeLimitProDialog upgradeProDialog;
    private AdvPresenter mAdvPresenter = new AdvPresenter<AdvView>(this);
    private ArrayList<String> mKeyWordTitles = new ArrayList<>();
    private ArrayList<String> mChannelTitles = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabKeywordEntities = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabChannelEntities = new ArrayList<>();
    private ArrayList<String> mLabelChannelList = new ArrayList<>();
    private int currentSite = 0;
    /**
     * Page counter for the page= parameter in getMoreUrl; showData increments it each time it adds
     * a footer, and enterKeyWord2Search resets it to 0.
     */
    private int currentPage = 1;
    /**
     * Sum of vertical scroll deltas since the last search; initAndSearch and initFilterSearch
     * reset it along with the scroll to the top.
     */
    private int mScrollHeight = 0;
    /**
     * Search kind, -1 before any search: initAndSearch sets 1 for a link that is neither a channel
     * nor a playlist, 2 for a keyword, 3 for a YouTube channel link and 4 for a YouTube playlist
     * link. Header visibility, download paths and the no-data text all branch on it.
     */
    private int type = -1;
    /**
     * Id of the latest parseRemoteUrl request; while it is still -1, onParseRemoteResponse ignores
     * every answer.
     */
    private int mParseCallbackId = -1;
    /**
     * Id of the latest search request; onSearchResponse ignores answers with any other id, so a
     * slow answer to an older search cannot overwrite newer results.
     */
    private int mSearchCallbackId = -1;
    private int mAssociateCallbackId = -1;
    /**
     * Set in onDestroy so a loadMore still posted on the handler does nothing after the screen is
     * gone.
     */
    private boolean isSearchDestroyed = false;
    /**
     * Makes the next showLoading hide all three headers instead of picking one by type; editor
     * searches and suggestion picks set it, and showLoading clears it.
     */
    private boolean isFirstSearch = true;
    /**
     * URL opened by the floating batch ball; while it is empty the ball click does nothing.
     */
    private String batchUrl = "";
    /**
     * True when a parse comes from the inline preview and false when it comes from the format
     * button; only a preview parse may open the login page on error 10003.
     */
    private boolean isSearchPreview = true;
    /**
     * Whether the current search has rendered data; onSearchResponse asks AdvPresenter for banners
     * only while this is false and the user is not pro, so ads load once per search. Every new
     * search clears it.
     */
    private boolean isLoadAdDate = false;
    /**
     * Set when the last search answer had error 10003; onResume then repeats the search on every
     * return to the screen until an answer without that code clears it.
     */
    private boolean isPrivateLogin = false;
    /**
     * Final URL handed to LinkMobileUtil.search after the rewrites in startSearch.
     */
    private String mSearchUrl = "";
    private String mError = "";
    /**
     * Filter choices from the last answer's fit list; the filter button opens its pop only when
     * this list is non-empty.
     */
    private List<SearchResults.FitBean> searchFitList = new ArrayList<>();
    private boolean isLoadBannerView = false;
    /**
     * Row built by showData when the answer is one parsed item (data.info) rather than a list,
     * kept with its download data so the format button can reuse both without parsing again. List
     * answers set both back to null.
     */
    private SearchResultEntity mSingleSearchResultEntity = null;
    private OriginDownloadData singleOriginDownloadData = null;
    /**
     * True only for a channel search under the videos label; showNoData then hides the channel
     * header as well.
     */
    private boolean isAllChannelNoDate = false;
    /**
     * Callback id of the last accepted search answer, given to the single-item row so the dialog's
     * callback id matches it.
     */
    private int singleUrlCallbackId = -1;

    @Override
    protected boolean searchAndSetText() {
        // Tells the base class whether the intent asked for an automatic search.
        return autoSearch;
    }

    @Override
    protected void initAutoSearchFlag() {
        super.initAutoSearchFlag();
        autoSearch = false;
    }

    @Override
    protected int getLayoutResId() {
        return 2131492921;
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
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected int getMaxWidth() {
        // getDimension returns pixels as a float; the cast drops the fraction, so 123.7 becomes
        // 123.
        int offSet = (int) (getResources().getDimension(2131165792));
        return offSet;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        // No presenters are handed to the base class; the advert presenter is created as a field
        // and called directly.
        return new KyoBasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Order matters here: the float menu must exist before initListener registers its ball
        // click, initAdapter must run before autoSearch because autoSearch calls into
        // searchResultAdapter, and mFormatUrl must be set before autoSearch formats or searches
        // with it.
        super.initEvent(savedInstanceState);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mGuard.getTitle());
        }
        floatMenu = new FloatMenu(this);
        initTab();
        // The parse and search listeners are single slots on LinkMobileUtil; answers for other
        // requests still arrive here and are filtered by callback id.
        LinkMobileUtil.get().setParseListener(this);
        LinkMobileUtil.get().setSearchListener(this);
        initAdapter();
        initListener();
        getDownloadCount();
        initBottomDialog(this);
        initSingleDialog();
        initUnity();
        initAdsAndPro();
        LocalFolderUpgrade.Instance().setListener(this);
        initInteger();
        // Default format before any tab change, with &type=All appended as the video tab does.
        mFormatUrl = getResources().getString(NPFog.d(2124633033)) + "&type=" + "All";
        autoSearch();
        bindPlayerService();
        initFixScriptDialog();
    }

    private void initInteger() {
        integer = new AtomicInteger();
        integer.set(0);
    }

    /**
     * Builds the three keyword tabs and selects the second, then the three channel labels with the
     * first selected. Label positions 0, 1 and 2 must stay in step with the /videos, /shorts and
     * /streams suffixes that initAndSearch and initFilterSearch tie to them.
     */
    private void initTab() {
        mKeyWordTitles.clear();
        mKeyWordTitles.add(getString(NPFog.d(2124633035)));
        int videoTitle = NPFog.d(2124633059);
        mKeyWordTitles.add(getString(videoTitle));
        int shortsTitle = NPFog.d(2124633264);
        mKeyWordTitles.add(getString(shortsTitle));
        for (int i = 0; i < mKeyWordTitles.size(); i++) {
            mTabKeywordEntities.add(new TabEntity(mKeyWordTitles.get(i)));
        }
        mCtKeyWordSearchTab.setTabData(mTabKeywordEntities);
        mCtKeyWordSearchTab.setCurrentTab(1);
        mChannelTitles.clear();
        mChannelTitles.add(getString(videoTitle));
        mChannelTitles.add(getString(shortsTitle));
        mChannelTitles.add(getString(NPFog.d(2124633594)));
        for (int i = 0; i < mChannelTitles.size(); i++) {
            mLabelChannelList.add(mChannelTitles.get(i));
        }
        mLabelChannel.setLabels(mLabelChannelList);
        mLabelChannel.setSelects(new int[]{0});
    }

    private void autoParseDownload() {
        // Fires once per request: the flag is cleared before the checks, so a later answer cannot
        // trigger it again.
        if (parseDownload) {
            parseDownload = false;
            if (searchResultAdapter.getData().size() <= 1) {
                return;
            }
            // Position 1 is taken because showData puts the header entity at position 0, so the
            // first result row sits at 1.
            SearchResultEntity resultEntity = (SearchResultEntity) searchResultAdapter.getData().get(1);
            // A row that already has a callback id and parsed data needs no new parse; otherwise
            // the dialog shows initial data from getFackDownloadData while the parse runs.
            if (resultEntity.getCallbackId() <= 0 || resultEntity.getDownloadData() == null) {
                OriginDownloadData initData = OriginDownloadData.getFackDownloadData(resultEntity);
                startParseUrl(resultEntity);
                singleDownloadDialog.showLoading(resultEntity, initData, true);
            }
        }
    }

    private void autoSearch() {
        // All four keyword fields start from the same extra; later searches make them differ.
        autoSearch = getIntent().getBooleanExtra("EXTRA_AUTO_SEARCH", false);
        mSearchContent = getIntent().getStringExtra("EXTRA_KEYWORD");
        keyWord = getIntent().getStringExtra("EXTRA_KEYWORD");
        keySearchWordTab = getIntent().getStringExtra("EXTRA_KEYWORD");
        keySearchWordBatch = getIntent().getStringExtra("EXTRA_KEYWORD");
        String data = getIntent().getStringExtra("EXTRA_SEARCH_DETAIL");
        exitApp = (BannerEntity) GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(this, "APP_EXIT"), BannerEntity.class);
        currentSite = 0;
        if (!TextUtils.isEmpty(mSearchContent)) {
            mTitle.setText(mSearchContent);
            mTitle.setTextSelection(mSearchContent);
        }
        // a search response passed in directly is shown without searching
        if (!TextUtils.isEmpty(data)) {
            searchResultAdapter.initPlayer();
            // type 2 marks the answer as a keyword result, and mSearchContent gets the format
            // filled with the raw, unencoded keyword, so paging can continue from it.
            type = 2;
            mSearchContent = String.format(mFormatUrl, keyWord);
            showData(data);
        } else {
            // Without a passed-in answer, nothing is searched unless EXTRA_AUTO_SEARCH was set.
            if (autoSearch) {
                searchResultAdapter.initPlayer();
                initAndSearch(mFormatUrl, mSearchContent, true);
            }
        }
    }

    private void bindPlayerService() {
        // playerService stays null until onServiceConnected; playSingleMusic, onNewPlaylistItem
        // and the playlist callbacks dereference it, so they rely on the binding having completed.
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerServicePlus.LocalBinder localBinder = (PlayerServicePlus.LocalBinder) service;
                playerService = localBinder.getService();
                playerService.setListener(SearchResultActivity_New.this);
                mTitle.initPlayer(playerService, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The listener is removed before the field is cleared so the service stops calling
                // back into this screen.
                playerService.removeListener(SearchResultActivity_New.this);
                playerService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds with the
        // same connection object.
        bindService(new Intent(this, PlayerServicePlus.class), mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void closeFloatPlayer() {
        // Closes the floating player only while the inline preview is active.
        if (searchResultAdapter.isVideoShow() ) {
            closeTabFloatPlayer();
        }
    }

    private void closeItemVideoPlay() {
        if (searchResultAdapter != null) {
            searchResultAdapter.intentBatchStopPlayer();
        }
    }

    // 关闭小视屏
    private void closeTabFloatPlayer() {
        // floatShow keeps the close broadcast from going out when nothing is floating.
        if (floatShow) {
            L.e("VideoIndex", "closeFloat");
            floatShow = false;
            sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_close_float_video"));
        }
    }

    @Override
    protected void initFixScriptDialog() {
        mFixScriptDialog = new FixScriptDialog(this);
        mFixScriptDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... objs) {

            }
        });
    }

    private void initListener() {
        mLoading.setListener(this);
        mGuard.setListener(new SearchGuardView.onSearchGuardListener() {
            @Override
            public void onGotIt() {
                // Storing the key makes showSearchGuard hide the guard from now on.
                SharedPreferencesUtils.setKey(SearchResultActivity_New.this, "SEARCH_RESULT_DOWNLOAD_GUARD", "SEARCH_RESULT_DOWNLOAD_GUARD");
                mGuard.setVisibility(View.GONE);
            }
        });
        mCtKeyWordSearchTab.setOnTabSelectListener(new OnTabSelectListener() {
            // Each tab swaps mFormatUrl and shows the filter only on the video tab, then resets ad
            // and paging state and searches keySearchWordTab again with clear set, so the results
            // are replaced.
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_yt_music", null);
                        mTvFilerLine.setVisibility(View.INVISIBLE);
                        mTvFilerSelect.setVisibility(View.INVISIBLE);
                        mFormatUrl = getResources().getString(NPFog.d(2124633034));
                        break;
                    case 1:
                        DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_videos", null);
                        mTvFilerLine.setVisibility(View.VISIBLE);
                        mTvFilerSelect.setVisibility(View.VISIBLE);
                        mFormatUrl = getResources().getString(2131821601) + "&type=" + "All";
                        break;
                    case 2:
                        DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_shorts", null);
                        mTvFilerLine.setVisibility(View.INVISIBLE);
                        mTvFilerSelect.setVisibility(View.INVISIBLE);
                        mFormatUrl = getResources().getString(2131821601) + "&type=" + "Shorts";
                        break;
                }
                // Reset before searching: ads may load again for the new results, and a stale
                // in-flight page must not block paging.
                isLoadAdDate = false;
                loadMore = false;
                searchResultAdapter.initPlayer();
                closeTabFloatPlayer();
                initAndSearch(mFormatUrl, keySearchWordTab, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mLabelChannel.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // keySearchWordTab passes through trimUrlSuffix first: if the link still ended
                // with /videos, /shorts or /streams, initAndSearch would select the label for that
                // suffix and undo the label the user just picked.
                isLoadAdDate = false;
                loadMore = false;
                searchResultAdapter.initPlayer();
                closeTabFloatPlayer();
                initAndSearch(mFormatUrl, YouTubeChannelPlaylistUtil.trimUrlSuffix(keySearchWordTab), true);
            }
        });
        mTvFilerSelect.setOnClickListener(v -> {
            // The filter only opens once an answer has supplied fit options.
            if (searchFitList != null && searchFitList.size() > 0) {
                DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_filter", null);
                showFilterPop();
            }
        });

        // The channel batch button uses keySearchWordBatch, which initAndSearch set to the channel
        // URL with the selected suffix; the playlist button below uses the raw link in
        // keySearchWordTab.
        tvChannelDownload.setOnClickListener(v -> {
            DataTrace.dataTrace(SearchResultActivity_New.this, "search_dl_batch_channel", null);
            closeItemVideoPlay();
            IntentHelper.toSearchBatch(SearchResultActivity_New.this, keySearchWordBatch, "1");
        });
        tvPlaylistDownload.setOnClickListener(v -> {
            DataTrace.dataTrace(SearchResultActivity_New.this, "search_dl_batch_playlist", null);
            closeItemVideoPlay();
            IntentHelper.toSearchBatch(SearchResultActivity_New.this, keySearchWordTab, "1");
        });
        floatMenu.setOnClickBallListener(new FloatMenu.OnClickBallListener() {
            @Override
            public void onClickBall() {
                // batchUrl is filled by keyword and link searches; before any search the ball does
                // nothing.
                if (!TextUtils.isEmpty(batchUrl)) {
                    DataTrace.dataTrace(SearchResultActivity_New.this, "search_dl_batch_show", null);
                    closeItemVideoPlay();
                    IntentHelper.toSearchBatch(SearchResultActivity_New.this, batchUrl, "0");
                }
            }
        });
        mTitle.getEdit_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only GO and DONE run a search; returning false leaves other actions to their
                // default handling.
                if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                searchResultAdapter.initPlayer();
                clearClipboardManager();
                isFirstSearch = true;
                // A YouTube link that is both a single video and a list, with overlay permission
                // granted, goes to the tip broadcast instead of being searched here.
                if (Platform.isYoutubeSingleAndEntireList(mTitle.getText())
                        && PermissionUtils.hasOverLays(SearchResultActivity_New.this)) {
                    parseDownload = false;
                    sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_search_tip").putExtra("EXTRA_URL", mTitle.getText()));
                    return false;
                }
                // enterKeyWord2Search returns true only for blank text, so the key is left
                // unconsumed then; after a real search the action is consumed.
                if (enterKeyWord2Search(mTitle.getText())) {
                    return false;
                }
                parseDownload = false;
                return true;
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulated even when the layout manager is not the custom one.
                mScrollHeight += dy;
                if (!(recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager)) {
                    return;
                }
                CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Both are -1 when no row is fully visible, for example while passing through a
                // tall row; nothing is decided then.
                if (firstCompletelyVisibleItemPosition != -1 && lastCompletelyVisibleItemPosition != -1) {
                    int videoIndex = searchResultAdapter.getVideoIndex();
                    // The playing row counts as on screen within one row of the fully visible
                    // range: with rows 3 to 6 fully visible, a video at 2 or 7 still keeps the
                    // inline player.
                    if ((videoIndex >= firstCompletelyVisibleItemPosition - 1 && videoIndex <= lastCompletelyVisibleItemPosition + 1)) {
                        closeByUser = false;
                    } else {
                        // the playing item scrolled out of view: continue in the floating player
                        if (searchResultAdapter.isVideoShow() && !floatShow && !closeByUser && setVideoInfo) {
                            floatShow = true;
                            sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_float_video").putExtra("EXTRA_SEEK_TO", searchResultAdapter.getVideoCurrentPosition()));
                        }
                    }

                    // When the playing row is the first visible one again, the floating player
                    // closes so only the inline one plays.
                    if (firstVisibleItem == videoIndex) {
                        closeFloatPlayer();
                    }
                    // Prefetches once the last fully visible row reaches half the list: with 21
                    // entries, reaching row 10 posts loadMore. Every scroll event past that point
                    // posts again, and loadMore's own flag keeps one request in flight.
                    if (lastCompletelyVisibleItemPosition >= mList.size() / 2) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        }, 200);
                    }
                }

            }
        });
    }

    private void initSingleDialog() {
        // An existing dialog is reused, but the listeners below are set again on each call.
        if (singleDownloadDialog == null)
            singleDownloadDialog = new SingleDownloadDialog(this);
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(Object... objs) {
                // objs layout: [0] the selected VideosBean or AudiosBean (or a BroadcastEntity
                // when it is the only element), [1] download folder, [2] OriginDownloadData or
                // SearchResultEntity, [3] audio flag, [4] format parameter, [5] parabola view, [6]
                // animation target, [7] content layout, [8] optional file name.
                Object obj = objs[0];
                if (objs.length == 1) {
                    if (obj instanceof BroadcastEntity) {
                        // A lone BroadcastEntity is a banner tap inside the dialog, not a
                        // download.
                        bannerClick((BroadcastEntity) objs[0], "");
                        return;
                    }
                }

                // isBatch ends true when nothing was sent from here or the dialog must stay open;
                // only false dismisses the dialog 800 ms later.
                boolean isBatch = false;
                String downloadLocation = (String) objs[1];
                Object obj3 = objs[2];
                boolean isAudio = (Boolean) objs[3];
                String formatParam = (String) objs[4];
                ParabolaView pathView = (ParabolaView) objs[5];
                RelativeLayout relativeLayout0 = (RelativeLayout) objs[6];
                ViewGroup viewContentLayout = (ViewGroup) objs[7];

                if (obj3 instanceof OriginDownloadData) {
                    // 下载时长验证
                    OriginDownloadData downloadData = (OriginDownloadData) obj3;

                    OriginDownloadData.DataBean.InfoBean info = downloadData.getData().getInfo();

                    // Non-pro users cannot download items longer than 60 minutes; an empty
                    // duration skips the check.
                    if (!TextUtils.isEmpty(info.getDuration()) && !LinkApplication.getApplication().isPro()
                            && TimeLimitMoreThan60.isGreaterThan60Minutes(info.getDuration())) {
                        initUpgradeProDialog();
                        return;
                    }

                    // Audio goes through batchDownload, which builds batch JSON and sends event
                    // 20007 itself.
                    if (isAudio) {
                        String fileName = "";
                        if (objs.length >= 9) {
                            fileName = (String) objs[8];
                        }
                        isBatch = batchDownload(null, obj, downloadData, downloadLocation, pathView, relativeLayout0, viewContentLayout, fileName);
                    } else {
                        if (obj == null) {
                            CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(2131821405), 2131231266);
                            return;
                        }
                        if (obj instanceof OriginDownloadData.DataBean.VideosBean) {
                            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) obj;
                            videosBean.getFormatNote();
                            videosBean.getUrl();
                        } else if (obj instanceof OriginDownloadData.DataBean.AudiosBean) {
                            OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) obj;
                            audiosBean.getFormatNote();
                            audiosBean.getUrl();
                        }
                        String fileName = null;
                        if (objs.length >= 9) {
                            fileName = (String) objs[8];
                        }
                        // Builds the single-download JSON from the parsed info and meta; the file
                        // name from objs[8] may be null.
                        String jsonVal = LinkConfig.getDownloadJson(downloadData.getSourceUrl(), downloadData.getData().getInfo(), fileName, obj, downloadLocation, formatParam, downloadData.getData().getMeta());
                        // downloadLimit returning true means the download was held back; only
                        // otherwise does the animation start and event 20005 follow 400 ms later.
                        isBatch = downloadLimit(jsonVal, downloadData.getSourceUrl(), false);
                        if (!isBatch) {
                            pathView.startParabola(SearchResultActivity_New.this, viewContentLayout, relativeLayout0, 600);

                            getBaseHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBusManager.sendEvent(new EventBase<>(20005, jsonVal));
                                }
                            }, 400);
                        }
                    }

                } else if (obj3 instanceof SearchResultEntity) {

                    // 下载时长验证
                    SearchResultEntity resultEntity = (SearchResultEntity) obj3;

                    // Same 60-minute rule, using the row's own duration string.
                    if (!TextUtils.isEmpty(resultEntity.getDuration()) && !LinkApplication.getApplication().isPro()
                            && TimeLimitMoreThan60.isGreaterThan60Minutes(resultEntity.getDuration())) {
                        initUpgradeProDialog();
                        return;
                    }

                    // For a search row only the audio flag leads to a download here; isBatch is
                    // then forced true, so the dialog is not auto-dismissed whether or not the
                    // download went out.
                    if (isAudio) {
                        if (obj == null) {
                            CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(2131821405), 2131231266);
                            return;
                        }
                        if (obj instanceof OriginDownloadData.DataBean.VideosBean) {
                            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) obj;
                            videosBean.getFormatNote();
                            videosBean.getUrl();
                        } else if (obj instanceof OriginDownloadData.DataBean.AudiosBean) {
                            OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) obj;
                            audiosBean.getFormatNote();
                            audiosBean.getUrl();
                        }
                        // Row-based form of the download JSON, built from the row's URL, file
                        // name, duration and thumbnail instead of parsed info.
                        String jsonVal = LinkConfig.getDownloadJson(resultEntity.getUrl(), resultEntity.getFileName(), resultEntity.getDuration(), resultEntity.getThumbnail(), obj, downloadLocation, formatParam);
                        if (!downloadLimit(jsonVal, resultEntity.getUrl(), false)) {

                            pathView.startParabola(SearchResultActivity_New.this, viewContentLayout, relativeLayout0, 600);

                            getBaseHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBusManager.sendEvent(new EventBase<>(20005, jsonVal));
                                }
                            }, 400);
                        }
                        isBatch = true;
                    }
                }
                if (!isBatch)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            singleDownloadDialog.dismiss();
                        }
                    }, 800);
            }
        });
        singleDownloadDialog.setListener(this);
        singleDownloadDialog.setOnItemClickLitener(new BaseQuickAdapter.OnItemClickListener() {
            // The pick is remembered so event 40002 can apply it again through setSelectData.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = adapter.getData().get(position);
                selectPosition = position;
                selectObj = object;
                setSelectData(position, object);
            }
        });
    }

    private void initBottomDialog(Activity activity) {
        // Created once, but init runs on every call.
        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new BottomPlayListDialogPlus(activity);
        }
        bottomPlayListDialog.init();
    }

    private void initUpgradeProDialog() {
        // A new dialog is made each time it is needed; onDestroy dismisses only the latest one.
        upgradeProDialog = new TimeLimitProDialog(this);
        upgradeProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(Object... objs) {
                DataTrace.dataTrace(SearchResultActivity_New.this, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(SearchResultActivity_New.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
            }
        });
        upgradeProDialog.show();
    }

    protected void showNetWorkError() {
        // Hides the keyword header and the batch ball and turns the loading view into its failed
        // state with two tips.
        mLlParentTop.setVisibility(View.GONE);
        floatMenu.dismiss();
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showFailed();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633497)));
        mLoading.showSecondTip(getResources().getString(NPFog.d(2124633405)));
        mLoading.showNoDataBg(2131231009);
    }

    @Override
    public void onFailedClickListener() {
        if (searchResultAdapter.getParseId() != -1) {
            if (searchResultAdapter.isVideoShow() && searchResultAdapter.getLoadingView() != null && mCurParseEntity != null) {
                searchResultAdapter.getLoadingView().showLoading();
                // The new id replaces the old one on the field, the row and the adapter, so the
                // old answer no longer matches.
                mParseCallbackId = parse(mCurParseEntity.getUrl());
                mCurParseEntity.setCallbackId(mParseCallbackId);
                searchResultAdapter.setParseId(mParseCallbackId);
            }
            return;
        }
        if (singleDownloadDialog.isShowing()) {
            if (parseScriptError) {
                showFixScriptDialog();
                return;
            }
            return;
        } else {
            if (searchScriptError) {
                showFixScriptDialog();
                return;
            }
            initAndSearch(mFormatUrl, keyWord, true);
        }

    }

    @Override
    public void onAdvResponse(Object data) {
        ResponseBean bean = (ResponseBean) data;
        try {
            // Only an answer with error 00000 and a string payload is read; any exception while
            // reading banners is swallowed and the list stays as it was.
            if (bean.getCode().getError().equals("00000") && bean.getData() instanceof String) {
                String result = (String) bean.getData();
                Log.d("search_result_view", "onAdvResponse: " + result);
                List<BannerEntity> bannerData = LinkConfig.getBannerData(result);
                if (bannerData != null && bannerData.size() > 0) {
                    for (int i = 0; i < bannerData.size(); i++) {
                        BannerEntity bannerEntity = bannerData.get(i);
                        // Only banners for the home_banner_ads slot are used; each becomes an item
                        // type 4 entry.
                        if (bannerEntity.getBroadcastRect() != null && bannerEntity.getBroadcastRect().getBar().equals("home_banner_ads")) {
                            bannerEntity.setItemType(4);
                            // Inserted at index 3 when the list has at least four entries, else
                            // appended. With header, three rows and footer (size 5), the banner
                            // lands between the second and third rows; each later banner also goes
                            // to index 3, ahead of earlier ones.
                            if (mList.size() >= 4) {
                                mList.add(3, bannerEntity);
                            } else {
                                mList.add(bannerEntity);
                            }
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedBackClick() {

    }

    @Override
    public void onNoDataClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the search on every resume while the last answer was 10003, so a search blocked
        // by that code is tried again when the screen comes back.
        if (isPrivateLogin){
            initAndSearch(mFormatUrl, mSearchContent, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The binding is released here, and isSearchDestroyed stops any loadMore still waiting on
        // the handler.
        super.onDestroy();
        if (upgradeProDialog != null) {
            upgradeProDialog.dismiss();
            upgradeProDialog = null;
        }
        if (playerService != null)
            playerService.removeListener(this);
        if (mPlayerServiceConnection != null)
            unbindService(mPlayerServiceConnection);
        isSearchDestroyed = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because autoSearch and initAndSearch read their extras through
        // getIntent.
        setIntent(intent);
        autoSearch();
    }

    private void initAdapter() {
        // mList is the adapter's backing list: every change made elsewhere has to be followed by a
        // notify call or showDataComplete.
        mList = new ArrayList<>();
        batchDownloadList = new ArrayList<>();
        selectDownloadList = new ArrayList<>();
        // Banner taps go to bannerClick with the search_result_ trace prefix.
        searchResultAdapter = new SearchResultAdapter_New(mRv, mList, this, new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (data instanceof BroadcastEntity) {
                    BroadcastEntity broadcastEntity = (BroadcastEntity) data;
                    bannerClick(broadcastEntity, "search_result_");
                }
            }
        });


        mRv.setLayoutManager(new CustomLinearLayoutManager(this));
        mRv.setAdapter(searchResultAdapter);

        searchResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Tapping a row opens its URL in the discover browser; toSite ignores entries that are
            // not result rows.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMultiEntity data = (BaseMultiEntity) adapter.getData().get(position);
                toSite(data);

            }
        });
        searchResultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMultiEntity data = (BaseMultiEntity) adapter.getData().get(position);
                // The row views carry their layout names, so they are mapped to the ids handled below.
                int id = view.getId();
                switch (id == R.id.iv_offical ? 2131296659 : id == R.id.iv_pic ? 2131296663 : id == R.id.iv_cast ? 2131296668 : id == R.id.iv_play ? 2131296700 : id == R.id.tv_m3u8 ? 2131297323 : id == R.id.tv_title ? 2131297477 : id) {
                    case 2131296659:
                        showRemoveAdDiaolg("search_result_");
                        break;
                    // Picture tap: in a plain link search a row whose getBit() is 4 opens the
                    // cover preview; other rows do nothing.
                    case 2131296663:
                        if (data instanceof SearchResultEntity) {
                            SearchResultEntity resultEntity = (SearchResultEntity) data;
                            if (type == 1 && resultEntity.getBit() == 4) {
                                IntentHelper.toCoverPreview(SearchResultActivity_New.this, resultEntity.getUrl(), resultEntity.getThumbnail(), -1);
                                return;
                            }
                        }
                        break;
                    case 2131296668:
                        // Download icon: for link, channel and playlist searches a getBit() 4 row
                        // is saved as a photo after downloadLimit and network checks, and a
                        // special-search row opens the dialog through DownloadInstagram; every
                        // other case only records the trace event.
                        if (data instanceof SearchResultEntity) {
                            SearchResultEntity resultEntity = (SearchResultEntity) data;
                            if (type == 1 || type == 3 || type == 4) {
                                if (resultEntity.getBit() == 4) {
                                    boolean isBatch = downloadLimit(resultEntity, resultEntity.getUrl(), false);
                                    if (isBatch) return;
                                    if (!NetWorkUtils.isNetAvaliable(SearchResultActivity_New.this)) {
                                        CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(2131820884), 0);
                                        return;
                                    }
                                    downloadInstagramPhoto(resultEntity);
                                    return;
                                }
                                if (DownloadInstagram(resultEntity)) {
                                    return;
                                }
                            }
                            DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_dl", null);
                        }
                        break;
                    // The play icon opens the one-item pop menu.
                    case 2131296700:
                        showPop(view, data);
                        break;
                    case 2131297323:
                        // Format button: a parse started from here is not a preview, so error
                        // 10003 will not open the login page.
                        isSearchPreview = false;
                        if (data instanceof SearchResultEntity) {
                            SearchResultEntity resultEntity = (SearchResultEntity) data;

                            // A keyword search (type 2) reuses parsed data already on the row or
                            // starts a parse behind a loading dialog; with type still -1 nothing
                            // opens.
                            if (type != 1 && type != 3 && type != 4) {
                                if (type == 2) {
                                    if (resultEntity.getCallbackId() > 0 && resultEntity.getDownloadData() != null) {
                                        singleDownloadDialog.setCallbackId(resultEntity.getCallbackId());
                                        singleDownloadDialog.loadData(resultEntity, resultEntity.getDownloadData(), false);
                                    } else {
                                        OriginDownloadData initData = OriginDownloadData.getFackDownloadData(resultEntity);
                                        startParseUrl(resultEntity);
                                        singleDownloadDialog.showLoading(resultEntity, initData, true);
                                    }
                                }
                            } else {
                                // Link searches try in order: photo download, special-search
                                // dialog, data already parsed for the row, the single-item data
                                // from showData, and finally a fresh parse.
                                if (resultEntity.getBit() == 4) {
                                    boolean isBatch = downloadLimit(resultEntity, resultEntity.getUrl(), false);
                                    if (isBatch) return;
                                    if (!NetWorkUtils.isNetAvaliable(SearchResultActivity_New.this)) {
                                        CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(2131820884), 0);
                                        return;
                                    }
                                    downloadInstagramPhoto(resultEntity);
                                    return;
                                }
                                boolean b = DownloadInstagram(resultEntity);
                                if (b) return;
                                if (resultEntity.getCallbackId() > 0 && resultEntity.getDownloadData() != null) {
                                    singleDownloadDialog.setCallbackId(resultEntity.getCallbackId());
                                    singleDownloadDialog.loadData(resultEntity, resultEntity.getDownloadData(), false);
                                } else if (mSingleSearchResultEntity != null) {
                                    singleDownloadDialog.setCallbackId(singleUrlCallbackId);
                                    singleDownloadDialog.loadData(mSingleSearchResultEntity, singleOriginDownloadData, false);
                                } else {
                                    OriginDownloadData initData = OriginDownloadData.getFackDownloadData(resultEntity);
                                    startParseUrl(resultEntity);
                                    singleDownloadDialog.showLoading(resultEntity, initData, true);
                                }
                            }
                            DataTrace.dataTrace(SearchResultActivity_New.this, "search_dl_more_format", null);
                        }
                        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity_New.this, "SEARCH_RESULT_DOWNLOAD_GUARD"))) {
                            SharedPreferencesUtils.setKey(SearchResultActivity_New.this, "SEARCH_RESULT_DOWNLOAD_GUARD", "SEARCH_RESULT_DOWNLOAD_GUARD");
                            showSearchGuard();
                        }
                        break;
                    case 2131297477:
                        toSite(data);
                        break;
                    default:
                        break;
                }
            }
        });
        searchResultAdapter.setParseListener(new SearchResultAdapter_New.ParseListener() {
            @Override
            public void onParse(SearchResultEntity data) {
                // The close broadcast stops any floating player before the row plays inline.
                isSearchPreview = true;
                mCurParseEntity = data;
                sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_close_float_video"));

                // A row parsed before needs no request: the default video URL is used, or the
                // default audio URL when there is no video, and the floating player gets the same
                // source.
                if (data.getCallbackId() > 0 && data.getDownloadData() != null) {
                    OriginDownloadData resultData = data.getDownloadData();
                    resultData.getData().setDefaultAudio();
                    resultData.getData().setDefaultVideo();
                    String videoUrl = "";
                    if (resultData.getData().getDefaultVideo() == null) {
                        if (resultData.getData().getDefaultAudio() != null && !TextUtils.isEmpty(resultData.getData().getDefaultAudio().getUrl())) {
                            videoUrl = resultData.getData().getDefaultAudio().getUrl();
                        }
                    } else {
                        if (resultData.getData().getDefaultVideo() != null && !TextUtils.isEmpty(resultData.getData().getDefaultVideo().getUrl())) {
                            videoUrl = resultData.getData().getDefaultVideo().getUrl();
                        } else if (resultData.getData().getDefaultAudio() != null && !TextUtils.isEmpty(resultData.getData().getDefaultAudio().getUrl())) {
                            videoUrl = resultData.getData().getDefaultAudio().getUrl();
                        }
                    }
                    // audio is true when no default video exists, so the players treat the URL as
                    // audio only.
                    boolean audio = resultData.getData().getDefaultVideo() == null;
                    if (!TextUtils.isEmpty(videoUrl)){
                        searchResultAdapter.setVideoInfo(videoUrl, resultData.getData().getInfo().getTitle(), resultData.getData().getInfo().getThumbnail(), audio);
                        // The floating player receives url,title,thumbnail,audio as one
                        // comma-joined string, for example url,Song,thumb,true.
                        sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_set_float_video_msg")
                                .putExtra("EXTRA_PARAMS", videoUrl + "," + resultData.getData().getInfo().getTitle() + "," + resultData.getData().getInfo().getThumbnail() + "," + audio));
                    }
                    setVideoInfo = true;
                } else {
                    // Not parsed yet: the inline player stops, and the parse id goes on the row
                    // (found later by getByCallBackId) and on the adapter (marking a preview parse
                    // as pending); onParseRemoteResponse completes the setup.
                    searchResultAdapter.stopVideo();
                    mParseCallbackId = parse(data.getUrl());
                    data.setCallbackId(mParseCallbackId);
                    searchResultAdapter.setParseId(mParseCallbackId);
                    setVideoInfo = false;
                }
            }
        });
        searchResultAdapter.setParabolaCallback(new SearchResultAdapter_New.parabolaCallback() {
            @Override
            public void onParabola(View view, ParabolaView parabolaView, int type, BaseMultiEntity data) {

                // 下载时长验证
                if (data instanceof SearchResultEntity) {
                    SearchResultEntity resultEntity = (SearchResultEntity) data;
                    if (!TextUtils.isEmpty(resultEntity.getDuration()) && !LinkApplication.getApplication().isPro()
                            && TimeLimitMoreThan60.isGreaterThan60Minutes(resultEntity.getDuration())) {
                        initUpgradeProDialog();
                        return;
                    }
                }

                // The fly-to-download animation is skipped when DownloadLimit says so;
                // fastDownload runs either way.
                if (!DownloadLimit.getInstance().limitNoParabolaView()) {
                    parabolaView.startParabola(SearchResultActivity_New.this, parabolaView.createAnimLayout(SearchResultActivity_New.this), mTitle.getDownload(), 600);
                }
                fastDownload(view, data);
            }
        });
        searchResultAdapter.setOnSearchAdItemClickListener(new SearchResultAdapter_New.OnSearchAdItemClickListener() {
            @Override
            public void onSearchAdItemClick(BannerEntity item) {
                // Opens the first broadcast's behavior URL only when it exists and is non-empty.
                if (item.getBroadcasts() != null && item.getBroadcasts().size() > 0 &&
                        ((BroadcastEntity) item.getBroadcasts().get(0)).getBehavior() != null &&
                        !TextUtils.isEmpty(((BroadcastEntity) item.getBroadcasts().get(0)).getBehavior().getUrl())) {
                    IntentHelper.toWeb(SearchResultActivity_New.this, ((BroadcastEntity) item.getBroadcasts().get(0)).getBehavior().getUrl());
                }
            }
        });
        searchResultAdapter.setLoadingListener(this);
    }

    /**
     * One-tap download at the app's default quality. Returns true when nothing was sent: no data,
     * no audio for the row, or downloadLimit holding it back; otherwise event 20007 goes out 400
     * ms later with the batch JSON.
     */
    private boolean fastDownload(View view, BaseMultiEntity data) {
        DataTrace.dataTrace(SearchResultActivity_New.this, "search_dl_one_click_download", null);
        if (data == null) {
            CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633269)), 2131231266);
            return true;
        }
        String url = "";
        String jsonVal = "";
        if (data instanceof SearchResultEntity) {
            SearchResultEntity resultEntity = (SearchResultEntity) data;
            // Rows whose answer reported no audio are refused.
            if (!resultEntity.isAudioExist()) {
                CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124634051)), 2131231266);
                return true;
            }
            List<SearchResultEntity> addFastEntities = new ArrayList<>();
            addFastEntities.add(resultEntity);
            url = resultEntity.getUrl();
            String quality = LinkApplication.getApplication().getDefaultQuality();
            // a quality ending with "p" is a video resolution, otherwise an audio bitrate
            if (!TextUtils.isEmpty(quality) && (quality.contains("p") || quality.contains("P"))) {
                // Lowercasing lets 720P match 720p; an unlisted video value such as 144p falls
                // back to 240p.
                switch (quality.toLowerCase()) {
                    case "360p":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "360p");
                        break;
                    case "480p":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "480p");
                        break;
                    case "720p":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "720p");
                        break;
                    case "1080p":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "1080p");
                        break;
                    case "1440p":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "1440p");
                        break;
                    case "2160p":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "2160p");
                        break;
                    default:
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", "240p");
                        break;
                }
            } else {
                // Audio values other than 320k and 192k, including an empty quality, fall back to
                // 128k.
                switch (quality.toLowerCase()) {
                    case "320k":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "music", "320k");
                        break;
                    case "192k":
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "music", "192k");
                        break;
                    default:
                        jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "music", "128k");
                        break;
                }
            }
        }
        // For data that is not a SearchResultEntity, url and jsonVal are still empty strings at
        // this point.
        boolean isBatch = downloadLimit(jsonVal, url, true);
        if (!isBatch) {
            String finalJsonVal = jsonVal;
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBusManager.sendEvent(new EventBase<>(20007, finalJsonVal));
                }
            }, 400);
            return false;
        } else {
            return true;
        }
    }

    public int search(String url) {
        // The cookies stored for the URL are sent with it; the returned id is what
        // onSearchResponse later matches.
        String cookiesByUrl = CookiesManagerUtils.getCookiesByUrl(url, this);
        L.e("search", "" + cookiesByUrl);
        int search = LinkMobileUtil.get().search(url.trim(), cookiesByUrl);
        L.e("search", search + ",\t" + url.trim());
        return search;
    }

    @Override
    public void onSearchResponse(int callbackId, int responseCode, String response) {
        // Answers to any request but the latest search are dropped.
        if (mSearchCallbackId != callbackId)
            return;
        // Except for TikTok, an answer counts only while mSearchUrl still equals mSearchContent;
        // startSearch makes them equal, so any later change to mSearchContent voids the answer.
        if (!StringUtil.isPlatform(mSearchUrl, "tiktok") && !mSearchUrl.equals(mSearchContent))
            return;
        if (!LinkApplication.getApplication().isPro()) {
            if (!isLoadAdDate) {
                mAdvPresenter.getAdvertisements(this, BannerEntity.class);
            }
        }
        // Kept so a single-item answer's row gets the same callback id as the search.
        singleUrlCallbackId = callbackId;
        showData(response);
        // Paging ends here too when showData returned early on an error answer.
        loadMore = false;
    }

    private SearchResultEntity getByCallBackId(int callbackId) {
        // -1 never matches; otherwise the first row carrying the id is returned, or null once the
        // row has left the list.
        if (callbackId == -1) {
            return null;
        }
        for (BaseMultiEntity data : searchResultAdapter.getData()) {
            if (data instanceof SearchResultEntity) {
                SearchResultEntity resultEntity = (SearchResultEntity) data;
                if (resultEntity.getCallbackId() == callbackId) {
                    return resultEntity;
                }
            }
        }
        return null;
    }

    private int getPositionByFileId(int fileId) {
        // Rows without a positive file id never match, so fileId 0 finds nothing; -1 means no row.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof SearchResultEntity) {
                SearchResultEntity resultEntity = (SearchResultEntity) mList.get(i);
                if (resultEntity.getFileId() > 0 && resultEntity.getFileId() == fileId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void addPlaylist(BaseMultiEntity data) {
        // Builds minimal parse data for the playlist dialog; rows without a duration are refused
        // with a toast.
        if (data instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) data;
            OriginParseData parseData = new OriginParseData();
            OriginParseData.InfoBean info = new OriginParseData.InfoBean();
            info.setTitle(searchResultEntity.getTitle());
            info.setDuration(searchResultEntity.getDuration());
            info.setThumbnail(searchResultEntity.getThumbnail());
            parseData.setUrl(searchResultEntity.getUrl());
            parseData.setInfo(info);
            if (TextUtils.isEmpty(searchResultEntity.getDuration())) {
                CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633982)), 2131231266);
                return;
            }
            showBottomDialog(parseData);
            DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_add_to_playlist", null);
        }
    }

    public void playSingleMusic(BaseMultiEntity data) {
        // Pauses the inline preview first. If the player already holds a list and its current
        // track has this row's positive file id, the player screen just opens; otherwise the row
        // is added and played.
        if (data instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) data;
            searchResultAdapter.playVideo(false);
            if (!playerService.getPlayList().hasInit()) {
                playSingle(searchResultEntity, SearchResultActivity_New.this);
            } else {
                boolean currentEqual = (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == searchResultEntity.getFileId()) && (searchResultEntity.getFileId()>0);
                if (currentEqual) {
                    IntentHelper.showMusicPlayer(SearchResultActivity_New.this);
                } else {
                    playSingle(searchResultEntity, SearchResultActivity_New.this);
                }
            }
        }

    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int id) {
        // 3 opens the library and 4 the music player; the to-download guard key is stored only
        // once the search guard key exists.
        switch (id) {
            case 3:
                IntentHelper.toLibrary(this);
                if (SharedPreferencesUtils.getKey(this, "SEARCH_RESULT_DOWNLOAD_GUARD").equals("SEARCH_RESULT_DOWNLOAD_GUARD")
                        && TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "SEARCH_RESULT_TO_DOWNLOAD_GUARD"))) {
                    SharedPreferencesUtils.setKey(this, "SEARCH_RESULT_TO_DOWNLOAD_GUARD", "SEARCH_RESULT_TO_DOWNLOAD_GUARD");
                }
                break;
            case 4:
                IntentHelper.showMusicPlayer(this);
                break;
        }
        hideAssociate();
    }

    public int parse(String url) {
        // Same cookie handling as search; the returned id is the key onParseRemoteResponse
        // matches.
        String cookiesByUrl = CookiesManagerUtils.getCookiesByUrl(url, this);
        int i = LinkMobileUtil.get().parseRemoteUrl(url.trim(), cookiesByUrl);
        L.e("parseUrl", i + ",\t" + url.trim());
        return i;
    }

    public void startParseUrl(SearchResultEntity resultEntity) {
        // A null row starts nothing.
        if (resultEntity == null) {
            return;
        }
        // The id goes on the row, the field and the dialog: the row is found by it when the answer
        // comes, and the dialog only takes data for the id it is waiting on.
        resultEntity.setCallbackId(mParseCallbackId = parse(resultEntity.getUrl()));
        singleDownloadDialog.setCallbackId(mParseCallbackId);
    }

    @Override
    public void onParseRemoteResponse(int callbackId, int i, String response) {
        // Nothing is handled before the first parse, and answers for rows no longer in the list
        // are dropped.
        if (mParseCallbackId == -1)
            return;
        SearchResultEntity resultEntity = getByCallBackId(callbackId);
        if (resultEntity == null) return;
        L.e("SRAN-->onParseRemoteResponse", "" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                JSONObject jsonObjectCode = jsonObject.getJSONObject("code");
                String error = jsonObjectCode.optString("error");
                String redirectUrl = jsonObjectCode.optString("redirect_url");
                // 20002 marks a script error; the script-error view is shown only while the dialog
                // is closed and the activity is not finishing, and processing stops.
                if (error.equalsIgnoreCase("20002")) {
                    parseScriptError = true;
                    if (!singleDownloadDialog.isShowing()) {
                        if (!isFinishing())
                            singleDownloadDialog.showScriptError();
                    }
                    return;
                }
                // 10003 with a redirect URL starts WebLoginDiscoverActivity for preview parses
                // only; parsing then goes on, and the 0000 check below ends it.
                if (error.equalsIgnoreCase("10003") && isSearchPreview && !TextUtils.isEmpty(redirectUrl)) {
                    DataTrace.dataTrace(SearchResultActivity_New.this, "url_user_login", null);
                    Intent loginIntent = new Intent(LinkApplication.getApplication(), WebLoginDiscoverActivity.class);
                    loginIntent.putExtra("url_extra", redirectUrl);
                    loginIntent.putExtra("EXTRA_FLAG_AUTO_CLOSE", true);
                    // The activity is started from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    LinkApplication.getApplication().startActivity(loginIntent);
                }
            }
            OriginDownloadData resultData = (OriginDownloadData) GsonUtils.jsonToObject(response, OriginDownloadData.class);
            // Only error code 0000 carries usable data.
            if (resultData.getCode() == null || !"0000".equals(resultData.getCode().getError()))
                return;
            // Parsed data stays on the row so later previews and format dialogs skip the request.
            resultEntity.setDownloadData(resultData);
            resultData.setSourceUrl(resultEntity.getUrl());
            // A pending preview parse (adapter parse id not -1) feeds the inline and floating
            // players and then sets the adapter id back to -1 to mark it done; otherwise the data
            // goes to the dialog if it is open and waiting on this id.
            if (searchResultAdapter.getParseId() != -1) {
                resultData.getData().setDefaultVideo();
                resultData.getData().setDefaultAudio();
                String videoUrl = resultData.getData().getDefaultVideo() == null ? resultData.getData().getDefaultAudio().getUrl() : resultData.getData().getDefaultVideo().getUrl();
                boolean audio = resultData.getData().getDefaultVideo() == null;
                searchResultAdapter.setVideoInfo(videoUrl, resultData.getData().getInfo().getTitle(), resultData.getData().getInfo().getThumbnail(), audio);
                sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_set_float_video_msg")
                        .putExtra("EXTRA_PARAMS", videoUrl + "," + resultData.getData().getInfo().getTitle() + "," + resultData.getData().getInfo().getThumbnail() + "," + audio));
                setVideoInfo = true;
                searchResultAdapter.setParseId(-1);
            } else {
                if (singleDownloadDialog.isShowing() && singleDownloadDialog.getCallbackId() == callbackId) {
                    singleDownloadDialog.loadData(resultEntity, resultData, false);
                }
                parseDownload = false;
            }
        } catch (Exception e) {
            // Any failure here (bad JSON, missing fields) shows the preview's error state when a
            // preview parse is pending; the dialog is left as it is.
            e.printStackTrace();
            if (searchResultAdapter.getParseId() != -1 && searchResultAdapter.isVideoShow() && searchResultAdapter.getLoadingView() != null) {
                searchResultAdapter.getLoadingView().setErrorTip(getResources().getString(NPFog.d(2124633742)));
                searchResultAdapter.getLoadingView().showFailed();
            }
        }
    }

    /**
     * Classifies the input and starts the search. A URL becomes a playlist (type 4), a channel
     * (type 3, with the suffix of the selected label) or a plain link (type 1); anything else is a
     * keyword (type 2) filled into formatUrl. Instagram links without stored cookies stop at the
     * mLlIns panel before loading, and with no network the error view appears after one second. b
     * goes into clear so the next answer replaces the list; exceptions are swallowed.
     */
    public void initAndSearch(String formatUrl, String keyWord, boolean b) {

        try {
            clear = b;
            // Intent flags are read again on every search, so they apply to later searches too.
            belritraList = getIntent().getBooleanExtra("EXTRA_FLAG", false);
            parseDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
            mScrollHeight = 0;
            mRv.scrollToPosition(0);

            String keys = StringUtil.trim(keyWord);
            if (StringUtil.isUrl(keys.trim())) {
                this.keyWord = keys;
                if (YouTubeChannelPlaylistUtil.isYoutubePlaylistLink(keys.trim())) {
                    isAllChannelNoDate = false;
                    type = 4;
                    mSearchContent = keys;
                } else if (YouTubeChannelPlaylistUtil.isYouTubeChannelLink(keys.trim())) {
                    type = 3;
                    // the link suffix decides which channel label is selected
                    if (keys.trim().endsWith("/videos")) {
                        mLabelChannel.setSelects(new int[]{0});
                    } else if (keys.trim().endsWith("/shorts")) {
                        mLabelChannel.setSelects(new int[]{1});
                    } else if (keys.trim().endsWith("/streams")) {
                        mLabelChannel.setSelects(new int[]{2});
                    }

                    // The label chosen above, or the one already selected when the link has no
                    // suffix, decides the suffix.
                    List<Integer> selectLabels = mLabelChannel.getSelectLabels();
                    if (selectLabels != null && selectLabels.size() > 0) {
                        int position = selectLabels.get(0);
                        switch (position) {
                            case 0:
                                isAllChannelNoDate = true;
                                // Videos label: a link ending in a slash such as .../@name/
                                // becomes .../@name/videos, a link already ending in /videos is
                                // kept, and other YouTube links go through interceptChannelLinkUrl
                                // before /videos is appended. The shorts and streams labels below
                                // follow the same steps.
                                if (keys.trim().endsWith("/")) {
                                    mSearchContent = keys.trim().concat("videos");
                                } else if (keys.trim().endsWith("/videos")) {
                                    mSearchContent = keys.trim();
                                } else if (StringUtil.isYoutube(keys.trim())) {
                                    keys = YouTubeChannelPlaylistUtil.interceptChannelLinkUrl(keys.trim());
                                    mSearchContent = keys.trim().concat("/videos");
                                }
                                break;
                            case 1:
                                isAllChannelNoDate = false;
                                if (keys.trim().endsWith("/")) {
                                    mSearchContent = keys.trim().concat("shorts");
                                } else if (keys.trim().endsWith("/shorts")) {
                                    mSearchContent = keys.trim();
                                } else if (StringUtil.isYoutube(keys.trim())) {
                                    keys = YouTubeChannelPlaylistUtil.interceptChannelLinkUrl(keys.trim());
                                    mSearchContent = keys.trim().concat("/shorts");
                                }
                                break;
                            case 2:
                                isAllChannelNoDate = false;
                                if (keys.trim().endsWith("/")) {
                                    mSearchContent = keys.trim().concat("streams");
                                } else if (keys.trim().endsWith("/streams")) {
                                    mSearchContent = keys.trim();
                                } else if (StringUtil.isYoutube(keys.trim())) {
                                    keys = YouTubeChannelPlaylistUtil.interceptChannelLinkUrl(keys.trim());
                                    mSearchContent = keys.trim().concat("/streams");
                                }
                                break;
                        }
                    }
                    // The channel batch button uses the URL with its suffix.
                    keySearchWordBatch = mSearchContent;
                } else {
                    isAllChannelNoDate = false;
                    type = 1;
                    mSearchContent = keys;
                    // A plain link is both the search target and the batch target.
                    batchUrl = keys;
                }
                // Instagram needs stored cookies; without them the mLlIns panel replaces the data
                // area and nothing is searched.
                if (StringUtil.isPlatform(keys.trim(), "instagram")) {
                    batchUrl = keys.trim();
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "INSTAGRAM_COOKIES"))) {
                        mLlIns.setVisibility(View.VISIBLE);
                        mLlData.setVisibility(View.GONE);
                        floatMenu.dismiss();
                        return;
                    }
                }
            } else {
                isAllChannelNoDate = false;
                type = 2;
                // The keyword is URL-encoded before formatting, so cat videos becomes cat+videos
                // in the formatted URL; that URL is both search target and batch URL.
                batchUrl = mSearchContent = String.format(formatUrl, URLEncoder.encode(keys, "UTF-8"));
                this.keyWord = keys;
            }
            // The loading view comes up before the network check, so the delayed error view
            // replaces it.
            showLoading();
            // Filter controls show only on the video tab.
            if (mCtKeyWordSearchTab.getCurrentTab() == 1) {
                mTvFilerLine.setVisibility(View.VISIBLE);
                mTvFilerSelect.setVisibility(View.VISIBLE);
            } else {
                mTvFilerLine.setVisibility(View.INVISIBLE);
                mTvFilerSelect.setVisibility(View.INVISIBLE);
            }

            if (!NetWorkUtils.isNetAvaliable(this)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNetWorkError();
                    }
                }, 1000);
                return;
            }

            searchKeyOrUrl(keys, mSearchContent);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 跟据SEARCH_RESULT_TYPE_KEYWORD  SEARCH_RESULT_TYPE_URL SEARCH_RESULT_TYPE_CHANNEL SEARCH_RESULT_TYPE_PLAYLIST 进行搜索
     */
    private void searchKeyOrUrl(String name, String url) {
        // Does nothing for an empty URL; otherwise records the input in the search history, passes
        // the URL to searchWord, sends the request and hides the suggestion list.
        if (!TextUtils.isEmpty(url)) {
            RecordsDao.getInstance(this, "search").addRecords(name.trim(), "", "",
                    "search");
            searchWord(url.trim());
            startSearch(url);
            hideAssociate();
        }
    }

    public void startSearch(String url) {
        try {
            // TikTok links are rewritten by getTiktokVideoStr before sending.
            mSearchUrl = url.trim();
            if (StringUtil.isPlatform(mSearchUrl, "tiktok"))
                mSearchUrl = StringUtil.getTiktokVideoStr(mSearchUrl);
            // The contains checks keep the flags from piling up when a page URL that already
            // carries them is searched again.
            if (StringUtil.belriTraSearchNew(mSearchUrl) && !mSearchUrl.contains("&BelriTraSearch=1"))
                mSearchUrl = mSearchUrl.concat("&BelriTraSearch=1");
            if (belritraList) {
                if (StringUtil.belriTraSearch(mSearchUrl) && !mSearchUrl.contains("&BelriTraList=1"))
                    mSearchUrl = mSearchUrl.concat("&BelriTraList=1");
                // The list flag is one-shot: only the first request after a search reads it adds
                // the parameter and updates batchUrl.
                belritraList = false;
                batchUrl = mSearchUrl;
            }
            // mSearchContent is set to the final URL so the equality check in onSearchResponse
            // passes for this request.
            mSearchContent = mSearchUrl;
            L.e("startSearch", "" + mSearchUrl + ",");
            // Replacing the id makes the answer to any earlier request stale.
            mSearchCallbackId = search(mSearchUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page. It is skipped after destroy, while a page is in flight, or when the
     * last entry is not the type 2 footer, which showData only adds when the answer announced more
     * results.
     */
    public void loadMore() {
        if (isSearchDestroyed) return;
        if (loadMore) return;
        if (mList.get(mList.size() - 1).getItemType() != 2) return;
        loadMore = true;
        // Switches the footer to its loading state before the request.
        searchResultAdapter.searchMore(true);
        // keyWord holds the link or keyword that initAndSearch searched last; initFilterSearch
        // reassigns it for keyword searches.
        if (StringUtil.isUrl(keyWord)) {
            // A searchlist URL pages only through the answer's next-page URL.
            if (LinkMobileUtil.get().isSearchlistUrl(mSearchContent)) {
                startSearch(mSearchContent = searchResults.getNextPage());
            } else {
                // Example: with mSearchContent ending in &token=A and a new token B, the request
                // ends in &token=B rather than &token=A&token=B.
                if (searchResults != null && !TextUtils.isEmpty(searchResults.getNextPageToken())) {
                    // Token paging keeps the base URL (the last token taken off) and adds the new
                    // token. Next-page paging replaces mSearchContent, so the following page builds
                    // on the new URL.
                    startSearch(mSearchContent.replaceAll("&token=[^&]*", "") + "&token=" + searchResults.getNextPageToken());
                } else if (searchResults != null && !TextUtils.isEmpty(searchResults.getNextPage())) {
                    startSearch(mSearchContent = searchResults.getNextPage());
                }
            }
        } else {
            // Keyword searches rebuild the URL in getMoreUrl and store it, so the following page
            // builds on it.
            mSearchContent = getMoreUrl(mSearchContent);
            L.e("moreUrl", mSearchContent);
            startSearch(mSearchContent);
        }
        DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_more_click", null);
    }

    /**
     * The parameter is the current search URL and shadows the keyWord field, while this.keyWord is
     * the typed keyword. For YouTube the tab's format is rebuilt with the raw keyword plus the
     * next token, but the answer's next-page URL wins when present; SoundCloud, 4Shared and
     * Jamendo get the keyword and &page=currentPage; any other host returns the URL unchanged.
     */
    private String getMoreUrl(String keyWord) {
        if (StringUtil.isYoutube(keyWord)) {
            String url = "";
            switch (mCtKeyWordSearchTab.getCurrentTab()) {
                case 0:
                    url = String.format(getResources().getString(NPFog.d(2124633034)), this.keyWord) + "&token=" + searchResults.getNextPageToken();
                    break;
                case 1:
                    url = String.format(getResources().getString(2131821601), this.keyWord) + "&type=" + "All" + "&token=" + searchResults.getNextPageToken();
                    break;
                case 2:
                    url = String.format(getResources().getString(2131821601), this.keyWord) + "&type=" + "Shorts" + "&token=" + searchResults.getNextPageToken();
                    break;
            }
            keyWord = (searchResults.getNextPage() == null || TextUtils.isEmpty(searchResults.getNextPage())) ? url : searchResults.getNextPage();
        } else if (StringUtil.isSoundClound(keyWord)) {
            // After a search started from the title box, currentPage went from 0 to 1 when the
            // footer was added, so this asks for &page=1.
            keyWord = String.format(getResources().getString(NPFog.d(2124633217)), this.keyWord) + "&page=" + currentPage;
        } else if (StringUtil.is4Shared(keyWord)) {
            keyWord = String.format(getResources().getString(NPFog.d(2124633676)), this.keyWord) + "&page=" + currentPage;
        } else if (StringUtil.isJamendo(keyWord)) {
            keyWord = String.format(getResources().getString(NPFog.d(2124633631)), this.keyWord) + "&page=" + currentPage;
        }
        return keyWord;
    }

    /**
     * Shows the header for the search type: none for a plain link, the channel or playlist header
     * for types 3 and 4, and the keyword header with the batch ball otherwise.
     */
    private void showDataComplete() {
        mLoading.setVisibility(View.GONE);
        if (type == 1) {
            mLlParentTop.setVisibility(View.GONE);
            csSearchResultUrlPlaylist.setVisibility(View.GONE);
            csSearchResultUrlChannel.setVisibility(View.GONE);
        } else if (type == 3) {
            csSearchResultUrlChannel.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            csSearchResultUrlPlaylist.setVisibility(View.VISIBLE);
        }else {
            mLlParentTop.setVisibility(View.VISIBLE);
            floatMenu.show();
        }
        mRv.setVisibility(View.VISIBLE);
        // Batch mode needs more than two entries, such as the header and two rows.
        searchResultAdapter.setBatch(mList.size() > 2);
        searchResultAdapter.searchMore(false);
    }

    private void showLoading() {
        // Any Instagram, YouTube or private panel left from the last search gives way to the data
        // area.
        if (mLlIns.getVisibility() == View.VISIBLE) {
            mLlIns.setVisibility(View.GONE);
            mLlData.setVisibility(View.VISIBLE);
        }
        if (mLlYoutube.getVisibility() == View.VISIBLE) {
            mLlYoutube.setVisibility(View.GONE);
            mLlData.setVisibility(View.VISIBLE);
        }
        if (mLlYoutubePrivate.getVisibility() == View.VISIBLE) {
            mLlData.setVisibility(View.VISIBLE);
            mLlYoutubePrivate.setVisibility(View.GONE);
        }

        // The first search after typing hides every header; later ones keep the header for the
        // current type visible while loading.
        if (isFirstSearch) {
            isFirstSearch = false;
            mLlParentTop.setVisibility(View.GONE);
            csSearchResultUrlChannel.setVisibility(View.GONE);
            csSearchResultUrlPlaylist.setVisibility(View.GONE);
        } else {
            if (type == 2) {
                mLlParentTop.setVisibility(View.VISIBLE);
                csSearchResultUrlChannel.setVisibility(View.GONE);
                csSearchResultUrlPlaylist.setVisibility(View.GONE);

            } else if (type == 3) {
                mLlParentTop.setVisibility(View.GONE);
                csSearchResultUrlChannel.setVisibility(View.VISIBLE);
                csSearchResultUrlPlaylist.setVisibility(View.GONE);
            }else {
                mLlParentTop.setVisibility(View.GONE);
                csSearchResultUrlChannel.setVisibility(View.GONE);
                csSearchResultUrlPlaylist.setVisibility(View.GONE);
            }
        }
        floatMenu.dismiss();
        mRv.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showLoading();
        mLoading.initRetryText();
        // Per-search flags are reset here.
        searchScriptError = false;
        isLoadBannerView = false;
    }

    /**
     * Turns a search answer into UI. Error codes in code.error are handled first and mostly end
     * the call; an answer with data then either builds one row from data.info or appends a page of
     * items. Any exception shows no-data for an empty list, else just ends the footer's loading
     * state.
     */
    private void showData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                JSONObject code = jsonObject.getJSONObject("code");
                mError = code.optString("error");
                // isPrivateLogin follows the latest answer, so any answer without 10003 stops
                // onResume from searching again.
                if (mError.equalsIgnoreCase("10003")) {
                    isPrivateLogin = true;
                }else {
                    isPrivateLogin = false;
                }
                if (mError.equalsIgnoreCase("20002")) {
                    showNoDataScriptError();
                    return;
                }
                if (mError.equalsIgnoreCase("10002") && !loadMore) {
                    if (type == 2 && mSearchUrl.contains("https://music.youtube")){
                        mFormatUrl = getResources().getString(NPFog.d(2124633217));
                        loadMore = false;
                        isLoadAdDate = false;
                        searchResultAdapter.initPlayer();
                        closeTabFloatPlayer();
                        initAndSearch(mFormatUrl, keySearchWordTab, true);
                    }else if (isAllChannelNoDate ){
                        showNoData(true);
                    }else {
                        showNoData(false);
                    }
                    return;
                }
                // 10003 with a redirect URL: Facebook searches open it in the discover browser,
                // and YouTube searches show the mLlYoutube panel whose tvYoutubeLogin button opens
                // it. Other platforms fall through to the data handling.
                if (mError.equalsIgnoreCase("10003")) {
                    if (code.has("redirect_url") && StringUtil.isPlatform(mSearchContent, "facebook.com")) {
                        String urlRedirect = code.getString("redirect_url");
                        jumpWithArgs(IntentHelper.dispatch(this, DiscoverActivity.class).putExtra("url_extra", urlRedirect).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;

                    }if (code.has("redirect_url") && StringUtil.isPlatform(mSearchContent, "youtube.com")) {
                        mLlYoutube.setVisibility(View.VISIBLE);
                        mLlData.setVisibility(View.GONE);
                        String finalString = code.getString("redirect_url");
                        tvYoutubeLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jumpWithArgs(IntentHelper.dispatch(SearchResultActivity_New.this, DiscoverActivity.class).putExtra("url_extra", finalString).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                            }
                        });
                        return;
                    }
                }
                // 10006 only shows the server message and ends a next page's footer. The loading
                // view is left as it is.
                if (mError.equalsIgnoreCase("10006")){
                    CustomToast.showToast(SearchResultActivity_New.this, code.optString("msg"), 2131231266);
                    searchResultAdapter.searchMore(false);
                    return;
                }
                // 10005 shows the mLlYoutubePrivate panel in place of the data area.
                if (mError.equalsIgnoreCase("10005")) {
                    mLlYoutubePrivate.setVisibility(View.VISIBLE);
                    mLlData.setVisibility(View.GONE);
                    return;
                }
            }
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                // clear makes the first answer of a new search replace the list; later pages
                // append.
                if (clear) {
                    clearData();
                    clear = false;
                }
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                // Marks ads as loaded for this search so onSearchResponse does not request them
                // again.
                this.isLoadAdDate = true;
                if (jsonObjectData.has("info")) {
                    // a single parsed link instead of a result list
                    showDataComplete();
                    floatMenu.dismiss();

                    // The old footer is removed and the header entity (type 3) is put at the front
                    // once.
                    int index = searchResultAdapter.getIndex(2);
                    if (index != -1) {
                        mList.remove(index);
                    }
                    index = searchResultAdapter.getIndex(3);
                    if (index == -1)
                        mList.add(0, new BaseMultiEntity(3));
                    // The row takes the search's callback id, its fields from data.info, the
                    // source URL from code.source_url, and a file id when the library already
                    // holds that media.
                    mSingleSearchResultEntity = new SearchResultEntity();
                    mSingleSearchResultEntity.setCallbackId(singleUrlCallbackId);
                    String url = jsonObject.getJSONObject("code").optString("source_url");
                    singleOriginDownloadData = new OriginDownloadData();
                    OriginDownloadData.DataBean dataBean = (OriginDownloadData.DataBean) GsonUtils.jsonToObject(data, OriginDownloadData.DataBean.class);

                    singleOriginDownloadData.setData(dataBean);
                    singleOriginDownloadData.setSourceUrl(url);
                    mSingleSearchResultEntity.setTitle(dataBean.getInfo().getTitle());
                    mSingleSearchResultEntity.setThumbnail(dataBean.getInfo().getThumbnail());
                    mSingleSearchResultEntity.setDescription(dataBean.getInfo().getDescription());
                    mSingleSearchResultEntity.setDuration(dataBean.getInfo().getDuration());
                    mSingleSearchResultEntity.setUrl(url);
                    mSingleSearchResultEntity.setViewCount(dataBean.getInfo().getView_count());
                    mSingleSearchResultEntity.setPublishedAt(dataBean.getInfo().getPublishedAt());
                    mSingleSearchResultEntity.setAudioExist(dataBean.getAudios() != null && dataBean.getAudios().size()>0);
                    mSingleSearchResultEntity.setVideoExist(dataBean.getVideos() != null && dataBean.getVideos().size()>0);
                    mSingleSearchResultEntity.setItemType(1);
                    setSearchResultFileId(mSingleSearchResultEntity);
                    mList.add(mSingleSearchResultEntity);
                    batchDownloadList.add(mSingleSearchResultEntity);

                    // The inline player's video index points at the header entity's position.
                    index = searchResultAdapter.getIndex(3);
                    searchResultAdapter.setVideoIndex(index);
                    singleDownloadDialog.loadData(mSingleSearchResultEntity, singleOriginDownloadData, false);

                } else {
                    mSingleSearchResultEntity = null;
                    singleOriginDownloadData = null;
                    // A list answer drops the single-item data, so the format button parses again.
                    searchResults = (SearchResults) GsonUtils.jsonToObject(data, SearchResults.class);
                    // The previous page's footer is removed before new rows are appended, so at
                    // most one footer exists.
                    int index = searchResultAdapter.getIndex(2);
                    if (index != -1) {
                        mList.remove(index);
                    }
                    // An empty page shows no-data only if nothing was listed before; otherwise the
                    // list just refreshes without a footer, which ends paging.
                    if (searchResults == null || searchResults.getItems() == null || searchResults.getItems().isEmpty()) {
                        if (searchResultAdapter.getData().isEmpty()) {
                            if (isAllChannelNoDate){
                                showNoData(true);
                            }else {
                                showNoData(false);
                            }
                        } else {
                            searchResultAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // The batch ball shows for plain link results only.
                    if (type == 1) {
                        floatMenu.show();
                    } else {
                        floatMenu.dismiss();
                    }
                    // Channel and playlist headers take the title, count and first cover image;
                    // other types ignore the header.
                    if (searchResults.getHeader() != null) {
                        if (type == 3) {
                            tvChannelName.setText(searchResults.getHeader().getTitle());
                            tvChannelNum.setText(searchResults.getHeader().getVideoCount() + " " + getString(2131821579));
                            PicassoUtils.loadImage(this, ((SearchResults.HeaderBean.CoverBean) searchResults.getHeader().getCover().get(0)).getUrl(), ifChannelImg, 2131231038, 2131231038);
                        }else if (type == 4) {
                            tvPlaylistTitle.setText(searchResults.getHeader().getTitle());
                            tvPlaylistNum.setText(searchResults.getHeader().getVideoCount() + " " + getString(2131821579));
                            tvPlaylistCreate.setText(searchResults.getHeader().getCreator());
                            PicassoUtils.loadImage(this, ((SearchResults.HeaderBean.CoverBean) searchResults.getHeader().getCover().get(0)).getUrl(), ifPlaylistImg, 2131231206, 2131231206);
                        }
                    }
                    int index2 = searchResultAdapter.getIndex(3);
                    if (index2 == -1)
                        mList.add(0, new BaseMultiEntity(3));
                    // Rows get the answer's audio and video flags, item type 1 and any matching
                    // library file id before they are added.
                    setExists(searchResults.getItems(), searchResults.audioExists(), searchResults.videoExists());
                    setSearchResultType(searchResults.getItems(), 1);
                    setSearchResultFileId(searchResults.getItems());
                    mList.addAll(searchResults.getItems());
                    batchDownloadList.addAll(searchResults.getItems());
                    if (searchResults.getFit() != null && searchResults.getFit().size() > 0) {
                        searchFitList.clear();
                        searchFitList.addAll(searchResults.getFit());
                    }
                    // A footer is added when the answer announces more (is_next_page, a token or a
                    // next-page URL) and the last entry is not already one; each addition advances
                    // currentPage.
                    if (mList.get(mList.size() - 1).getItemType() != 2 && (searchResults.isIs_next_page() || !TextUtils.isEmpty(searchResults.getNextPageToken()) || !TextUtils.isEmpty(searchResults.getNextPage()))) {
                        currentPage++;
                        mList.add(new BaseMultiEntity(2));
                    }
                    int index1 = searchResultAdapter.getIndex(3);
                    searchResultAdapter.setVideoIndex(index1);
                    showDataComplete();
                    // The guard may appear for keyword searches with more than three entries.
                    if (mList.size() > 3 && type == 2) {
                        showSearchGuard();
                    }
                }
            }

            // cate_id 2 marks every row of the parsed list as special search, which routes its
            // downloads through DownloadInstagram.
            if (jsonObject.has("code")) {
                JSONObject jsonObjectCode = jsonObject.getJSONObject("code");
                if (jsonObjectCode.has("cate_id")) {
                    int cateId = jsonObjectCode.optInt("cate_id");
                    setSpecialSearch(searchResults.getItems(), cateId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure on a fresh search shows no-data; on a later page it only ends the footer's
            // loading.
            if (mList.isEmpty()) {
                showNoData(false);
            } else {
                searchResultAdapter.searchMore(false);
            }
        }

        // The early returns above skip this reset; onSearchResponse makes it after them.
        loadMore = false;
    }

    private void setSearchResultType(List<SearchResultEntity> items, int type) {
        for (SearchResultEntity entity : items) {
            entity.setItemType(type);
        }
    }

    /**
     * Builds a new filter pop each time from searchFitList. A checked label runs initFilterSearch
     * with its sp parameter; unchecking goes back to the default video format with &type=All.
     */
    private void showFilterPop() {
        //点击显示pop
        SearchFilterPopWindow_New sfpwn = new SearchFilterPopWindow_New(this, mTvFilerSelect);
        sfpwn.setFitLabelPopDate(searchFitList);
        sfpwn.setOnSearchFilterLabelListener(new SearchFilterPopWindow_New.OnSearchFilterLabelListener() {
            @Override
            public void onSearchFilterLabel(String spParams, boolean isChecked) {
                if (isChecked) {
                    isLoadAdDate = false;
                    loadMore = false;
                    searchResultAdapter.initPlayer();
                    initFilterSearch(spParams, keySearchWordTab, true);
                } else {
                    mFormatUrl = getResources().getString(NPFog.d(2124633033)) + "&type=All";
                    isLoadAdDate = false;
                    loadMore = false;
                    searchResultAdapter.initPlayer();
                    initAndSearch(mFormatUrl, keySearchWordTab, true);
                }
            }
        });
        sfpwn.show();
    }

    /**
     * Filter form of initAndSearch: it shows loading first and, for a keyword, builds a YouTube
     * results URL with the filter's sp value and type All.
     */
    public void initFilterSearch(String params, String keySearchWord, boolean b) {
        try {
            clear = b;
            belritraList = getIntent().getBooleanExtra("EXTRA_FLAG", false);
            parseDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
            mScrollHeight = 0;
            mRv.scrollToPosition(0);
            showLoading();
            String keys = StringUtil.trim(keySearchWord);
            if (StringUtil.isUrl(keys.trim())) {
                if (YouTubeChannelPlaylistUtil.isYoutubePlaylistLink(keys.trim())) {//播放列表
                    isAllChannelNoDate = false;
                    type = 4;
                } else if (YouTubeChannelPlaylistUtil.isYouTubeChannelLink(keys.trim())) {//频道
                    type = 3;

                    List<Integer> selectLabels = mLabelChannel.getSelectLabels();
                    if (selectLabels != null && selectLabels.size() > 0) {
                        int position = selectLabels.get(0);
                        switch (position) {
                            case 0:
                                isAllChannelNoDate = true;
                                // Channel links always get a suffix here: a trailing slash gets
                                // the bare word, anything else a slash and the word.
                                if (keys.trim().endsWith("/")) {
                                    mSearchContent = keys.trim().concat("videos");
                                }else {
                                    mSearchContent = keys.trim().concat("/videos");
                                }
                                break;
                            case 1:
                                isAllChannelNoDate = false;
                                if (keys.trim().endsWith("/")) {
                                    mSearchContent = keys.trim().concat("shorts");
                                }else {
                                    mSearchContent = keys.trim().concat("/shorts");
                                }
                                break;
                            case 2:
                                isAllChannelNoDate = false;
                                if (keys.trim().endsWith("/")) {
                                    mSearchContent = keys.trim().concat("streams");
                                }else {
                                    mSearchContent = keys.trim().concat("/streams");
                                }
                                break;
                        }
                    }
                } else {
                    isAllChannelNoDate = false;
                    type = 1;
                }
                // Same Instagram cookie gate as initAndSearch, but the loading view is already
                // showing.
                if (StringUtil.isPlatform(keys.trim(), "instagram"))
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "INSTAGRAM_COOKIES"))) {
                        mLlIns.setVisibility(View.VISIBLE);
                        mLlData.setVisibility(View.GONE);
                        floatMenu.dismiss();
                        return;
                    }
            } else {
                isAllChannelNoDate = false;
                type = 2;
                String filterUrl = mSearchContent = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(keySearchWordTab, "utf-8") + "&sp=" + params + "&type=" + "All";
                keyWord = keys;
                batchUrl = filterUrl;
            }
            if (mCtKeyWordSearchTab.getCurrentTab() == 1) {
                mTvFilerSelect.setVisibility(View.VISIBLE);
                mTvFilerLine.setVisibility(View.VISIBLE);
            } else {
                mTvFilerLine.setVisibility(View.INVISIBLE);
                mTvFilerSelect.setVisibility(View.INVISIBLE);
            }
            // Without network the error view replaces loading after one second and nothing is
            // sent.
            if (!NetWorkUtils.isNetAvaliable(this)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNetWorkError();
                    }
                }, 1000);
            } else {
                searchKeyOrUrl(keys, mSearchContent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Special-search rows skip parsing: the dialog opens with the row's own download location
     * data, under the row's callback id or a new local one from integer. Returns false for other
     * rows so the caller continues.
     */
    public boolean DownloadInstagram(SearchResultEntity resultEntity) {
        if (resultEntity.isSpecialSearch()) {
            resultEntity.getDownloadInfo();
            if (resultEntity.getCallbackId() <= 0)
                resultEntity.setCallbackId(integer.incrementAndGet());
            singleDownloadDialog.setCallbackId(resultEntity.getCallbackId());
            singleDownloadDialog.loadData(resultEntity, resultEntity.getDownloadLocation(this), true);
            return true;
        }
        return false;
    }

    /**
     * Both lists are cleared together so batchDownloadList never keeps rows the adapter no longer
     * shows.
     */
    public void clearData() {
        batchDownloadList.clear();
        mList.clear();
        mRv.scrollToPosition(0);
    }

    /**
     * Availability comes once per answer, so every row of a page gets the same flags.
     */
    public void setExists(List<SearchResultEntity> items, boolean audioExists, boolean videoExists) {
        for (SearchResultEntity entity : items) {
            entity.setAudioExist(audioExists);
            entity.setVideoExist(videoExists);
        }
    }

    /**
     * cate_id 2 sets the flag on every row; any other value clears it.
     */
    public void setSpecialSearch(List<SearchResultEntity> items, int cateId) {
        for (SearchResultEntity entity : items) {
            entity.setSpecialSearch(cateId == 2);
        }
    }

    @Override
    protected void recoveryDataLayout() {
        super.recoveryDataLayout();
        mLlData.setVisibility(View.VISIBLE);
        floatMenu.show();
    }

    @Override
    protected void reSearch() {
        // Searches again only when the list is empty, preferring the title text over the last
        // search content.
        if (mList != null && mList.size() > 0) {
            return;
        }
        if (!TextUtils.isEmpty(mTitle.getText())) {
            enterKeyWord2Search(mTitle.getText());
        } else {
            enterKeyWord2Search(mSearchContent);
        }
    }

    @Override
    public void onResetLocation(String path, boolean recoveryDataLayout) {
        if (!singleDownloadDialog.isShowing()) {
            return;
        }
        singleDownloadDialog.resetDownloadPath(path);
    }

    private void toSite(BaseMultiEntity searchResultEntity) {
        // Traces the URL, then opens it in the discover browser; entities other than result rows
        // are ignored.
        if (searchResultEntity instanceof SearchResultEntity) {
            SearchResultEntity data = (SearchResultEntity) searchResultEntity;
            Map<String, String> map = new HashMap<>();
            map.put("url", data.getUrl());
            DataTrace.dataTrace(SearchResultActivity_New.this, "url_click", map);
            IntentHelper.toDiscover(SearchResultActivity_New.this, data.getUrl());
        }
    }

    /**
     * Starts a search from text. Returns false when a search started and true when the text is
     * blank, so callers read true as nothing done. It resets page and ad state, hides the guard
     * and posts event 6001 with the text.
     */
    public boolean enterKeyWord2Search(String text) {
        if (!TextUtils.isEmpty(text.trim())) {
            int currentTab = mCtKeyWordSearchTab.getCurrentTab();
            switch (currentTab) {
                case 0:
                    mFormatUrl = getResources().getString(NPFog.d(2124633034));
                    break;
                case 1:
                    mFormatUrl = getResources().getString(2131821601) + "&type=" + "All";
                    break;
                case 2:
                    mFormatUrl = getResources().getString(2131821601) + "&type=" + "Shorts";
                    break;
            }
            isLoadAdDate = false;
            currentSite = 0;
            // currentPage starts at 0 here, so the first footer added makes it 1.
            currentPage = 0;
            mGuard.setVisibility(View.GONE);
            EventBusManager.sendEvent(new EventBase<>(6001, text));
            keySearchWordTab = text;
            keySearchWordBatch = text;
            initAndSearch(mFormatUrl, text, true);
            hideInput();
            return false;
        }
        return true;
    }

    public void hideInput() {
        KeyBoardHelper.hideSoftInput(mTitle.getEdit_search());
    }

    /**
     * Shows the empty state with the header for the current type. For keywords the filter list is
     * refreshed so filtering stays possible; for channels the header hides when the videos label
     * found nothing.
     */
    private void showNoData(boolean isAllChannelNoDate) {
        if (type == 2) {
            if (searchResults != null && searchResults.getFit() != null && searchResults.getFit().size() > 0) {
                searchFitList.clear();
                searchFitList.addAll(searchResults.getFit());
            }
            mLlParentTop.setVisibility(View.VISIBLE);
            csSearchResultUrlPlaylist.setVisibility(View.GONE);
            csSearchResultUrlChannel.setVisibility(View.GONE);
        } else if (type == 3) {
            mLlParentTop.setVisibility(View.GONE);
            csSearchResultUrlPlaylist.setVisibility(View.GONE);
            if (isAllChannelNoDate) {
                csSearchResultUrlChannel.setVisibility(View.GONE);
            } else {
                csSearchResultUrlChannel.setVisibility(View.VISIBLE);
            }
        } else {
            mLlParentTop.setVisibility(View.GONE);
            csSearchResultUrlPlaylist.setVisibility(View.GONE);
            csSearchResultUrlChannel.setVisibility(View.GONE);
        }
        floatMenu.dismiss();
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showNoData();
        if (type == 3) {
            mLoading.showFirstTip(getResources().getString(NPFog.d(2124633929)));
            mLoading.showSecondTip("");
        } else {
            mLoading.showFirstTip(getResources().getString(NPFog.d(2124633450)));
            //第二行可以点击
            String text = StringUtil.isUrl(keyWord) ? getResources().getString(NPFog.d(2124633147)) : getResources().getString(NPFog.d(2124633146));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IntentHelper.toHelpCenter(SearchResultActivity_New.this, LinkApplication.getApplication().makeEntireUrl(2131821114), getResources().getString(NPFog.d(2124633553)));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(NPFog.d(2125748142)));
                }
            };
            // Only the last 11 characters of the second tip are underlined and clickable, opening
            // the help center.
            mLoading.showSecondTip(StringUtil.getUnderLineSpannable(clickableSpan, text, text.length() - 11, text.length()));
        }
        mLoading.showNoDataBg(2131231011);
        // setMovementMethod lets the span react to taps.
        mLoading.setMovementMethod();
    }

    /**
     * Script-error page: the same look as the keyword no-data page, always with the keyword help
     * text and with every header hidden.
     */
    private void showNoDataScriptError() {
        mLlParentTop.setVisibility(View.GONE);
        floatMenu.dismiss();
        csSearchResultUrlChannel.setVisibility(View.GONE);
        csSearchResultUrlPlaylist.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showNoData();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633450)));
        //搜索错误
        String text = getResources().getString(NPFog.d(2124633146));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentHelper.toHelpCenter(SearchResultActivity_New.this, LinkApplication.getApplication().makeEntireUrl(2131821114), getResources().getString(NPFog.d(2124633553)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(NPFog.d(2125748142)));
            }
        };
        mLoading.showSecondTip(StringUtil.getUnderLineSpannable(clickableSpan, text, text.length() - 11, text.length()));
        mLoading.showNoDataBg(2131231011);
        mLoading.setMovementMethod();
    }

    private void showPop(View view, BaseMultiEntity data) {
        // The menu has one item; position 0 plays the row, and event 10005 is sent whatever is
        // chosen.
        new CustomPopMenu(this, view)
                .addItem(new PopMenuItem(2131231151, getResources().getString(NPFog.d(2124633379))))
                .setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int position, Object object) {
                        if (position == 0) {
                            playSingleMusic(data);
                        }
                        EventBusManager.sendEvent(new EventBase<>(10005));
                    }
                }).show();
    }

    private void showSearchGuard() {
        // Shows the guard until SEARCH_RESULT_DOWNLOAD_GUARD has been stored.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "SEARCH_RESULT_DOWNLOAD_GUARD"))) {
            mGuard.showGuard();
        } else {
            mGuard.setVisibility(View.GONE);
        }
    }

    private void playSingle(SearchResultEntity entity, Activity activity) {
        // A row needs a library file id before it can join the playlist, and
        // setSearchResultItemFileId finds or creates one. addToPlaylist reports back through
        // onNewPlaylistItem, which feeds the service; the player screen opens and a toast follows
        // one second later.
        if (entity.getFileId() <= 0) {
            setSearchResultItemFileId(entity);
        }
        DataBaseManager.Instance(activity).addToPlaylist(entity.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, this);
        DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_single_play", null);
        IntentHelper.showMusicPlayer(activity);
        postDelayToast();
    }

    private void postDelayToast() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633377)), 2131231266);
            }
        }, 1000);
    }

    @Event(2131297376)
    private void toDiscoverLogin(View view) {
        if (!TextUtils.isEmpty(mTitle.getEdit_search().getContent())) {
            jumpWithArgs(IntentHelper.dispatch(SearchResultActivity_New.this, DiscoverActivity.class).putExtra("url_extra", mTitle.getEdit_search().getContent().toString().trim()).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
        } else {
            jumpWithArgs(IntentHelper.dispatch(SearchResultActivity_New.this, DiscoverActivity.class).putExtra("url_extra", keyWord).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
        }
    }

    private void getDownloadCount() {
        // Hides the title's search button and shows the count of items still downloading; failures
        // are ignored.
        try {
            mTitle.showSearchButton(false);
            int count = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
            mTitle.showUnReadMsg(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    public void showBottomDialog(Object data) {
        // A request while the dialog is already open is ignored.
        DataTrace.dataTrace(SearchResultActivity_New.this, "add_to_playlist_online", null);
        if (!bottomPlayListDialog.isShowing()) {
            bottomPlayListDialog.showDialog(data);
        }
    }

    @Override
    public void onClearAllPlayMusic() {
        // UI calls are skipped once the activity is finishing.
        if (!isFinishing()) {
            mTitle.clearPlay(false);
        }
    }

    @Override
    public void onCurrentPlayMusicChanged(Object music, int fileId) {
        if (!isFinishing()) {
            mTitle.refreshPlayState(playerService, false);
        }
        // Only the row with the changed file id is redrawn when found; otherwise the whole list
        // is.
        int position = getPositionByFileId(fileId);
        if (position > -1) {
            notifySearchResultAdapterItem(position);
        } else {
            notifySearchResultAdapter();
        }
    }

    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean recreate) {
        // Converts the database item, including its live flag, and adds it to the service;
        // recreate is passed through unchanged.
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl,
                item.mShowname, "", item.mDuration, item.getAbsolutePath(),
                item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation,
                item.mFormat, item.mState, item.mDate, item.mLive);
        L.e("onNewPlaylistItem", GsonUtils.jsonToString(musicItem));
        playerService.addMusic(musicItem, recreate);
        MidLayoutViewPlus.Instance().refreshStatus(playerService);
        notifySearchResultAdapter();
    }

    @Override
    public void onMultiPlaylist(List<LibraryFileItem> items, int playCount) {
    }

    @Override
    public void onRemovePlaylistItem(int fileId, boolean res) {
    }

    @Override
    public void onPlaylistMultiRemove(List items) {
    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem item) {
        // Queues the item to play after the current one.
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl,
                item.mShowname, "", item.mDuration, item.getAbsolutePath(),
                item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation,
                item.mFormat, item.mState, item.mDate);
        playerService.getPlayList().addToNextPlay(musicItem);
        notifySearchResultAdapter();
    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> playlistItems) {
        // Replaces the player's list even when it is empty; playback, redraw and the player screen
        // follow only when there is at least one item, starting with the first.
        List<MusicContent.MusicItem> items = new ArrayList<>();
        for (DataBaseManager.PlaylistItem item : playlistItems) {
            MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl,
                    item.mShowname, "", item.mDuration, item.getAbsolutePath(),
                    item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation,
                    item.mFormat, item.mState, item.mDate);
            items.add(musicItem);
        }
        MusicPlayerList player = MusicPlayerList.getPlayer();
        player.setPlayList(items);
        if (items.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MusicPlayerList.getPlayer().playByFildId(items.get(0).getFileId());
                    notifySearchResultAdapter();
                    IntentHelper.showMusicPlayer(SearchResultActivity_New.this);
                    DataTrace.dataTrace(SearchResultActivity_New.this, "search_result_play_all", null);
                    postDelayToast();
                }
            });
        }
    }

    private void notifySearchResultAdapter() {
        // Both notify helpers post to the UI thread, so the database callbacks can call them from
        // any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchResultAdapter.notifyDataSetChanged();
            }
        });
    }

    private void notifySearchResultAdapterItem(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchResultAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onPopItemSelect(int id, Object data) {
        super.onPopItemSelect(id, data);
        if (data instanceof String) {
            String value = (String) data;
            mTitle.setText(value, true);
            isFirstSearch = true;
            if (Platform.isYoutubeSingleAndEntireList(value)) {
                sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_search_tip").putExtra("EXTRA_URL", value));
            } else {
                enterKeyWord2Search(value);
            }
        }
    }

    @Override
    protected void onDownloadLimitAdsWatched(Object obj, String value, boolean success) {
        super.onDownloadLimitAdsWatched(obj, value, success);
        if (obj instanceof String) {
            String jsonVal = (String) obj;
            // The dialog closes first so the animation runs over the list.
            if (singleDownloadDialog != null)
                singleDownloadDialog.dismiss();

            PosterHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParabolaBottom.startParabola(SearchResultActivity_New.this, mParabolaBottom.createAnimLayout(SearchResultActivity_New.this), mTitle.getDownload());
                    if (!mAdsAndProDialog.isBatch()) {
                        EventBusManager.sendEvent(new EventBase<>(20005, jsonVal));
                    } else {
                        EventBusManager.sendEvent(new EventBase<>(20007, jsonVal));
                    }
                    if (!success) {
                        CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633670)), 2131231266);
                    }
                }
            }, 200);
        }else if (obj instanceof SearchResultEntity){
            SearchResultEntity resultEntity = (SearchResultEntity) obj;
            if (resultEntity.getBit() == 4){
                downloadInstagramPhoto(resultEntity);
            }
        }
    }

    private void downloadInstagramPhoto(SearchResultEntity resultEntity){
        // Saves the row's thumbnail into the photo folder under the local directory. An existing
        // file only shows the same toast as a finished download.
        String path = LocalFolderUpgrade.Instance().getLocalDir();
        int photoFolder = NPFog.d(2124634006);
        String photoFileName = getPhotoFileName(resultEntity);
        if (FileUtils.exists(path + getResources().getString(photoFolder) + File.separator + photoFileName)) {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633341)), 2131231266);
            return;
        }
        // 防止重复点击
        if (resultEntity.getCallbackId() > 0) {
            return;
        }
        // The id marks the download as running; error, finish and cancel set it back to -1 so the
        // row can be downloaded again.
        int callbackId = HttpEntity.download(this, resultEntity.getThumbnail(), LocalFolderUpgrade.Instance().getLocalDir() + getResources().getString(photoFolder), photoFileName, 0, new DownloadListener() {

            @Override
            public void onDownloadError(int what, Exception exception) {
                resultEntity.setCallbackId(-1);
                CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633405)), 2131231266);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders,
                                long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long downCount) {

            }

            @Override
            public void onFinish(int what, String path) {
                FileUtils.addAndUpdate2SystemStorage(path);
                resultEntity.setCallbackId(-1);
                CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633341)), 2131231266);
            }

            @Override
            public void onPause(int what) {

            }

            @Override
            public void onResume(int what) {

            }

            @Override
            public void onCancel(int what) {
                resultEntity.setCallbackId(-1);
            }
        });
        resultEntity.setCallbackId(callbackId);
    }

    /**
     * Title plus extension, with both kinds of slash replaced so the name stays inside the folder:
     * title a/b with ext jpg gives a_b.jpg.
     */
    private static String getPhotoFileName(SearchResultEntity resultEntity) {
        String name = resultEntity.getTitle() + "." + resultEntity.getExt();
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Sends one item as a batch download. A result row uses music at the default quality; a
     * selected audio or video format wraps the parsed info in a new row, titled defaultTitle when
     * given, with the chosen folder and the format note as quality. Returns true when nothing was
     * sent (no format, no audio, or downloadLimit refused); otherwise the animation runs and event
     * 20007 follows 400 ms later.
     */
    public boolean batchDownload(View view, Object selectedFormat, OriginDownloadData resultData, String downloadLocation, ParabolaView pathView, ViewGroup path_target, ViewGroup viewContentLayout, String defaultTitle) {
        String jsonVal = null;
        if (selectedFormat == null) {
            CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124633269)), 2131231266);
            return true;
        }
        if (selectedFormat instanceof SearchResultEntity) {
            SearchResultEntity resultEntity = (SearchResultEntity) selectedFormat;
            if (!resultEntity.isAudioExist()) {
                CustomToast.showToast(SearchResultActivity_New.this, getResources().getString(NPFog.d(2124634051)), 2131231266);
                return true;
            }
            List<SearchResultEntity> addFastEntities = new ArrayList<>();
            addFastEntities.add(resultEntity);
            resultEntity.getUrl();
            jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "music", LinkApplication.getApplication().getDefaultQuality());
        } else if (selectedFormat instanceof OriginDownloadData.DataBean.AudiosBean) {
            OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) selectedFormat;
            OriginDownloadData.DataBean.InfoBean info = resultData.getData().getInfo();
            List<SearchResultEntity> addFastEntities = new ArrayList<>();
            if (TextUtils.isEmpty(defaultTitle)) {
                SearchResultEntity resultEntity = new SearchResultEntity(info.getTitle(), info.getThumbnail(), resultData.getSourceUrl(), info.getDuration());
                resultEntity.setDownloadLocation(downloadLocation);
                addFastEntities.add(resultEntity);
            } else {
                SearchResultEntity resultEntity = new SearchResultEntity(defaultTitle, info.getThumbnail(), resultData.getSourceUrl(), info.getDuration());
                resultEntity.setDownloadLocation(downloadLocation);
                addFastEntities.add(resultEntity);
            }
            jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "music", audiosBean.getFormatNote());

        } else if (selectedFormat instanceof OriginDownloadData.DataBean.VideosBean) {
            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) selectedFormat;
            OriginDownloadData.DataBean.InfoBean info = resultData.getData().getInfo();
            List<SearchResultEntity> addFastEntities = new ArrayList<>();
            if (TextUtils.isEmpty(defaultTitle)) {
                SearchResultEntity resultEntity = new SearchResultEntity(info.getTitle(), info.getThumbnail(), resultData.getSourceUrl(), info.getDuration());
                resultEntity.setDownloadLocation(downloadLocation);
                addFastEntities.add(resultEntity);
            } else {
                SearchResultEntity resultEntity = new SearchResultEntity(defaultTitle, info.getThumbnail(), resultData.getSourceUrl(), info.getDuration());
                resultEntity.setDownloadLocation(downloadLocation);
                addFastEntities.add(resultEntity);
            }
            jsonVal = LinkConfig.getBatchDownloadJson(SearchResultActivity_New.this, addFastEntities, "video", videosBean.getFormatNote());

        }
        boolean isBatch = downloadLimit(jsonVal, resultData.getSourceUrl(), true);
        if (!isBatch) {
            // Without a target view the item flies to the title's download icon over 600 ms; with
            // one it flies to that target over 400 ms.
            if (path_target == null) {
                pathView.startParabola(SearchResultActivity_New.this, pathView.createAnimLayout(SearchResultActivity_New.this), mTitle.getDownload(), 600);
            } else {
                pathView.startParabola(SearchResultActivity_New.this, viewContentLayout, path_target, 400);
            }

            String finalJsonVal = jsonVal;
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBusManager.sendEvent(new EventBase<>(20007, finalJsonVal));
                }
            }, 400);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onParabolaEnd() {

    }

    @Override
    public void onMessageEvent(EventBase msg) {
        super.onMessageEvent(msg);
        switch (msg.getCode()) {
            case 8001:
                if (searchResultAdapter.isVideoShow()) {
                    int duration = (Integer) msg.getData();
                    searchResultAdapter.seekTo(duration);
                }
                break;
            case 8002:
                floatShow = false;
                closeByUser = true;
                break;
            case 10003:
                mTitle.refreshPlayState(playerService, false);
                break;
            case 10004:
                mTitle.clearPlay(true);
                break;
            case 40002:
                setSelectData(selectPosition, selectObj);
                break;
        }
    }

    public void setSelectData(int position, Object object) {
        // Position 0 or below, a null pick or a closed dialog ends the call.
        if (position <= 0)
            return;
        if (object == null)
            return;
        if (!singleDownloadDialog.isShowing())
            return;
        singleDownloadDialog.selectData(position, object);
    }

    private void setSearchResultItemFileId(SearchResultEntity entity) {
        // Looks up the library by media source, first with the flag true, then false. When neither
        // finds a row, a new mp3 entry at 128k goes into the playlist location with the current
        // time in yyyy.MM.dd HH:mm format for both dates, and its new id is used.
        DataBaseManager.LibraryItem musicBySourceUrl = DataBaseManager.Instance(this).getMusicBySourceUrl(LibraryFileItem.getMediaSource(entity.getUrl(), true), true);
        if (musicBySourceUrl == null) {
            musicBySourceUrl = DataBaseManager.Instance(this).getMusicBySourceUrl(LibraryFileItem.getMediaSource(entity.getUrl(), true), false);
            if (musicBySourceUrl == null) {
                int fileId = DataBaseManager.Instance(this).addToLibrary(entity.getTitle(), 0L, "", "mp3", DataBaseManager.MEDIA_LOCATION_PLAYLIST
                        , "", StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                        entity.getUrl(), entity.getThumbnail(), entity.getDuration(), "", "", "",
                        "128k", "", "", 1, "");
                entity.setFileId(fileId);
            } else {
                entity.setFileId(musicBySourceUrl.mFileId);
            }
        } else {
            entity.setFileId(musicBySourceUrl.mFileId);

        }

        L.e("setSearchResultItemFileId", entity.toString());
    }

    /**
     * Matches by media source against music and playlist items: the first match sets the id, any
     * later match stops the loop, and a row that already has a positive id keeps it.
     */
    private void setSearchResultFileId(SearchResultEntity entity) {
        List<DataBaseManager.LibraryItem> musicAndPlaylist = DataBaseManager.Instance(this).getMusicAndPlaylist2();
        String mediaSource2 = LibraryFileItem.getMediaSource(entity.getUrl(), false);
        for (DataBaseManager.LibraryItem libraryItem : musicAndPlaylist) {
            if (!mediaSource2.equals(LibraryFileItem.getMediaSource(libraryItem.mMediaSourceUrl, false)))
                continue;
            if (entity.getFileId() > 0)
                break;
            entity.setFileId(libraryItem.mFileId);
        }
    }

    private void setSearchResultFileId(List<SearchResultEntity> items) {
        // The library is read once for the whole page, and every row is compared with every
        // library item.
        List<DataBaseManager.LibraryItem> musicAndPlaylist = DataBaseManager.Instance(this).getMusicAndPlaylist2();
        for (SearchResultEntity entity : items) {
            String mediaSource2 = LibraryFileItem.getMediaSource(entity.getUrl(), false);
            for (DataBaseManager.LibraryItem libraryItem : musicAndPlaylist) {
                if (!mediaSource2.equals(LibraryFileItem.getMediaSource(libraryItem.mMediaSourceUrl, false)))
                    continue;
                if (entity.getFileId() > 0)
                    break;
                entity.setFileId(libraryItem.mFileId);
            }
        }
    }

    @Override
    protected void showDownloadNum(int num) {
        super.showDownloadNum(num);
        mTitle.showUnReadMsg(num);
    }

    @Override
    protected void showFixScriptDialog() {
        // Starts the fix only when the dialog is not already open.
        if (!mFixScriptDialog.isShowing()) {
            mFixScriptDialog.startFixScript();
        }
    }

}
