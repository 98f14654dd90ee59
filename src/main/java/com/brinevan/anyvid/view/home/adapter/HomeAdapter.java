/*
 * Binds a mixed home and search feed in a RecyclerView: the constructor maps each item-type number
 * to a layout, and convert sends each view holder to one bind method for that type. Several rows
 * host nested widgets: a playlist grid, a sites grid, a rotating search-words banner, an image or
 * Unity ad banner, and a vertical broadcast ticker. Some of their adapters and views are kept in
 * fields and reused across binds. Clicks inside nested widgets go to one
 * OnAdapterItemClickListener, while clicks on a row's child views are registered with
 * addOnClickListener for the base adapter to report. setSearchKeyWord stores the search tip,
 * passes the keyword on and rebinds every row; loading views are captured during binding and get
 * the LoadingViewListener that was set beforehand.
 */
package com.brinevan.anyvid.view.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.VerticalScrollLayout;
import com.brinevan.anyvid.custom.decoration.GridSpacingItemDecoration;
import com.brinevan.anyvid.custom.hint.ParseHintView;
import com.brinevan.anyvid.custom.manager.CustomGridLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.FeaturePlaylistEntity;
import com.brinevan.anyvid.entity.HomeTopEntity;
import com.brinevan.anyvid.entity.LyricQuoteEntity;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SearchWordsEntity;
import com.brinevan.anyvid.entity.SiteEntity;
import com.brinevan.anyvid.entity.SitesEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.view.banner.adapter.BroadcastAdapter;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.brinevan.anyvid.view.banner.adapter.SearchWordsAdapter;
import com.brinevan.anyvid.view.site.adapter.SitesAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import app.decode.NPFog;

