/*
 * Runs a paged remote search for a batch link or keyword taken from the launching intent, lists
 * the results with checkboxes, and hands the chosen items to the download pipeline as an event
 * before closing. initEvent binds the views and starts the first query. startSearch normalizes the
 * query and search submits it through LinkMobileUtil; the reply arrives in onSearchResponse and
 * showData parses it. showData appends each page to mBaseMultiEntityList, keeps a trailing footer
 * entry while more pages exist, updates the selected/total counter and decides whether loadMore
 * should fetch the next page at once. The loadMore flag, searchResults and the three selection
 * lists are shared by the adapter callbacks, the scroll listener and the response path.
 */
package com.brinevan.anyvid.view.search.online;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinWhiteView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.BatchProDialog;
import com.brinevan.anyvid.dialog.TimeLimitProDialog;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SearchResults;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.TimeLimitMoreThan60;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.search.adapter.SearchBatchAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.PostHandler;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.belritra.linkutil.callback.OnSearchListener;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.HttpEntity;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.json.JSONObject;

/**
 * Implements three listener interfaces. The title bar and remote-parse callbacks are left empty,
 * so search replies arriving through onSearchResponse drive the whole screen.
 */
public class SearchBatchActivity extends BaseLinkActivity implements CustomTitleSkinWhiteView.TitleListener, OnParseRemoteUrlListener, OnSearchListener {

    private LinearLayout llOption;
    private RecyclerView rvBatch;
    private CheckBox cbIsSelect;
    private TextView tvDataNum;
    private RadioGroup rgMusic;
    private GradientTextSkinView rbOne;
    private GradientTextSkinView rbTwo;
    private GradientTextSkinView rbThree;
    private CustomTextSkinView tvVideoTip;
    private RadioGroup rgVideo;
    private GradientTextSkinView rbFour;
    private GradientTextSkinView rbFive;
    private GradientTextSkinView rbSix;
    private GradientTextSkinView rbSeven;
    /**
     * Request id of the latest search. Any reply carrying a different id belongs to an older query
     * and is dropped. Stays -1 until the first search call returns.
     */
    private int mSearchCallbackId = -1;
    private int currentPage = 1;
    /**
     * Backing list shared with SearchBatchAdapter. Result items use item type 1. While more pages
     * exist, one entry of type 2 sits at the end as the loading footer, and loadMore only proceeds
     * when that footer is the last element.
     */
    private List<BaseMultiEntity> mBaseMultiEntityList;
    private SearchBatchAdapter searchBatchAdapter;
    /**
     * True until the first successful page of a query arrives. showData then empties every list
     * once so the query starts from nothing, and later pages are appended.
     */
    private boolean clear = true;
    /**
     * Guards against overlapping page requests. loadMore sets it before sending, and showData
     * resets it after handling a reply, whether error or success.
     */
    private boolean loadMore;
    /**
     * One-shot flag read by startSearch. When set, the next qualifying query gets the list marker
     * appended and the flag is cleared.
     */
    private boolean belritraList = false;
    /**
     * Most recent parsed page. loadMore reads its next-page URL and token to build the following
     * request.
     */
    private SearchResults searchResults;
    /**
     * Batch kind from the intent. "1" lets auto-loading continue up to scrollLimit items; any
     * other value, including null or empty, stops at scrollLimitKeyword.
     */
    private String mBatchType = "";
    private String mSearchUrl = "";
    /**
     * Query currently being paged. startSearch overwrites it with the normalized URL and loadMore
     * may replace it with the next-page URL, so it does not keep the original intent value.
     */
    private String mSearchContent;
    protected PostHandler handler = new PostHandler();
    /**
     * Quality label and media kind sent with the batch. Both start from the app default in
     * setDefaultQuality and change when a quality button is tapped.
     */
    private String mQuality = "320k";
    private String mType = "music";
    /**
     * selectDownloadList holds the checked items, allDownloadList every item received, and
     * loadDownloadList the items counted against the auto-load limit. The counter text shows
     * selected over all.
     */
    private List<SearchResultEntity> selectDownloadList;
    private List<SearchResultEntity> loadDownloadList;
    private List<SearchResultEntity> allDownloadList;
    /**
     * Auto-load caps: 300 counted items for batch type "1", 20 otherwise. The check runs before a
     * page is added, so the total can overshoot by up to one page.
     */
    private int scrollLimit = 300;
    private int scrollLimitKeyword = 20;
    private CustomTitleSkinWhiteView titleView;
    private BatchProDialog upgradeProDialog;
    /**
     * Makes the limit notice, either the show-all button or a toast, appear at most once per
     * screen.
     */
    private boolean isShowToast = true;
    private LoadingView batchLoadingView;
    private LinearLayout llSelectState;
    private LinearLayout tvDownload;
    private ProgressBar pbLoading;
    private TimeLimitProDialog timeLimitProDialog;
    private TextView tvErrorRefresh;
    private TextView tvShowAll;
    /**
     * Set when the show-all button is tapped. From then on showData keeps fetching until a page
     * reports no next page, ignoring both caps.
     */
    private boolean isShowAll = false;
    /**
     * Quality buttons in display order. The list index is the index passed to setCurrentQuality:
     * 0-2 for audio and 3-6 for video.
     */
    private List<GradientTextSkinView> mRadios;
    /**
     * Set in onDestroy so that loadMore calls still queued on the handler do nothing after the
     * screen is gone.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_batch;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Binds the views, then runs setup in a fixed order. addRadioGroup must come before
     * setDefaultQuality because setCurrentQuality walks mRadios. initAdapter must come before
     * initListener and initSearch because the listeners and the response path use the lists it
     * creates.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Each cast must match the view type declared in the layout, otherwise a
        // ClassCastException is thrown during setup.
        titleView = (CustomTitleSkinWhiteView) findViewById(NPFog.d(2126205960));
        rvBatch = (RecyclerView) findViewById(NPFog.d(2126206125));
        cbIsSelect = (CheckBox) findViewById(NPFog.d(2126206801));
        tvDataNum = (TextView) findViewById(NPFog.d(2126205896));

        llOption = (LinearLayout) findViewById(NPFog.d(2126206426));
        rgMusic = (RadioGroup) findViewById(NPFog.d(2126206231));
        rbOne = (GradientTextSkinView) findViewById(NPFog.d(2126206232));
        rbTwo = (GradientTextSkinView) findViewById(NPFog.d(2126206238));
        rbThree = (GradientTextSkinView) findViewById(NPFog.d(2126206237));
        tvVideoTip = (CustomTextSkinView) findViewById(NPFog.d(2126205756));
        rgVideo = (RadioGroup) findViewById(NPFog.d(2126206186));
        rbFour = (GradientTextSkinView) findViewById(NPFog.d(2126206213));
        rbFive = (GradientTextSkinView) findViewById(NPFog.d(2126206212));
        rbSix = (GradientTextSkinView) findViewById(NPFog.d(2126206235));
        rbSeven = (GradientTextSkinView) findViewById(NPFog.d(2126206234));
        tvDownload = (LinearLayout) findViewById(NPFog.d(2126205891));
        pbLoading = (ProgressBar) findViewById(NPFog.d(2126206242));
        tvErrorRefresh = (TextView) findViewById(NPFog.d(2126205904));
        tvShowAll = (TextView) findViewById(NPFog.d(2126205810));
        batchLoadingView = (LoadingView) findViewById(NPFog.d(2126206845));
        llSelectState = (LinearLayout) findViewById(NPFog.d(2126206379));

        // When the screen draws under the status bar, this pads the title bar by the status bar
        // height so it is not covered.
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, titleView.getTitleBar());
        }

        titleView.setTitleListener(this);
        titleView.setTitle(getString(NPFog.d(2124633955)));
        // Registers this activity as the receiver of search replies. Without it, onSearchResponse
        // is never called.
        LinkMobileUtil.get().setSearchListener(this);

        initUpgradeProDialog();
        initTimeLimitDialog();
        addRadioGroup();
        setDefaultQuality();
        initAdapter();
        initListener();
        initSearch();
    }

    /**
     * Order matters: positions 0 to 6 must line up with the indexes used by the click handlers and
     * returned by getDefaultIndex.
     */
    private void addRadioGroup() {
        mRadios = new ArrayList<>();
        mRadios.add(rbOne);
        mRadios.add(rbTwo);
        mRadios.add(rbThree);
        mRadios.add(rbFour);
        mRadios.add(rbFive);
        mRadios.add(rbSix);
        mRadios.add(rbSeven);
    }

