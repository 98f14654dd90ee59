/*
 * Binds a mixed list of entities into one RecyclerView, choosing a bind routine by item view type:
 * a site grid, a banner slot, a browsing-history grid, a tab strip, a tip row and letter-grouped
 * site rows. Nested adapters and layout managers are created on first bind and kept in fields, so
 * later binds reuse the same instances and only refresh data. Clicks from the grids, banner, tags
 * and delete icon all go to the one listener set through setOnSiteItemClickListener.
 * notifyRecordHistory and setTab do nothing until the history row and the tab row have each been
 * bound once.
 */
package com.brinevan.anyvid.view.site.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.SlideTabView;
import com.brinevan.anyvid.custom.decoration.GridSpacingItemDecoration;
import com.brinevan.anyvid.custom.flow.FlowLayout;
import com.brinevan.anyvid.custom.flow.TagAdapter;
import com.brinevan.anyvid.custom.flow.TagFlowLayout;
import com.brinevan.anyvid.custom.manager.CustomGridLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.MoreSiteEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.SiteEntity;
import com.brinevan.anyvid.entity.SitesEntity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.brinevan.anyvid.view.home.adapter.HomeAdapter;
import com.brinevan.anyvid.view.search.adapter.SearchSuggestionAdapter;
import com.brinevan.anyvid.view.site.MoreSitesActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class MoreSitesAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {

    public static final int TYPE_1000PLUS_SITES = NPFog.d(28465133);
    public static final int TYPE_SITES = NPFog.d(28465130);
    public static final int TYPE_BANNER = NPFog.d(28465131);
    public static final int TYPE_SITE_HISTORY = NPFog.d(28465132);
    public static final int TYPE_TAB_ITEM = NPFog.d(28465135);
    public static final int TYPE_1000PLUS_ITEM = NPFog.d(28465134);
    public static final int TYPE_TIP_ITEM = NPFog.d(28465120);
    /**
     * Read at click time by every nested listener, so a listener set after binding still receives
     * clicks; while null, those clicks are dropped.
     */
    private HomeAdapter.OnAdapterItemClickListener onSiteItemClickListener;
    /**
     * Doubles as a set-up flag: while null, the history RecyclerView has not yet been given its
     * manager, decoration and adapter.
     */
    private CustomGridLayoutManager sitesHistoryLayoutManager;
    /**
     * Same role as sitesHistoryLayoutManager, for the site grid; non-null means setup already ran
     * and no further decoration is added.
     */
    private CustomGridLayoutManager sitesLayoutManager;
    private SearchSuggestionAdapter.onItemDataListener listener;
    private Activity mContext;
    private SitesAdapter homeSitesAdapter;
    /**
     * Captured from the first tab-row bind; non-null means the tabs are initialised, which setTab
     * relies on.
     */
    private SlideTabView slideTabView;

    private SitesHistoryAdapter mSiteHistoryAdapter;
    /**
     * Created on the first history bind and handed to mSiteHistoryAdapter as its data list, so
     * addDatas, which edits this same instance, changes what that adapter shows.
     */
    private List<RecordBean> mRecords;

    private TagAdapter mRecordsAdapter;
    private TagFlowLayout tagFlowLayout;
    /**
     * Only the value "all" (any case) lets convert1000Item show letter headers; any other value
     * hides every header.
     */
    private String type = "all";

    /**
     * Item types 2 and 4 share one layout, so convertSites and convertBrowserHistory address the
     * same view ids but give them different titles, margins and header-action behaviour.
     */
    public MoreSitesAdapter(Activity context, List<BaseMultiEntity> data) {
        super(data);

        addItemType(2, 2131493085);
        addItemType(3, 2131493051);
        addItemType(4, 2131493085);
        addItemType(8, 2131493006);
        addItemType(7, 2131493163);
        addItemType(6, 2131493044);

        mContext = context;
    }

    /**
     * Replaces contents in place instead of assigning a new list, so the history adapter keeps
     * seeing the shared instance; mRecords must already be non-null.
     */
    private void addDatas(List<RecordBean> datas){
        mRecords.clear();
        mRecords.addAll(datas);
    }

    /**
     * Only SitesEntity items are bound; any other entity under this view type leaves the row as
     * inflated.
     */
    private void convertSites(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SitesEntity) {
            List<SiteEntity> list = ((SitesEntity) item).getSites();
            CustomTextSkinView tvTitle = (CustomTextSkinView) helper.getView(2131297477);
            tvTitle.setTextSize(16);
            // The shared layout's header action view is used by the history row; the site row
            // hides it.
            helper.getView(2131297355).setVisibility(View.GONE);
            RecyclerView mRecyclerView = (RecyclerView) helper.getView(2131297016);
            helper.setText(2131297477, mContext.getResources().getString(NPFog.d(2124633399)));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.topMargin = PixelUtils.dp2px(mContext, 20);
            layoutParams.leftMargin = PixelUtils.dp2px(mContext, 15);
            layoutParams.rightMargin = PixelUtils.dp2px(mContext, 15);
            mRecyclerView.setLayoutParams(layoutParams);
            // Created on the first bind only; later binds hand the bound item's site list to it.
            if (homeSitesAdapter == null) {
                homeSitesAdapter = new SitesAdapter(mContext, list, false);
            } else {
                homeSitesAdapter.setNewData(list);
            }

            // Setup runs once, so the 4-column spacing decoration (6 dp) is not stacked again on
            // each bind.
            if (sitesLayoutManager == null) {
                sitesLayoutManager = new CustomGridLayoutManager(mContext, 4);
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, PixelUtils.dp2px(mContext, 6), false));
                mRecyclerView.setLayoutManager(sitesLayoutManager);
                mRecyclerView.setAdapter(homeSitesAdapter);
            }

            // Re-created each bind so it captures the current bind's list; the click position
            // indexes into that list.
            homeSitesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseMultiEntity recordsBean = list.get(position);
                    if (onSiteItemClickListener != null) onSiteItemClickListener.onHomeItemClick(recordsBean);
                }
            });
            homeSitesAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The first broadcast's click type picks the mode for the whole list: an image carousel, or a
     * Unity banner ad placed in a separate container.
     */
    private void convertBanner(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof BannerEntity) {
            // The close/action view is reported through the base adapter's child-click callback
            // rather than handled here.
            helper.addOnClickListener(2131296659);

            final List<BroadcastEntity> list = ((BannerEntity) item).getBroadcasts();
            // Only element 0 is inspected; the others are shown in the carousel regardless of
            // their own click type.
            BroadcastEntity broadcast = list.get(0);
            if(broadcast != null){
                if (!BehaviorBean.isUnity(broadcast.getBehavior().getClickType())) {
                    Banner mBanner = (Banner) helper.getView(2131296400);
                    mBanner.setVisibility(View.VISIBLE);
                    helper.getView(2131296659).setVisibility(View.VISIBLE);
                    ImageAdapter ad = new ImageAdapter(list);
                    ad.adjust(true);
                    // A new ImageAdapter is built on each bind; a banner click passes the
                    // broadcast at the clicked position to the shared listener.
                    mBanner.setAdapter(ad).setIndicator(new CircleIndicator(mContext)).setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            if (onSiteItemClickListener != null) onSiteItemClickListener.onHomeItemClick(list.get(position));
                        }
                    });

                    // 3 * 1000 ms, so each slide stays for 3 seconds.
                    mBanner.setLoopTime(3 * 1000l);
                    mBanner.setIndicatorWidth(PixelUtils.dp2px(mContext, 5), PixelUtils.dp2px(mContext, 5));
                    mBanner.setIndicatorSpace(PixelUtils.dp2px(mContext, 6));
                    // The indicator's own view gets an 8 dp right margin after its dot size (5 dp)
                    // and spacing (6 dp) are set.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBanner.getIndicator().getIndicatorView().getLayoutParams();
                    lp.rightMargin = PixelUtils.dp2px(mContext, 8);
                    mBanner.getIndicator().getIndicatorView().setLayoutParams(lp);
                } else {
	                final RelativeLayout bannerParent = (RelativeLayout) helper.getView(2131297035);

	                // Created only while the container is empty; once the banner view is added,
	                // later binds keep it and do not load again.
	                if (bannerParent.getChildCount() == 0) {
		                // Width is the full screen width in pixels; height is a dimension resource
		                // truncated to int by the cast.
		                BannerView bottomBanner = new BannerView(mContext, "banner_home", new UnityBannerSize
				                (PixelUtils.getScreenWidth(
				                		mContext), (int) mContext.getResources().getDimension(2131166184)));
		                bottomBanner.load();
		                bottomBanner.setListener(new BannerView.IListener() {
			                @Override
			                public void onBannerLoaded(BannerView bannerView) {
			                }

			                @Override
			                public void onBannerClick(BannerView bannerView) {
				                // Logs a click event under this pattern with "site" as its
				                // argument and no extra data.
				                DataTrace.formatDataTrace(
						                "ad_banner_%s_click",
						                "site",
						                null);
			                }

			                @Override
			                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
				                // The failed banner stays as a child, so the empty-container check
				                // keeps later binds from retrying and the container stays hidden.
				                bannerParent.setVisibility(View.GONE);
			                }

			                @Override
			                public void onBannerLeftApplication(BannerView bannerView) {
			                }
		                });
		                bannerParent.removeAllViews();
		                bannerParent.addView(bottomBanner);
	                }
                }
            }
        }
    }

    /**
     * The data is cast to List<RecordBean> unchecked; only the first bound item fills mRecords,
     * and later updates arrive through notifyRecordHistory.
     */
    private void convertBrowserHistory(BaseViewHolder helper, BaseMultiEntity item) {
        List<RecordBean> list = (List<RecordBean>) item.getData();
        if(mRecords == null){
            mRecords = new ArrayList<>();
            addDatas(list);
        }

        CustomTextSkinView tvTitle = (CustomTextSkinView) helper.getView(2131297477);
        tvTitle.setTextSize(16);
        RecyclerView mRecyclerView = (RecyclerView) helper.getView(2131297016);
        helper.setText(2131297477,  mContext.getResources().getString(NPFog.d(2124633369)));
        // The header action view becomes a child-click target with its compound drawables cleared
        // and text set, unlike the site row, which hides it.
        helper.addOnClickListener(2131297355);
        ((CustomTextSkinView) helper.getView(2131297355)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        helper.setText(2131297355,mContext.getResources().getString(NPFog.d(2124633922)));
        // Margins here are 18 dp top and 19 dp left and right.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.topMargin = PixelUtils.dp2px(mContext, 18);
        layoutParams.leftMargin = PixelUtils.dp2px(mContext, 19);
        layoutParams.rightMargin = PixelUtils.dp2px(mContext, 19);
        mRecyclerView.setLayoutParams(layoutParams);

        // Built once around mRecords, so it keeps reading that list as addDatas changes it.
        if (mSiteHistoryAdapter == null) {
            mSiteHistoryAdapter = new SitesHistoryAdapter(mContext, mRecords);
        }

        // One-time setup: 2 columns with 18 dp spacing.
        if (sitesHistoryLayoutManager == null) {
            sitesHistoryLayoutManager = new CustomGridLayoutManager(mContext, 2);
            mRecyclerView.setLayoutManager(sitesHistoryLayoutManager);
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, PixelUtils.dp2px(mContext, 18), false));
            mRecyclerView.setAdapter(mSiteHistoryAdapter);
            mRecyclerView.setLayoutManager(sitesHistoryLayoutManager);
            mRecyclerView.setAdapter(mSiteHistoryAdapter);
        }

        // Reads mRecords at click time, so the position maps to the records as they stand after
        // the latest addDatas.
        mSiteHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordBean recordsBean = mRecords.get(position);
                if (onSiteItemClickListener != null) onSiteItemClickListener.onHomeItemClick(recordsBean);
            }
        });
        mSiteHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * All setup runs only while slideTabView is null; later binds of the tab row do nothing, even
     * if they carry different titles.
     */
    private void convert1000TabItem(BaseViewHolder helper, BaseMultiEntity item){
        List<String> titles = (List<String>) item.getData();
        if(slideTabView == null){
            slideTabView = (SlideTabView) helper.getView(2131297188);
            slideTabView.initTab(titles);
            // Picks the background resource by whether the stored preference value equals
            // "NIGHT_MODE".
            if(SharedPreferencesUtils.getKey(mContext,"NIGHT_MODE").equals("NIGHT_MODE")){
                slideTabView.setBackground(2131099726);
            }else {
                slideTabView.setBackground(2131100040);
            }

            slideTabView.setOnTabSelectListener(new SlideTabView.onTabSelectListener() {
                @Override
                public void onTabSelected(int position) {
                    // scroll toward the end of the tab strip nearest to the selected tab
                    if (position >= titles.size() / 2) {
                        slideTabView.scrollToChild(titles.size() - 1);
                    }
                    else if (position <= titles.size() / 2 - 1) {
                        slideTabView.scrollToChild(0);
                    }
                    ((MoreSitesActivity) mContext).changeSite1000(position, true);
                }
            });
        }
    }

    /**
     * The close icon is registered as a child click and handled outside this adapter; this routine
     * only sets text and margins.
     */
    private void convert1000TipItem(BaseViewHolder helper, BaseMultiEntity item){
        CustomTextSkinView tvTip = (CustomTextSkinView) helper.getView(2131297477);
        ImageView imgClose = (ImageView) helper.getView(2131297425);
        helper.addOnClickListener(2131297425);

        tvTip.setTextSize(16);
        helper.setText(2131297477,  mContext.getResources().getString(NPFog.d(2124633153)));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvTip.getLayoutParams();
        layoutParams.leftMargin = PixelUtils.dp2px(mContext, 16);
        layoutParams.topMargin = PixelUtils.dp2px(mContext, 12);
        tvTip.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams closeLayout = (ViewGroup.MarginLayoutParams) imgClose.getLayoutParams();
        closeLayout.rightMargin = PixelUtils.dp2px(mContext, 16);
        closeLayout.topMargin = PixelUtils.dp2px(mContext, 14);
        imgClose.setLayoutParams(closeLayout);
    }

    /**
     * The letter header is shown only when type is "all" and this row's initial differs, ignoring
     * case, from the previous row's; INVISIBLE rather than GONE keeps its space so names stay
     * aligned.
     */
    private void convert1000Item(BaseViewHolder helper, BaseMultiEntity item){
        if(item instanceof MoreSiteEntity.SitesBean){
            helper.addOnClickListener(2131297441);

                MoreSiteEntity.SitesBean bean = (MoreSiteEntity.SitesBean) item;
                GradientTextSkinView tvTitle = (GradientTextSkinView) helper.getView(2131297441);

                String pinyin = bean.getPinyin();
                String cName = bean.getName();
                // The initial is the first pinyin character, or the name's first character when
                // pinyin is empty.
                String initial = String.valueOf(TextUtils.isEmpty(pinyin) ? cName.charAt(0) : pinyin.charAt(0));

                String lastChar = "";
                // Reads the row at position - 1, so it assumes this row is never at position 0.
                int position = helper.getAdapterPosition();
                // After a tab row the previous initial is "-", and after a row of any other type
                // it stays "", so the header shows; after another site row its initial is
                // compared.
                if(mData.get(position - 1).getItemType() == 7)
                    lastChar = "-";
                else if(mData.get(position - 1).getItemType() == 6){
                   BaseMultiEntity last = (BaseMultiEntity) mData.get(position - 1);
                   if(last instanceof MoreSiteEntity.SitesBean){
                       MoreSiteEntity.SitesBean  lastBean = (MoreSiteEntity.SitesBean) last;
                       String lastPinyin = lastBean.getPinyin();
                       String lastCName = lastBean.getName();
                       lastChar = String.valueOf(TextUtils.isEmpty(lastPinyin) ? lastCName.charAt(0) : lastPinyin.charAt(0));
                   }

                }

                // Digits collapse to "#", so "9gag" after "4chan" compares "#" with "#" and hides
                // the header, while "bilibili" after "baidu" also matches ("b") and hides it.
                initial = StringUtil.isDigital(initial) ? "#" : initial;
                lastChar = StringUtil.isDigital(lastChar) ? "#" : lastChar;
                int vl = type.equalsIgnoreCase("all") && initial.compareToIgnoreCase(lastChar) != 0 ? View.VISIBLE : View.INVISIBLE;
                helper.getView(2131297440).setVisibility(vl);
                helper.setText(2131297440, String.valueOf(initial.toUpperCase()));

                // A bean with no child sites shows its own name; a bean with children shows them
                // as tags instead.
                tvTitle.setVisibility(bean.getSites() == null ? View.VISIBLE : View.GONE);
                tvTitle.setText(bean.getName());
                helper.getView(2131297210).setVisibility(bean.getSites() == null ? View.GONE : View.VISIBLE);

                if(bean.getSites() != null){
                    TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(2131297210);
                    // A new TagAdapter is built each bind; each tag inflates its own view into the
                    // flow layout and shows the child's name.
                    TagAdapter adapter = new TagAdapter<MoreSiteEntity.SitesBean>(bean.getSites()){
                        @Override
                        public View getView(FlowLayout parent, int position, MoreSiteEntity.SitesBean sitesBean) {
                            LayoutInflater mInflater = LayoutInflater.from(mContext);
                            View view = mInflater.inflate( NPFog.d(2126403422), tagFlowLayout, false);
                            ((GradientTextSkinView)view.findViewById(NPFog.d(2126205769))).setText(sitesBean.getName());
                            return view;
                        }
                    };
                    tagFlowLayout.setAdapter(adapter);
                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                        @Override
                        public void onTagClick(View view, int position, FlowLayout parent) {
                            // The tag position indexes the bean's child list, and that child is
                            // what the listener receives.
                            MoreSiteEntity.SitesBean recordsBean = bean.getSites().get(position);
                            if (onSiteItemClickListener != null) onSiteItemClickListener.onHomeItemClick(recordsBean);
                        }
                    });
                    adapter.setData(bean.getSites());
                }
                // The view held here is the one that types 2 and 4 make visible, so its click
                // handler below can fire only for those types.
                ImageView recode_history_delete =(ImageView)helper.getView(2131296719);
                // 2: hd, 3: classify, 4: classify + hd
                if (bean.getType() == 2) {

                    helper.getView(2131296687).setVisibility(View.VISIBLE);
                    helper.getView(2131296703).setVisibility(View.GONE);
                    helper.getView(2131296719).setVisibility(View.VISIBLE);
                } else if (bean.getType() == 3) {

                    helper.getView(2131296687).setVisibility(View.GONE);
                    helper.getView(2131296703).setVisibility(View.VISIBLE);
                    helper.getView(2131296719).setVisibility(View.GONE);
                } else if (bean.getType() == 4) {

                    helper.getView(2131296687).setVisibility(View.VISIBLE);
                    helper.getView(2131296703).setVisibility(View.VISIBLE);
                    helper.getView(2131296719).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(2131296687).setVisibility(View.GONE);
                    helper.getView(2131296703).setVisibility(View.GONE);
                    helper.getView(2131296719).setVisibility(View.GONE);
                }

                // Passes the row's own bean to the same listener used by the tags and grids.
                recode_history_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSiteItemClickListener != null) onSiteItemClickListener.onHomeItemClick(bean);

                    }
                });
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        switch (helper.getItemViewType()) {
            case 2:
                convertSites(helper, item);
                break;
            case 3:
                convertBanner(helper, item);
                break;
            case 7:
                convert1000TabItem(helper, item);
                break;
            case 8:
                convert1000TipItem(helper, item);
                break;
            case 4:
                convertBrowserHistory(helper, item);
                break;
            case 6:
                convert1000Item(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * A no-op until the history row has been bound once; afterwards it copies the records into the
     * shared list and refreshes the nested adapter and this one.
     */
    public void notifyRecordHistory(List<RecordBean> list){
        if(mSiteHistoryAdapter != null){
            addDatas(list);
            mSiteHistoryAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * A no-op before the tab row is bound; it scrolls straight to the given position, unlike a
     * tap, which scrolls to an end of the strip.
     */
    public void setTab(int position){
        if(slideTabView != null){
            slideTabView.setCurrIndex(position);
            slideTabView.scrollToChild(position);
        }
    }
    public String getType() {
        return type;
    }

    /**
     * Does not refresh the list; headers reflect the new value only when rows are bound again.
     */
    public void setType(String type) {
        this.type = type;
    }



    /**
     * Replaces the single listener; passing null silences every nested click.
     */
    public void setOnSiteItemClickListener(HomeAdapter.OnAdapterItemClickListener listener) {
        onSiteItemClickListener = listener;
    }
}
