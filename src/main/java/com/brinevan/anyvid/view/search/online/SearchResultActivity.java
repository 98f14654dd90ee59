/*
 * Shows online search results for a typed keyword or a pasted URL, and lets the user play, queue
 * or download them. A query goes through LinkMobileUtil.search. The JSON reply comes back in
 * onSearchResponse, and showData turns it into SearchResultEntity rows in mList, which
 * SearchResultAdapter renders; loadMore fetches later pages the same way. Per-row actions start a
 * single-URL parse whose reply, matched by callback id in onParseRemoteResponse, feeds either the
 * inline video player or SingleDownloadDialog. Downloads leave as JSON through EventBusManager
 * events. Batch picks live in selectDownloadList and are persisted through RecordsDao, and each
 * filter site's pages are cached as JSON in SearchFilterPopWindow. initAdapter must run before
 * autoSearch and initBatchDownloadRecord, because it creates the lists they fill.
 */
package com.brinevan.anyvid.view.search.online;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.api.ApiConstant;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.BubbleRelativeLayout;
import com.brinevan.anyvid.custom.CustomSpreadView;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.FloatMenu;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.SearchGuardView;
import com.brinevan.anyvid.custom.SearchGuardViewNew;
import com.brinevan.anyvid.custom.ShadowLayout;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.BatchDownloadDialog;
import com.brinevan.anyvid.dialog.BottomPlayListDialogPlus;
import com.brinevan.anyvid.dialog.ConfirmDeleteDialog;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.dialog.UpgradeProDialog;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SearchResults;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.CustomPopTip;
import com.brinevan.anyvid.pop.CustomPopTip2;
import com.brinevan.anyvid.pop.SearchFilterPopWindow;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brinevan.anyvid.utils.Platform;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.search.adapter.SearchResultAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.PostHandler;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.belritra.linkutil.callback.OnSearchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.decode.NPFog;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Registers itself as the listener for title actions, remote parse and search replies, the loading
 * view, the end of the parabola animation, download-folder changes, playlist database callbacks
 * and player track changes, so most flows re-enter this class through those callbacks.
 */