    /**
     * Creates the four lists before the adapter, so SearchBatchAdapter wraps the same
     * mBaseMultiEntityList instance that showData later mutates.
     */
    private void initAdapter() {
        mBaseMultiEntityList = new ArrayList<>();
        selectDownloadList = new ArrayList<>();
        loadDownloadList = new ArrayList<>();
        allDownloadList = new ArrayList<>();

        searchBatchAdapter = new SearchBatchAdapter(rvBatch, mBaseMultiEntityList);
        rvBatch.setLayoutManager(new CustomLinearLayoutManager(this));
        rvBatch.setAdapter(searchBatchAdapter);

        // Keeps selectDownloadList in step with the per-row checkboxes. The contains checks avoid
        // duplicates and rely on SearchResultEntity equality. The entity's own selected flag is
        // updated so that rebinding shows the right state.
        searchBatchAdapter.setSearchBatchItemCheckListener(new SearchBatchAdapter.SearchBatchItemCheckListener() {
            @Override
            public void onSearchBatchItemCheckListener(SearchResultEntity searchResultEntity, boolean isChecked) {
                if (isChecked) {
                    if (!selectDownloadList.contains(searchResultEntity)) {
                        selectDownloadList.add(searchResultEntity);
                    }
                } else {
                    if (selectDownloadList.contains(searchResultEntity)) {
                        selectDownloadList.remove(searchResultEntity);
                    }
                }
                searchResultEntity.setSelected(isChecked);
                searchBatchAdapter.notifyDataSetChanged();

                // Counter text such as "(3/40)" means 3 items checked out of 40 received.
                setColoredText(tvDataNum, "(" + selectDownloadList.size() + "/" + allDownloadList.size() + ")");
                // Download stays enabled only while at least one item is checked.
                if (selectDownloadList.size() > 0) {
                    tvDownload.setEnabled(true);
                    tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                } else {
                    tvDownload.setEnabled(false);
                    tvDownload.setBackground(getResources().getDrawable(NPFog.d(2126141336)));
                }
            }
        });
    }