public class HomeAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    /**
     * Public item-type constants, each computed by NPFog.d when the class is initialized.
     */
    public static final int TYPE_SEARCH_RESULT_HEAD = NPFog.d(28465120);
    public static final int TYPE_SEARCH_RESULT = NPFog.d(28465121);
    public static final int TYPE_SEARCH_RESULT_DETAIL = NPFog.d(28465122);
    public static final int TYPE_SEARCH_LOADING = NPFog.d(28465123);
    public static final int TYPE_RECOMMEND_SEARCH = NPFog.d(28465125);
    public static final int TYPE_EMPTY = NPFog.d(28465127);
    public static final int TYPE_MORE_SITES = NPFog.d(28465126);
    public static final int TYPE_HOME_TOP = NPFog.d(28465129);
    public static final int TYPE_SITES = NPFog.d(28465130);
    public static final int TYPE_LYRIC_QUOTES = NPFog.d(28465131);
    public static final int TYPE_FEATURE_PLAYLIST = NPFog.d(28465132);
    public static final int TYPE_LOADING = NPFog.d(28465133);
    public static final int TYPE_BANNER = NPFog.d(28465134);
    public static final int TYPE_BROAD_CAST = NPFog.d(28465135);
    public static final int TYPE_CONTACT = NPFog.d(28465144);

    /**
     * Created on the first bind of a recommend-search row and kept after that; while it is null,
     * setRecommendKeyWord and updateRecommendSearch do nothing.
     */
    private SearchWordsAdapter searchWordsAdapter;
    /**
     * One sites adapter and one playlist adapter serve every sites row and every playlist row, so
     * the data they show comes from the row bound most recently.
     */
    private SitesAdapter homeSitesAdapter;
    private HomePlaylistAdapter homePlaylistAdapter;
    /**
     * Besides being reused, these layout managers act as flags: while one is null, the matching
     * grid has not yet been given its manager, decoration and adapter.
     */
    private CustomGridLayoutManager homePlaylistLayoutManager;
    private CustomGridLayoutManager homeSitesLayoutManager;
    /**
     * Captured from the first loading row that is bound, unless setLoadingView supplied one
     * earlier; later binds keep using this same view.
     */
    private LoadingView loadingView;
    private ParseHintView smallLoadingView;
    /**
     * Applied to both the big and the small loading view each time one of their rows is bound, as
     * long as it is non-null.
     */
    private LoadingView.LoadingViewListener listener;
    /**
     * Set by setSearchKeyWord. In this class its only use is being passed to the search-words
     * adapter.
     */
    private String keyWord;
    /**
     * Shown in the home top header and the search-result header, and only when it is non-empty.
     */
    private String tip;
    private Context mContext;

    /**
     * Makes sure the status-bar adjustment runs once per adapter. The header height is increased
     * with +=, so each repeat would add the status bar height again.
     */
    private boolean immersion;
    private OnAdapterItemClickListener onHomeItemClickListener;

    /**
     * The numbers given to addItemType must equal the values returned by the entities'
     * getItemType, because convert switches on the same numbers to pick a bind method.
     */
    public HomeAdapter(Context context, List<BaseMultiEntity> data) {
        super(data);
        addItemType(8, R.layout.layout_item_search_result_header);
        addItemType(9, R.layout.layout_item_search_result);
        addItemType(10, R.layout.layout_footer_search_result);
        addItemType(11, R.layout.layout_load_more);
        addItemType(15, R.layout.layout_empty_view_search_result);
        addItemType(14, R.layout.layout_load_more_big);
        addItemType(1, R.layout.layout_item_home_top);
        addItemType(2, R.layout.layout_item_suggest);
        addItemType(3, R.layout.layout_item_lyric_quotes);
        addItemType(4, R.layout.layout_item_playlist);
        addItemType(5, R.layout.layout_normal_empty_view);
        addItemType(13, R.layout.layout_item_recommend_search);
        addItemType(6, R.layout.layout_item_banner);
        addItemType(7, R.layout.layout_item_vertical_scroll_text);
        addItemType(16, R.layout.layout_item_contact);
        // Used for resources and dp conversion. The Unity banner branch casts it to Activity, so
        // that branch needs an Activity context.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        // Type 15 has a layout registered but no case here, so its row is inflated and falls
        // through to default without any binding.
        switch (helper.getItemViewType()) {
            case 3:
                convertLyricQuotes(helper, item);
                break;
            case 2:
                convertSites(helper, item);
                break;
            case 1:
                convertSearchHeader(helper, item);
                break;
            case 14:
                convertSiteTip(helper);
                break;
            case 4:
                converPlaylistList(helper, item);
                break;
            case 5:
                convertLoading(helper, item);
                break;
            case 6:
                convertBanner(helper, item);
                break;
            case 13:
                convertRecommendSearch(helper, item);
                break;
            case 8:
                convertSearchResultHeader(helper);
                break;
            case 9:
                convertSearchResult(helper, item);
                break;
            case 10:
                convertSearchResultMore(helper);
                break;
            case 11:
                convertSearchSmallLoading(helper);
                break;
            case 7:
                convertBroadcast(helper, item);
                break;
            case 16:
                convertContact(helper);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the home top header. Both child views are registered for clicks even if the status-bar
     * block below has already run.
     */
    private void convertSearchHeader(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof HomeTopEntity) {
            helper.addOnClickListener(2131296820);
            helper.addOnClickListener(2131297129);
            // Extend the header below the status bar once
            if (!immersion && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LinearLayout topLayout = helper.getView(2131296844);
                LinearLayout headerLayout = helper.getView(2131296610);
                immersion = true;
                StatusBarUtils.setHeightAndPadding(topLayout.getContext(), topLayout);
                ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                layoutParams.height += StatusBarUtils.getStatusBarHeight(headerLayout.getContext());
                headerLayout.setLayoutParams(layoutParams);
            }
            // An empty tip leaves whatever text the view already holds, which for a recycled
            // holder may be text from an earlier bind.
            if (!TextUtils.isEmpty(tip)) {
                helper.setText(2131297129, tip);
            }
        }
    }

    /**
     * Binds the contact row: the apply link gets a click registration, an underline and a 10dp top
     * margin.
     */
    private void convertContact(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.tv_apply);
        TextView tv = helper.getView(R.id.tv_apply);
        // setFlags replaces every paint flag, which also clears anti-aliasing, so the next line
        // turns anti-aliasing back on.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);

        // The margin is set on every bind, so a recycled holder always ends up with a 10dp top
        // margin.
        ViewGroup.MarginLayoutParams layoutParamsA = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        layoutParamsA.topMargin = PixelUtils.dp2px(mContext, 10f);
        helper.itemView.setLayoutParams(layoutParamsA);
    }

    /**
     * Binds a featured-playlist row as a 3-column grid with 10dp spacing, showing a heading string
     * and the big layout margin on both sides.
     */
    private void converPlaylistList(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof FeaturePlaylistEntity) {
            FeaturePlaylistEntity featuredPlaylistEntity = (FeaturePlaylistEntity) item;
            helper.addOnClickListener(R.id.tv_more);
            helper.getItemViewType();
            final RecyclerView recyclerView = helper.getView(R.id.rv);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            helper.setText(R.id.tv_tip, mContext.getResources().getString(NPFog.d(2124633758)));
            layoutParams.leftMargin = (int) (mContext.getResources().getDimension(R.dimen.layout_big_margin));
            layoutParams.rightMargin = (int) (mContext.getResources().getDimension(R.dimen.layout_big_margin));
            final List<com.brinevan.anyvid.entity.FeaturePlaylistItem> playlistEntities = featuredPlaylistEntity.getPlaylist();
            recyclerView.setLayoutParams(layoutParams);
            // The nested adapter and layout manager are created once and reused on every bind. The
            // adapter is given the playlist of the item bound last.
            if (homePlaylistAdapter == null) {
                homePlaylistAdapter = new HomePlaylistAdapter(mContext, playlistEntities);
            } else {
                homePlaylistAdapter.setNewData(playlistEntities);
            }
            // Because this check is on a shared field, only the first RecyclerView that gets bound
            // receives the layout manager, the decoration and the adapter. The check also keeps
            // the spacing decoration from being added again on every rebind, which would pile up
            // the spacing.
            if (homePlaylistLayoutManager == null) {
                homePlaylistLayoutManager = new CustomGridLayoutManager(mContext, 3);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, PixelUtils.dp2px(mContext, 10f), false));
                recyclerView.setLayoutManager(homePlaylistLayoutManager);
                recyclerView.setAdapter(homePlaylistAdapter);
            }
            // The listener is replaced on every bind so it closes over the current
            // playlistEntities. That is the same list handed to the adapter, so a click position
            // indexes the entry that was tapped.
            homePlaylistAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseMultiEntity entity = playlistEntities.get(position);
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onHomeItemClick(entity);
                    }
                }
            });
            homePlaylistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first broadcast decides which kind of banner is shown. If BehaviorBean.isUnity says its
     * click type is Unity, a Unity ad banner is shown; otherwise an image carousel of all the
     * broadcasts is shown. The list must have at least one entry, because get(0) is read.
     */
    private void convertBanner(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof BannerEntity) {
            helper.addOnClickListener(2131296659);
            final List<BroadcastEntity> list = ((BannerEntity) item).getBroadcasts();
            BroadcastEntity broadcastEntity = list.get(0);
            if (broadcastEntity != null) {
                boolean isUnity = BehaviorBean.isUnity(broadcastEntity.getBehavior().getClickType());
                if (!isUnity) {
                    Banner view = helper.getView(R.id.banner);
                    view.setVisibility(View.VISIBLE);
                    helper.getView(2131296659).setVisibility(View.VISIBLE);

                    // A new ImageAdapter is built on each bind. A click position on the carousel
                    // maps straight into list.
                    ImageAdapter adapter = new ImageAdapter(list);
                    adapter.adjust(true);
                    view.setAdapter(adapter).setIndicator(new CircleIndicator(mContext))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object data, int position) {
                                    if (onHomeItemClickListener != null) {
                                        onHomeItemClickListener.onHomeItemClick(list.get(position));
                                    }
                                }
                            });
                    // The carousel turns every 3000ms. Indicator dots are 5dp wide with a 6dp gap
                    // and sit 8dp from the right edge.
                    view.setLoopTime(3000L);
                    view.setIndicatorWidth(PixelUtils.dp2px(mContext, 5f), PixelUtils.dp2px(mContext, 5f));
                    view.setIndicatorSpace(PixelUtils.dp2px(mContext, 6f));
                    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) view.getIndicator().getIndicatorView().getLayoutParams();
                    layoutParams1.rightMargin = PixelUtils.dp2px(mContext, 8f);
                    view.getIndicator().getIndicatorView().setLayoutParams(layoutParams1);
                } else {
                    RelativeLayout bannerParent = helper.getView(R.id.banner_parent);
                    // The ad view is created only while the parent is empty, so rebinding the same
                    // holder does not load a second banner.
                    if (bannerParent.getChildCount() == 0) {

                        // The banner is as wide as the screen in pixels and as tall as the dp_58
                        // dimension, and it uses the "banner_home" placement.
                        BannerView bottomBannerView = new BannerView((Activity) mContext, "banner_home",
                                new UnityBannerSize(PixelUtils.getScreenWidth((Activity) mContext),
                                        (int) (mContext.getResources().getDimension(R.dimen.dp_58))));
                        bottomBannerView.load();
                        bottomBannerView.setListener(new BannerView.IListener() {
                            @Override
                            public void onBannerLoaded(BannerView bannerView) {
                            }

                            @Override
                            public void onBannerClick(BannerView bannerView) {
                                // Logs the click through DataTrace, filling the format with
                                // "home".
                                DataTrace.formatDataTrace("ad_banner_%s_click", "home", null);
                            }

                            @Override
                            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                                // If the ad fails to load, its container is hidden, and it stays
                                // hidden for this holder because nothing here makes it visible
                                // again.
                                bannerParent.setVisibility(View.GONE);
                            }

                            @Override
                            public void onBannerLeftApplication(BannerView bannerView) {
                            }
                        });
                        bannerParent.removeAllViews();
                        bannerParent.addView(bottomBannerView);
                    }
                }
            }

            // This top margin is applied whichever branch ran, and also when the first broadcast
            // is null.
            ViewGroup.MarginLayoutParams layoutParamsA = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            layoutParamsA.topMargin = PixelUtils.dp2px(mContext, 10f);
            helper.itemView.setLayoutParams(layoutParamsA);
        }
    }

    /**
     * Binds the broadcast ticker. A fresh BroadcastAdapter is attached to the VerticalScrollLayout
     * on each bind, and its list is filled after it is attached.
     */
    private void convertBroadcast(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof BannerEntity) {
            List<BroadcastEntity> list = ((BannerEntity) item).getBroadcasts();
            VerticalScrollLayout verticalScrollLayout = helper.getView(R.id.vertical_scroll_layout);
            BroadcastAdapter adapter = new BroadcastAdapter();
            verticalScrollLayout.setAdapter(adapter);
            adapter.setList(list);
            adapter.setListener(new BroadcastAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object entity) {
                    if (onHomeItemClickListener != null) {
                        // The click listener is given a plain Object, and it is cast to
                        // BroadcastEntity before being forwarded.
                        onHomeItemClickListener.onHomeItemClick((BroadcastEntity) entity);
                    }
                }
            });
        }
    }


    /**
     * Binds the recommended search words as an auto-looping banner that turns every 3000ms. The
     * heading is set to 14sp and the "more" link is hidden.
     */
    private void convertRecommendSearch(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SearchWordsEntity) {
            final List<SearchWordsEntity> searchWordsEntities = ((SearchWordsEntity) item).getSearchWordsEntities();
            CustomTextSkinView tvTip = helper.getView(R.id.tv_tip);
            tvTip.setTextSize(14);
            Banner view = helper.getView(R.id.banner);
            helper.setText(R.id.tv_tip, mContext.getResources().getString(NPFog.d(2124633370)));
            helper.getView(R.id.tv_more).setVisibility(View.GONE);
            // Only the first bind builds and attaches the adapter; later binds leave it as it is.
            // Data and keyword changes reach it through updateRecommendSearch and
            // setRecommendKeyWord. The click listener is handed over only here, so a listener set
            // later reaches this adapter only after removeSearchWordsAdapter and another bind.
            if (searchWordsAdapter == null) {
                searchWordsAdapter = new SearchWordsAdapter(searchWordsEntities, mContext);
                view.isAutoLoop(true);
                view.setLoopTime(3000);
                view.setAdapter(searchWordsAdapter);
                searchWordsAdapter.setOnItemAdapterClickListener(onHomeItemClickListener);
            }
        }
    }

    /**
     * The three click targets are registered before the type check, so they are active even when
     * the item is not a LyricQuoteEntity.
     */
    private void convertLyricQuotes(BaseViewHolder helper, BaseMultiEntity item) {
        helper.addOnClickListener(R.id.tv_more);
        helper.addOnClickListener(2131296713);
        helper.addOnClickListener(R.id.iv);
        if (item instanceof LyricQuoteEntity) {
            LyricQuoteEntity lyricQuoteEntity = (LyricQuoteEntity) item;
            ImageView view = helper.getView(R.id.iv);
            // Loads the cover through PicassoUtils, with img_h_default_icon passed as the default
            // image.
            PicassoUtils.loadImage(mContext, lyricQuoteEntity.getImageUrl(), view, R.drawable.img_h_default_icon);
            helper.setText(R.id.tv_tip, mContext.getResources().getString(NPFog.d(2124633874)));
            helper.setText(R.id.tv_quote, lyricQuoteEntity.getTitle());
            helper.setText(R.id.tv_artist, lyricQuoteEntity.getArtist());
        }
    }

    /**
     * Binds the big loading row. Only the view from the first bind is captured, and the listener
     * is applied again to that captured view on every bind.
     */
    private void convertLoading(BaseViewHolder helper, BaseMultiEntity item) {
        if (loadingView == null) {
            loadingView = helper.getView(R.id.loadingView);
        }
        if (listener != null) {
            loadingView.setListener(listener);
        }
    }

    /**
     * Styles the site-tip text on every bind: dp_28 top and bottom margins, layout_margin top and
     * bottom padding, a resource color, 14sp text and a resource font. The text is then set as an
     * underlined span.
     */
    private void convertSiteTip(BaseViewHolder helper) {
        helper.addOnClickListener(2131297268);
        CustomTextSkinView tv = helper.getView(2131297268);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        layoutParams.topMargin = (int) (mContext.getResources().getDimension(R.dimen.dp_28));
        layoutParams.bottomMargin = (int) (mContext.getResources().getDimension(R.dimen.dp_28));
        tv.setLayoutParams(layoutParams);
        tv.setPadding(0, (int) (mContext.getResources().getDimension(R.dimen.layout_margin)), 0,
                (int) (mContext.getResources().getDimension(R.dimen.layout_margin)));
        tv.setTextColor(mContext.getResources().getColor(NPFog.d(2125747970)));
        tv.setTextSize(14);
        tv.setFontName(mContext, mContext.getResources().getString(NPFog.d(2124633673)));

        String defaultString = mContext.getResources().getString(NPFog.d(2124633135));
        // The span's onClick is empty, so clicks are handled by the child-click registration
        // above. updateDrawState sets the color, turns the underline on and removes the shadow.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(NPFog.d(2125747970)));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        tv.setText(StringUtil.getUnderLineSpannable(clickableSpan, defaultString, 0, defaultString.length() - 1));

        ViewGroup.MarginLayoutParams layoutParamsA = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        // Only the last row in the list gets an 89dp bottom margin. For example, in a 10-item list
        // that is the row at position 9.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            layoutParamsA.bottomMargin = PixelUtils.dp2px(mContext, 89f);
            helper.itemView.setLayoutParams(layoutParamsA);
        }
    }

    /**
     * Binds the sites row as a 4-column grid with 10dp top, left and right margins, and registers
     * clicks on its more and edit views.
     */
    private void convertSites(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SitesEntity) {
            helper.addOnClickListener(R.id.tv_more);
            final List<SiteEntity> sites = ((SitesEntity) item).getSites();
            helper.addOnClickListener(R.id.tv_edit);
            final RecyclerView recyclerView = helper.getView(R.id.rv);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = PixelUtils.dp2px(mContext, 10f);
            layoutParams.rightMargin = PixelUtils.dp2px(mContext, 10f);
            layoutParams.leftMargin = PixelUtils.dp2px(mContext, 10f);
            recyclerView.setLayoutParams(layoutParams);
            // Same one-time setup as the playlist row, here as a 4-column grid with zero spacing.
            // The decoration is added only once; the adapter is given the sites of the item bound
            // last.
            if (homeSitesAdapter == null) {
                homeSitesAdapter = new SitesAdapter(mContext, sites, false);
            } else {
                homeSitesAdapter.setNewData(sites);
            }
            if (homeSitesLayoutManager == null) {
                homeSitesLayoutManager = new CustomGridLayoutManager(mContext, 4);
                recyclerView.setLayoutManager(homeSitesLayoutManager);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 0, false));
                recyclerView.setAdapter(homeSitesAdapter);
            }
            // Replaced on every bind so the position indexes the sites list that was just handed
            // to the adapter.
            homeSitesAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseMultiEntity entity = sites.get(position);
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onHomeItemClick(entity);
                    }
                }
            });
            homeSitesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the search-result header: it registers one click target and shows the tip only when it
     * is non-empty.
     */
    private void convertSearchResultHeader(BaseViewHolder helper) {
        helper.addOnClickListener(2131296823);
        if (!TextUtils.isEmpty(tip)) {
            helper.setText(R.id.tv_tip, tip);
        }
    }

    /**
     * The small loading view is captured once, and its error tip is set at that same moment. The
     * listener is applied again on each bind when it is non-null.
     */
    private void convertSearchSmallLoading(BaseViewHolder helper) {
        if (smallLoadingView == null) {
            smallLoadingView = helper.getView(R.id.parseHintView);
            smallLoadingView.setErrorTip(mContext.getResources().getString(NPFog.d(2124633497)));
        }
        if (listener != null) {
            smallLoadingView.setListener(listener);
        }
    }

    /**
     * After storing both values, notifyDataSetChanged rebinds every row, so the headers show the
     * new tip.
     */
    public void setSearchKeyWord(String keyWord, String tip) {
        this.keyWord = keyWord;
        this.tip = tip;
        setRecommendKeyWord(keyWord);
        notifyDataSetChanged();
    }

    private void setRecommendKeyWord(String keyWord) {
        if (searchWordsAdapter != null) {
            searchWordsAdapter.setKeyWord(keyWord);
        }
    }

    /**
     * Binds the "more results" footer: it registers its click target and gives it the same 89dp
     * bottom margin as the site tip, but only when it is the last row.
     */
    private void convertSearchResultMore(BaseViewHolder helper) {
        helper.addOnClickListener(2131297386);
        ViewGroup.MarginLayoutParams layoutParamsA = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        if (helper.getAdapterPosition() == getData().size() - 1) {
            layoutParamsA.bottomMargin = PixelUtils.dp2px(mContext, 89f);
            helper.itemView.setLayoutParams(layoutParamsA);
        }
    }


    /**
     * Binds one search result: its thumbnail, title, a meta line, a duration badge and the play,
     * download and more buttons.
     */
    private void convertSearchResult(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SearchResultEntity) {
            SearchResultEntity entity = (SearchResultEntity) item;
            helper.addOnClickListener(R.id.down);
            helper.addOnClickListener(R.id.play);
            helper.addOnClickListener(R.id.tv_tip);
            helper.addOnClickListener(2131296713);
            RoundedImageView view = helper.getView(R.id.iv);
            PicassoUtils.loadImage(mContext, entity.getThumbnail(), view, R.drawable.icon_undefined, R.drawable.icon_undefined);
            helper.setText(R.id.tv_tip, entity.getTitle());
            // The meta line is built from view count and publish time. With "1.2M" and "2 days
            // ago" it reads "1.2M views . 2 days ago"; with only the publish time it reads "2 days
            // ago"; with neither it is empty.
            String viewTip = "";
            if (!TextUtils.isEmpty(entity.getViewCount())) {
                viewTip = entity.getViewCount() + " views";
            }
            if (!TextUtils.isEmpty(entity.getPublishedAt())) {
                viewTip += !TextUtils.isEmpty(entity.getViewCount()) ? " . " + entity.getPublishedAt() : entity.getPublishedAt();
            }
            helper.setText(2131297313, viewTip);
            if (TextUtils.isEmpty(entity.getDuration())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, entity.getDuration());
            }
            // The play button is shown only when StringUtil.isYoutube accepts the URL. The copy
            // and open icons are always hidden in this list.
            helper.getView(R.id.play).setVisibility(StringUtil.isYoutube(entity.getUrl()) ? View.VISIBLE : View.GONE);
            helper.getView(R.id.iv_copy).setVisibility(View.GONE);
            helper.getView(R.id.iv_open).setVisibility(View.GONE);
            setDowloadBtnMargin(helper, entity);
        }
    }

    /**
     * The download button's left margin is layout_special_margin for special searches and dp_46
     * otherwise.
     */
    private void setDowloadBtnMargin(BaseViewHolder helper, SearchResultEntity entity) {
        View viewDown = helper.getView(R.id.down);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewDown.getLayoutParams();
        if (entity.isSpecialSearch()) {
            layoutParams.leftMargin = (int) (mContext.getResources().getDimension(R.dimen.layout_special_margin));
        } else {
            layoutParams.leftMargin = (int) (mContext.getResources().getDimension(R.dimen.dp_46));
        }
        viewDown.setLayoutParams(layoutParams);
    }

    /**
     * Removes every item of the given type from the backing list. After a removal i is stepped
     * back so the element that moved into slot i is also checked; for types [3,3,5] and type 3,
     * both 3s are removed. No notify call is made here.
     */
    public void deleteAllType(int type) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == type) {
                mData.remove(i);
                i--;
            }
        }
    }

    /**
     * Does nothing until a recommend-search row has been bound and has created the adapter.
     */
    public void updateRecommendSearch(List<SearchWordsEntity> searchWordsEntities) {
        if (searchWordsAdapter != null) {
            searchWordsAdapter.updateData(searchWordsEntities);
        }
    }

    /**
     * Appends a "see all" site to the caller's list unless its last entry is already one, so
     * repeated calls add at most one. The new entry uses the entity's main URL, a resource string
     * and the see-all icon. The list must not be empty.
     */
    public void addSeeAll(SitesEntity entity, List<SiteEntity> list) {
        if (!list.get(list.size() - 1).seeAll()) {
            SiteEntity seeAll = new SiteEntity("", entity.getMain_url(), mContext.getResources().getString(NPFog.d(2124633283)));
            seeAll.seeAll(true);
            seeAll.setSeeAllRes(R.mipmap.icon_see_all);
            list.add(seeAll);
        }
    }

    public void setOnItemAdapterClickListener(OnAdapterItemClickListener listener) {
        this.onHomeItemClickListener = listener;
    }

    /**
     * It takes effect as loading rows are bound; a view captured earlier gets it only on its next
     * bind.
     */
    public void setListener(LoadingView.LoadingViewListener listener) {
        this.listener = listener;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public LoadingView getSmallLoadingView() {
        return smallLoadingView;
    }

    public void setSmallLoadingView(ParseHintView smallLoadingView) {
        this.smallLoadingView = smallLoadingView;
    }

    /**
     * Clearing the field makes the next recommend-search bind build a new adapter with the current
     * data and click listener.
     */
    public void removeSearchWordsAdapter() {
        searchWordsAdapter = null;
    }

    /**
     * Receives the entity behind a tap in the playlist grid, the sites grid, the image banner or
     * the broadcast ticker, and is also passed to the search-words adapter.
     */
    public interface OnAdapterItemClickListener {
        void onHomeItemClick(BaseMultiEntity baseMultiEntity);
    }
}
