/*
 * Base screen for online search: typing in the title bar's search field sends the trimmed text as
 * a suggestion query, and up to six suggestions are shown in a list inside the mFlParent overlay.
 * Suggestions come back either through the presenter (onSearchAssociateResponse) or through the
 * LinkMobileUtil listener (onAssociateResponse), and both paths end in addData. The class also
 * inserts a single banner item of item type 1 into the subclass-owned mList from cached ad data
 * for non-pro users, and removes it again on an event. refreshData, getAdvIndex and the other
 * empty methods are hooks for subclasses. initEvent must run before any text change, because it
 * creates the watcher, the suggestion list and its adapter.
 */
package com.brinevan.anyvid.view.search.online;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.CustomTextWatcher;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.BroadcastRectBean;
import com.brinevan.anyvid.pop.adapter.PopAssociateAdapter;
import com.brinevan.anyvid.pop.associate.CustomPopAssociateMenu;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.presenter.search.SearchPresenter;
import com.brinevan.anyvid.presenter.search.SearchView;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.PostHandler;
import com.belritra.linkutil.callback.OnAssociateListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseSearchActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener, OnAssociateListener, SearchView, BasePoppuWindow.PopItemListener, CustomTextWatcher.onTextChangeListener {

    @ViewInject(R.id.mFlParent)
    protected FrameLayout mFlParent;
    @ViewInject(R.id.mLlIns)
    protected LinearLayout mLlIns;
    @ViewInject(R.id.mRv)
    protected RecyclerView mRv;
    @ViewInject(R.id.mRvAsso)
    protected CustomRecyclerView mRvAsso;
    @ViewInject(R.id.mTitle)
    protected SearchWebTitleView mTitle;
    @ViewInject(R.id.mTvLogin)
    protected CustomTextSkinView mTvLogin;

    /**
     * The presenter gets this activity as its SearchView, so its suggestion replies arrive in
     * onSearchAssociateResponse.
     */
    protected SearchPresenter searchPresenter = new SearchPresenter(this);
    protected PostHandler handler = new PostHandler();
    /**
     * Set when the activity is constructed and again on every associate call; nothing else in this
     * class reads it.
     */
    protected long currentTime;
    protected CustomPopAssociateMenu mAssociateMenu;
    protected List<BaseMultiEntity> mList;
    protected CustomTextWatcher customTextWatcher;
    /**
     * onAssociateResponse drops replies whose type differs from this id, so with the default of -1
     * only type -1 replies get through until a subclass assigns an id.
     */
    protected int mCallbackId = -1;
    protected BroadcastEntity broadcastEntity;
    private List<BannerEntity> bannerList;
    protected boolean completeable;
    protected BannerEntity sevenBanner;
    protected BannerEntity adBanner;
    /**
     * True between onPause and onResume; it is only written here, for subclasses to read.
     */
    protected boolean pause;

    public BaseSearchActivity() {
        currentTime = System.currentTimeMillis();
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitle.setHide_input(true);
        mTitle.setTitleListener(this);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        // The watcher wraps the edit field and the title, and it reports user edits back through
        // onTextChangeByHand once this activity is set as its listener below.
        customTextWatcher = new CustomTextWatcher(mTitle.getEdit_search(), mTitle);
        mTitle.addTextChangedListener(customTextWatcher);
        customTextWatcher.setOnTextChangeListener(this);
        mTitle.getEdit_search().setHint(getResources().getString(NPFog.d(2124633293)));
        // Registering makes the shared LinkMobileUtil instance call onAssociateResponse; onDestroy
        // removes the registration.
        LinkMobileUtil.get().setAssociateListener(this);
        // Creates mAssociateList and mAdapter, which addData needs, so suggestions must not arrive
        // before this runs.
        initAssociateMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    /**
     * Linear scan that returns the first index whose item type matches, or -1; mList must already
     * be assigned by a subclass. Called with type 1, it keeps the banner inserts to one item.
     */
    private int existsType(int type) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Unregister before the parent teardown so the shared LinkMobileUtil instance stops
        // calling back into a destroyed activity.
        LinkMobileUtil.get().removeAssociateListener(this);
        mTitle.removeTextListener(customTextWatcher);
        super.onDestroy();
    }

    private List<String> mAssociateList;
    private PopAssociateAdapter mAdapter;

    private void initAssociateMenu() {
        mAssociateList = new ArrayList<>();
        mAdapter = new PopAssociateAdapter(this, mAssociateList);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Auto-measure lets the list height follow the number of suggestions rather than filling
        // the overlay.
        manager.setAutoMeasureEnabled(true);
        mRvAsso.setLayoutManager(manager);
        UIUtil.setRecyclerViewDivider(mRvAsso, 10, 0, 0, 2, android.R.color.transparent, 1);
        mRvAsso.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = mAssociateList.get(position);
                hideAssociate();
                // The overlay is hidden first, then the chosen text goes to onPopItemSelect, which
                // is empty here for subclasses to fill.
                BaseSearchActivity.this.onPopItemSelect(position, item);
            }
        });
        mRvAsso.setMaxWidth(getMaxWidth());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFlParent.getLayoutParams();
        // The overlay starts below the title bar: on API 23 and up the status bar height is added,
        // so a 24px status bar and a 48px title give a 72px margin, against 48px on older
        // versions.
        if (Build.VERSION.SDK_INT >= 23) {
            lp.topMargin = (int) (StatusBarUtils.getStatusBarHeight(this) + getResources().getDimension(R.dimen.linkType_title_height));
        } else {
            lp.topMargin = (int) getResources().getDimension(R.dimen.linkType_title_height);
        }
        mFlParent.setLayoutParams(lp);
    }

    protected int getMaxWidth() {
        return (int) getResources().getDimension(R.dimen.search_view_width);
    }

    /**
     * A tap on the overlay outside the list dismisses the suggestions.
     */
    @Event(R.id.mFlParent)
    private void dimissAssosiate(View view) {
        hideAssociate();
    }

    @Override
    public void onMessageEvent(EventBase eventBase) {
        super.onMessageEvent(eventBase);
        int code = eventBase.getCode();
        switch (code) {
            case 5001:
                getRemoveAdLogin();
                break;
            case 40002:
                dimissRemoveAdDialog();
                hideAdvData();
                break;
            // The Instagram prompt is hidden and the data layout restored only when login cookies
            // were actually saved.
            case 6002: //登录成功
                String cookies = SharedPreferencesUtils.getKey(this, "INSTAGRAM_COOKIES");
                if (!TextUtils.isEmpty(cookies)) {
                    mLlIns.setVisibility(View.GONE);
                    recoveryDataLayout();
                }
                break;
            // Runs the subclass's search again through the reSearch hook.
            case 6003:
                reSearch();
                break;
        }
    }

    protected boolean searchAndSetText() {
        return false;
    }

    /**
     * The list is refilled in place because the adapter holds this same list instance; the current
     * field text is passed to the adapter as the keyword, and the overlay is shown.
     */
    public void addData(List<String> list) {
        mAssociateList.clear();
        mAssociateList.addAll(list);
        mAdapter.setKeyWord(mTitle.getText());
        mAdapter.notifyDataSetChanged();
        mFlParent.setVisibility(View.VISIBLE);
    }


    protected void hideAssociate() {
        mFlParent.setVisibility(View.GONE);
    }

    @Override
    public void onSearchAssociateResponse(Object event) {
        // The reply is cast to ResponseBean, and only String data is handled.
        ResponseBean responseBean = (ResponseBean) event;
        if (responseBean.getData() != null) {
            if (responseBean.getData() instanceof String) {
                // The local params hold the text the request was sent with; if the trimmed field
                // text has changed since then, the reply is stale and dropped. For example, a
                // reply for "cat" that arrives after the user typed "cats" is ignored.
                String associate = (String) responseBean.getLocalParams();
                if (!mTitle.getText().trim().equals(associate)) {
                    return;
                }
                List<String> associateStrings = searchPresenter.getAssociateStrings((String) responseBean.getData());
                // An empty or null result hides any suggestions still showing from earlier input.
                if (associateStrings == null || associateStrings.isEmpty()) {
                    hideAssociate();
                    return;
                }
                if (TextUtils.isEmpty(mTitle.getText())) {
                    return;
                }
                // Only the first six suggestions are kept, as a subList view.
                if (associateStrings.size() > 6) {
                    associateStrings = associateStrings.subList(0, 6);
                }
                addData(associateStrings);
            }
        }
    }

    protected void associate(String newText) {
        currentTime = System.currentTimeMillis();
        searchPresenter.associate(this, newText, String.class);
    }

    @Override
    public void onTextChangeByHand(Editable editable) {
        // Whitespace-only input counts as empty: it hides the suggestions and calls the login-tip
        // hook instead of querying.
        if (mTitle.getText().trim().length() > 0) {
            associate(mTitle.getText().trim());
        } else {
            hideAssociate();
            hideInsLoginTip();
        }
    }

    protected void hideInsLoginTip() {

    }

    @Override
    public void onPopItemSelect(int position, Object item) {

    }

    @Override
    public void onAssociateResponse(int type, String response) {
        if (mCallbackId != type) return;
        // The reply is parsed as a JSON string array; a parse that yields null ends the call.
        String[] array = (String[]) GsonUtils.jsonToObject(response, String[].class);

        if (array == null) return;

        // Arrays.asList gives a fixed-size list backed by the array, and subList(0, 6) trims it to
        // six items without copying.
        List<String> list = Arrays.asList(array);
        if (list.size() > 6) {
            list = list.subList(0, 6);
        }
        L.e(this.getClass().getSimpleName(), response);
        // The field may have been cleared while the request was pending, in which case the
        // suggestions are not shown.
        if (TextUtils.isEmpty(mTitle.getText())) {
            return;
        }
        addData(list);
    }

    protected void clearClipboardManager() {
        //设置粘贴空白
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with an empty plain-text clip rather than removing it.
        ClipData plainColor = ClipData.newPlainText("", "");
        clipboardManager.setPrimaryClip(plainColor);
    }

    protected void reSearch() {

    }

    protected void recoveryDataLayout() {

    }

    protected void initAutoSearchFlag() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }


    protected void getBanner() {
        // Reads the cached ad JSON from preferences and does nothing when there is none; a
        // SearchResultActivity takes the result-page branch of setAdvList.
        String advData = SharedPreferencesUtils.getKey(this, "HOME_ADV_CACHE_NEW");
        if (!TextUtils.isEmpty(advData)) {
            bannerList = LinkConfig.getBannerData(advData);
            if (this instanceof SearchResultActivity) {
                setAdvList(bannerList, true);
            } else {
                setAdvList(bannerList, false);
            }
        }
    }

    /**
     * For every banner whose bar is a search banner, the item type is set to 1. For non-pro users
     * it is inserted at getAdvIndex only while no type-1 item exists, and refreshData is called
     * either way.
     */
    public void addAdvData() {
        if (bannerList == null || bannerList.isEmpty()) return;
        for (int i = 0; i < bannerList.size(); i++) {
            BannerEntity bannerEntity = bannerList.get(i);
            if (BroadcastRectBean.isSearchBanner(bannerEntity.getBroadcastRect().getBar())) {
                bannerEntity.setItemType(1);
                if (!LinkApplication.getApplication().isPro()) {       //不是会员
                    if (existsType(1) == -1) {
                        mList.add(getAdvIndex(), bannerEntity);
                    }
                    refreshData();
                }
            }
        }
    }

    protected void getDownloadBannerData() {

    }

    /**
     * Removes items of type 1 from mList and calls refreshData after each removal; this runs on
     * event 40002.
     */
    protected void hideAdvData() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getItemType() == 1) {
                    mList.remove(i);
                    refreshData();
                }
            }
        }
    }

    protected void refreshData() {

    }

    /**
     * An empty list returns at once. On the result page, a search-result banner is inserted under
     * the same one-banner rule as addAdvData, and the seven and ads-and-pro banners are stored in
     * fields, with the last match winning. On the search page, search-banner ads are inserted
     * instead.
     */
    protected void setAdvList(List<BannerEntity> bannerList, boolean isResultPage) {
        if(bannerList.isEmpty())return;
        for (int i = 0; i < bannerList.size(); i++) {
            BannerEntity bannerEntity = bannerList.get(i);
            BroadcastRectBean broadcastRect = bannerEntity.getBroadcastRect();
            if (isResultPage) {    //搜索结果界面

                if (BroadcastRectBean.isSearchResultBanner(broadcastRect.getBar())) {    //结果广告栏
                    bannerEntity.setItemType(1);
                    if (!LinkApplication.getApplication().isPro()) {       //不是会员
                        if (existsType(1) == -1) {
                            mList.add(getAdvIndex(), bannerEntity);
                        }
                        refreshData();
                    }
                }

                if (BroadcastRectBean.isSevenBanner(broadcastRect.getBar())) {
                    sevenBanner = bannerEntity;
                }
                if (BroadcastRectBean.isAdsAndPro(broadcastRect.getBar())) {
                    adBanner = bannerEntity;
                }
            } else {            //搜索页
                if (BroadcastRectBean.isSearchBannerAds(broadcastRect.getBar())) {
                    Log.d("shkjfhskhfskjhfk", "setAdvList: 执行到这里");
                    bannerEntity.setItemType(1);
                    if (!LinkApplication.getApplication().isPro()) {       //不是会员
                        if (existsType(1) == -1) {
                            mList.add(getAdvIndex(), bannerEntity);
                        }
                        refreshData();
                    }
                }
            }
        }
    }

    /**
     * By default the banner goes to the top of mList; subclasses override this to place it
     * elsewhere.
     */
    protected int getAdvIndex() {
        return 0;
    }


}