    private void initListener() {
        cbIsSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a touch, so checkbox changes made in code do not
                // reset the selection.
                if (buttonView.isPressed()) {
                    searchBatchAdapter.setAllSelect(isChecked);
                    // Rebuilds the selection from scratch: checking copies every received item,
                    // and unchecking leaves it empty.
                    selectDownloadList.clear();
                    if (isChecked) {
                        selectDownloadList.addAll(allDownloadList);
                        tvDownload.setEnabled(true);
                        tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                    } else {
                        tvDownload.setEnabled(false);
                        tvDownload.setBackground(getResources().getDrawable(NPFog.d(2126141336)));
                    }
                    setColoredText(tvDataNum, "(" + selectDownloadList.size() + "/" + allDownloadList.size() + ")");
                }
            }
        });

        // Prefetches when the last fully visible row reaches the middle of the list. Example: 40
        // items plus the footer give size 41, so position 20 triggers. Each scroll event may post
        // another runnable; after the first one runs, loadMore is true and the rest return at
        // once.
        rvBatch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager linearLayoutManager = (CustomLinearLayoutManager) rvBatch.getLayoutManager();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // Both positions are -1 while no row is fully visible, for example during
                    // layout, so nothing is scheduled then.
                    if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
                        if (lastVisibleItemPosition >= (mBaseMultiEntityList.size() / 2)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMore();
                                }
                            }, 200);
                        }
                    }
                }
            }
        });
        // Retry. With nothing loaded, the original intent query is rerun; otherwise the next page
        // is requested. The counter is hidden and the controls stay disabled until showData
        // handles the reply.
        tvErrorRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseMultiEntityList.isEmpty()) {
                    initSearch();
                } else {
                    loadMore();
                }
                tvErrorRefresh.setVisibility(View.GONE);
                tvShowAll.setVisibility(View.GONE);
                tvDataNum.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);
                cbIsSelect.setEnabled(false);
                tvDownload.setEnabled(false);
                tvDownload.setBackground(getResources().getDrawable(NPFog.d(2126141336)));
            }
        });
        // Lifts the auto-load limit. loadMore starts the next page, and isShowAll makes showData
        // keep going until the last page. The reply is delivered later through the listener, so
        // setting the flag after the call still takes effect.
        tvShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
                isShowAll = true;
                tvShowAll.setVisibility(View.GONE);
                tvErrorRefresh.setVisibility(View.GONE);
                tvDataNum.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
                cbIsSelect.setEnabled(false);
                tvDownload.setEnabled(false);
                tvDownload.setBackground(getResources().getDrawable(NPFog.d(2126141336)));
            }
        });
        // Each quality button passes its label and its position in mRadios. The first three set
        // the kind to music and the last four set it to video.
        rbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("320k", 0);
                mType = "music";
            }
        });

        rbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("192k", 1);
                mType = "music";
            }
        });

        rbThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("128k", 2);
                mType = "music";
            }
        });

        rbFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("1080p", 3);
                mType = "video";
            }
        });

        rbFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("720p", 4);
                mType = "video";
            }
        });

        rbSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("480p", 5);
                mType = "video";
            }
        });

        rbSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentQuality("360p", 6);
                mType = "video";
            }
        });
        // For non-pro users, three checks run in order before anything is queued. The number
        // selected must not exceed the remaining download count, no item may be longer than 60
        // minutes, and downloadLimitBatch must return false for every URL. A failed check shows a
        // dialog or toast and returns with the selection intact. Pro users go straight to
        // startBatchDownload.
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectDownloadList != null && selectDownloadList.size() > 0) {
                    if (!LinkApplication.getApplication().isPro()) {
                        if (selectDownloadList.size() > DownloadLimit.getInstance().getRestDownloadCount()) {
                            if (!upgradeProDialog.isShowing()) {
                                upgradeProDialog.showUpgradeProDialog();
                            }
                            return;
                        }
                        if (selectDownloadList.size() > 0) {
                            for (int i = 0; i < selectDownloadList.size(); i++) {
                                // Items without a duration are not checked against the 60-minute
                                // limit.
                                if (!TextUtils.isEmpty(selectDownloadList.get(i).getDuration()) && TimeLimitMoreThan60.isGreaterThan60Minutes(selectDownloadList.get(i).getDuration())) {
                                    if (!timeLimitProDialog.isShowing()) {
                                        timeLimitProDialog.show();
                                    }
                                    return;
                                }
                            }
                            for (int k = 0; k < selectDownloadList.size(); k++) {
                                if (downloadLimitBatch(selectDownloadList.get(k).getUrl())) {
                                    CustomToast.showToast(SearchBatchActivity.this, getResources().getString(NPFog.d(2124633793)), R.drawable.ic_down_alert);
                                    return;
                                }
                            }
                        }

                    }
                    // The batch is handed off as an event, so the screen can close right away.
                    startBatchDownload();
                    finish();
                    Log.d("hkjhajkhfkjhkj", "onClick: " + selectDownloadList.size());
                }
            }
        });
    }

    /**
     * Reads the query and batch kind from the intent. If the URL extra is missing, key.trim() in
     * startSearch throws; the exception is caught there and no request is sent.
     */
    private void initSearch() {
        mSearchContent = getIntent().getStringExtra("EXTRA_BATCH_URL");
        mBatchType = getIntent().getStringExtra("EXTRA_BATCH_URL_TYPE");
        Log.d("jshfsjkhfsjk", "initSearch: " + mSearchContent);
        startSearch(mSearchContent);
    }


    /**
     * Ignores replies to superseded requests, then requires the URL actually sent to equal the
     * current query before parsing.
     */
    @Override
    public void onSearchResponse(int callbackId, int rcode, String responseJson) {
        if (mSearchCallbackId != callbackId) {
            return;
        }
        // TikTok URLs are rewritten before searching, so they skip the URL match
        if (!StringUtil.isPlatform(mSearchUrl, "tiktok") && !mSearchUrl.equals(mSearchContent)) {
            return;
        }
        showData(responseJson);

    }

    /**
     * Parses one search reply, appends its items and footer, updates the selection and counter,
     * and then decides whether to request the next page right away. Paths that return from inside
     * the try skip the final block, so the buttons and the loadMore flag stay as they were set
     * earlier.
     */
    private void showData(String responseJson) {
        try {
            JSONObject response = new JSONObject(responseJson);

            // Error "20002" is dropped without any UI change, and the progress bar keeps showing.
            if (response.has("code")) {
                JSONObject subObj = response.getJSONObject("code");
                String error = subObj.optString("error");

                if (error.equalsIgnoreCase("20002")) {
                    return;
                }

                // Error "10003" with a redirect_url, for facebook.com or youtube.com content,
                // opens the redirect in DiscoverActivity with the auto-close flag. Other 10003
                // replies fall through to the generic error handling below.
                if (error.equalsIgnoreCase("10003")) {
                    if (subObj.has("redirect_url") && StringUtil.isPlatform(mSearchContent, "facebook.com")) {
                        String finialUrl = subObj.getString("redirect_url");
                        jumpWithArgs(IntentHelper.dispatch(this, DiscoverActivity.class).putExtra("url_extra", finialUrl).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;
                    } else if (subObj.has("redirect_url") && StringUtil.isPlatform(mSearchContent, "youtube.com")) {
                        String finialUrl = subObj.getString("redirect_url");
                        jumpWithArgs(IntentHelper.dispatch(this, DiscoverActivity.class).putExtra("url_extra", finialUrl).putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
                        return;
                    }
                }
                // Any code other than "0000" shows the retry text and clears the in-flight flag.
                // "10002" also re-enables select-all and download so that already loaded items
                // stay usable.
                if (!error.equalsIgnoreCase("0000")) {
                    if (error.equalsIgnoreCase("10002")) {
                        cbIsSelect.setEnabled(true);
                        tvDownload.setEnabled(true);
                        tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                    }
                    loadMore = false;
                    pbLoading.setVisibility(View.GONE);
                    tvErrorRefresh.setVisibility(View.VISIBLE);
                    tvShowAll.setVisibility(View.GONE);
                    tvDataNum.setVisibility(View.VISIBLE);
                    return;
                } else {
                    tvErrorRefresh.setVisibility(View.GONE);
                }
            }

            // A reply without a code object makes getJSONObject throw here, which ends in the
            // catch block below.
            if (response.getJSONObject("code").optString("error").equalsIgnoreCase("0000")) {
                if (response.has("data")) {

                    String dataJson = response.getString("data");
                    new SearchResults();
                    // On the first successful page of a query, drops anything left from before and
                    // scrolls to the top.
                    if (clear) {
                        clearData();
                        clear = false;
                    }
                    searchResults = (SearchResults) GsonUtils.jsonToObject(dataJson, SearchResults.class);

                    // Removes the previous footer so new items are appended after the real
                    // results. A new footer is added below if more pages exist.
                    int loadingIndex = searchBatchAdapter.getIndex(2);
                    if (loadingIndex != -1) {
                        mBaseMultiEntityList.remove(loadingIndex);
                    }
                    // An empty page ends paging. With nothing shown, the no-data view appears;
                    // otherwise the footer spinner stops and the controls come back.
                    if (searchResults == null || searchResults.getItems() == null || searchResults.getItems().isEmpty()) {
                        if (searchBatchAdapter.getData().isEmpty()) {
                            showNoData();
                        } else {
                            searchBatchAdapter.notifyDataSetChanged();
                            searchBatchAdapter.searchMore(false);
                            loadMore = false;
                            pbLoading.setVisibility(View.GONE);
                            tvDataNum.setVisibility(View.VISIBLE);
                            cbIsSelect.setEnabled(true);
                            if (!selectDownloadList.isEmpty()) {
                                tvDownload.setEnabled(true);
                                tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                            }
                        }
                        return;
                    }
                    batchLoadingView.setVisibility(View.GONE);
                    // Copies the page-level audio and video availability onto each item before it
                    // is added.
                    setExists(searchResults.getItems(), searchResults.audioExists(), searchResults.videoExists());
                    mBaseMultiEntityList.addAll(searchResults.getItems());
                    allDownloadList.addAll(searchResults.getItems());
                    // New items join the selection only while select-all is checked. When it is
                    // unchecked, the selection is emptied.
                    if (isShowAll) {
                        if (cbIsSelect.isChecked()) {
                            selectDownloadList.addAll(searchResults.getItems());
                        } else {
                            selectDownloadList.clear();
                        }
                    } else {
                        // Batch type "1" counts pages toward scrollLimit (300). Example: with 280
                        // counted and a page of 50, 280 < 300, so the page is counted and the
                        // total becomes 330. Later pages are no longer counted but can still join
                        // the selection.
                        if (!TextUtils.isEmpty(mBatchType)) {
                            if ("1".equals(mBatchType)) {
                                if (loadDownloadList.size() < scrollLimit) {
                                    loadDownloadList.addAll(searchResults.getItems());
                                    if (cbIsSelect.isChecked()) {
                                        selectDownloadList.addAll(searchResults.getItems());
                                    } else {
                                        selectDownloadList.clear();
                                    }
                                } else {
                                    if (cbIsSelect.isChecked()) {
                                        selectDownloadList.addAll(searchResults.getItems());
                                    }
                                }
                            } else {
                                // Any other batch type uses scrollLimitKeyword (20), so a first
                                // page of 20 items reaches the limit at once.
                                if (loadDownloadList.size() < scrollLimitKeyword) {
                                    if (cbIsSelect.isChecked()) {
                                        selectDownloadList.addAll(searchResults.getItems());
                                    } else {
                                        selectDownloadList.clear();
                                    }
                                    loadDownloadList.addAll(searchResults.getItems());
                                } else {
                                    if (cbIsSelect.isChecked()) {
                                        selectDownloadList.addAll(searchResults.getItems());
                                    }
                                }
                            }
                        } else {
                            // With no batch type, the keyword limit of 20 applies as well.
                            if (loadDownloadList.size() < scrollLimitKeyword) {
                                if (cbIsSelect.isChecked()) {
                                    selectDownloadList.addAll(searchResults.getItems());
                                } else {
                                    selectDownloadList.clear();
                                }
                                loadDownloadList.addAll(searchResults.getItems());
                            } else {
                                if (cbIsSelect.isChecked()) {
                                    selectDownloadList.addAll(searchResults.getItems());
                                }
                            }
                        }
                    }
                    // Marks the new items as result rows and sets their checked state from
                    // select-all, so they render consistently with the selection list.
                    setSearchResultType(searchResults.getItems(), 1);
                    // item type 2 is the "loading more" footer
                    if (mBaseMultiEntityList.get(mBaseMultiEntityList.size() - 1).getItemType() != 2) {
                        // Any of three signals counts as another page: the next-page boolean, a
                        // token, or a next-page URL. loadMore later uses the URL or token to build
                        // the request.
                        if (searchResults.isIs_next_page() || !TextUtils.isEmpty(searchResults.getNextPageToken()) || !TextUtils.isEmpty(searchResults.getNextPage())) {
                            currentPage++;
                            mBaseMultiEntityList.add(new BaseMultiEntity(2));
                        }
                    }
                    setColoredText(tvDataNum, "(" + selectDownloadList.size() + "/" + allDownloadList.size() + ")");
                    searchBatchAdapter.searchMore(false);
                }
            }
            // cate_id 2 marks every item of this page as special. A missing cate_id reads as 0.
            if (response.has("code")) {
                int cateId = response.getJSONObject("code").optInt("cate_id");
                setSpecialSearch(searchResults.getItems(), cateId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("hsfkjhsjkhfsjkhfjks 1", "startSearch: " + e.getMessage());
            if (mBaseMultiEntityList.isEmpty()) {
                showNoData();
            } else {
                searchBatchAdapter.searchMore(false);
            }
        }
        // Releases the in-flight guard, then picks the next step. Outside show-all mode, type "1"
        // keeps chaining loadMore while fewer than 300 items are counted and the page says more
        // exist, and reaching the cap reveals the show-all button once. Other types never
        // auto-chain and show a one-time toast once 20 items are counted and more exist. In
        // show-all mode, paging continues until a page reports no next page.
        loadMore = false;
        if (!isShowAll) {
            if (!TextUtils.isEmpty(mBatchType)) {
                if ("1".equals(mBatchType)) {
                    // An empty list is left untouched here; the no-data path already handled it.
                    if (mBaseMultiEntityList != null && mBaseMultiEntityList.size() > 0) {
                        // Only the next-page boolean drives the chain here. A page that signals
                        // more only through a token or URL gets a footer but does not auto-load.
                        if (searchResults != null && searchResults.isIs_next_page()) {
                            if (loadDownloadList != null && loadDownloadList.size() < scrollLimit) {
                                // The controls stay disabled while the chain runs, so the
                                // selection cannot change between pages. Example: pages of 50
                                // items chain six times, reaching 300 counted, and then stop.
                                pbLoading.setVisibility(View.VISIBLE);
                                tvDataNum.setVisibility(View.VISIBLE);
                                cbIsSelect.setEnabled(false);
                                tvDownload.setEnabled(false);
                                Log.d("shjkfhskjhfkj 5", "onSearchBatchItemCheckListener: 执行了这里了");
                                tvDownload.setBackground(getResources().getDrawable(R.drawable.content_button_disable_shape));
                                loadMore();
                            } else {
                                // The show-all button appears only the first time the cap is hit
                                // with more pages left.
                                if (searchResults != null && searchResults.isIs_next_page()) {
                                    if (loadDownloadList != null && loadDownloadList.size() >= scrollLimit) {
                                        if (isShowToast) {
                                            isShowToast = false;
                                            tvShowAll.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                pbLoading.setVisibility(View.GONE);
                                tvDataNum.setVisibility(View.VISIBLE);
                                cbIsSelect.setEnabled(true);
                                tvDownload.setEnabled(true);
                                tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                            }
                        } else {
                            pbLoading.setVisibility(View.GONE);
                            tvDataNum.setVisibility(View.VISIBLE);
                            cbIsSelect.setEnabled(true);
                            tvDownload.setEnabled(true);
                            tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                        }
                    }
                } else {
                    // Batch types other than "1" do not chain. The toast tells the user more
                    // results exist, once 20 items are counted.
                    if (searchResults != null && searchResults.isIs_next_page()) {
                        if (loadDownloadList != null && loadDownloadList.size() >= scrollLimitKeyword) {
                            if (isShowToast) {
                                isShowToast = false;
                                CustomToast.showToast(this, getString(NPFog.d(2124633343)), R.drawable.ic_down_alert);
                            }
                        }
                    }
                    pbLoading.setVisibility(View.GONE);
                    tvDataNum.setVisibility(View.VISIBLE);
                    cbIsSelect.setEnabled(true);
                    Log.d("shjkfhskjhfkj 9", "onSearchBatchItemCheckListener: " + selectDownloadList.size());
                    // Download is enabled only with a non-empty selection, since select-all may be
                    // off.
                    if (selectDownloadList != null && selectDownloadList.size() > 0) {

                        tvDownload.setEnabled(true);
                        tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                    } else {
                        tvDownload.setEnabled(false);
                        Log.d("shjkfhskjhfkj 6", "onSearchBatchItemCheckListener: 执行了这里了");
                        tvDownload.setBackground(getResources().getDrawable(R.drawable.content_button_disable_shape));
                    }
                }
            } else {
                if (searchResults != null && searchResults.isIs_next_page()) {
                    if (loadDownloadList != null && loadDownloadList.size() >= scrollLimitKeyword) {
                        if (isShowToast) {
                            isShowToast = false;
                            CustomToast.showToast(this, getString(NPFog.d(2124633343)), R.drawable.ic_down_alert);
                        }
                    }
                }
                pbLoading.setVisibility(View.GONE);
                tvDataNum.setVisibility(View.VISIBLE);
                cbIsSelect.setEnabled(true);
                Log.d("shjkfhskjhfkj 9", "onSearchBatchItemCheckListener: " + selectDownloadList.size());
                if (selectDownloadList != null && selectDownloadList.size() > 0) {

                    tvDownload.setEnabled(true);
                    tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                } else {
                    tvDownload.setEnabled(false);
                    Log.d("shjkfhskjhfkj 6", "onSearchBatchItemCheckListener: 执行了这里了");
                    tvDownload.setBackground(getResources().getDrawable(R.drawable.content_button_disable_shape));
                }
            }

        } else {
            // Show-all mode stops only on a page whose next-page boolean is false. Otherwise it
            // requests the next page at once with the controls disabled.
            if (searchResults != null && !searchResults.isIs_next_page()) {
                pbLoading.setVisibility(View.GONE);
                tvDataNum.setVisibility(View.VISIBLE);
                cbIsSelect.setEnabled(true);
                if (selectDownloadList != null && selectDownloadList.size() > 0) {
                    tvDownload.setEnabled(true);
                    tvDownload.setBackground(ContextCompat.getDrawable(SearchBatchActivity.this, R.drawable.content_button_shape));
                } else {
                    tvDownload.setEnabled(false);
                    Log.d("shjkfhskjhfkj 7", "onSearchBatchItemCheckListener: 执行了这里了");
                    tvDownload.setBackground(getResources().getDrawable(R.drawable.content_button_disable_shape));
                }
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                tvDataNum.setVisibility(View.VISIBLE);
                cbIsSelect.setEnabled(false);
                tvDownload.setEnabled(false);
                Log.d("shjkfhskjhfkj 8", "onSearchBatchItemCheckListener: 执行了这里了");
                tvDownload.setBackground(getResources().getDrawable(R.drawable.content_button_disable_shape));
                loadMore();
            }

        }


    }

    /**
     * Replaces the list with the no-data message and hides the selection state bar.
     */
    private void showNoData() {
        batchLoadingView.setVisibility(View.VISIBLE);
        batchLoadingView.showNoData();
        batchLoadingView.showFirstTip(getResources().getString(NPFog.d(2124633450)));
        batchLoadingView.showSecondTip("");
        llSelectState.setVisibility(View.GONE);
    }

    /**
     * Remote parse results are not used by this screen; only search replies drive it.
     */
    @Override
    public void onParseRemoteResponse(int callbackId, int rcode, String responseJson) {

    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int resId) {

    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }


    /**
     * Reuses an existing dialog if one is present. Confirming records a trace event and opens the
     * pricing page.
     */
    private void initUpgradeProDialog() {
        if (upgradeProDialog == null) {
            upgradeProDialog = new BatchProDialog(this);
        }
        upgradeProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... args) {
                DataTrace.dataTrace(SearchBatchActivity.this,
                        "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(SearchBatchActivity.this,
                        LinkApplication.getApplication().makeEntireUrl(R.string.url_price), "", "", 2);
            }
        });
    }

    /**
     * Same flow as the upgrade dialog, used when a selected item is longer than 60 minutes.
     */
    private void initTimeLimitDialog() {
        if (timeLimitProDialog == null) {
            timeLimitProDialog = new TimeLimitProDialog(this);
        }
        timeLimitProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... args) {
                DataTrace.dataTrace(SearchBatchActivity.this,
                        "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(SearchBatchActivity.this,
                        LinkApplication.getApplication().makeEntireUrl(R.string.url_price), "", "", 2);
            }
        });
    }

    /**
     * Maps the saved default quality to a button index and sets mType. Matching ignores case, so
     * "320k" hits the first branch. 2160p and 1440p map to the 1080p button (3), and any unknown
     * value falls back to video and the 360p button (6).
     */
    private int getDefaultIndex(String currentQuality) {
        if (currentQuality.equalsIgnoreCase("320K")) {
            mType = "music";
            return 0;
        } else if (currentQuality.equalsIgnoreCase("192K")) {
            mType = "music";
            return 1;
        } else if (currentQuality.equalsIgnoreCase("128K")) {
            mType = "music";
            return 2;
        } else if (currentQuality.equalsIgnoreCase("2160p")) {
            mType = "video";
            return 3;
        } else if (currentQuality.equalsIgnoreCase("1440p")) {
            mType = "video";
            return 3;
        } else if (currentQuality.equalsIgnoreCase("1080p")) {
            mType = "video";
            return 3;
        } else if (currentQuality.equalsIgnoreCase("720p")) {
            mType = "video";
            return 4;
        } else if (currentQuality.equalsIgnoreCase("480p")) {
            mType = "video";
            return 5;
        } else if (currentQuality.equalsIgnoreCase("360p")) {
            mType = "video";
            return 6;
        } else {
            mType = "video";
            return 6;
        }
    }

    /**
     * Highlights the button at index i with the theme's primary color and greys the others, then
     * stores the quality. 240p is stored as 360p, and 2160p or 1440p as 1080p. Example: a default
     * of "2160p" gets index 3 and mQuality "1080p"; an unlisted value like "144p" highlights index
     * 6 but is stored unchanged.
     */
    private void setCurrentQuality(String s, int i) {
        int color = ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.colorPrimary);
        for (int k = 0; k < mRadios.size(); k++) {
            GradientTextSkinView radioButton = mRadios.get(k);
            if (i == k) {
                radioButton.setGradientColor(color);
                radioButton.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                radioButton.setGradientColor(getResources().getColor(NPFog.d(2125747864)));
                radioButton.setTextColor(getResources().getColor(NPFog.d(2125748035)));
            }
        }
        if (s.equalsIgnoreCase("240p")) {
            mQuality = "360p";
        } else if (s.equalsIgnoreCase("2160p")) {
            mQuality = "1080p";
        } else if (s.equalsIgnoreCase("1440p")) {
            mQuality = "1080p";
        } else {
            mQuality = s;
        }
    }

    /**
     * Needs mRadios to be filled by addRadioGroup first, since setCurrentQuality iterates it.
     */
    public void setDefaultQuality() {
        mQuality = LinkApplication.getApplication().getDefaultQuality();
        int defaultIndex = getDefaultIndex(mQuality);
        setCurrentQuality(mQuality, defaultIndex);
    }


    /**
     * Sets each item's row type and copies the current select-all state onto it.
     */
    private void setSearchResultType(List<SearchResultEntity> searchResultEntityList, int type) {
        for (SearchResultEntity searchResultEntity : searchResultEntityList) {
            searchResultEntity.setItemType(type);
            searchResultEntity.setSelected(cbIsSelect.isChecked());
        }
    }

    /**
     * Empties all four lists and scrolls to the top before the first page of a new query is added.
     */
    public void clearData() {

        selectDownloadList.clear();
        loadDownloadList.clear();
        mBaseMultiEntityList.clear();
        allDownloadList.clear();
        rvBatch.scrollToPosition(0);
    }


    /**
     * Requests the next page only when the screen is alive, no request is in flight and the footer
     * is the last list entry. Sources are tried in order. A next-page URL replaces mSearchContent.
     * For a URL that LinkMobileUtil treats as a search list, the token is appended. Otherwise a
     * token is appended if present, or else the next-page URL is used.
     */
    public void loadMore() {
        if (isDestroyed) {
            return;
        }
        // The footer check also keeps the final page from triggering another request, since no
        // footer is added when no more pages exist.
        if (!loadMore) {
            if (mBaseMultiEntityList.get(mBaseMultiEntityList.size() - 1).getItemType() != 2) {
                return;
            }
            loadMore = true;
            // Shows the footer spinner while the page loads.
            searchBatchAdapter.searchMore(true);
            if (!TextUtils.isEmpty(searchResults.getNextPage())) {
                mSearchContent = searchResults.getNextPage();
                startSearch(mSearchContent);
            } else if (LinkMobileUtil.get().isSearchlistUrl(mSearchContent)) {
                startSearch(mSearchContent + "&token=" + searchResults.getNextPageToken());

                Log.d("shjkhfjkshkfjsh 2", "loadMore: " + mSearchContent);
            } else {
                Log.d("shjkhfjkshkfjsh", "loadMore: 执行到这里了 3");
                if (searchResults != null && !TextUtils.isEmpty(searchResults.getNextPageToken())) {
                    startSearch(mSearchContent + "&token=" + searchResults.getNextPageToken());
                } else {
                    if (searchResults != null && !TextUtils.isEmpty(searchResults.getNextPage())) {
                        mSearchContent = searchResults.getNextPage();
                        startSearch(mSearchContent);
                    }
                }
            }
        }


    }


    /**
     * Normalizes the query before sending it. TikTok links are rewritten, and the BelriTraSearch
     * flag is appended at most once. The BelriTraList flag applies to one search only, because
     * belritraList is reset after use.
     */
    public void startSearch(String key) {
        try {
            // Trims the query. Tiktok links are converted by StringUtil.getTiktokVideoStr before
            // any marker is added.
            mSearchUrl = key.trim();
            if (StringUtil.isPlatform(mSearchUrl, "tiktok")) {
                mSearchUrl = StringUtil.getTiktokVideoStr(mSearchUrl);
            }
            // The contains check stops the marker from being added a second time when a paged
            // query, which already carries it, passes through here.
            if (StringUtil.belriTraSearchNew(mSearchUrl) && !mSearchUrl.contains("&BelriTraSearch=1")) {
                mSearchUrl = mSearchUrl.concat("&BelriTraSearch=1");
            }
            if (belritraList) {
                if (StringUtil.belriTraSearchNew(mSearchUrl) && !mSearchUrl.contains("&BelriTraList=1")) {
                    mSearchUrl = mSearchUrl.concat("&BelriTraList=1");
                }
                belritraList = false;
            }
            // Stores exactly what is sent, which is what onSearchResponse compares against.
            mSearchContent = mSearchUrl;
            L.e("startSearch", mSearchUrl + ",");
            // The returned id identifies this request, and replies to earlier requests are dropped
            // from now on.
            mSearchCallbackId = search(mSearchUrl);
        } catch (Exception e) {
            // Any failure, such as a null key, is logged and leaves the previous request id in
            // place.
            e.printStackTrace();
            Log.d("hsfkjhsjkhfsjkhfjks", "startSearch: " + e.getMessage());
        }

    }

    /**
     * Attaches the cookies stored for this URL, submits the trimmed key, and returns the request
     * id that the reply will carry.
     */
    public int search(String key) {
        String cookie = CookiesManagerUtils.getCookiesByUrl(key, this);
        L.e("search", "" + cookie);
        int rId = LinkMobileUtil.get().search(key.trim(), cookie);
        L.e("search", rId + ",\t" + key.trim());
        return rId;

    }

    /**
     * Only cate_id 2 sets the special flag; every other value clears it on each item.
     */
    public void setSpecialSearch(List<SearchResultEntity> searchResultEntityList, int cate_id) {
        for (SearchResultEntity searchResultEntity : searchResultEntityList) {
            searchResultEntity.setSpecialSearch(cate_id == 2);
        }
    }

    /**
     * Builds the download JSON without starting direct downloads: with isDownloand false,
     * getSelectVideoData keeps every selected item. Instagram content uses its own format and
     * yields an empty string plus a toast when nothing is left. Other content uses the chosen type
     * and quality.
     */
    private String getBatchDownloadData() {
        String downloadJson = "";
        if (StringUtil.isPlatform(mSearchContent, "instagram")) {
            List<SearchResultEntity> batchDownloadList = getSelectVideoData(selectDownloadList, false);
            if (!batchDownloadList.isEmpty()) {
                downloadJson = LinkConfig.getBatchDownloadJson4Instagram(this, batchDownloadList);
            } else {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633341)), R.drawable.ic_down_alert);
                downloadJson = "";
            }
        } else {
            downloadJson = LinkConfig.getBatchDownloadJson(this, selectDownloadList, mType, mQuality);
        }
        return downloadJson;
    }

    /**
     * Sends the selection as event 20007 with mType and mQuality. For instagram content, it first
     * starts direct downloads for bit-4 items and sends the rest as event 20008; that event is
     * skipped when no item is left. clearBatchStatus then empties the selection and resets the
     * toast counter.
     */
    public void startBatchDownload() {
        DataTrace.dataTrace(this, "search_dl_batch_download", null);
        if (StringUtil.isPlatform(mSearchContent, "instagram")) {
            List<SearchResultEntity> batchDownloadList = getSelectVideoData(selectDownloadList, true);
            if (!batchDownloadList.isEmpty()) {
                String jsonData = LinkConfig.getBatchDownloadJson4Instagram(this, batchDownloadList);
                EventBusManager.sendEvent(new EventBase<>(20008, jsonData));
            } else {

                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633341)), R.drawable.ic_down_alert);
            }
            clearBatchStatus();

        } else {
            String jsonData = LinkConfig.getBatchDownloadJson(this, selectDownloadList, mType, mQuality);
            EventBusManager.sendEvent(new EventBase<>(20007, jsonData));
            clearBatchStatus();
        }
        updateBatchDownloadRecord();
    }

    /**
     * Number of direct downloads finished in the current batch, used so that only the first finish
     * shows a toast. Reset by clearBatchStatus.
     */
    private int count = 0;

    /**
     * Splits the selection. Items in the returned list go into the batch JSON. With isDownloand
     * true, bit-4 items are instead downloaded straight to the app's local folder, under a name
     * built from title and extension.
     */
    private List<SearchResultEntity> getSelectVideoData(List<SearchResultEntity> selectVideoResultEntityList, boolean isDownloand) {
        List<SearchResultEntity> selectResultEntityList = new ArrayList<>();
        for (SearchResultEntity searchResultEntity : selectVideoResultEntityList) {
            // entries with bit 4 are fetched directly from their thumbnail url instead of being queued
            if (searchResultEntity.getBit() == 4 && isDownloand) {
                HttpEntity.download(this, searchResultEntity.getThumbnail(), LocalFolderUpgrade.Instance().getLocalDir() + getResources().getString(NPFog.d(2124634006)), toFileName(searchResultEntity.getTitle() + "." + searchResultEntity.getExt()), 0, new DownloadListener() {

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
                        // Passes the saved path to FileUtils.addAndUpdate2SystemStorage, then
                        // toasts only for the first finished file of the batch.
                        FileUtils.addAndUpdate2SystemStorage(filePath);
                        if (count < 1) {
                            CustomToast.showToast(SearchBatchActivity.this, getResources().getString(NPFog.d(2124633341)), R.drawable.ic_down_alert);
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
                selectResultEntityList.add(searchResultEntity);
            }
        }
        return selectResultEntityList;
    }


    /**
     * Replaces forward and back slashes so a title cannot create subfolders. Example: "a/b\c"
     * becomes "a_b_c"; all other characters are kept.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Stores the selection as JSON under the batch_download_record key. An empty selection is
     * stored as an empty string.
     */
    private void updateBatchDownloadRecord() {
        if (selectDownloadList.isEmpty()) {
            RecordsDao.getInstance(LinkApplication.getApplication(), "batch_download_record").addOrRecords("batch_download_record", "", "batch_download_record");
        } else {
            String list = GsonUtils.jsonToString(selectDownloadList);
            RecordsDao.getInstance(LinkApplication.getApplication(), "batch_download_record").addOrRecords("batch_download_record", list, "batch_download_record");
        }
    }

    /**
     * Resets the per-batch toast counter and drops the selection after it has been handed off.
     */
    private void clearBatchStatus() {
        count = 0;
        selectDownloadList.clear();
    }

    /**
     * Copies the page-level availability flags onto every item of that page.
     */
    public void setExists(List<SearchResultEntity> searchResultEntityList, boolean audioExist, boolean videoExist) {
        for (SearchResultEntity searchResultEntity : searchResultEntityList) {
            searchResultEntity.setAudioExist(audioExist);
            searchResultEntity.setVideoExist(videoExist);
        }
    }

    /**
     * Colors the count before the slash and the count after it with two different colors, assuming
     * one leading and one trailing character. Example: "(3/40)" has the slash at 2, so "3" spans 1
     * to 2 and "40" spans 3 to 5. Text without a slash is set plain.
     */
    public void setColoredText(TextView textView, String text) {
        SpannableString ss = new SpannableString(text);
        int index = text.indexOf("/");
        if (index != -1) {
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(NPFog.d(2125748142))), 1, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(NPFog.d(2125748134))), index + 1, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Marks the screen as gone after super.onDestroy, so loadMore calls posted to the handler
     * return immediately.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }
}
