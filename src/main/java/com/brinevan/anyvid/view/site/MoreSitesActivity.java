/*
 * Shows a scrolling list of websites grouped by category, built from the home data the presenter
 * returns, with a recent-visit history row, an optional banner ad, a category tab row and a letter
 * index bar. Setup waits for onHomeDataResponse, which builds the adapter over the shared mList.
 * It then calls initData, which reads history off the main thread and adds the history, category
 * and banner rows on the main thread. Every helper edits mList by item type: 4 is history, 3 is
 * the ad, and 8 and 7 come just before the site rows. getItemIndex finds those rows before each
 * insert, truncation or scroll. RecordsDao callbacks re-run initData, and EventBus codes hide ads
 * or refresh the unread marker for the site-detail page.
 */
package com.brinevan.anyvid.view.site;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.SlideTabView;
import com.brinevan.anyvid.custom.index.IndexBar;
import com.brinevan.anyvid.custom.index.IndexLayout;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.SearchSiteFragmentDialog;
import com.brinevan.anyvid.dialog.SiteDetailDialog;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.BroadcastRectBean;
import com.brinevan.anyvid.entity.HomeEntity;
import com.brinevan.anyvid.entity.MoreSiteEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.ReleaseSiteEntity;
import com.brinevan.anyvid.entity.SiteEntity;
import com.brinevan.anyvid.presenter.home.HomePresenter;
import com.brinevan.anyvid.presenter.home.HomeView;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.home.adapter.HomeAdapter;
import com.brinevan.anyvid.view.site.adapter.MoreSitesAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.http.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the RecordsDao listener, so changes to saved sites re-run initData. It is also the
 * HomeView that receives the presenter's home data.
 */
public class MoreSitesActivity extends BaseSitesActivity implements RecordsDao.NotifyDataChanged, HomeView {

    /**
     * Row holding the floating category tab; showIndexAndTab shows and hides it together with
     * indexLayout.
     */
    @ViewInject(R.id.rl_tab)
    private RelativeLayout mRlTab;
    @ViewInject(R.id.tab)
    private SlideTabView mTab;

    /**
     * Built at field initialization with this activity as its view, so initEvent can request home
     * data at once.
     */
    private HomePresenter homePresenter = new HomePresenter(this);

    private List<BannerEntity> bannerList;

    private ConfirmDialog mConfirmDialog;                //清空历史
    private SiteDetailDialog siteDetailDialog;              //详情入口


    private MoreSitesAdapter moreSitesAdapter;
    private HomeEntity homeEntity;


    /**
     * Categories from the home data. Index 0 is the category shown first and the only one the
     * index bar is built from.
     */
    private List<MoreSiteEntity> sites1000;
    @ViewInject(R.id.indexLayout)
    private IndexLayout indexLayout;
    /**
     * Index-bar letters in the order the sites first use them, each at most once; filled only on
     * the first initIndexBar call.
     */
    private List<String> letters = new ArrayList<>();
    private boolean initIndex;