public class SearchResultActivity extends BaseSearchActivity implements CustomTitleSkinView.TitleListener, OnParseRemoteUrlListener, OnSearchListener, LoadingView.LoadingViewListener,
        ParabolaView.ParabolaStateListener, LocalFolderUpgrade.UpdateLocationListener, DataBaseManager.PlaylistListener, PlayerServicePlus.PlayMusicChangeListener {
    public final static int SEARCH_TYPE_KEYWORD = NPFog.d(28465130);
    public final static int SEARCH_TYPE_URL = NPFog.d(28465129);
    public final static int request_batch_download = NPFog.d(28464128);
    /**
     * A value of -1 means no request yet. mSearchCallbackId holds the id of the latest search, and
     * onSearchResponse drops any reply with another id, so a slow earlier page cannot overwrite a
     * newer search. mParseCallbackId is set on each parse, and onParseRemoteResponse ignores
     * everything while it is still -1.
     */
    private int mSearchCallbackId = -1, mParseCallbackId = -1, mAssociateCallbackId = -1;
    /**
     * mSearchContent is the URL of the current request: the raw URL in URL mode, or the keyword
     * formatted into mFormatUrl; paging rewrites it. mFormatUrl is the keyword format string for
     * the selected filter, and keyWord keeps the raw user input for paging and retry.
     */
    private String mSearchContent, mFormatUrl, keyWord;
    private SearchResultAdapter mSearchResultAdapter;
    /**
     * Sum of scroll deltas since the last reset; toTop and initAndSearch set it back to 0.
     */
    private int mScrollHeight = 0;
    /**
     * The last parsed page. loadMore, getMoreUrl and setSearchData read its next-page token,
     * next-page URL and is_next_page, so a page must have been shown before paging.
     */
    private SearchResults searchResults;
    /**
     * Set to -1 until a search starts, to 1 for a URL and to 2 for a keyword. It decides which
     * download path a row button takes and whether the filter label is visible.
     */
    private int type = -1;
    /**
     * currentSite is the filter position whose results are shown and the key for the per-site
     * cache. currentPage is appended as a page number by getMoreUrl for some platforms. showData
     * increments it only when it adds a load-more entry.
     */
    private int currentSite = 0, currentPage = 1;
    /**
     * loadMore blocks overlapping page requests until showData runs. floatShow and closeByUser
     * track the floating player and whether the user closed it. parabolaFlag marks that the first
     * batch add already ran. clear asks the next reply to empty the list first. setVideoInfo tells
     * whether the inline player has parsed media. parseDownload asks autoParseDownload to open the
     * first result once.
     */
    private boolean autoSearch, loadMore, searchScriptError, floatShow, parabolaFlag, closeByUser, scrolling, clear, belritraList, setVideoInfo, parseScriptError, parseDownload;
    private PostHandler handler = new PostHandler();
    /**
     * batchDownloadList gathers every result row loaded for the current site across pages; it is
     * the list cached per site and handed to BatchDownloadActivity. selectDownloadList holds the
     * user's batch picks and is what updateBatchDownloadRecord persists.
     */
    private List<SearchResultEntity> batchDownloadList, selectDownloadList;
    private SearchFilterPopWindow mFilterWindow;
    private BottomPlayListDialogPlus bottomPlayListDialog;
    private ServiceConnection mPlayerServiceConnection;
    private PlayerServicePlus playerService;
    private String mSearchUrl = "";
    private BatchDownloadDialog batchDownloadDialog;
    private SingleDownloadDialog singleDownloadDialog;
    private UpgradeProDialog upgradeProDialog;
    private FloatMenu floatMenu;
    /**
     * The row whose inline playback was last parsed; onFailedClickListener parses it again on
     * retry.
     */
    private SearchResultEntity mCurParseEntity;
    /**
     * The last item picked in the single download dialog, with selectPosition below, is kept so
     * event 40002 in onMessageEvent can apply the same choice again through setSelectData.
     */
    private Object selectObj;
    private int selectPosition;
    /**
     * Local counter that gives special-search rows a positive callback id in DownloadInstagram
     * without a network parse.
     */
    private AtomicInteger integer;
    /**
     * Guards playAll against repeated taps; onPlayAll clears it when the database callback
     * arrives.
     */
    private boolean playAll = false;
    /**
     * Photos finished in the current batch; the saved toast shows only while it is 0, and
     * clearBatchStatus resets it.
     */
    private int count = 0;

    private BannerEntity exitApp;
    /**
     * These view fields are filled by xUtils ViewInject using the resource id in each annotation,
     * from the layout returned by getLayoutResId.
     */
    @ViewInject(2131296648)
    private ImageView mIvBanner;
    @ViewInject(2131296661)
    private ImageView mIvCloseAd;
    @ViewInject(2131297036)
    RelativeLayout mRlBanner;
    @ViewInject(2131297037)
    RelativeLayout mRlBannerParent;

    @ViewInject(2131297125)
    private SearchGuardViewNew mGuard;
    @ViewInject(2131297067)
    private RelativeLayout mRlTop;
    @ViewInject(2131297349)
    private CustomTextSkinView mTvFilter;
    @ViewInject(2131297251)
    private ImageView mToTop;
    @ViewInject(2131297315)
    private GradientTextSkinView mTvDay;
    @ViewInject(2131297361)
    private GradientTextSkinView mTvHour;
    @ViewInject(2131297384)
    private GradientTextSkinView mTvMin;
    @ViewInject(2131297429)
    private GradientTextSkinView mTvSec;
    @ViewInject(2131296709)
    private ParabolaView mParabola;
    @ViewInject(2131296710)
    private ParabolaView mParabolaBottom;
    @ViewInject(2131297279)
    private CustomTextSkinView mTvBatchCount;
    @ViewInject(2131296407)
    private ShadowLayout mShadowLayout;
    @ViewInject(2131296794)
    private RelativeLayout mLlDownload;
    @ViewInject(2131296823)
    private LinearLayout mLlPlayAll;
    @ViewInject(2131296653)
    private ImageView mIvClearBatch;
    @ViewInject(2131296793)
    private LinearLayout mDownCount;
    @ViewInject(2131297152)
    private CustomSpreadView mSpToDownload;
    @ViewInject(2131296859)
    private LoadingView mLoading;
    @ViewInject(2131296729)
    private ImageView mIvSingle;
    @ViewInject(2131296791)
    private LinearLayout mLlData;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected int getLayoutResId() {
        return 2131492920;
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

    /**
     * Wires the editor, scrolling, guard and float-ball listeners, builds the adapter, filter and
     * dialogs, then starts the search. initAdapter comes before initBatchDownloadRecord and
     * autoSearch, because those add to lists it creates. mFormatUrl is set before autoSearch,
     * which formats the keyword into it.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mGuard.getTitle());
        }
        floatMenu = new FloatMenu(this);
        // Returning true consumes the GO or DONE action, and returning false leaves it to the
        // editor. A YouTube URL that is both a single video and a list, entered while overlay
        // permission is granted, is not searched; it is sent as a broadcast tip instead.
        mTitle.getEdit_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (Platform.isYoutubeSingleAndEntireList(mTitle.getText()) && PermissionUtils.hasOverLays(SearchResultActivity.this)) {
                        parseDownload = false;
                        sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_search_tip").putExtra("EXTRA_URL", mTitle.getText()));
                        return false;
                    } else {
                        // enterKeyWord2Search returns true only for blank input. In that case
                        // nothing is searched and the action is not consumed.
                        if (enterKeyWord2Search(mTitle.getText()))
                            return false;
                        parseDownload = false;
                    }
                    return true;
                }
                return false;
            }
        });
        // On each scroll the listener moves the inline video to the floating player when its row
        // leaves the screen, closes the floating player when the video row is first visible, and
        // starts paging once half the list is on screen.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollHeight += dy;
                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) mRv.getLayoutManager();
                    int mFirstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                    int mFirstCompletelyVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int mLastCompletelyVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                    View v = layoutManager.findViewByPosition(mFirstVisibleIndex);
                    int videoIndex = mSearchResultAdapter.getVideoIndex();
                    if (v == null)
                        return;
                    // The fully visible range is widened by one row on each side. With rows 3 to 7
                    // fully visible, a video at index 2 or 8 still counts as shown, so a partly
                    // visible video row does not yet float.
                    boolean isVideoShow = videoIndex >= mFirstCompletelyVisibleIndex - 1 && videoIndex <= mLastCompletelyVisibleIndex + 1;
                    if (!isVideoShow) {
                        // the video item left the screen: continue it in the floating player
                        if (mFirstCompletelyVisibleIndex != -1 && mLastCompletelyVisibleIndex != -1 && mSearchResultAdapter.isVideoShow() && !floatShow && !closeByUser && setVideoInfo) {
                            L.e("VideoIndex", "playFloat");
                            floatShow = true;
                            sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_float_video").putExtra("EXTRA_SEEK_TO", mSearchResultAdapter.getVideoCurrentPosition()));
                        }
                    } else {
                        // Bringing the video row back into view clears closeByUser, so scrolling
                        // it away again can float it once more.
                        closeByUser = false;
                    }
                    if (mFirstVisibleIndex == videoIndex) {
                        closeFloatPlayer();
                    }
                    // Paging starts when the last fully visible row reaches half the list size.
                    // With 20 rows that is row 10 or later. Every scroll event past that point
                    // posts another call after 200 ms, so loadMore's own guards keep this from
                    // sending duplicate requests.
                    if ((layoutManager.findLastCompletelyVisibleItemPosition()) >= mList.size() / 2) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView's idle state. While the list moves, batchDownload skips its
                // quality tip popup.
                if (newState == 0) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }
        });
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTop();
            }
        });
        mGuard.setListener(new SearchGuardView.onSearchGuardListener() {
            @Override
            public void onGotIt() {
                // Storing the key marks the guard as seen; showSearchGuard and the row buttons
                // check only that the key is non-empty.
                SharedPreferencesUtils.setKey(SearchResultActivity.this, "SEARCH_RESULT_DOWNLOAD_GUARD", "SEARCH_RESULT_DOWNLOAD_GUARD");
                mGuard.setVisibility(View.GONE);
            }
        });
        // Registers this activity on the shared LinkMobileUtil instance for parse and search
        // replies; onDestroy removes both.
        LinkMobileUtil.get().setParseListener(this);
        LinkMobileUtil.get().setSearchListener(this);
        initAdapter();
        getDownloadCount();
        initFilter();
        initBottomDialog(this);
        initSingleDialog();
        initBacthDialog();
        initUpgradeProDialog();
        initUnity();
        initAdsAndPro();
        LocalFolderUpgrade.Instance().setListener(this);
        mLoading.setListener(this);
        initInteger();
        // mFormatUrl is a format string with a slot for the keyword, followed by a fixed sp query
        // parameter. enterKeyWord2Search rebuilds the same value, and selecting a filter replaces
        // it.
        mFormatUrl = getResources().getString(NPFog.d(2124633033)) + "&sp=EgIYAw==";
        mTvFilter.setText(String.format(getResources().getString(NPFog.d(2124633220)), getResources().getString(NPFog.d(2124633223))));
        DataTrace.dataTrace(this, "search_result_pv", null);
        autoSearch();
        bindPlayerService();
        initFixScriptDialog();
        loadBanner();
        initBatchDownloadRecord();
        // The float ball decides by the URL of the first selected entity. Instagram and erome
        // picks start downloading at once, after the download limit check for non-pro users. Other
        // sites open the batch dialog. notifyBatchDownloadStatus dismisses the ball when the
        // selection is empty, which keeps get(0) from running on an empty list.
        floatMenu.setOnClickBallListener(new FloatMenu.OnClickBallListener() {
            @Override
            public void onClickBall() {
                SearchResultEntity searchResultEntity = selectDownloadList.get(0);
                if (StringUtil.isPlatform(searchResultEntity.getUrl(), "instagram") || StringUtil.isPlatform(searchResultEntity.getUrl(), "erome")) {
                    // downloadLimit returning true means the download was held back, so nothing
                    // starts here.
                    if (!LinkApplication.getApplication().isPro() && downloadLimit(searchResultEntity, searchResultEntity.getUrl(), true))
                        return;
                    mParabola.startParabola2(SearchResultActivity.this, mParabola.createAnimLayout(SearchResultActivity.this), mTitle.getDownload(), 800, 2131231379);
                    startBatchDownload();
                } else {
                    if (batchDownloadDialog != null) {
                        showBatchDialog();
                    }
                }
            }
        });
    }

    /**
     * Undoes the registrations made in initEvent and bindPlayerService, so the player service,
     * singletons and dialog stop calling into a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerService != null)
            playerService.removeListener(this);
        if (mPlayerServiceConnection != null) {
            unbindService(mPlayerServiceConnection);
        }
        singleDownloadDialog.setListener(null);
        LocalFolderUpgrade.Instance().removeListener(this);
        LinkMobileUtil.get().removeSearchListener(this);
        LinkMobileUtil.get().removeParseListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK && data.getBooleanExtra("EXTRA_BATCH_DOWNLOAD", false)) {
            mParabola.startParabola(this, mParabola.createAnimLayout(this), mTitle.getDownload());
        }
    }

    @Override
    public void onBackPressed() {
        if (!floatShow && mSearchResultAdapter.onBackPressed())
            return;
        finish();
    }

    /**
     * Binds PlayerServicePlus with BIND_AUTO_CREATE. playerService stays null until
     * onServiceConnected runs, and the methods that call it directly, such as playAll,
     * onNewPlaylistItem and playSingleMusic, rely on the binding having completed.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerServicePlus.LocalBinder localBinder = (PlayerServicePlus.LocalBinder) service;
                playerService = localBinder.getService();
                playerService.setListener(SearchResultActivity.this);
                mTitle.initPlayer(playerService, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playerService.removeListener(SearchResultActivity.this);
                playerService = null;
            }
        };
        Intent intent = new Intent(this, PlayerServicePlus.class);
        bindService(intent, mPlayerServiceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Hides the title search button and shows, as a badge, how many library items are in the
     * downloading location. Any database error is only printed, leaving the badge unchanged.
     */
    private void getDownloadCount() {
        try {
            mTitle.showSearchButton(false);
            int downloadCount = DataBaseManager.Instance(this).countLibraryItem(DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
            mTitle.showUnReadMsg(downloadCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter starts at 0, so the first incrementAndGet returns 1, which passes the callback
     * id > 0 checks used for parsed rows.
     */
    private void initInteger() {
        integer = new AtomicInteger();
        integer.set(0);
    }

    private void initSingleDialog() {
        if (singleDownloadDialog == null) {
            singleDownloadDialog = new SingleDownloadDialog(SearchResultActivity.this);
        }
        // Argument layout sent by SingleDownloadDialog. With one argument, a BroadcastEntity means
        // a banner click. Otherwise: [0] selected format bean, [1] download location string, [2]
        // data (OriginDownloadData or SearchResultEntity), [3] batch flag, [4] subtitle URL
        // string, [5] ParabolaView, [6] loading layout, [7] source parent, and optional file name
        // at [8].
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            // Builds the download for the chosen format. An OriginDownloadData either goes to
            // batchDownload or becomes single-download JSON sent as event 20005. A
            // SearchResultEntity in batch mode becomes single-download JSON from its own fields.
            // The dialog closes afterwards unless something refused the download.
            @Override
            public void onSubmit(Object... args) {
                boolean downloadRefused = false;
                Object selectedFormat = args[0];
                if (args.length == 1) {
                    if (selectedFormat instanceof BroadcastEntity) {
                        bannerClick((BroadcastEntity) args[0], "");
                        return;
                    }
                }
                Object downloadLocation = args[1];
                Object data = args[2];
                boolean batch = (boolean) args[3];
                Object subtitleUrl = args[4];
                ParabolaView parabolaView = (ParabolaView) args[5];
                RelativeLayout rlLoading = (RelativeLayout) args[6];
                ViewGroup sourceParent = (ViewGroup) args[7];
                // Parsed data carries full info and meta, so the richer getDownloadJson overload
                // can be used; args[8] may override the file name.
                if (data instanceof OriginDownloadData) {
                    OriginDownloadData originDownloadData = (OriginDownloadData) data;
                    OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
                    String jsonVal = "";
                    if (batch) {
                        downloadRefused = batchDownload(null, selectedFormat, originDownloadData, (String) downloadLocation, parabolaView, rlLoading, sourceParent);
                    } else {
                        if (selectedFormat == null) {
                            CustomToast.showToast(SearchResultActivity.this, getResources().getString(2131821405), 2131231266);
                            return;
                        } else {
                            String defaultVideo = "";
                            String defaultAudio = "";
                            if (selectedFormat instanceof OriginDownloadData.DataBean.VideosBean) {
                                defaultVideo = ((OriginDownloadData.DataBean.VideosBean) selectedFormat).getFormatNote();
                                defaultVideo = ((OriginDownloadData.DataBean.VideosBean) selectedFormat).getUrl();
                            } else if (selectedFormat instanceof OriginDownloadData.DataBean.AudiosBean) {
                                defaultAudio = ((OriginDownloadData.DataBean.AudiosBean) selectedFormat).getFormatNote();
                                defaultAudio = ((OriginDownloadData.DataBean.AudiosBean) selectedFormat).getUrl();
                            }
                            String fileName = null;
                            if (args.length >= 9) {
                                fileName = (String) args[8];
                            }
                            jsonVal = LinkConfig.getDownloadJson(originDownloadData.getSourceUrl(), originDownloadData.getData().getInfo(), fileName, selectedFormat, (String) downloadLocation, (String) subtitleUrl, originDownloadData.getData().getMeta());
                            // downloadLimit false means the download may go ahead. The 600 ms
                            // flight from the dialog starts first, and 400 ms later event 20005
                            // carries the JSON and the to-download guard bubble may appear.
                            if (!downloadLimit(jsonVal, originDownloadData.getSourceUrl(), false)) {
                                parabolaView.startParabola(SearchResultActivity.this, sourceParent, rlLoading, 600);
                                String finalJsonVal = jsonVal;
                                getBaseHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBusManager.sendEvent(new EventBase<>(20005, finalJsonVal));
                                        showToDownloadGuard();
                                    }
                                }, 400);
                            } else {
                                downloadRefused = true;
                            }

                        }
                    }
                } else if (data instanceof SearchResultEntity) {
                    SearchResultEntity searchResultEntity = (SearchResultEntity) data;
                    String jsonVal = "";
                    if (batch) {
                        if (selectedFormat == null) {
                            CustomToast.showToast(SearchResultActivity.this, getResources().getString(2131821405), 2131231266);
                            return;
                        }
                        String defaultVideo = "";
                        String defaultAudio = "";
                        if (selectedFormat instanceof OriginDownloadData.DataBean.VideosBean) {
                            defaultVideo = ((OriginDownloadData.DataBean.VideosBean) selectedFormat).getFormatNote();
                            defaultVideo = ((OriginDownloadData.DataBean.VideosBean) selectedFormat).getUrl();
                        } else if (selectedFormat instanceof OriginDownloadData.DataBean.AudiosBean) {
                            defaultAudio = ((OriginDownloadData.DataBean.AudiosBean) selectedFormat).getFormatNote();
                            defaultAudio = ((OriginDownloadData.DataBean.AudiosBean) selectedFormat).getUrl();
                        }
                        // Without parsed data, the JSON is built from the entity's own url, file
                        // name, duration and thumbnail.
                        jsonVal = LinkConfig.getDownloadJson(searchResultEntity.getUrl(), searchResultEntity.getFileName(), searchResultEntity.getDuration(), searchResultEntity.getThumbnail(), selectedFormat, (String) downloadLocation, (String) subtitleUrl);
                        if (!downloadLimit(jsonVal, searchResultEntity.getUrl(), false)) {
                            parabolaView.startParabola(SearchResultActivity.this, sourceParent, rlLoading, 600);
                            String finalJsonVal1 = jsonVal;
                            getBaseHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBusManager.sendEvent(new EventBase<>(20005, finalJsonVal1));
                                    showToDownloadGuard();
                                }
                            }, 400);
                        } else {
                            downloadRefused = true;
                        }
                    }
                }
                // downloadRefused true means nothing was started (limit hit or batch refused), so
                // the dialog stays open. Otherwise it closes after 800 ms, once the 600 ms flight
                // animation is over.
                if (!downloadRefused) {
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
        // Remembering the picked item lets event 40002 in onMessageEvent replay it through
        // setSelectData.
        singleDownloadDialog.setOnItemClickLitener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object obj = adapter.getData().get(position);
                selectPosition = position;
                selectObj = obj;
                setSelectData(position, obj);
            }
        });
    }

    /**
     * Submitting the batch dialog checks the download limit for non-pro users, records the event,
     * flies the first item to the loading view, sends the batch through startBatchDownload and
     * closes the dialog after 600 ms, the length of the flight. Cancelling asks whether to clear
     * the selection.
     */
    private void initBacthDialog() {
        if (batchDownloadDialog == null) {
            batchDownloadDialog = new BatchDownloadDialog(SearchResultActivity.this);
        }
        batchDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                ParabolaView parabolaView = (ParabolaView) args[0];
                RelativeLayout mRlLoading = (RelativeLayout) args[1];
                ViewGroup itemViewGroup = (ViewGroup) args[2];
                // Non-pro users are checked with the JSON the batch would send. For instagram,
                // that JSON is null when no non-photo items remain.
                if (!LinkApplication.getApplication().isPro()) {
                    String jsonVal = getBatchDownloadData();
                    SearchResultEntity searchResultEntity = selectDownloadList.get(0);
                    if (downloadLimit(jsonVal, searchResultEntity.getUrl(), true))
                        return;
                }
                DataTrace.dataTrace(SearchResultActivity.this, "search_result_batch_download", null);
                parabolaView.startParabola2(SearchResultActivity.this, itemViewGroup, mRlLoading, 600, 2131231379);
                startBatchDownload();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        batchDownloadDialog.dismiss();
                    }
                }, 600);
            }

            @Override
            public void onCancel() {
                //批量取消
                showClearBatch();
            }
        });
        batchDownloadDialog.initBatchDialog();
        batchDownloadDialog.initRv(selectDownloadList);
        // A click on this child removes the entity from the batch. It clears the batch flag on the
        // matching row in mList, found by indexOf, removes it from selectDownloadList, and
        // refreshes the badge and stored record. The dialog closes when the selection is empty,
        // and is otherwise shown again so its task count updates.
        batchDownloadDialog.setBatchListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case 2131296505:
                        Object entity = adapter.getData().get(position);
                        if (entity instanceof SearchResultEntity) {
                            int i = mList.indexOf(entity);
                            if (i != -1) {
                                SearchResultEntity searchResultEntity = (SearchResultEntity) mList.get(i);
                                searchResultEntity.setBatchFlag(false);
                                notifySearchResultAdapter();
                            }
                            selectDownloadList.remove(entity);
                            adapter.notifyDataSetChanged();
                            notifyBatchDownloadStatus();
                            updateBatchDownloadRecord();
                        }
                        if (selectDownloadList.isEmpty()) {
                            batchDownloadDialog.dismiss();
                        } else {
                            showBatchDialog();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Instagram selections keep only flagged items, and photos are not downloaded here because
     * downloadPhoto is false. An empty result gives a toast and null. Other sites use the type and
     * quality chosen in the batch dialog.
     */
    private String getBatchDownloadData() {
        String jsonVal;
        if (StringUtil.isPlatform(mSearchContent, "instagram")) {
            List<SearchResultEntity> list = getSelectVideoData(selectDownloadList, false);
            if (!list.isEmpty()) {
                jsonVal = LinkConfig.getBatchDownloadJson4Instagram(this, list);
            } else {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633341)), 2131231266);
                jsonVal = null;
            }
        } else {
            jsonVal = LinkConfig.getBatchDownloadJson(this, selectDownloadList, batchDownloadDialog.getType(), batchDownloadDialog.getQuality());
        }
        return jsonVal;
    }

    @Event(2131296653)
    private void cancelBatchDownload(View view) {
        showClearBatch();
    }

    /**
     * On confirmation it clears every batch flag and the selection, stores the empty selection and
     * closes the batch dialog if it is open. Cancel leaves everything as it was.
     */
    private void showClearBatch() {
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
        dialog.showDialog(getResources().getString(NPFog.d(2124633963)), getResources().getString(NPFog.d(2124633969)), getResources().getString(NPFog.d(2124633921)));
        dialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                clearBatchStatus();
                updateBatchDownloadRecord();
                dimissBatchDownloadDialog();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Also resets count, so the next photo batch again shows its saved toast once.
     */
    public void clearBatchStatus() {
        selectDownloadList.clear();
        count = 0;
        mSearchResultAdapter.setAllBatchSelect(false);
        notifyBatchDownloadStatus();
    }

    /**
     * Each cached filter site's JSON is parsed, its batch flags are cleared and the result is
     * written back under the same key. The current site's entry is skipped. This lets results
     * cached for other filters drop flags from a selection that was just replaced.
     */
    private void clearSelectDownloadCache() {
        for (Map.Entry<Integer, String> entry : mFilterWindow.getCaches().entrySet()) {
            if (entry.getKey() == currentSite)
                continue;
            SearchResults cacheResults = GsonUtils.jsonToObject(entry.getValue(), SearchResults.class);
            for (SearchResultEntity searchResultEntity : cacheResults.getItems()) {
                searchResultEntity.setBatchFlag(false);
            }
            mFilterWindow.setCache(entry.getKey(), GsonUtils.jsonToString(cacheResults));
        }
    }

    private void dimissBatchDownloadDialog() {
        if (batchDownloadDialog.isShowing()) {
            batchDownloadDialog.dismiss();
        }
    }

    /**
     * Refreshes the badge and float menu, then redraws the list with the changed batch flag.
     */
    public void add2BatchDownload(ParabolaView view, boolean batch) {
        notifyBatchDownloadStatus();
        notifySearchResultAdapter();
    }

    /**
     * Toggles an entity in or out of the batch and persists the selection. The first time, the
     * float menu opens at once and the refresh waits 50 ms; later toggles refresh immediately.
     */
    public void add2BatchDownload(BaseMultiEntity entity, final ParabolaView parabolaView) {
        if (entity instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
            if (!selectDownloadList.isEmpty()) {
                SearchResultEntity firstEntity = selectDownloadList.get(0);
                // a result from another site replaces the current batch selection
                if (!(StringUtil.isYoutube(searchResultEntity.getUrl()) && StringUtil.isYoutube(firstEntity.getUrl()))
                        && !(StringUtil.isSoundClound(searchResultEntity.getUrl()) && StringUtil.isSoundClound(firstEntity.getUrl()))
                        && !StringUtil.getDomain(searchResultEntity.getUrl()).equals(StringUtil.getDomain(firstEntity.getUrl()))) {
                    selectDownloadList.clear();
                    clearSelectDownloadCache();
                }
            }
            // Non-pro users may have one flagged pick. With one already flagged, adding another
            // gives 1 + 1 > 1 and opens the upgrade dialog instead. Removing a pick skips this
            // check, because the condition requires the entity to be unflagged.
            int selectDataNum = getSelectDataNum(selectDownloadList);
            if (!LinkApplication.getApplication().isPro() && !searchResultEntity.isBatchFlag() && selectDataNum + 1 > 1) {
                if (!upgradeProDialog.isShowing()) {
                    upgradeProDialog.showUpgradeProDialog();
                }
                return;
            }
            final boolean batch = !searchResultEntity.isBatchFlag();
            searchResultEntity.setBatchFlag(batch);
            if (batch) {
                selectDownloadList.add(searchResultEntity);
                // parabolaFlag is false only before the first add. The 50 ms delayed branch below
                // sets it, so later toggles take the direct path.
                if (!parabolaFlag) {
                    mShadowLayout.setVisibility(View.GONE);
                    mLlDownload.setVisibility(View.GONE);
                    floatMenu.show();
                    mIvClearBatch.setVisibility((StringUtil.isPlatform(mSearchContent, "instagram") || StringUtil.isPlatform(mSearchContent, "erome")) ? View.VISIBLE : View.GONE);
                }
                updateBatchDownloadRecord();
            } else {
                selectDownloadList.remove(searchResultEntity);
                updateBatchDownloadRecord();
            }
            if (parabolaFlag) {
                add2BatchDownload(parabolaView, batch);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parabolaFlag = true;
                        add2BatchDownload(parabolaView, batch);
                    }
                }, 50);
            }
        }
    }

    /**
     * Counts only entries whose batch flag is set, not the list size.
     */
    private int getSelectDataNum(List<SearchResultEntity> list) {
        int num = 0;
        for (SearchResultEntity searchResultEntity : list) {
            if (searchResultEntity.isBatchFlag())
                num++;
        }
        return num;
    }

    /**
     * The selection is stored as JSON under a single record key. An empty selection writes an
     * empty value, which initBatchDownloadRecord treats as nothing to restore.
     */
    private void updateBatchDownloadRecord() {
        if (selectDownloadList.isEmpty()) {
            RecordsDao.getInstance(LinkApplication.getApplication(), "batch_download_record").addOrRecords("batch_download_record", "", "batch_download_record");
        } else {
            String content = GsonUtils.jsonToString(selectDownloadList);
            RecordsDao.getInstance(LinkApplication.getApplication(), "batch_download_record").addOrRecords("batch_download_record", content, "batch_download_record");
        }
    }

    /**
     * Task text grows with the count, for example "1 task" or "3 tasks". The first entity's URL is
     * passed so the dialog can match the site.
     */
    private void showBatchDialog() {
        if (selectDownloadList.size() > 0) {
            String taskText = selectDownloadList.size() + " " + (selectDownloadList.size() > 1 ? "tasks" : "task");
            SearchResultEntity searchResultEntity = selectDownloadList.get(0);
            L.e("domain", StringUtil.getDomain(searchResultEntity.getUrl()));
            batchDownloadDialog.showBatchDownload(taskText, searchResultEntity.getUrl(), selectDownloadList);
        }
    }

    /**
     * Button form of the float ball action: the same instagram or erome shortcut, otherwise the
     * batch dialog.
     */
    @Event(2131296794)
    private void showBatchDialog(View view) {
        SearchResultEntity searchResultEntity = selectDownloadList.get(0);
        if (StringUtil.isPlatform(searchResultEntity.getUrl(), "instagram") || StringUtil.isPlatform(searchResultEntity.getUrl(), "erome")) {
            if (!LinkApplication.getApplication().isPro() && downloadLimit(searchResultEntity, searchResultEntity.getUrl(), true))
                return;
            mParabola.startParabola2(this, mParabola.createAnimLayout(this), mTitle.getDownload(), 800, 2131231379);
            startBatchDownload();
        } else {
            if (batchDownloadDialog != null) {
                showBatchDialog();
            }
        }
    }

    /**
     * The accumulated result rows go through the static ApiConstant.batchDownload_data rather than
     * the intent. Request code 1000 is what onActivityResult checks.
     */
    @Event(2131297280)
    private void toBatchDownload(View view) {
        ApiConstant.batchDownload_data = GsonUtils.jsonToString(batchDownloadList);
        jump4Result(new Intent(this, BatchDownloadActivity.class).putExtra("EXTRA_URL", mSearchContent), 1000, 2130772010, 2130772021);
        DataTrace.dataTrace(this, "search_result_batch_download_click", null);
    }

    /**
     * Sets bottom margins in dp for the shadow, download button, clear button and list.
     * belritraList true uses 40, 50 and 95 dp and no list margin; false uses 75, 85 and 130 dp
     * with a 69 dp list margin.
     */
    private void setBatchDownloadLayoutParams(boolean belritraList) {
        ViewGroup.MarginLayoutParams shadowParams = (ViewGroup.MarginLayoutParams) mShadowLayout.getLayoutParams();
        shadowParams.bottomMargin = PixelUtils.dp2px(this, belritraList ? 40 : 75);
        mShadowLayout.setLayoutParams(shadowParams);
        ViewGroup.MarginLayoutParams downloadParams = (ViewGroup.MarginLayoutParams) mLlDownload.getLayoutParams();
        downloadParams.bottomMargin = PixelUtils.dp2px(this, belritraList ? 50 : 85);
        mLlDownload.setLayoutParams(downloadParams);
        ViewGroup.MarginLayoutParams clearParams = (ViewGroup.MarginLayoutParams) mIvClearBatch.getLayoutParams();
        clearParams.bottomMargin = PixelUtils.dp2px(this, belritraList ? 95 : 130);
        mIvClearBatch.setLayoutParams(clearParams);
        ViewGroup.MarginLayoutParams rvParams = (ViewGroup.MarginLayoutParams) mRv.getLayoutParams();
        rvParams.bottomMargin = belritraList ? 0 : PixelUtils.dp2px(this, 69);
        mRv.setLayoutParams(rvParams);
    }

    /**
     * Runs on the UI thread, so database and player callbacks can call it too. The clear button
     * shows only for instagram or erome with picks. One pick shows a single icon. More show a
     * count, capped as "999+", in 28 sp text, dropping to 24 from 100 picks, so 150 shows "150" at
     * 24.
     */
    private void notifyBatchDownloadStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = selectDownloadList.size();
                boolean instagram = StringUtil.isPlatform(mSearchContent, "instagram") || StringUtil.isPlatform(mSearchContent, "erome");
                mIvClearBatch.setVisibility((size == 0 || !instagram) ? View.GONE : View.VISIBLE);
                mShadowLayout.setVisibility(View.GONE);
                if (size == 0) {
                    floatMenu.dismiss();
                } else {
                    floatMenu.show();
                }
                if (size == 0) {

                } else if (size == 1) {
                    mIvSingle.setVisibility(View.VISIBLE);
                    mTvBatchCount.setVisibility(View.GONE);
                } else {
                    mIvSingle.setVisibility(View.GONE);
                    mTvBatchCount.setVisibility(View.VISIBLE);
                    mTvBatchCount.setText(size > 999 ? "999+" : size + "");
                    int textSize = 28;
                    if (size >= 100)
                        textSize = 24;
                    mTvBatchCount.setTextSize(textSize);
                }
            }
        });
    }

    /**
     * Jumps straight to row 0 without smooth scrolling and resets the scroll total used elsewhere.
     */
    private void toTop() {
        mRv.scrollToPosition(0);
        mScrollHeight = 0;
        mToTop.setVisibility(View.GONE);
    }

    private void initBottomDialog(Activity context) {
        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new BottomPlayListDialogPlus(context);
        }
        bottomPlayListDialog.init();
    }

    /**
     * On a filter pick it updates the label, saves the current site's rows to the cache under the
     * old site, then switches currentSite and its page counter. It then rebuilds the list from
     * that site's cache, or runs a fresh search when the site has none.
     */
    private void initFilter() {
        mFilterWindow = new SearchFilterPopWindow(SearchResultActivity.this, mTvFilter);
        mFilterWindow.setListener(new BasePoppuWindow.PopItemListener() {
            @Override
            public void onPopItemSelect(int position, Object data) {
                switch (position) {
                    case 0:
                        mTvFilter.setText(String.format(getResources().getString(2131821420), getResources().getString(NPFog.d(2124633223))));
                        break;
                    case 1:
                        mTvFilter.setText(String.format(getResources().getString(2131821420), getResources().getString(NPFog.d(2124633222))));
                        break;
                    case 2:
                        mTvFilter.setText(String.format(getResources().getString(2131821420), getResources().getString(NPFog.d(2124633219))));
                        break;
                    case 3:
                        mTvFilter.setText(String.format(getResources().getString(2131821420), getResources().getString(NPFog.d(2124633221))));
                        break;
                    case 4:
                        mTvFilter.setText(String.format(getResources().getString(2131821420), getResources().getString(NPFog.d(2124633218))));
                        break;
                }
                // currentSite still holds the old site here. batchDownloadList is rebuilt from the
                // result rows now in mList, and setSearchData writes it with the latest next-page
                // fields under the old site.
                if (!TextUtils.isEmpty(mFilterWindow.getCache(currentSite))) {
                    batchDownloadList.clear();
                    SearchResults searchResults = new SearchResults();
                    List<SearchResultEntity> list = getSearchResultCurrentList(mList);
                    batchDownloadList.addAll(list);
                    setSearchData(searchResults);
                }
                currentSite = position;
                currentPage = mFilterWindow.getPage(currentSite);
                mSearchResultAdapter.initPlayer();
                String cache = mFilterWindow.getCache(currentSite);
                // data is the new site's format URL, used both for a fresh search and for
                // rebuilding the next-page URL.
                mFormatUrl = (String) data;
                loadMore = false;
                if (TextUtils.isEmpty(cache)) {
                    initAndSearch(mFormatUrl, keyWord, true);
                } else {
                    // Rebuilding from the cache needs no network. The list is cleared, the cached
                    // page is parsed into searchResults, the next-page URL is rebuilt, the top
                    // entry is restored at index 0, and the cached rows are added back to both
                    // lists.
                    clearData();
                    searchResults = GsonUtils.jsonToObject(cache, SearchResults.class);
                    mSearchContent = getMoreUrl(mFormatUrl);
                    if (mSearchResultAdapter.getIndex(4) == -1) {
                        mList.add(0, new BaseMultiEntity(4));
                    }
                    setExists(searchResults.getItems(), searchResults.audioExists(), searchResults.videoExists());
                    mList.addAll(searchResults.getItems());
                    batchDownloadList.addAll(searchResults.getItems());
                    // A type-3 entry at the end lets loadMore fetch another page. It is added
                    // unless the last row is already one, or the page reports no more data:
                    // is_next_page false and both next-page token and next-page URL empty.
                    if (!(((mList.get(mList.size() - 1).getItemType() == 3)) || (!searchResults.isIs_next_page() && TextUtils.isEmpty(searchResults.getNextPageToken()) && TextUtils.isEmpty(searchResults.getNextPage())))) {
                        mList.add(new BaseMultiEntity(3));
                    }
                    getBanner();
                    int index = mSearchResultAdapter.getIndex(4);
                    mSearchResultAdapter.setVideoIndex(index);
                    showDataComplete();
                }
            }
        });
    }

    /**
     * Keeps only real result rows, dropping the type-3 and type-4 entries and any other
     * BaseMultiEntity.
     */
    private List<SearchResultEntity> getSearchResultCurrentList(List<BaseMultiEntity> entities) {
        List<SearchResultEntity> list = new ArrayList<>();
        for (BaseMultiEntity entity : entities) {
            if (entity instanceof SearchResultEntity)
                list.add((SearchResultEntity) entity);
        }
        return list;
    }

    /**
     * Creates mList, batchDownloadList and selectDownloadList and hands mList to the adapter,
     * which uses it as its data. That is why positions from adapter callbacks can index mList
     * directly.
     */
    private void initAdapter() {
        mList = new ArrayList<>();
        batchDownloadList = new ArrayList();
        selectDownloadList = new ArrayList<>();
        // Zero change duration makes rows redraw at once on each notify, instead of animating.
        mRv.getItemAnimator().setChangeDuration(0);
        mRv.setLayoutManager(new CustomLinearLayoutManager(getApplicationContext()));
        mSearchResultAdapter = new SearchResultAdapter(mRv, mList, new OnBannerListener() {
            @Override
            public void OnBannerClick(Object item, int position) {
                if (item instanceof BroadcastEntity) {
                    BroadcastEntity broadcastEntity = (BroadcastEntity) item;
                    bannerClick(broadcastEntity, "search_result_");
                }
            }
        }, this);
        mRv.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row itself opens the result's URL in the discover browser.
                BaseMultiEntity searchResultEntity = (BaseMultiEntity) adapter.getData().get(position);
                toSite(searchResultEntity);
            }
        });
        mSearchResultAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });
        // Each child view id starts a different action on the tapped row: batch add, popup menu,
        // playlist add, ad removal, photo preview, load more, selection, site opening, play, or
        // single download.
        mSearchResultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMultiEntity entity = (BaseMultiEntity) adapter.getData().get(position);
                switch (view.getId()) {
                    case 2131297343:
                        batchDownload(view, entity, null, null, null, null, null);
                        break;
                    case 2131296700:
                        showPop(view, entity);
                        break;
                    case 2131296643:
                        addPlaylist(entity);
                        break;
                    case 2131296659:
                        showRemoveAdDiaolg("search_result_");
                        break;
                    // In URL mode a photo item, bit 4, opens the cover preview instead.
                    case 2131296663:
                        if (entity instanceof SearchResultEntity) {
                            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                            if (type == 1 && searchResultEntity.getBit() == 4) {
                                IntentHelper.toCoverPreview(SearchResultActivity.this, searchResultEntity.getUrl(), searchResultEntity.getThumbnail(), -1);
                                return;
                            }
                        }
                        break;
                    case 2131296815:
                        loadMore();
                        break;
                    // setAllSelect(false) runs before the toggle, so the toggle reads the state
                    // left by that call. The first use also marks the download guard seen and
                    // shows the guard.
                    case 2131296733:
                        if (entity instanceof SearchResultEntity) {
                            mSearchResultAdapter.setAllSelect(false);
                            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                            searchResultEntity.setSelected(!entity.isSelected());
                            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity.this, "SEARCH_RESULT_DOWNLOAD_GUARD"))) {
                                SharedPreferencesUtils.setKey(SearchResultActivity.this, "SEARCH_RESULT_DOWNLOAD_GUARD", "SEARCH_RESULT_DOWNLOAD_GUARD");
                                showSearchGuard();
                            }
                        }
                        break;
                    case 2131297477:
                        toSite(entity);
                        break;
                    case 2131296713:
                        playSingleMusic(entity);
                        break;
                    // Single download. In URL mode a photo is checked against the download limit
                    // and the network, then saved directly. A special-search row opens the dialog
                    // from its own data. Any other row reuses parsed data when it has a callback
                    // id and data; otherwise a parse starts while the dialog shows placeholder
                    // data from getFackDownloadData. Keyword mode follows the same parse-or-reuse
                    // path without the photo and special cases.
                    case 2131297323:
                        if (entity instanceof SearchResultEntity) {
                            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                            if (type == 1) {
                                if (searchResultEntity.getBit() == 4) {
                                    if (downloadLimit(searchResultEntity, searchResultEntity.getUrl(), false))
                                        return;
                                    if (!NetWorkUtils.isNetAvaliable(SearchResultActivity.this)) {
                                        CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633788)), 0);
                                        return;
                                    }
                                    downloadInstagramPhoto(searchResultEntity);
                                    return;
                                } else {
                                    if (DownloadInstagram(searchResultEntity)) {
                                        return;
                                    } else {
                                        if (searchResultEntity.getCallbackId() > 0) {
                                            if (searchResultEntity.getDownloadData() != null) {//分享的单个视频
                                                singleDownloadDialog.setCallbackId(searchResultEntity.getCallbackId());
                                                singleDownloadDialog.loadData(searchResultEntity, searchResultEntity.getDownloadData(), false);
                                            } else {
                                                OriginDownloadData originDownloadData = OriginDownloadData.getFackDownloadData(searchResultEntity);
                                                startParseUrl(searchResultEntity);
                                                singleDownloadDialog.showLoading(searchResultEntity, originDownloadData, true);

                                            }
                                        } else {
                                            OriginDownloadData originDownloadData = OriginDownloadData.getFackDownloadData(searchResultEntity);
                                            startParseUrl(searchResultEntity);
                                            singleDownloadDialog.showLoading(searchResultEntity, originDownloadData, true);
                                        }
                                    }
                                }
                            } else if (type == 2) {
                                if (searchResultEntity.getCallbackId() > 0) {
                                    if (searchResultEntity.getDownloadData() != null) {//关键词
                                        singleDownloadDialog.setCallbackId(searchResultEntity.getCallbackId());
                                        singleDownloadDialog.loadData(searchResultEntity, searchResultEntity.getDownloadData(), false);
                                    } else {
                                        OriginDownloadData specialDownloadData = OriginDownloadData.getFackDownloadData(searchResultEntity);
                                        startParseUrl(searchResultEntity);
                                        singleDownloadDialog.showLoading(searchResultEntity, specialDownloadData, true);
                                    }
                                } else {
                                    OriginDownloadData specialDownloadData = OriginDownloadData.getFackDownloadData(searchResultEntity);
                                    startParseUrl(searchResultEntity);
                                    singleDownloadDialog.showLoading(searchResultEntity, specialDownloadData, true);
                                }
                            }
                            DataTrace.dataTrace(SearchResultActivity.this, "search_result_dl", null);
                        }
                        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity.this, "SEARCH_RESULT_DOWNLOAD_GUARD"))) {
                            SharedPreferencesUtils.setKey(SearchResultActivity.this, "SEARCH_RESULT_DOWNLOAD_GUARD", "SEARCH_RESULT_DOWNLOAD_GUARD");
                            showSearchGuard();
                        }
                        break;
                }
            }
        });
        // The adapter reports a position in mList, which it also renders, so the entity toggled
        // into the batch is the tapped row.
        mSearchResultAdapter.setParabolaCallback(new SearchResultAdapter.parabolaCallback() {
            @Override
            public void onParabola(View view, final ParabolaView parabola, final int position) {
                final BaseMultiEntity entity = mList.get(position);
                add2BatchDownload(entity, parabola);
            }
        });
        // Inline playback. The floating player is closed first. When the row already has parsed
        // data, it takes the default video URL, falls back to the default audio URL, and passes
        // that URL, title and thumbnail to the adapter and to the floating player as
        // "url,title,thumbnail,isAudioOnly". Otherwise it stops the video and starts a parse, and
        // the adapter's parse id routes the reply to the player in onParseRemoteResponse.
        mSearchResultAdapter.setParseListener(new SearchResultAdapter.ParseListener() {
            @Override
            public void onParse(SearchResultEntity entity) {
                mCurParseEntity = entity;
                Intent intent = new Intent("android.intent.action.com.brinevan.anyvid.action_close_float_video");
                sendBroadcast(intent);
                if (entity.getCallbackId() > 0 && entity.getDownloadData() != null) {
                    OriginDownloadData originDownloadData = entity.getDownloadData();
                    originDownloadData.getData().setDefaultAudio();
                    originDownloadData.getData().setDefaultVideo();
                    String videoUrl;
                    // isAudioOnly below is true exactly when no default video exists, even if the
                    // audio URL turns out empty.
                    if (originDownloadData.getData().getDefaultVideo() == null) {
                        videoUrl = originDownloadData.getData().getDefaultAudio() == null ? "" : originDownloadData.getData().getDefaultAudio().getUrl();
                    } else {
                        videoUrl = originDownloadData.getData().getDefaultVideo().getUrl();
                    }
                    if (TextUtils.isEmpty(videoUrl)) {
                        videoUrl = originDownloadData.getData().getDefaultAudio() == null ? "" : originDownloadData.getData().getDefaultAudio().getUrl();
                    }
                    boolean isAudioOnly = originDownloadData.getData().getDefaultVideo() == null;
                    if (!TextUtils.isEmpty(videoUrl)) {
                        mSearchResultAdapter.setVideoInfo(videoUrl, originDownloadData.getData().getInfo().getTitle(), originDownloadData.getData().getInfo().getThumbnail(), isAudioOnly);
                        sendBroadcast(
                                new Intent("android.intent.action.com.brinevan.anyvid.action_set_float_video_msg").putExtra("EXTRA_PARAMS",
                                        videoUrl + "," + originDownloadData.getData().getInfo().getTitle() + "," + originDownloadData.getData().getInfo().getThumbnail() + "," + isAudioOnly));
                    }
                    setVideoInfo = true;
                } else {
                    mSearchResultAdapter.stopVideo();
                    mParseCallbackId = parse(entity.getUrl());
                    entity.setCallbackId(mParseCallbackId);
                    mSearchResultAdapter.setParseId(mParseCallbackId);
                    setVideoInfo = false;
                }
            }
        });
        mSearchResultAdapter.setLoadingListener(this);
    }

    /**
     * Closes the floating player only while it is marked shown and the adapter still has a video;
     * floatShow is cleared so scrolling away can float it again.
     */
    private void closeFloatPlayer() {
        if (mSearchResultAdapter.isVideoShow() && floatShow) {
            L.e("VideoIndex", "closeFloat");
            floatShow = false;
            sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_close_float_video"));
        }
    }

    /**
     * Popup with two items, play and add to playlist. Event 10005 is sent after either choice.
     */
    private void showPop(View view, final BaseMultiEntity entity) {
        new CustomPopMenu(this, view)
                .addItem(new PopMenuItem(2131231151, getResources().getString(NPFog.d(2124633379))))
                .addItem(new PopMenuItem(2131231153, getResources().getString(NPFog.d(2124634074))))
                .setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int position, Object data) {
                        switch (position) {
                            case 0:
                                playSingleMusic(entity);
                                break;
                            case 1:
                                addPlaylist(entity);
                                break;
                        }
                        EventBusManager.sendEvent(new EventBase(10005));
                    }
                }).show();
    }

    /**
     * Builds an OriginParseData from the row's title, duration, thumbnail and URL for the playlist
     * sheet. A row with no duration is refused with a toast, before any trace or dialog.
     */
    public void addPlaylist(BaseMultiEntity item) {
        if (item instanceof SearchResultEntity) {
            final SearchResultEntity searchResultEntity = (SearchResultEntity) item;
            OriginParseData originParseData = new OriginParseData();
            OriginParseData.InfoBean infoBean = new OriginParseData.InfoBean();
            infoBean.setTitle(searchResultEntity.getTitle());
            infoBean.setDuration(searchResultEntity.getDuration());
            infoBean.setThumbnail(searchResultEntity.getThumbnail());
            originParseData.setUrl(searchResultEntity.getUrl());
            originParseData.setInfo(infoBean);
            if (TextUtils.isEmpty(searchResultEntity.getDuration())) {
                CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633982)), 2131231266);
                return;
            }
            showBottomDialog(originParseData);
            DataTrace.dataTrace(SearchResultActivity.this, "search_result_add_to_playlist", null);
        }
    }

    /**
     * Hides the top bar and shows the loading view in its failed state with two tips.
     * onFailedClickListener then retries the search.
     */
    protected void showNetWorkError() {
        mRlTop.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showFailed();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633497)));
        mLoading.showSecondTip(getResources().getString(NPFog.d(2124633405)));
        mLoading.showNoDataBg(2131231009);
    }

    public void showBottomDialog(Object obj) {
        DataTrace.dataTrace(this, "add_to_playlist_online", null);
        if (!bottomPlayListDialog.isShowing()) {
            bottomPlayListDialog.showDialog(obj);
        }
    }

    /**
     * Reads the launch extras; it is called from initEvent and from onNewIntent, which replaces
     * the intent first. EXTRA_SEARCH_DETAIL carries a ready search reply, which is shown directly
     * as keyword mode with no request. Otherwise the search runs only when EXTRA_AUTO_SEARCH is
     * set. The exit banner is also loaded from preferences here, and dialogToBuy uses it.
     */
    private void autoSearch() {
        autoSearch = getIntent().getBooleanExtra("EXTRA_AUTO_SEARCH", false);
        mSearchContent = getIntent().getStringExtra("EXTRA_KEYWORD");
        keyWord = getIntent().getStringExtra("EXTRA_KEYWORD");
        String searchDetail = getIntent().getStringExtra("EXTRA_SEARCH_DETAIL");
        exitApp = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(this, "APP_EXIT"), BannerEntity.class);
        currentSite = 0;
        if (!TextUtils.isEmpty(mSearchContent)) {
            mTitle.setText(mSearchContent);
            mTitle.setTextSelection(mSearchContent);
        }
        if (!TextUtils.isEmpty(searchDetail)) {
            mSearchResultAdapter.initPlayer();
            type = 2;
            // mSearchContent must look like the request URL for onSearchResponse and paging, so
            // the keyword is formatted into the current format string even though no request is
            // sent.
            mSearchContent = String.format(mFormatUrl, keyWord);
            showData(searchDetail);
            return;
        }
        if (autoSearch) {
            mSearchResultAdapter.initPlayer();
            initAndSearch(mFormatUrl, mSearchContent, true);
        }
    }

    /**
     * Runs a new search from the start. The filter window, format URL and label return to their
     * defaults, the site becomes 0 and the page counter 0, event 6001 carries the key, and the
     * list is cleared when the reply arrives. It returns true only for blank input, when nothing
     * happens, and false once the search has started.
     */
    public boolean enterKeyWord2Search(String key) {
        if (TextUtils.isEmpty(key.trim()))
            return true;
        mFilterWindow.initSearchFilter();
        mFormatUrl = getResources().getString(NPFog.d(2124633033)) + "&sp=EgIYAw==";
        mTvFilter.setText(String.format(getResources().getString(NPFog.d(2124633220)), getResources().getString(NPFog.d(2124633223))));
        mSearchResultAdapter.initPlayer();
        currentSite = 0;
        currentPage = 0;
        mGuard.setVisibility(View.GONE);
        EventBusManager.sendEvent(new EventBase(6001, key));
        initAndSearch(mFormatUrl, key, true);
        hideInput();
        return false;
    }

    public void hideInput() {
        KeyBoardHelper.hideSoftInput(mTitle.getEdit_search());
    }

    /**
     * Starts a first-page search. It reads the belritraList and auto-parse flags from the intent,
     * resets scroll and shows loading. A URL selects type 1; an instagram URL with no stored
     * cookies shows the login prompt and stops. A keyword selects type 2, formatted into url. With
     * no network, the error screen appears after 1 s. isClear decides whether the next reply
     * empties the list first.
     */
    public void initAndSearch(String url, String key, boolean isClear) {
        clear = isClear;
        belritraList = getIntent().getBooleanExtra("EXTRA_FLAG", false);
        parseDownload = getIntent().getBooleanExtra("EXTRA_AUTO_PARSE_DOWNLOAD", false);
        mToTop.setVisibility(View.GONE);
        mScrollHeight = 0;
        mRv.scrollToPosition(0);
        showLoading();
        // The trimmed key is stored in keyWord, so later paging and retries use the same text.
        key = StringUtil.trim(key);
        if (StringUtil.isUrl(key.trim())) {
            L.e("initAndSearch", key);
            type = 1;
            mSearchContent = key;
            keyWord = key;
            if (StringUtil.isPlatform(key.trim(), "instagram")) {
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity.this, "INSTAGRAM_COOKIES"))) {
                    mLlIns.setVisibility(View.VISIBLE);
                    mLlData.setVisibility(View.GONE);
                    return;
                }
            }
        } else {
            type = 2;
            mSearchContent = String.format(url, key);
            keyWord = key;
        }
        if (!NetWorkUtils.isNetAvaliable(SearchResultActivity.this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetWorkError();
                }
            }, 1000);
            return;
        }
        searchKeyOrUrl(key, mSearchContent);
    }

    @Override
    protected void initAutoSearchFlag() {
        // Clearing autoSearch makes searchAndSetText return false afterwards.
        super.initAutoSearchFlag();
        autoSearch = false;
    }

    /**
     * Saves the key to the search history, then passes the URL to searchWord, starts the request
     * and hides the suggestion list. An empty url does nothing at all.
     */
    private void searchKeyOrUrl(final String key, String url) {
        if (!TextUtils.isEmpty(url)) {
            RecordsDao.getInstance(SearchResultActivity.this, "search").addRecords(key.trim(), "", "", "search");
            searchWord(url.trim());
            startSearch(url);
            hideAssociate();
        }
    }

    @Override
    protected void dialogToBuy(String key) {
        super.dialogToBuy(key);
        if (exitApp != null) {
            closeAppDialogToBuy(key, exitApp);
        }
    }

    /**
     * Loads the next page. It returns early while a page is loading, or when the last row is not
     * the type-3 entry, meaning there is no next page. URL mode follows the next-page URL for
     * search-list URLs and otherwise appends the page token. Keyword mode builds the URL with
     * getMoreUrl. showData clears the loadMore flag when the reply arrives.
     */
    public void loadMore() {
        if (loadMore) {
            return;
        }
        int lastType = mList.get(mList.size() - 1).getItemType();
        if (lastType != 3) {
            return;
        }
        loadMore = true;
        mSearchResultAdapter.searchMore(true);
        if (StringUtil.isUrl(keyWord)) {
            if (LinkMobileUtil.get().isSearchlistUrl(mSearchContent)) {
                mSearchContent = searchResults.getNextPage();
                startSearch(mSearchContent);
            } else {
                startSearch(mSearchContent + "&token=" + searchResults.getNextPageToken());
            }
        } else {
            String moreUrl = getMoreUrl(mSearchContent);
            mSearchContent = moreUrl;
            L.e("moreUrl", moreUrl);
            startSearch(moreUrl);
        }
        DataTrace.dataTrace(SearchResultActivity.this, "search_result_more_click", null);
    }

    /**
     * Builds the next-page URL from the site's format string and keyWord. YouTube appends the
     * token from the last page. SoundCloud, 4Shared and Jamendo append currentPage, so page 2
     * gives "&page=2". Any other URL comes back unchanged.
     */
    private String getMoreUrl(String mSearchContent) {
        String url = mSearchContent;
        if (StringUtil.isYoutube(mSearchContent)) {
            url = String.format(getResources().getString(NPFog.d(2124633033)), keyWord) + "&token=" + searchResults.getNextPageToken();
        } else if (StringUtil.isSoundClound(mSearchContent)) {
            url = String.format(getResources().getString(NPFog.d(2124633217)), keyWord) + "&page=" + currentPage;
        } else if (StringUtil.is4Shared(mSearchContent)) {
            url = String.format(getResources().getString(NPFog.d(2124633676)), keyWord) + "&page=" + currentPage;
        } else if (StringUtil.isJamendo(mSearchContent)) {
            url = String.format(getResources().getString(NPFog.d(2124633631)), keyWord) + "&page=" + currentPage;
        }
        return url;
    }

    public void startSearch(String url) {
        try {
            url = url.trim();
            mSearchUrl = url;
            // tiktok urls are rewritten before searching
            if (StringUtil.isPlatform(url, "tiktok")) {
                mSearchUrl = StringUtil.getTiktokVideoStr(url);
            }
            // The marker is appended once; the contains check keeps a paging URL that already has
            // it from getting it twice.
            if (StringUtil.belriTraSearch(mSearchUrl)) {
                if (!mSearchUrl.contains("&BelriTraSearch=1"))
                    mSearchUrl = mSearchUrl + "&BelriTraSearch=1";
            }
            // belritraList is one-shot. It applies to the first request after initAndSearch read
            // it from the intent, not to later pages.
            if (belritraList) {
                if (StringUtil.belriTraSearch(mSearchUrl)) {
                    if (!mSearchUrl.contains("&BelriTraList=1"))
                        mSearchUrl = mSearchUrl + "&BelriTraList=1";
                }
                belritraList = false;
            }
            // mSearchContent and mSearchUrl are now equal, which is the match onSearchResponse
            // checks, unless other code rewrites mSearchContent before the reply.
            mSearchContent = mSearchUrl;
            URLDecoder.decode(mSearchContent, "utf-8");
            L.e("startSearch", mSearchUrl + ",");
            mSearchCallbackId = search(mSearchUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored cookies for this URL with the search and returns the callback id that
     * identifies the reply.
     */
    public int search(String url) {
        String cookies = CookiesManagerUtils.getCookiesByUrl(url, this);
        L.e("search", cookies + "");
        int id = LinkMobileUtil.get().search(url.trim(), cookies);
        L.e("search", id + ",\t" + url.trim());
        return id;
    }

    /**
     * Drops replies from older requests, and replies for a URL that no longer matches
     * mSearchContent. TikTok is exempt, because startSearch rewrites its URL. An accepted reply is
     * shown, and the first result may then be auto-parsed.
     */
    @Override
    public void onSearchResponse(int callbackId, int resullt, final String response) {
        if (mSearchCallbackId != callbackId) {
            return;
        }
        if (!(StringUtil.isPlatform(mSearchUrl, "tiktok") || mSearchUrl.equals(mSearchContent))) {
            return;
        }
        L.e(getClass().getSimpleName() + "-->onSearchResponse", "" + response);
        showData(response);
        autoParseDownload();
    }

    /**
     * parseDownload is one-shot and cleared before anything else. Index 0 holds the top entry that
     * showData inserts, so index 1 is the first result, and 1 or fewer rows means there is nothing
     * to parse. A row that already has parsed data is left alone.
     */
    private void autoParseDownload() {
        if (parseDownload) {
            parseDownload = false;
            if (mSearchResultAdapter.getData().size() <= 1)
                return;
            SearchResultEntity item = (SearchResultEntity) mSearchResultAdapter.getData().get(1);
            if (item.getCallbackId() > 0 && item.getDownloadData() != null) {
                return;
            } else {
                OriginDownloadData originDownloadData = OriginDownloadData.getFackDownloadData(item);
                startParseUrl(item);
                singleDownloadDialog.showLoading(item, originDownloadData, true);
            }
        }
    }

    /**
     * Turns a search reply into rows. Error 20002 shows the script error screen. Error 10003 with
     * a redirect_url opens that URL in the discover browser for Facebook or YouTube searches. A
     * data field is parsed into searchResults, appended with flags and file ids, cached for the
     * current site, and closed with a load-more entry when more pages exist. Any parse failure
     * falls back to the no-data screen, or just stops the load-more spinner when rows are already
     * shown.
     */
    private void showData(final String response) {
        loadMore = false;
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("code")) {
                JSONObject code = object.getJSONObject("code");
                String error = code.optString("error");
                if (error.equalsIgnoreCase("20002")) {
                    showNoDataScriptError();
                    return;
                } else if (error.equalsIgnoreCase("10003")) {
                    //facebook redirect_url
                    if (code.has("redirect_url") && StringUtil.isPlatform(mSearchContent, "facebook.com")) {
                        String redirectUrl = code.getString("redirect_url");
                        jumpWithArgs(IntentHelper.dispatch(SearchResultActivity.this, DiscoverActivity.class).putExtra("url_extra", redirectUrl).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;
                    } else if (code.has("redirect_url") && StringUtil.isPlatform(mSearchContent, "youtube.com")) {
                        String redirectUrl = code.getString("redirect_url");
                        jumpWithArgs(IntentHelper.dispatch(SearchResultActivity.this, DiscoverActivity.class).putExtra("url_extra", redirectUrl).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;
                    }
                }
            }
            if (object.has("data")) {
                String data = object.getString("data");
                SearchResults tempResult = new SearchResults();
                // clear is one-shot, so only the first reply after initAndSearch with isClear
                // empties the list; later pages append.
                if (clear) {
                    clearData();
                    clear = false;
                }
                searchResults = GsonUtils.jsonToObject(data, SearchResults.class);
                // The old load-more entry is removed before appending, so at most one stays, at
                // the end.
                int index = mSearchResultAdapter.getIndex(3);
                Log.d("sljfslkjflks", "showData: " + index);
                if (index != -1) {
                    mList.remove(index);
                }
                // An empty page still updates the cache with the latest next-page fields. An empty
                // list shows the no-data screen; otherwise the footer removal above is redrawn.
                if (searchResults == null || searchResults.getItems() == null || searchResults.getItems().isEmpty()) {
                    if (mSearchResultAdapter.getData().isEmpty()) {
                        showNoData();
                    } else {
                        mSearchResultAdapter.notifyDataSetChanged();
                    }
                    setSearchData(tempResult);
                    return;
                }
                // The type-4 entry sits at index 0 and is added only once; its index becomes the
                // adapter's video index below.
                if (mSearchResultAdapter.getIndex(4) == -1)
                    mList.add(0, new BaseMultiEntity(4));
                setExists(searchResults.getItems(), searchResults.audioExists(), searchResults.videoExists());
                setSearchResultType(searchResults.getItems(), 2);
                setSearchResultFileId(searchResults.getItems());
                mList.addAll(searchResults.getItems());
                batchDownloadList.addAll(searchResults.getItems());
                setSearchData(tempResult);
                // currentPage grows only when the load-more entry is added. A reply on page 1 that
                // reports a next page moves it to 2, which getMoreUrl then appends.
                if (!(((mList.get(mList.size() - 1).getItemType() == 3)) || (!searchResults.isIs_next_page() && TextUtils.isEmpty(searchResults.getNextPageToken()) && TextUtils.isEmpty(searchResults.getNextPage())))) {
                    currentPage++;
                    mList.add(new BaseMultiEntity(3));
                }
                mFilterWindow.setPage(currentSite, currentPage);
                getBanner();
                int videoIndex = mSearchResultAdapter.getIndex(4);
                mSearchResultAdapter.setVideoIndex(videoIndex);
                // Restores batch flags from selectDownloadList on freshly loaded rows, so a
                // selection survives paging and new searches.
                setSearchResultBatchSelected();
                showDataComplete();
                // More than 3 rows means at least two results besides the top entry and footer.
                if (mList.size() > 3)
                    showSearchGuard();
            }
            // cate_id 2 marks every row of this page as special search, so DownloadInstagram
            // handles it without a parse.
            if (object.has("code")) {
                JSONObject code = object.getJSONObject("code");
                int cate_id = code.optInt("cate_id");
                setSpecialSearch(searchResults.getItems(), cate_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mList.isEmpty()) {
                showNoData();
            } else {
                mSearchResultAdapter.searchMore(false);
            }
        }
        loadMore = false;
    }

    /**
     * Empties the rows and the accumulated batch list. The per-site cache and selectDownloadList
     * are kept.
     */
    public void clearData() {
        mList.clear();
        batchDownloadList.clear();
        mRv.scrollToPosition(0);
    }

    /**
     * The popup opens 200 ms after the keyboard is hidden, and focus then leaves the search field.
     */
    @Event(2131297349)
    private void showFilter(View view) {
        KeyBoardHelper.hideSoftInput(mTitle.getEdit_search());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFilterWindow.show();
                mTitle.getEdit_search().clearFocus();
            }
        }, 200);
    }

    @Event(2131296648)
    private void toDownloadBanner(View view) {
    }

    @Event(2131296661)
    private void closeAd(View view) {
        showRemoveAdDiaolg("search_result_");
    }

    /**
     * Caches, under currentSite, every row loaded so far plus the latest page's next-page data,
     * with missing next-page values stored as "". searchResults must already be set.
     */
    private void setSearchData(SearchResults temp) {
        temp.setItems(batchDownloadList);
        temp.setIs_next_page(searchResults.isIs_next_page());
        temp.setNext_page(TextUtils.isEmpty(searchResults.getNextPage()) ? "" : searchResults.getNextPage());
        temp.setNextPageToken(TextUtils.isEmpty(searchResults.getNextPageToken()) ? "" : searchResults.getNextPageToken());
        mFilterWindow.setCache(currentSite, GsonUtils.jsonToString(temp));
    }

    /**
     * For each result row whose URL matches a selected entity, the row in mList is replaced by
     * that selected object, which is flagged. The row and the selection then share one object, so
     * later toggles and removals from selectDownloadList act on the same instance.
     */
    private void setSearchResultBatchSelected() {
        for (int i = 0; i < mList.size(); i++) {
            BaseMultiEntity entity = mList.get(i);
            if (entity.getItemType() == 2) {
                SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                for (SearchResultEntity batchEntity : selectDownloadList) {
                    if (searchResultEntity.getUrl().equals(batchEntity.getUrl())) {
                        batchEntity.setBatchFlag(true);
                        mList.set(i, batchEntity);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Gives each result the file id of a library item with the same media source. Only a result
     * with no id yet (<= 0) takes one, so the first matching item wins. The whole library list is
     * scanned once per result.
     */
    private void setSearchResultFileId(List<SearchResultEntity> options) {
        List<DataBaseManager.LibraryItem> items = DataBaseManager.Instance(this).getMusicAndPlaylist2();
        for (SearchResultEntity option : options) {
            String mediaSourceUrl = LibraryFileItem.getMediaSource(option.getUrl(), false);
            for (DataBaseManager.LibraryItem item : items) {
                if (mediaSourceUrl.equals(LibraryFileItem.getMediaSource(item.mMediaSourceUrl, false))) {
                    if (option.getFileId() <= 0)
                        option.setFileId(item.mFileId);
                }
            }
        }
    }

    /**
     * Looks up the library by media source, first with the MD5 flag true and then false. With
     * neither found, it adds a new playlist-location entry as "mp3" at "128k" with the current
     * time in "yyyy.MM.dd HH:mm" for both dates, and uses the new id.
     */
    private void setSearchResultItemFileId(SearchResultEntity searchResultEntity) {
        DataBaseManager.LibraryItem item = DataBaseManager.Instance(this).getMusicBySourceUrl(LibraryFileItem.getMediaSource(searchResultEntity.getUrl(), true), true);
        if (item == null) {
            DataBaseManager.LibraryItem itemNoMD5 = DataBaseManager.Instance(this).getMusicBySourceUrl(LibraryFileItem.getMediaSource(searchResultEntity.getUrl(), true), false);
            if (itemNoMD5 == null) {
                searchResultEntity.setFileId(DataBaseManager.Instance(this).addToLibrary(searchResultEntity.getTitle(), 0, "", "mp3", DataBaseManager.MEDIA_LOCATION_PLAYLIST,
                        "", StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                        searchResultEntity.getUrl(), searchResultEntity.getThumbnail(), searchResultEntity.getDuration(), "", "", "", "128k", "", "", 1, ""));
            } else {
                searchResultEntity.setFileId(itemNoMD5.mFileId);
            }
        } else {
            searchResultEntity.setFileId(item.mFileId);
        }

        L.e("setSearchResultItemFileId", searchResultEntity.toString());
    }

    /**
     * Type 2 is the item type given to result rows, which setSearchResultBatchSelected relies on
     * to find them.
     */
    private void setSearchResultType(List<SearchResultEntity> options, int type) {
        for (SearchResultEntity option : options) {
            option.setItemType(type);
        }
    }

    public void setExists(List<SearchResultEntity> options, boolean audioExist, boolean videoExist) {
        for (SearchResultEntity option : options) {
            option.setAudioExist(audioExist);
            option.setVideoExist(videoExist);
        }
    }

    /**
     * Restores the selection saved by updateBatchDownloadRecord from the first record's url field.
     * Rows shown later pick up the flags through setSearchResultBatchSelected in showData. The
     * badge is refreshed even when nothing was stored.
     */
    private void initBatchDownloadRecord() {
        List<RecordBean> list = RecordsDao.getInstance(LinkApplication.getApplication(), "batch_download_record").getRecordsList("batch_download_record");
        String content = "";
        if (list != null && !list.isEmpty()) {
            content = list.get(0).getUrl();
        }
        if (!TextUtils.isEmpty(content)) {
            List<SearchResultEntity> searchResultEntityList = Arrays.asList(GsonUtils.jsonToObject(content, SearchResultEntity[].class));
            selectDownloadList.addAll(searchResultEntityList);
            setSearchResultBatchSelected();
            notifySearchResultAdapter();
        }
        notifyBatchDownloadStatus();
    }

    private void initBatchStatus() {
        selectDownloadList.clear();
        notifyBatchDownloadStatus();
    }

    /**
     * Leaves the instagram login prompt if it is showing, hides the list and top bar, and resets
     * searchScriptError, so a retry after a new load starts a search instead of opening the fix
     * dialog.
     */
    private void showLoading() {
        if (mLlIns.getVisibility() == View.VISIBLE) {
            mLlIns.setVisibility(View.GONE);
            mLlData.setVisibility(View.VISIBLE);
        }
        mRlTop.setVisibility(View.GONE);
        mRv.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showLoading();
        mLoading.initRetryText();
        searchScriptError = false;
    }

    /**
     * No-data screen. The second tip depends on URL or keyword mode, and its last 11 characters,
     * from length - 11 to the end, become an underlined link to the help center. A 40-character
     * tip links characters 29 to 40.
     */
    private void showNoData() {
        mRlTop.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showNoData();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633450)));
        String thirdTip = "";
        if (StringUtil.isUrl(keyWord)) {
            thirdTip = getResources().getString(NPFog.d(2124633147));
        } else {
            thirdTip = getResources().getString(NPFog.d(2124633146));
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentHelper.toHelpCenter(SearchResultActivity.this, LinkApplication.getApplication().makeEntireUrl(2131821114), getResources().getString(NPFog.d(2124633553)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(NPFog.d(2125748142)));
            }
        };
        mLoading.showSecondTip(StringUtil.getUnderLineSpannable(clickableSpan, thirdTip, thirdTip.length() - 11, thirdTip.length()));
        mLoading.showNoDataBg(2131231011);
        mLoading.setMovementMethod();
    }

    /**
     * Same screen as showNoData, but always with the keyword tip, whatever the input was.
     */
    private void showNoDataScriptError() {
        mRlTop.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showNoData();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633450)));
        String thirdTip = getResources().getString(NPFog.d(2124633146));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentHelper.toHelpCenter(SearchResultActivity.this, LinkApplication.getApplication().makeEntireUrl(2131821114), getResources().getString(NPFog.d(2124633553)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(NPFog.d(2125748142)));
            }
        };
        mLoading.showSecondTip(StringUtil.getUnderLineSpannable(clickableSpan, thirdTip, thirdTip.length() - 11, thirdTip.length()));
        mLoading.showNoDataBg(2131231011);
        mLoading.setMovementMethod();
    }

    /**
     * Setting searchScriptError makes onFailedClickListener open the fix dialog instead of
     * searching again.
     */
    protected void showScriptError() {
        searchScriptError = true;
        mRlTop.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showFailed();
        mLoading.setErrorTip(getResources().getString(NPFog.d(2124633148)));
        mLoading.setRetryText(getResources().getString(NPFog.d(2124633725)));
        mLoading.showThirdTip();
        mLoading.showErrorBg(2131231011);
    }

    /**
     * Shows the list and top bar. The filter is hidden in URL mode. Batch mode turns on when there
     * are more than 2 rows; the top entry, one result and a footer make 3.
     */
    private void showDataComplete() {
        mRlTop.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        if (type == 1) {
            mTvFilter.setVisibility(View.GONE);
        } else {
            mTvFilter.setVisibility(View.VISIBLE);
        }
        mSearchResultAdapter.setBatch(mList.size() > 2);
        mSearchResultAdapter.searchMore(false);
    }

    /**
     * Sends the stored cookies for the URL with the parse request and returns the callback id its
     * reply will carry.
     */
    public int parse(String url) {
        String cookies = CookiesManagerUtils.getCookiesByUrl(url, this);
        int id = LinkMobileUtil.get().parseRemoteUrl(url.trim(), cookies);
        L.e("parseUrl", id + ",\t" + url.trim());
        return id;
    }

    /**
     * The id goes onto the entity so getByCallBackId can find it when the reply comes, and onto
     * the dialog so only the matching reply loads into it.
     */
    public void startParseUrl(SearchResultEntity entity) {
        if (entity == null)
            return;
        mParseCallbackId = parse(entity.getUrl());
        entity.setCallbackId(mParseCallbackId);
        singleDownloadDialog.setCallbackId(mParseCallbackId);
    }

    public void startParseUrl(String url) {
        mParseCallbackId = parse(url);
        singleDownloadDialog.setCallbackId(mParseCallbackId);
    }

    /**
     * Handles a parse reply. It is ignored until a parse has started, and when no row holds the
     * callback id. Error 20002 sets parseScriptError and may show the dialog's script error. The
     * parsed data is stored on the row with its source URL. While the adapter holds a parse id,
     * the reply feeds the inline player and the id is cleared; otherwise it loads into the
     * download dialog if the dialog waits for this id.
     */
    @Override
    public void onParseRemoteResponse(int callbackId, int resullt, String response) {
        if (mParseCallbackId == -1) {
            return;
        }
        SearchResultEntity extraDownload = getByCallBackId(callbackId);
        if (extraDownload == null)
            return;
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("code")) {
                JSONObject codeObj = object.getJSONObject("code");
                String error = codeObj.optString("error");
                if (error.equalsIgnoreCase("20002")) {
                    parseScriptError = true;
                    if (!singleDownloadDialog.isShowing() && !isFinishing())
                        singleDownloadDialog.showScriptError();
                    return;
                }
            }
            OriginDownloadData item = GsonUtils.jsonToObject(response, OriginDownloadData.class);
            extraDownload.setDownloadData(item);
            item.setSourceUrl(extraDownload.getUrl());

            if (mSearchResultAdapter.getParseId() != -1) {
                String videoUrl = "";
                item.getData().setDefaultVideo();
                item.getData().setDefaultAudio();
                String title = item.getData().getInfo().getTitle();
                String thumbUrl = item.getData().getInfo().getThumbnail();
                // With no default video, the default audio URL is played and isAudioOnly becomes
                // true.
                videoUrl = item.getData().getDefaultVideo() == null ? item.getData().getDefaultAudio().getUrl() : item.getData().getDefaultVideo().getUrl();
                boolean isAudioOnly = item.getData().getDefaultVideo() == null;
                mSearchResultAdapter.setVideoInfo(videoUrl, title, thumbUrl, isAudioOnly);
                sendBroadcast(
                        new Intent("android.intent.action.com.brinevan.anyvid.action_set_float_video_msg").putExtra("EXTRA_PARAMS",
                                videoUrl + "," + title + "," + thumbUrl + "," + isAudioOnly));
                setVideoInfo = true;
                mSearchResultAdapter.setParseId(-1);
                return;
            }
            if (singleDownloadDialog.isShowing() && (singleDownloadDialog.getCallbackId() == callbackId)) {
                singleDownloadDialog.loadData(extraDownload, item, false);
            }

            // The reply was used, so the auto-parse request is marked done.
            parseDownload = false;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed reply while inline playback waits turns the row's loading view into its
            // failed state; onFailedClickListener then retries the parse.
            if (mSearchResultAdapter.getParseId() != -1) {
                if (mSearchResultAdapter.isVideoShow() && mSearchResultAdapter.getLoadingView() != null) {
                    mSearchResultAdapter.getLoadingView().setErrorTip(getResources().getString(NPFog.d(2124633742)));
                    mSearchResultAdapter.getLoadingView().showFailed();
                }
            }
        }
    }

    /**
     * Linear scan of the adapter rows. -1 means no request, so it returns null at once.
     */
    private SearchResultEntity getByCallBackId(int callbackId) {
        if (callbackId == -1)
            return null;
        List<BaseMultiEntity> searchResultEntities = mSearchResultAdapter.getData();
        for (BaseMultiEntity entity : searchResultEntities) {
            if (entity instanceof SearchResultEntity) {
                SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                if (searchResultEntity.getCallbackId() == callbackId)
                    return searchResultEntity;
            }
        }
        return null;
    }

    /**
     * Shows the download guard until its key is stored, and hides it afterwards.
     */
    private void showSearchGuard() {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "SEARCH_RESULT_DOWNLOAD_GUARD"))) {
            mGuard.showGuard();
        } else {
            mGuard.setVisibility(View.GONE);
        }
    }

    /**
     * Needs at least 3 rows. The bubble shows until the to-download key is stored, which
     * onTitleRight does on the first library visit.
     */
    private void showToDownloadGuard() {
        if (mList.size() < 3) {
            return;
        }
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "SEARCH_RESULT_TO_DOWNLOAD_GUARD"))) {
            mSpToDownload.setVisibility(View.VISIBLE);
            mSpToDownload.setTip(getResources().getString(NPFog.d(2124633637)));
            mSpToDownload.hideFr();
            mSpToDownload.setBubbleOrientation(BubbleRelativeLayout.BubbleLegOrientation.TOP_RIGHT);
        } else {
            mSpToDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a tip popup 500 ms later, anchored to view, and only while its key is unset;
     * dismissing it stores the key so it appears once.
     */
    private void showTapBatchDownloadTip(View view, String tip) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity.this, "SEARCH_BATCH_TAP_GUARD"))) {
                    final CustomPopTip2 customPopTip = new CustomPopTip2(SearchResultActivity.this, view);
                    customPopTip.setBubbleBgColor(getResources().getColor(NPFog.d(2125747793))).
                            setTip(tip).
                            setTipColor(getResources().getColor(android.R.color.black)).
                            setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object data) {
                                    customPopTip.dismiss();
                                }
                            }).
                            setListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    SharedPreferencesUtils.setKey(SearchResultActivity.this, "SEARCH_BATCH_TAP_GUARD", "SEARCH_BATCH_TAP_GUARD");
                                }
                            }).showCustomPopTipWithoutTimer(0);
                }
            }
        }, 500);
    }

    /**
     * Records a url_click trace with the result URL, then opens it in the discover browser.
     * Non-result rows are ignored.
     */
    private void toSite(BaseMultiEntity entity) {
        if (entity instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
            Map<String, String> params = new HashMap<>();
            params.put("url", searchResultEntity.getUrl());
            DataTrace.dataTrace(SearchResultActivity.this, "url_click", params);
            IntentHelper.toDiscover(SearchResultActivity.this, searchResultEntity.getUrl());
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        mSearchResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void reSearch() {
        super.reSearch();
        // Retries the last keyword through enterKeyWord2Search, which resets filter, site and
        // page.
        if (!TextUtils.isEmpty(keyWord))
            enterKeyWord2Search(keyWord);
    }

    @Override
    public void onMultiPlaylist(List<LibraryFileItem> embedTrackList, int duration) {

    }

    /**
     * Turns the database playlist item into a MusicItem, adds it to the bound player service,
     * refreshes the mid-layout player and redraws the rows so play state shows.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean load) {
        MusicContent.MusicItem addtemItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation, item.mFormat, item.mState, item.mDate, item.mLive);
        L.e("onNewPlaylistItem", GsonUtils.jsonToString(addtemItem));
        playerService.addMusic(addtemItem, load);
        MidLayoutViewPlus.Instance().refreshStatus(playerService);
        notifySearchResultAdapter();
    }

    @Override
    public void onClearAllPlayMusic() {
        if (!isFinishing())
            mTitle.clearPlay(false);
    }

    /**
     * Queues the item right after the current track, without replacing the playlist.
     */
    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem playItem) {
        MusicContent.MusicItem addtemItem = new MusicContent.MusicItem(playItem.mPlaylistId, playItem.mFileId, playItem.mCoverUrl, playItem.mShowname, "", playItem.mDuration, playItem.getAbsolutePath(), playItem.mSourceUrl, playItem.mVideoUrl, playItem.mMediaUrl, playItem.mMediaLocation, playItem.mFormat, playItem.mState, playItem.mDate);//下一首
        playerService.getPlayList().addToNextPlay(addtemItem);
        notifySearchResultAdapter();
    }

    /**
     * Replaces the whole player list. When it is non-empty, the first track starts on the UI
     * thread and the player screen opens. The playAll guard is cleared even for an empty list, so
     * the button works again.
     */
    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> items) {
        final List<MusicContent.MusicItem> playlist = new ArrayList<>();
        for (DataBaseManager.PlaylistItem item : items) {
            playlist.add(new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation, item.mFormat, item.mState, item.mDate));
        }
        MusicPlayerList.getPlayer().setPlayList(playlist);
        if (playlist.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MusicPlayerList.getPlayer().playByFildId(playlist.get(0).getFileId());
                    notifySearchResultAdapter();
                    IntentHelper.showMusicPlayer(SearchResultActivity.this);
                    DataTrace.dataTrace(SearchResultActivity.this, "search_result_play_all", null);
                    postDelayToast();
                }
            });
        }
        playAll = false;
    }

    @Override
    public void onRemovePlaylistItem(int index, boolean isNew) {

    }

    @Override
    public void onPlaylistMultiRemove(List files) {

    }

    @Override
    protected int getMaxWidth() {
        return (int) getResources().getDimension(2131165792);
    }

    /**
     * The second argument is used as a file id: the row with that id is redrawn alone, and when no
     * row matches, the whole list is redrawn.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object playItem, int progress) {
        if (!isFinishing())
            mTitle.refreshPlayState(playerService, false);
        int playIndex = getPositionByFileId(progress);
        if (playIndex > -1) {
            notifySearchResultAdapterItem(playIndex);
        } else {
            notifySearchResultAdapter();
        }
    }

    private void notifySearchResultAdapterItem(final int playIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchResultAdapter.notifyItemChanged(playIndex);
            }
        });
    }

    private void notifySearchResultAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchResultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only ids above 0 match, so rows that never got a library id are skipped.
     */
    private int getPositionByFileId(int fileId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof SearchResultEntity) {
                SearchResultEntity searchResultEntity = (SearchResultEntity) mList.get(i);
                if (searchResultEntity.getFileId() > 0 && searchResultEntity.getFileId() == fileId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onTitleLeft() {

    }

    /**
     * Index 4 opens the music player and 3 opens the library. On the first library visit after the
     * download guard was seen, the to-download key is stored before showToDownloadGuard runs, so
     * that call hides the bubble.
     */
    @Override
    public void onTitleRight(int index) {
        switch (index) {
            case 4:
                IntentHelper.showMusicPlayer(this);
                break;
            case 3:
                IntentHelper.toLibrary(SearchResultActivity.this);
                if (SharedPreferencesUtils.getKey(SearchResultActivity.this, "SEARCH_RESULT_DOWNLOAD_GUARD").equals("SEARCH_RESULT_DOWNLOAD_GUARD")) {
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity.this, "SEARCH_RESULT_TO_DOWNLOAD_GUARD"))) {
                        SharedPreferencesUtils.setKey(SearchResultActivity.this, "SEARCH_RESULT_TO_DOWNLOAD_GUARD", "SEARCH_RESULT_TO_DOWNLOAD_GUARD");
                        showToDownloadGuard();
                    }
                }
                break;
        }
        hideAssociate();
    }

    /**
     * A suggestion pick writes the text into the title. A YouTube single-and-list URL goes to the
     * search-tip broadcast, without the overlay permission check the editor uses. Any other text
     * searches as a new keyword.
     */
    @Override
    public void onPopItemSelect(int position, Object data) {
        super.onPopItemSelect(position, data);
        if (data instanceof String) {
            String key = (String) data;
            mTitle.setText(key, true);
            if (Platform.isYoutubeSingleAndEntireList(key)) {
                sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_search_tip").putExtra("EXTRA_URL", key));
                return;
            }
            enterKeyWord2Search(key);
        }
    }

    /**
     * Applies only while the download dialog is open. The new folder is stored on the row the
     * dialog waits for, when one exists, and shown in the dialog.
     */
    @Override
    public void onResetLocation(String path, boolean isInside) {
        L.e("onResetLocation", "onResetLocation," + isInside);
        if (!singleDownloadDialog.isShowing())
            return;
        SearchResultEntity data = getByCallBackId(singleDownloadDialog.getCallbackId());
        if (data != null)
            data.setDownloadLocation(path);
        singleDownloadDialog.resetDownloadPath(path);

    }

    /**
     * Every row gets the flag; cateId 2 sets it and any other value clears it.
     */
    public void setSpecialSearch(List<SearchResultEntity> options, int cateId) {
        for (SearchResultEntity option : options) {
            option.setSpecialSearch(cateId == 2);
        }
    }

    @Override
    public void onParabolaEnd() {
        startScaleAnimation(150);
    }

    /**
     * The three added scale steps, 1 to 1.4, 1.4 to 0.6 and 0.6 to 1, have no start offsets, so in
     * an AnimationSet they run together over millis with their scales multiplied. The set does not
     * fill after, so the download button returns to normal size.
     */
    private void startScaleAnimation(long millis) {
        ScaleAnimation mUnProScaleAnimation = new ScaleAnimation(1, 1.0f, 1, 1.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        mUnProScaleAnimation.setRepeatCount(0);
        mUnProScaleAnimation.setFillAfter(true);
        ScaleAnimation mUnProScaleAnimation2 = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mUnProScaleAnimation2.setRepeatCount(0);
        mUnProScaleAnimation2.setFillAfter(true);
        ScaleAnimation mUnProScaleAnimation3 = new ScaleAnimation(1.4f, 0.6f, 1.4f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mUnProScaleAnimation3.setRepeatCount(0);
        mUnProScaleAnimation3.setFillAfter(true);
        ScaleAnimation mUnProScaleAnimation4 = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mUnProScaleAnimation4.setRepeatCount(0);
        mUnProScaleAnimation4.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(mUnProScaleAnimation2);
        animationSet.addAnimation(mUnProScaleAnimation3);
        animationSet.addAnimation(mUnProScaleAnimation4);
        animationSet.setDuration(millis);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectDownloadList.size() > 0) {
                    mShadowLayout.setVisibility(View.GONE);
                } else {
                    mShadowLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLlDownload.startAnimation(animationSet);
        mShadowLayout.setVisibility(View.GONE);
    }

    /**
     * Saves an instagram photo by downloading its thumbnail URL into the local folder. An existing
     * file only gives a toast, and a row whose callback id is above 0 is still downloading, so it
     * is not started twice. The id goes back to -1 on cancel, error or finish, so the photo can be
     * saved again.
     */
    private void downloadInstagramPhoto(SearchResultEntity searchResultEntity) {
        String parentPath = LocalFolderUpgrade.Instance().getLocalDir() + getResources().getString(NPFog.d(2124634006));
        String fileName = getPhotoFileName(searchResultEntity);
        String filePath = parentPath + File.separator + fileName;
        if (FileUtils.exists(filePath)) {
            CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633341)), 2131231266);
            return;
        }
        if (searchResultEntity.getCallbackId() > 0) {
            return;
        }
        int callbackId = HttpEntity.download(this, searchResultEntity.getThumbnail(), parentPath, fileName, 0, new DownloadListener() {

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {

            }

            @Override
            public void onResume(int what) {

            }

            @Override
            public void onCancel(int what) {
                searchResultEntity.setCallbackId(-1);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                searchResultEntity.setCallbackId(-1);
                CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633405)), 2131231266);
            }

            @Override
            public void onFinish(int what, String filePath) {
                // The finished file is registered with system storage so it shows up there.
                FileUtils.addAndUpdate2SystemStorage(filePath);
                searchResultEntity.setCallbackId(-1);
                CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633341)), 2131231266);
            }

            @Override
            public void onPause(int what) {

            }
        });
        searchResultEntity.setCallbackId(callbackId);
    }

    /**
     * Builds "title.ext" and replaces '/' and the file separator with '_', so "a/b" with "jpg"
     * becomes "a_b.jpg" and cannot point into a subfolder.
     */
    private static String getPhotoFileName(SearchResultEntity searchResultEntity) {
        String name = searchResultEntity.getTitle() + "." + searchResultEntity.getExt();
        return name.replace('/', '_').replace(File.separatorChar, '_');
    }

    /**
     * Sends the batch and resets it. For instagram, photos download directly inside
     * getSelectVideoData and the remaining items go out as event 20008, with a toast when none
     * remain. Other sites send event 20007 with the type and quality chosen in the batch dialog.
     * Either way the selection is cleared and the empty record stored.
     */
    public void startBatchDownload() {
        if (StringUtil.isPlatform(mSearchContent, "instagram")) {
            List<SearchResultEntity> list = getSelectVideoData(selectDownloadList, true);
            if (!list.isEmpty()) {
                String batchDownloadJson = LinkConfig.getBatchDownloadJson4Instagram(this, list);
                EventBusManager.sendEvent(new EventBase(20008, batchDownloadJson));
            } else {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633341)), 2131231266);
            }
            clearBatchStatus();
        } else {
            String jsonVal = LinkConfig.getBatchDownloadJson(this, selectDownloadList, batchDownloadDialog.getType(), batchDownloadDialog.getQuality());
            EventBusManager.sendEvent(new EventBase(20007, jsonVal));
            clearBatchStatus();
        }
        updateBatchDownloadRecord();
    }

    /**
     * Keeps flagged entries only. With downloadPhoto true, photos (bit 4) are downloaded here and
     * left out of the result. With false, photos stay in the list like videos.
     */
    private List<SearchResultEntity> getSelectVideoData(List<SearchResultEntity> selectDownloadList, boolean downloadPhoto) {
        List<SearchResultEntity> list = new ArrayList<>();
        for (SearchResultEntity searchResultEntity : selectDownloadList) {
            if (searchResultEntity.isBatchFlag()) {
                if (searchResultEntity.getBit() == 4 && downloadPhoto) {
                    String parentPath = LocalFolderUpgrade.Instance().getLocalDir() + getResources().getString(NPFog.d(2124634006));
                    HttpEntity.download(this, searchResultEntity.getThumbnail(), parentPath, getPhotoFileName(searchResultEntity), 0, new DownloadListener() {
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
                            // count is shared by all photos of a batch, so only the first finished
                            // photo shows the toast; clearBatchStatus resets it.
                            if (count < 1) {
                                CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633341)), 2131231266);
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
                } else
                    list.add(searchResultEntity);
            }
        }
        return list;
    }

    /**
     * Returns flagged entries from the given list that are not yet in selectDownloadList, compared
     * with contains.
     */
    private List<SearchResultEntity> getSelectDownloadFromSearchResults(List<SearchResultEntity> mList) {
        List<SearchResultEntity> list = new ArrayList<>();
        for (SearchResultEntity searchResultEntity : mList) {
            if (searchResultEntity.isBatchFlag() && !selectDownloadList.contains(searchResultEntity))
                list.add(searchResultEntity);
        }
        return list;
    }

    /**
     * Sends one item as a batch download and returns true when nothing was sent. A
     * SearchResultEntity needs audio and uses the app's default quality as "music". Audio and
     * video beans use their format note, and downloadLocation is set on the built entry.
     */
    public boolean batchDownload(final View toastView, Object selectedFormat, OriginDownloadData originDownloadData, String downloadLocation, ParabolaView parabolaView, ViewGroup rlLoading, ViewGroup itemView) {
        String jsonVal = null;
        String videoUrl = null;
        // A null format cannot be downloaded; returning true tells the caller to keep the dialog
        // open.
        if (selectedFormat == null) {
            CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633269)), 2131231266);
            return true;
        } else {
            if (selectedFormat instanceof SearchResultEntity) {
                SearchResultEntity searchResultEntity = (SearchResultEntity) selectedFormat;
                // A search result can only go out as music, so one without audio is refused.
                if (!searchResultEntity.isAudioExist()) {
                    CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124634051)), 2131231266);
                    return true;
                }
                List<SearchResultEntity> list = new ArrayList<>();
                list.add(searchResultEntity);
                videoUrl = searchResultEntity.getUrl();
                String quality1 = LinkApplication.getApplication().getDefaultQuality();
                jsonVal = LinkConfig.getBatchDownloadJson(this, list, "music", quality1);
            } else if (selectedFormat instanceof OriginDownloadData.DataBean.AudiosBean) {
                OriginDownloadData.DataBean.AudiosBean info = (OriginDownloadData.DataBean.AudiosBean) selectedFormat;
                OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
                List<SearchResultEntity> list = new ArrayList<>();
                SearchResultEntity searchResultEntity = new SearchResultEntity(infoBean.getTitle(), infoBean.getThumbnail(), originDownloadData.getSourceUrl(), infoBean.getDuration());
                searchResultEntity.setDownloadLocation(downloadLocation);
                list.add(searchResultEntity);
                videoUrl = searchResultEntity.getUrl();
                String quality1 = info.getFormatNote();
                jsonVal = LinkConfig.getBatchDownloadJson(this, list, "music", quality1);
            } else if (selectedFormat instanceof OriginDownloadData.DataBean.VideosBean) {
                OriginDownloadData.DataBean.VideosBean info = (OriginDownloadData.DataBean.VideosBean) selectedFormat;
                OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
                List<SearchResultEntity> list = new ArrayList<>();
                SearchResultEntity searchResultEntity = new SearchResultEntity(infoBean.getTitle(), infoBean.getThumbnail(), originDownloadData.getSourceUrl(), infoBean.getDuration());
                searchResultEntity.setDownloadLocation(downloadLocation);
                list.add(searchResultEntity);
                videoUrl = searchResultEntity.getUrl();
                String quality1 = info.getFormatNote();
                jsonVal = LinkConfig.getBatchDownloadJson(this, list, "video", quality1);
            }
        }
        final String finalJsonVal = jsonVal;
        // a search result comes without parsed data, so its own url is used then
        if (downloadLimit(jsonVal, originDownloadData != null ? originDownloadData.getSourceUrl() : videoUrl, true)) {
            return true;
        }
        // From a list button, rlLoading is null and the flight goes from a new layer to the title
        // download icon over 600 ms. From the dialog it starts at the item view and lasts 400 ms.
        if (rlLoading == null) {
            L.e("startParabola", "startParabola");
            parabolaView.startParabola(SearchResultActivity.this, parabolaView.createAnimLayout(this), mTitle.getDownload(), 600);
        } else {
            parabolaView.startParabola(this, itemView, rlLoading, 400);
        }
        // 400 ms later, as the flight ends, event 20007 sends the JSON and the guard may show. The
        // quality tip is skipped while the list scrolls or without an anchor view, and appears
        // only until its key is stored on dismiss.
        getBaseHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToDownloadGuard();
                EventBusManager.sendEvent(new EventBase(20007, finalJsonVal));
                if (scrolling)
                    return;
                if (toastView != null)
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(SearchResultActivity.this, "SETTING_QUALITY_TIP"))) {
                        final CustomPopTip customPopTip = new CustomPopTip(SearchResultActivity.this, toastView);
                        customPopTip.setBubbleBgColor(getResources().getColor(NPFog.d(2125747793))).
                                setTip(getResources().getString(NPFog.d(2124633975))).
                                setTipColor(getResources().getColor(android.R.color.black)).
                                setListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        SharedPreferencesUtils.setKey(SearchResultActivity.this, "SETTING_QUALITY_TIP", "SETTING_QUALITY_TIP");
                                    }
                                }).showCustomPopTip();
                    }
            }
        }, 400);
        return false;
    }

    /**
     * Event 10003 refreshes the title play state. 8002 marks the floating player closed by the
     * user, which blocks re-floating until the video row is seen again. 8001 seeks the inline
     * video to the given position. 10004 clears title playback. 40002 replays the last dialog
     * pick.
     */
    @Override
    public void onMessageEvent(EventBase eventBase) {
        super.onMessageEvent(eventBase);
        switch (eventBase.getCode()) {
            case 10003:
                mTitle.refreshPlayState(playerService, false);
                break;
            case 8002:
                floatShow = false;
                closeByUser = true;
                break;
            case 8001:
                if (mSearchResultAdapter.isVideoShow()) {
                    int position = (int) eventBase.getData();
                    mSearchResultAdapter.seekTo(position);
                }
                break;
            case 10004:
                mTitle.clearPlay(true);
                break;
            case 40002:
                setSelectData(selectPosition, selectObj);
                hideDownloadBanner();
                break;
        }
    }

    /**
     * Retry button. With inline playback waiting, the saved row is parsed again. With the download
     * dialog open, a parse script error opens the fix dialog and anything else does nothing.
     * Otherwise a search script error opens the fix dialog, and any other failure repeats the
     * search from the start.
     */
    @Override
    public void onFailedClickListener() {
        if (mSearchResultAdapter.getParseId() != -1) {
            if (mSearchResultAdapter.isVideoShow() && mSearchResultAdapter.getLoadingView() != null && mCurParseEntity != null) {
                mSearchResultAdapter.getLoadingView().showLoading();
                mParseCallbackId = parse(mCurParseEntity.getUrl());
                mCurParseEntity.setCallbackId(mParseCallbackId);
                mSearchResultAdapter.setParseId(mParseCallbackId);
            }
            return;
        }
        if (singleDownloadDialog.isShowing()) {
            if (parseScriptError) {
                showFixScriptDialog();
                return;
            }
        } else {
            if (searchScriptError) {
                showFixScriptDialog();
                return;
            }
            initAndSearch(mFormatUrl, keyWord, true);
        }
    }

    /**
     * Opens the current keyword, here the URL, in the discover browser with auto close, so the
     * user can sign in there.
     */
    @Event(2131297374)
    private void toDiscoverLogin(View view) {
        jumpWithArgs(IntentHelper.dispatch(SearchResultActivity.this, DiscoverActivity.class).
                putExtra("url_extra", keyWord).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
    }

    @Override
    public void onFeedBackClick() {

    }

    @Override
    public void onNoDataClick() {

    }

    @Event(2131296823)
    private void playAll(View view) {
        playAll();
    }

    /**
     * Clears the service playlist and its notification, then asks the database to queue every
     * result row. onPlayAll starts playback and clears the guard.
     */
    public void playAll() {
        if (playAll)
            return;
        playAll = true;
        playerService.clearPlaylist();
        playerService.cancelNotification();
        List<SearchResultEntity> list = getSixSearchResult();
        DataBaseManager.Instance(this).playAllSearchResult(list, 1, this);
    }

    /**
     * Stops the inline video first. While the player list is uninitialised, the row plays at once.
     * When it is already the current track, matched by a file id above 0, only the player screen
     * opens.
     */
    public void playSingleMusic(BaseMultiEntity entity) {
        if (entity instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
            mSearchResultAdapter.playVideo(false);
            if (!playerService.getPlayList().hasInit()) {
                playSingle(searchResultEntity, this);
                return;
            }
            if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == searchResultEntity.getFileId() && searchResultEntity.getFileId() > 0) {
                IntentHelper.showMusicPlayer(this);
            } else {
                playSingle(searchResultEntity, this);
            }
        }
    }

    /**
     * Makes sure the row has a library file id, adds it to the music playlist with this activity
     * as callback, opens the player and shows a toast after 1 s.
     */
    private void playSingle(SearchResultEntity searchResultEntity, Activity activity) {
        if (searchResultEntity.getFileId() <= 0)
            setSearchResultItemFileId(searchResultEntity);
        DataBaseManager.Instance(activity).addToPlaylist(searchResultEntity.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, this);
        DataTrace.dataTrace(this, "search_result_single_play", null);
        IntentHelper.showMusicPlayer(activity);
        postDelayToast();
    }

    private void postDelayToast() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633377)), 2131231266);
            }
        }, 1000);
    }

    @Override
    protected boolean searchAndSetText() {
        return autoSearch;
    }

    /**
     * Despite the name, it returns every result row in mList, with no limit.
     */
    private List<SearchResultEntity> getSixSearchResult() {
        List<SearchResultEntity> list = new ArrayList<>();
        for (BaseMultiEntity entity : mList) {
            if (entity instanceof SearchResultEntity)
                list.add((SearchResultEntity) entity);
        }
        return list;
    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes before autoSearch so the new extras are read; getIntent would otherwise
        // return the old ones.
        super.onNewIntent(intent);
        setIntent(intent);
        autoSearch();
    }

    @Override
    protected void showDownloadNum(int num) {
        super.showDownloadNum(num);
        mTitle.showUnReadMsg(num);
    }

    private void loadBanner() {
    }

    public void hideDownloadBanner() {
    }

    /**
     * With 3 or more rows it picks 0, 1 or 2 at random. Otherwise it returns size - 1, so 2 rows
     * give 1 and an empty list gives -1.
     */
    private int getRandomIndex() {
        int index = 0;
        if (mList.size() >= 3) {
            double i = Math.random();
            index = (int) (i * 3);
        } else {
            index = mList.size() - 1;
        }
        return index;
    }

    /**
     * Until the SEARCH_GUARD key is stored, the slot is 4 when there are more than 4 rows, else
     * the last index, so 3 rows give 2. Afterwards getRandomIndex decides.
     */
    @Override
    protected int getAdvIndex() {
        int index = 0;
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "SEARCH_GUARD"))) {//未新手引导时广告为4
            if (mList.size() > 4)
                index = 4;
            else
                index = mList.size() - 1;
        } else
            index = getRandomIndex();
        return index;
    }

    private void initUpgradeProDialog() {
        if (upgradeProDialog == null) {
            upgradeProDialog = new UpgradeProDialog(this);
        }
        // Submit records the upgrade trace and opens the price page from the app's URL resource.
        upgradeProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                DataTrace.dataTrace(SearchResultActivity.this, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(SearchResultActivity.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void hideInsLoginTip() {
        super.hideInsLoginTip();
        mLlIns.setVisibility(View.GONE);
    }

    /**
     * Applies a picked format only when the position is above 0, the item is not null and the
     * dialog is open.
     */
    public void setSelectData(int position, Object obj) {
        if (position <= 0)
            return;
        if (obj == null)
            return;
        if (!singleDownloadDialog.isShowing())
            return;
        singleDownloadDialog.selectData(position, obj);
    }

    /**
     * A special-search row already holds its download info, so no parse is sent. It gets a local
     * callback id once, and the dialog loads from the row with its download location. True means
     * the row was handled here.
     */
    public boolean DownloadInstagram(SearchResultEntity searchResultEntity) {
        if (searchResultEntity.isSpecialSearch()) {
            searchResultEntity.getDownloadInfo();
            if (searchResultEntity.getCallbackId() <= 0) {
                searchResultEntity.setCallbackId(integer.incrementAndGet());
            }
            singleDownloadDialog.setCallbackId(searchResultEntity.getCallbackId());
            singleDownloadDialog.loadData(searchResultEntity, searchResultEntity.getDownloadLocation(this), true);
            return true;
        }
        return false;
    }

    /**
     * Called after the download limit was passed by watching ads. JSON data closes the download
     * dialog, and 200 ms later the flight runs and the download is sent: event 20005 for one item,
     * or 20007 after clearing the batch when the limit dialog was in batch mode. A toast follows
     * when no video ad was watched. A photo row is saved directly instead.
     */
    @Override
    protected void onDownloadLimitAdsWatched(Object data, String url, boolean isVideoWatched) {
        super.onDownloadLimitAdsWatched(data, url, isVideoWatched);
        if (data instanceof String) {
            final String JsonVal = (String) data;

            if (singleDownloadDialog != null)
                singleDownloadDialog.dismiss();
            PosterHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParabolaBottom.startParabola(SearchResultActivity.this, mParabolaBottom.createAnimLayout(SearchResultActivity.this), mTitle.getDownload());
                    if (!mAdsAndProDialog.isBatch()) {
                        EventBusManager.sendEvent(new EventBase(20005, JsonVal));
                    } else {
                        clearBatchStatus();
                        dimissBatchDownloadDialog();
                        EventBusManager.sendEvent(new EventBase(20007, JsonVal));
                    }
                    if (!isVideoWatched) {
                        CustomToast.showToast(SearchResultActivity.this, getResources().getString(NPFog.d(2124633670)), 2131231266);
                    }
                }
            }, 200);
        } else if (data instanceof SearchResultEntity) {
            SearchResultEntity entity = (SearchResultEntity) data;
            if (entity.getBit() == 4) {
                downloadInstagramPhoto(entity);
            }
        }
    }

}