    /**
     * Source list for the search dialog. setSiteList refills it before digit-started sites are
     * moved, so search sees every site of the first category.
     */
    List<MoreSiteEntity.SitesBean> originalSearchSite = new ArrayList<>();

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more_sites;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);

        // The stored id goes to the presenter; the result arrives in onHomeDataResponse, which
        // does the rest of the setup.
        String homeApiVer = SharedPreferencesUtils.getKey(this, "HOME_DATA_ID");
        homePresenter.getHomeData(this, HomeEntity.class, homeApiVer);

    }

    /**
     * Uses only the cached banner JSON. Nothing is fetched here, and an empty cache leaves the
     * list unchanged.
     */
    protected void getBanner() {

        String cache = SharedPreferencesUtils.getKey(this, "HOME_ADV_CACHE_NEW");
        if (!TextUtils.isEmpty(cache)) {
            bannerList = LinkConfig.getBannerData(cache);
            setAdvList(bannerList);
        }
    }

    /**
     * Called right after initAdapter creates an empty mList, so the after-the-sites item, if
     * present, becomes row 0.
     */
    public void setHomeData(HomeEntity homeEntity) {

        if (homeEntity.getAfter_the_sites() != null) {
            mList.add(homeEntity.getAfter_the_sites());

            moreSitesAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Creates mList and moreSitesAdapter, replacing any earlier list, so it must run before any
     * method that reads either.
     */
    private void initAdapter() {

        mList = new ArrayList<>();

        linearLayoutManager = new CustomLinearLayoutManager(this);
        moreSitesAdapter = new MoreSitesAdapter(this, mList);

        mRv.setLayoutManager(linearLayoutManager);


        mRv.setAdapter(moreSitesAdapter);
        // Row taps: saved sites open with their url and title, and history records use their
        // keyword as the title. Category sites of type 2 or 4 open the detail dialog with their
        // release value instead of loading a page.
        moreSitesAdapter.setOnSiteItemClickListener(new HomeAdapter.OnAdapterItemClickListener() {
            @Override
            public void onHomeItemClick(BaseMultiEntity entity) {
                if (entity instanceof SiteEntity) {
                    SiteEntity data = (SiteEntity) entity;
                    openSite(data.getUrl(), data.getTitle());
                } else if (entity instanceof RecordBean) {
                    RecordBean data = (RecordBean) entity;
                    openSite(data.getUrl(), data.getKeyWord());
                } else if (entity instanceof MoreSiteEntity.SitesBean) {
                    MoreSiteEntity.SitesBean sitesBean = (MoreSiteEntity.SitesBean) entity;
                    if (sitesBean.getType() != 2 && sitesBean.getType() != 4) {
                        openSite(sitesBean.getUrl(), sitesBean.getName());
                    } else {
                        showSiteDetail(sitesBean.getRelease());
                    }
                } else if (entity instanceof BroadcastEntity) {
                    bannerClick((BroadcastEntity) entity, "more_sites_");
                }
            }
        });

        // Child-view taps: the more-option button asks to clear history, search opens the site
        // search, open-site loads a category site, and delete offers ad removal.
        moreSitesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMultiEntity data = mList.get(position);
                switch (view.getId()) {
                    case 2131297355:
                    case R.id.iv_more_option:
                        showConfirmDialog();
                        break;
                    case 2131297425:
                    case R.id.tv_search:
                        showSearchSiteDialog();
                        break;
                    case 2131297441:
                    case R.id.tv_open_site:
                        if (data instanceof MoreSiteEntity.SitesBean) {
                            MoreSiteEntity.SitesBean sitesBean = (MoreSiteEntity.SitesBean) data;
                            openSite(sitesBean.getUrl(), sitesBean.getName());
                        }
                        break;
                    case 2131296659:
                    case R.id.iv_delete:
                        showRemoveAdDiaolg("home_");
                        break;
                }

            }
        });
        // The divider color depends on whether the stored flag equals NIGHT_MODE.
        if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE").equals("NIGHT_MODE"))
            UIUtil.setRecyclerViewDivider(mRv, 15, 0, 0, 2, R.color.linekuang9, LinearLayoutManager.VERTICAL);
        else
            UIUtil.setRecyclerViewDivider(mRv, 15, 0, 0, 2, R.color.linekuang, LinearLayoutManager.VERTICAL);

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager customLinearLayoutManager = (CustomLinearLayoutManager) mRv.getLayoutManager();
                    int firstVisibleItemPosition = customLinearLayoutManager.findFirstVisibleItemPosition();
                    // Despite its name, this holds the first completely visible position;
                    // setSelectLetter takes its letter from that row.
                    int lastVisibleItem = customLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    View concreteView = customLinearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                    if (concreteView == null) {
                        return;
                    }

                    // The overlay appears only after the type-7 tab row has reached or passed the
                    // top and the adapter shows the "all" category. Example: with the tab row at
                    // 3, a first visible row of 5 in "all" shows it, while a first visible row of
                    // 2 hides it.
                    if (getItemIndex(7) != -1 && firstVisibleItemPosition >= getItemIndex(7)) {
                        if (moreSitesAdapter.getType().equalsIgnoreCase("all")) {
                            showIndexAndTab(View.VISIBLE);
                            setSelectLetter(firstVisibleItemPosition, lastVisibleItem);
                        } else {
                            showIndexAndTab(View.GONE);
                        }
                    } else {
                        showIndexAndTab(View.GONE);
                    }


                }
            }
        });

        // Tab 0 shows the overlay and any other tab hides it; then the site rows are swapped for
        // that category's sites.
        mTab.setOnTabSelectListener(new SlideTabView.onTabSelectListener() {
            @Override
            public void onTabSelected(int position) {

                showIndexAndTab(position > 0 ? View.GONE : View.VISIBLE);
                changeSite1000(position, false);
            }
        });
    }

    /**
     * Linear scan that returns the first row whose item type matches, or -1 if none does;
     * existsType does the same.
     */
    private int getItemIndex(int itemType) {

        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getItemType() == itemType) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Reads the letter only from the row at lastVisibleItem; firstVisibleItemPosition is not used.
     * A pinyin, or a name when pinyin is empty, that starts with a digit shows "#". Example: name
     * "9abc" gives "#", and pinyin "zhi" gives "z".
     */
    public void setSelectLetter(int firstVisibleItemPosition, int lastVisibleItem) {

        BaseMultiEntity entity = mList.get(lastVisibleItem);
        if (entity instanceof MoreSiteEntity.SitesBean) {
            MoreSiteEntity.SitesBean sitesBean = (MoreSiteEntity.SitesBean) entity;
            String firstPinYin = sitesBean.getPinyin();
            String name = sitesBean.getName();
            String letter = String.valueOf(TextUtils.isEmpty(firstPinYin) ? name.charAt(0) : firstPinYin.charAt(0));
            if (StringUtil.isDigital(letter)) {
                letter = "#";
            }
            indexLayout.getIndexBar().setLetterStr(letter);
        }

    }


    private void initData() {

        // History is read on an io thread, and the consumer edits mList on the main thread.
        Observable.create(new ObservableOnSubscribe<List<RecordBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordBean>> emitter) throws Exception {
                // Asks the "site" DAO for records, passing 4 as the count argument.
                List<RecordBean> allRecords = RecordsDao.getInstance(MoreSitesActivity.this, "site").getRecordsByNumber("site", 4);
                emitter.onNext(allRecords);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RecordBean>>() {

            @Override
            public void accept(List<RecordBean> list) throws Exception {
                if (list.size() == 0) {
                    // The history item is removed wherever it was inserted below.
                    int historyIndex = getItemIndex(4);
                    if (historyIndex != -1) {
                        mList.remove(historyIndex);
                    }
                } else {
                    // An existing history row stays where it is; the adapter only gets the new
                    // records.
                    if (getItemIndex(4) == -1) {
                        BaseMultiEntity entity = new BaseMultiEntity(4);
                        entity.setData(list);
                        // Index 1 follows the item added by setHomeData; without it the entry
                        // goes first.
                        mList.add(Math.min(1, mList.size()), entity);
                        moreSitesAdapter.notifyRecordHistory(list);
                    } else {
                        moreSitesAdapter.notifyRecordHistory(list);
                    }
                }

                // The category rows are built only when no type-7 tab row exists yet, so reloads
                // after history changes leave the site rows alone.
                if (getItemIndex(7) == -1) {
                    setSiteList();
                }
                // getBanner may insert an ad and call notifyDataChanged, which re-runs initData.
                // On that second pass a type-3 row already exists, so no second ad is added and
                // the cycle ends.
                getBanner();
                moreSitesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inserts at most one ad: the first banner whose bar is the more-sites slot, only for non-pro
     * users and only when no type-3 row exists. The ad goes right after the type-2 row, or at 0
     * when there is none. Example: a type-2 row at index 2 puts the ad at 3. Every matching banner
     * seen before the insertion is retagged as type 3.
     */
    protected void setAdvList(List<BannerEntity> entities) {
        if (entities.isEmpty()) return;
        for (int i = 0; i < entities.size(); i++) {
            BannerEntity bannerEntity = entities.get(i);
            if (BroadcastRectBean.isMoreSitesBannerAds(bannerEntity.getBroadcastRect().getBar())) {
                bannerEntity.setItemType(3);
                if (!LinkApplication.getApplication().isPro() && existsType(3) == -1) {
                    int index = 0;
                    int feedBackIndex = existsType(2);
                    if (feedBackIndex >= 0) {
                        index = feedBackIndex + 1;
                    }
                    mList.add(index, bannerEntity);
                    notifyDataChanged("site");
                    return;
                }
            }
        }

    }

    private int existsType(int type) {

        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getItemType() == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes type-3 ad rows in one forward pass, then refreshes the whole list once.
     */
    public void hideAdvData() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getItemType() == 3) {
                mList.remove(i);
            }
        }

        moreSitesAdapter.notifyDataSetChanged();

    }

    /**
     * Must run after initAdapter, because the clear-history action edits mList through
     * hideHistory.
     */
    private void initDialog() {

        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... strings) {
                // Deletes the saved "site" records first, then removes the history row from the
                // list.
                RecordsDao.getInstance(MoreSitesActivity.this, "site").deleteUsernameAllRecords("site");
                hideHistory();
            }

            @Override
            public void onCancel() {

            }
        });

        siteDetailDialog = new SiteDetailDialog(this);
        siteDetailDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... objects) {
                // Records that the add-site dialog was opened from the detail dialog, so
                // cancelAddSite knows to reopen it.
                siteDetailDialog.setFeedbackClick(true);
                addSiteDialog.showDialog();
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * Skipped while the dialog is already showing, so repeated taps do not open it again.
     */
    private void showConfirmDialog() {
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.showDialog(getResources().getString(NPFog.d(2124633924)),
                    "", getResources().getString(NPFog.d(2124633921)));
        }
    }

    private void showSearchSiteDialog() {

        // Does nothing until setSiteList has filled originalSearchSite.
        if (originalSearchSite != null && originalSearchSite.size() > 0) {
            SearchSiteFragmentDialog searchSiteFragmentDialog = new SearchSiteFragmentDialog(originalSearchSite);
            searchSiteFragmentDialog.setOnSearchSiteKeyListener(new SearchSiteFragmentDialog.OnSearchSiteKeyListener() {
                @Override
                public void onConfirm(MoreSiteEntity.SitesBean sitesBean, CustomEditText editText) {
                    openSite(sitesBean.getUrl(), sitesBean.getName());
                    // Hides the keyboard using the search field's window token before the dialog
                    // is dismissed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    searchSiteFragmentDialog.dismiss();
                }
            });
            searchSiteFragmentDialog.setDragUp(true);
            searchSiteFragmentDialog.show(getSupportFragmentManager(), "searchSite");
        }
    }

    /**
     * The argument is the release value of the tapped row; a dialog that is already showing is
     * left as it is.
     */
    private void showSiteDetail(String url) {
        if (!siteDetailDialog.isShowing()) {
            siteDetailDialog.showDialog(url);
        }
    }

    /**
     * Removes type-4 history rows and refreshes after each removal; a null or empty list is
     * skipped.
     */
    protected void hideHistory() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getItemType() == 4) {
                    mList.remove(i);
                    moreSitesAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    public void onPermissionGranted(int code) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onSitesDetail(Object respose) {
        super.onSitesDetail(respose);
        ResponseBean responseBean = (ResponseBean) respose;
        // Only a response whose error code is "00000" is parsed; any other code is ignored.
        if (responseBean.getCode().getError().equals("00000")) {
            loadData((String) responseBean.getData());

        }
    }

    @Override
    protected boolean loading() {
        return true;
    }

    /**
     * Only the first array element's date is stored and announced; later elements are read but
     * change nothing. An exception from a missing date or bad JSON is caught and printed, and no
     * element after it is read.
     */
    @Override
    protected void loadData(String response) {
        super.loadData(response);

        try {
            if (JsonUtils.isJSONArray(response)) {

                JsonArray array = JsonUtils.getJsonArray(response);

                for (int i = 0; i < array.size(); i++) {

                    JsonObject object = array.get(i).getAsJsonObject();

                    String date = object.get("date").getAsString();

                    if (i == 0) {
                        SharedPreferencesUtils.setKey(this, "DETAIL_SITE_UNREAD_DATE", date);
                        // This activity's own onMessageEvent also handles code 7001 and calls
                        // getUnReadSitesMessage.
                        EventBusManager.sendEvent(new EventBase<>(7001));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleRight(int code) {
        super.onTitleRight(code);
        // Code 2 copies the latest stored date into DETAIL_SITE_UNREAD and calls
        // showUnReadDetail(true) when the two differ. It then opens SitesDetailActivity either
        // way.
        if (code == 2) {
            String unread = SharedPreferencesUtils.getKey(this, "DETAIL_SITE_UNREAD_DATE");
            if (!SharedPreferencesUtils.getKey(this, "DETAIL_SITE_UNREAD").equalsIgnoreCase(unread)) {
                SharedPreferencesUtils.setKey(this, "DETAIL_SITE_UNREAD", unread);
                mTitle.showUnReadDetail(true);
            }
            jump(this, SitesDetailActivity.class, 0, 0);
        }
    }

    @Override
    public void notifyDataChanged(String siteName) {
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the DAO before super.onDestroy, so record changes stop calling initData
        // on this finished activity.
        RecordsDao.getInstance(this, "site").removeNotifyDataChanged(this);
        super.onDestroy();
    }

    /**
     * The order matters here: the adapter and mList must exist before setHomeData and initData add
     * rows, and the initDialog handlers use both. Any error code other than "00000" leaves the
     * screen without an adapter.
     */
    @Override
    public void onHomeDataResponse(Object o) {
        ResponseBean responseBean = (ResponseBean) o;
        if (responseBean.getCode().getError().equals("00000")) {
            HomeEntity homeData = (HomeEntity) responseBean.getData();
            homeEntity = homeData;
            initRemoveAdDialog();
            initAdapter();
            setHomeData(homeData);
            initDialog();
            RecordsDao.getInstance(this, "site").setNotifyDataChanged(this);
            initData();
            // Paging resets to the first page before site details are requested; the answer comes
            // back in onSitesDetail.
            page = 1;
            sitesPresenter.getSiteDetail(this, page, ReleaseSiteEntity.class);
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase eventBase) {

        // Code 40002 drops the ad rows and closes the remove-ad dialog, 5001 calls
        // getRemoveAdLogin, and 7001 calls getUnReadSitesMessage. Other codes are ignored.
        switch (eventBase.getCode()) {
            case 40002:
                hideAdvData();
                dimissRemoveAdDialog();
                break;
            case 5001:
                getRemoveAdLogin();
                break;
            case 7001:
                getUnReadSitesMessage();
                break;
            default:
                break;
        }

    }

    @Override
    protected void cancelAddSite() {
        // When the add-site dialog was opened from the detail dialog, cancelling it reopens the
        // detail dialog and clears the flag set in initDialog.
        super.cancelAddSite();
        if (siteDetailDialog.isFeedbackClick()) {
            siteDetailDialog.show();
            siteDetailDialog.initFeedbackClick();
        }
    }

    /**
     * Needs homeEntity and moreSitesAdapter, so it runs only from initData after
     * onHomeDataResponse. An empty category list clears the search source and adds no rows.
     */
    public void setSiteList() {
        List<MoreSiteEntity> list = homeEntity.getSiteList();
        originalSearchSite.clear();
        if (list.size() > 0) {
            sites1000 = list;
            //搜索网站列表
            originalSearchSite.addAll(list.get(0).getSites());

            // Moves the digit-started sites of the first category into the child list of its first
            // site; see getAllDigitalSites.
            List<MoreSiteEntity.SitesBean> digitalSites = getAllDigitalSites(sites1000.get(0).getSites());
            sites1000.get(0).getSites().get(0).setSites(digitalSites);
            moreSitesAdapter.setType(sites1000.get(0).getType());

            List<String> titles = new ArrayList<>();
            for (MoreSiteEntity item : sites1000) {
                titles.add(item.getType());
            }
            mTab.initTab(titles);
            // The type-8 and type-7 rows are each added once, in that order, at the end of the
            // current list; the type-7 row carries the tab titles.
            if (getItemIndex(8) == -1) {
                mList.add(new BaseMultiEntity(8));
            }
            if (getItemIndex(7) == -1) {
                mList.add(new BaseMultiEntity(7, titles));
            }

            // The "all" category gets a new list regrouped by letter; other categories are sorted
            // in place by sortType, highest first.
            for (int i = 0; i < sites1000.size(); i++) {
                MoreSiteEntity item = sites1000.get(i);
                if (item.getType().equalsIgnoreCase("all")) {
                    List<MoreSiteEntity.SitesBean> allSites = new ArrayList<>();
                    allSites.addAll(item.getSites());
                    item.setSites(sortAllNewHotData(allSites));
                } else {
                    sortByType(item.getSites());
                }
            }

            // Only the first category's sites go on screen; changeSite1000 swaps them for another
            // category's sites.
            mList.addAll(sites1000.get(0).getSites());
            initIndexBar();
        }

    }

    /**
     * Returns every site whose pinyin, or name when pinyin is empty, starts with a digit, and
     * removes those sites from list except the one at index 0. Example: [9a, bb, 7c] returns [9a,
     * 7c] and leaves list as [9a, bb].
     */
    private List<MoreSiteEntity.SitesBean> getAllDigitalSites(List<MoreSiteEntity.SitesBean> list) {
        List<MoreSiteEntity.SitesBean> sites = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            MoreSiteEntity.SitesBean sitesBean = list.get(i);
            String firstPinYin = sitesBean.getPinyin();
            if (TextUtils.isEmpty(firstPinYin)) {
                firstPinYin = sitesBean.getName();
            }
            String letter = String.valueOf(firstPinYin.charAt(0));
            if (StringUtil.isDigital(letter)) {
                sites.add(sitesBean);
                if (i != 0) {
                    list.remove(i);
                    // Steps back so the element that shifted into slot i is not skipped.
                    i--;
                }
            }
        }
        return sites;

    }

    /**
     * Returns a new list grouped by first letter, A to Z and then "#" for the rest. Within each
     * group, sites are ordered by sortType, highest first. The bubble sort swaps only on a strict
     * "<", so ties keep their input order. Example, with pinyin empty: Apple(1), Bee(5), Ant(3),
     * 9gag(0) gives Ant, Apple, Bee, 9gag.
     */
    private List<MoreSiteEntity.SitesBean> sortAllNewHotData(List<MoreSiteEntity.SitesBean> list) {
        List<MoreSiteEntity.SitesBean> sites = new ArrayList<>();

        // Holds 27 buckets, matching the loop bound of 27 below; "#" collects every first
        // character that is not A to Z.
        String[] _0_Z = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        List<List<MoreSiteEntity.SitesBean>> grouped = new ArrayList<>();

        //按照字母分组
        for (int i = 0; i < 27; i++) {

            List<MoreSiteEntity.SitesBean> childList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                MoreSiteEntity.SitesBean sitesBean = list.get(j);
                String firstPinYin = sitesBean.getPinyin();
                String name = sitesBean.getName();
                // Lower-case first letters are upper-cased, so pinyin "baidu" files under "B". Any
                // first character outside A to Z lands in "#", so each site falls into exactly one
                // bucket.
                String letter = String.valueOf(TextUtils.isEmpty(firstPinYin) ? name.charAt(0) : firstPinYin.charAt(0)).toUpperCase();
                if (StringUtil.isDigital(letter) || !letter.matches("[A-Z]")) {
                    letter = "#";
                }
                if (letter.equalsIgnoreCase(_0_Z[i])) {
                    childList.add(sitesBean);
                }
            }
            // Empty buckets are kept so that grouped stays aligned with _0_Z.
            grouped.add(childList);
        }

        //每一组属相排序
        for (int i = 0; i < grouped.size(); i++) {

            List<MoreSiteEntity.SitesBean> childList = grouped.get(i);

            // Bubble sort within one bucket, highest sortType first.
            for (int j = 0; j < childList.size() - 1; j++) {
                for (int k = 0; k < childList.size() - 1 - j; k++) {
                    MoreSiteEntity.SitesBean prev = childList.get(k);
                    MoreSiteEntity.SitesBean next = childList.get(k + 1);
                    if (prev.getSortType() < next.getSortType()) {
                        childList.set(k, next);
                        childList.set(k + 1, prev);
                    }
                }
            }

        }
        //分组拼接
        for (int i = 0; i < grouped.size(); i++) {
            // Buckets are joined in A to Z order, with "#" last.
            List<MoreSiteEntity.SitesBean> sous = grouped.get(i);
            for (int j = 0; j < sous.size(); j++) {
                sites.add(sous.get(j));
            }
        }

        return sites;

    }

    /**
     * In-place bubble sort, highest sortType first; equal values keep their order. Example:
     * sortTypes [1, 5, 3] become [5, 3, 1].
     */
    private void sortByType(List<MoreSiteEntity.SitesBean> sitesBeans) {
        for (int i = 0; i < sitesBeans.size() - 1; i++) {
            for (int j = 0; j < sitesBeans.size() - 1 - i; j++) {
                MoreSiteEntity.SitesBean prev = sitesBeans.get(j);
                MoreSiteEntity.SitesBean next = sitesBeans.get(j + 1);
                if (prev.getSortType() < next.getSortType()) {
                    sitesBeans.set(j, next);
                    sitesBeans.set(j + 1, prev);
                }
            }
        }
    }

    /**
     * Keeps every row up to and including the type-7 tab row, drops the rest and appends the
     * chosen category's sites. Example: rows [x, history, 8, 7, s1, s2] with the tab row at 3
     * become [x, history, 8, 7] plus the new sites. With no tab row, siteTagIndex is -1 and every
     * row is removed.
     */
    public void changeSite1000(int currIndex, boolean isTitleBarClick) {

        MoreSiteEntity entity = sites1000.get(currIndex);

        if (entity != null) {
            int siteTagIndex = getItemIndex(7);

            for (int i = 0; i < mList.size(); i++) {
                if (i > siteTagIndex) {
                    mList.remove(i);
                    i--;
                }
            }
            mList.addAll(entity.getSites());
            moreSitesAdapter.setType(entity.getType());
            // A tap on the floating tab passes false: the adapter's in-list tab is updated, and
            // for tabs past 0 the list jumps back to the tab row. A call with true only syncs the
            // floating tab.
            if (!isTitleBarClick) {
                moreSitesAdapter.setTab(currIndex);
                if (currIndex > 0) {
                    linearLayoutManager.scrollToPosition(siteTagIndex);
                }
            } else {
                setTab(currIndex);
            }

            moreSitesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the floating tab's selection and scrolls the tab strip to that tab.
     */
    public void setTab(int moreSitesTab) {
        mTab.setCurrIndex(moreSitesTab);
        mTab.scrollToChild(moreSitesTab);
    }

    public void initIndexBar() {
        // Later calls return at once, so the letters reflect only the sites present at the first
        // call.
        if (initIndex) return;
        initIndex = true;
        for (int i = 0; i < sites1000.get(0).getSites().size(); i++) {
            MoreSiteEntity.SitesBean item = sites1000.get(0).getSites().get(i);
            String pinyin = item.getPinyin();
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = item.getName();
            }
            // Digit-started sites share "#"; the others use their upper-cased first character, in
            // order of first appearance. Example: sites baidu, 9x, bing, apple give B, #, A.
            String firstLetter = String.valueOf(pinyin.charAt(0));
            if (StringUtil.isDigital(firstLetter)) {
                if (!letters.contains("#"))
                    letters.add("#");
            } else {
                String pinyin2 = item.getPinyin();
                if (!TextUtils.isEmpty(pinyin2)) {
                    firstLetter = pinyin2.substring(0, 1).toUpperCase();
                } else {
                    firstLetter = item.getName().substring(0, 1).toUpperCase();
                }
                if (!letters.contains(firstLetter))
                    letters.add(firstLetter);
            }
        }
        // The index circle is transparent, and its text uses the theme's primary color.
        int themeColor = ColorHelper.getColorHelper().getColorFromAttr(this, R.attr.color_primary);
        indexLayout.setIndexBarHeightRatio(0.9f);
        indexLayout.setCircleTextColor(themeColor);
        indexLayout.setCircleRadius(200);
        indexLayout.setCirCleTextSize(150);
        indexLayout.setIndexBarHeightRatio(1.0f);
        indexLayout.setIndexBarWidth(PixelUtils.dp2px(this, 25));
        indexLayout.setCircleColor(getResources().getColor(android.R.color.transparent));

        indexLayout.getIndexBar().setIndexsList(letters);
        indexLayout.getIndexBar().setIndexTextSize(36);
        if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE").equals("NIGHT_MODE"))
            indexLayout.getIndexBar().setBackgroundResource(R.drawable.index_shape_night);
        else
            indexLayout.getIndexBar().setBackgroundResource(R.drawable.index_shape);

        indexLayout.setIndexBarTextColor(getResources().getColor(NPFog.d(2125748023)), themeColor);
        // Finds the first site of the first category whose first character matches the touched
        // letter, ignoring case, with digits matching "#".
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void indexChanged(String nextWord) {
                for (int i = 0; i < sites1000.get(0).getSites().size(); i++) {
                    MoreSiteEntity.SitesBean item = sites1000.get(0).getSites().get(i);
                    String firstPinYin = item.getPinyin();
                    String name = item.getName();
                    String currWord = String.valueOf(TextUtils.isEmpty(firstPinYin) ? name.charAt(0) : firstPinYin.charAt(0));
                    if (StringUtil.isDigital(currWord)) {
                        currWord = "#";
                    }


                    if (nextWord.compareToIgnoreCase(currWord) == 0) {
                        //匹配到首字母为传入字母的网站
                        L.e("position", i + ",");
                        // Sites follow directly after the type-7 row, so the target row is the tab
                        // index + 1 + i. Example: a tab row at 3 and i = 5 scroll row 9 to the
                        // top.
                        linearLayoutManager.scrollToPositionWithOffset(getItemIndex(7) + 1 + i, 0);//定位到选中
                        break;
                    }
                }
            }
        });
    }

    public void showIndexAndTab(int visible) {
        // The floating tab row and the index bar are always shown or hidden together.
        mRlTab.setVisibility(visible);
        indexLayout.setVisibility(visible);
    }

}
