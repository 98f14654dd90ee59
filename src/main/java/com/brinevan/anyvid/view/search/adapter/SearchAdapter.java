/*
 * Binds the rows of a search screen's multi-type list. There are four row kinds: a banner row, a
 * search-history row of tappable keyword tags, a suggestion row that hosts a nested list, and a
 * contact row with an underlined clickable link. convert reads each holder's view type and hands
 * the row to one binder per type. The history tag adapter and the suggestion adapter are built on
 * first bind and cached in fields, so later binds reuse them, and notifyRecordHistory works only
 * after the history row has been bound once. Banner image taps, history tag taps and the nested
 * suggestion adapter all report to the one onItemDataListener given to the constructor.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.flow.FlowLayout;
import com.brinevan.anyvid.custom.flow.TagAdapter;
import com.brinevan.anyvid.custom.flow.TagFlowLayout;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.SearchSuggestionEntity;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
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

public class SearchAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {

    public static final int TYPE_SEARCH_HISTORY = NPFog.d(28465130);
    public static final int TYPE_SEARCH_SUGGESTION = NPFog.d(28465131);
    public static final int TYPE_SEARCH_CONTACT_US = NPFog.d(28465132);

    public static final int TYPE_SEARCH_BANNER = NPFog.d(28465129);
    /**
     * The adapter's own copy of the history records. It is created on the first history bind and
     * refilled in place by addDatas, because mRecordsAdapter is built on this same list object and
     * must keep seeing it.
     */
    private List<RecordBean> mRecords;
    private Context mContext;
    /**
     * Taken from the first holder that binds the history row and kept for every later bind.
     */
    private TagFlowLayout tagFlowLayout;
    private TagAdapter mRecordsAdapter;
    private SearchSuggestionAdapter mSearchSuggestionAdapter;
    private SearchSuggestionAdapter.onItemDataListener listener;

    /**
     * Registers four layouts under keys 1 to 4. convert switches on the same literal keys, so a
     * new row kind needs both an addItemType call here and a matching case there.
     */
    public SearchAdapter(Context context, List<BaseMultiEntity> data, SearchSuggestionAdapter.onItemDataListener listener) {
        super(data);
        addItemType(1, R.layout.layout_search_item_banner);
        addItemType(2, R.layout.layout_search_item_history);
        addItemType(3, R.layout.layout_search_item_suggestion);
        addItemType(4, R.layout.layout_search_item_contact_us);
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Clears and refills rather than reassigning, so the reference shared with mRecordsAdapter
     * stays valid. It needs mRecords to be non-null, which holds only after convertSearchHistory
     * has run once.
     */
    private void addDatas(List<RecordBean> list) {
        mRecords.clear();
        mRecords.addAll(list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        int itemViewType = helper.getItemViewType();
        // item types as registered in the constructor
        switch (itemViewType) {
            case 1:
                convertBanner(helper,item);
                break;
            case 2:
                convertSearchHistory(helper, item);
                break;
            case 3:
                convertSearchSuggestion(helper, item);
                break;
            case 4:
                // A view type outside 1 to 4 matches no case, and that row is left as inflated.
                convertContactItem(helper);
        }
    }

    private void convertBanner(BaseViewHolder helper, BaseMultiEntity item) {

        // Items in this row that are not a BannerEntity get no banner binding and no top margin.
        if (item instanceof BannerEntity) {
            helper.addOnClickListener(R.id.iv_search_banner_ad);
            final List<BroadcastEntity> list = ((BannerEntity) item).getBroadcasts();
            // The first broadcast's click type decides the whole row: either the image carousel
            // for all broadcasts, or a single Unity banner. The list is expected to hold at least
            // one entry.
            BroadcastEntity broadcastEntity = list.get(0);
            if(null != broadcastEntity) {
                if(!BehaviorBean.isUnity(broadcastEntity.getBehavior().getClickType())) {
                    Banner banner = helper.getView(R.id.iv_banner);
                    banner.setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_search_banner_ad).setVisibility(View.VISIBLE);
                    // The carousel is built on the same list that the click handler below indexes,
                    // so a click at position p reports list.get(p).
                    ImageAdapter imageAdapter = new ImageAdapter(list);
                    imageAdapter.adjust(true);
                    banner.setAdapter(imageAdapter).setIndicator(new CircleIndicator(mContext))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object data, int position) {
                                    if (listener != null) {
                                        listener.onItemData(list.get(position));
                                    }
                                }
                            });
                    // The carousel advances every 5000 ms. The dots are 5 dp by 5 dp with a 6 dp
                    // gap, and the indicator is kept 8 dp from the right edge.
                    banner.setLoopTime(5000L);
                    banner.setIndicatorWidth(PixelUtils.dp2px(mContext, 5f), PixelUtils.dp2px(mContext, 5f));
                    banner.setIndicatorSpace(PixelUtils.dp2px(mContext, 6f));
                    // The cast needs the indicator view to sit in a parent whose layout params
                    // support margins.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getIndicator().getIndicatorView().getLayoutParams();
                    layoutParams.rightMargin = PixelUtils.dp2px(mContext, 8f);
                    banner.getIndicator().getIndicatorView().setLayoutParams(layoutParams);
                }
                // unity zone
                else {
                    Log.d("sklhfjkshjkfshjkfhsjk", "convertBanner: 执行到这里来了3");
                    final RelativeLayout bannerParent = helper.getView(R.id.banner_parent);
                    // The child-count check creates and loads the Unity banner only once per
                    // container. A rebind whose container already holds a banner skips creation.
                    if(bannerParent.getChildCount() == 0) {
                        // The banner spans the full screen width and uses the unity_banner_height
                        // dimension for its height. Both casts require mContext to be an Activity.
                        UnityBannerSize bannerSize = new UnityBannerSize(PixelUtils.getScreenWidth(((Activity) mContext)),
                                (int) (mContext.getResources().getDimension(R.dimen.unity_banner_height)));
                        BannerView bannerView = new BannerView(((Activity) mContext),"banner_search",bannerSize);
                        bannerView.load();
                        bannerView.setListener(new BannerView.IListener() {
                            @Override
                            public void onBannerLoaded(BannerView bannerView) {
                            }

                            @Override
                            public void onBannerClick(BannerView bannerView) {
                                // Fills "search" into the format, so the traced event name becomes
                                // "ad_banner_search_click".
                                DataTrace.formatDataTrace("ad_banner_%s_click","search",null);
                            }

                            @Override
                            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
                                Log.d("hskjhfkjshfjks 12", "onBannerFailedToLoad: "+errorInfo.errorMessage);
                                Log.d("hskjhfkjshfjks 23", "onBannerFailedToLoad: "+errorInfo.errorCode);
                                // Hides the container when loading fails so no empty gap is left.
                                // The container still holds the banner view, so later binds do not
                                // try again.
                                bannerParent.setVisibility(View.GONE);
                            }
                            @Override
                            public void onBannerLeftApplication(BannerView bannerView) {

                            }
                        });
                        // Clears the container before adding, so it holds exactly one banner view.
                        bannerParent.removeAllViews();
                        bannerParent.addView(bannerView);
                    }
                }
            }
            // Runs for every BannerEntity whichever branch was taken, including when the first
            // broadcast is null. It gives the row a 20 dp top margin.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            marginLayoutParams.topMargin = PixelUtils.dp2px(mContext,20f);
            helper.itemView.setLayoutParams(marginLayoutParams);
        }
    }

    private void convertContactItem(BaseViewHolder helper) {
        // The contact text is stretched to full width and centred, with 30 dp of space above and
        // below. setUnderLine then makes its second part clickable.
        CustomTextSkinView contactUsText = helper.getView(R.id.search_contact_us_text);
        contactUsText.setTextColor(mContext.getResources().getColor(NPFog.d(2125748035)));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contactUsText.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = PixelUtils.dp2px(mContext,30f);
        layoutParams.bottomMargin = PixelUtils.dp2px(mContext,30f);
        contactUsText.setLayoutParams(layoutParams);
        contactUsText.setGravity(Gravity.CENTER);
        setUnderLine(contactUsText);
    }

    private void convertSearchHistory(BaseViewHolder helper, BaseMultiEntity item) {
        helper.addOnClickListener(R.id.layout_record_search_history);
        // Unchecked cast: a history item's data must be a List of RecordBean.
        List<RecordBean> datas = (List<RecordBean>) item.getData();
        // The records are copied only on the first bind. Data on later binds is ignored here, so
        // history updates must go through notifyRecordHistory.
        if (mRecords == null) {
            mRecords = new ArrayList<>();
            addDatas(datas);
        }
        // The tag adapter and click handler are set up once. Each tag is inflated against the flow
        // layout for its layout params, but it is not attached (false), which leaves adding it to
        // the TagAdapter.
        if (tagFlowLayout == null) {
            tagFlowLayout = helper.getView(R.id.record_search_history);
            mRecordsAdapter = new TagAdapter<RecordBean>(mRecords) {
                @Override
                public View getView(FlowLayout parent, int position, RecordBean bean) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(NPFog.d(2126403162), tagFlowLayout, false);
                    tv.setText(bean.getKeyWord());
                    return tv;
                }
            };
            tagFlowLayout.setAdapter(mRecordsAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public void onTagClick(View view, int position, FlowLayout parent) {
                    // The tag position indexes mRecords, the same list the tag adapter shows, so
                    // the reported keyword matches the tapped tag.
                    RecordBean bean = mRecords.get(position);
                    if (listener != null) {
                        listener.onItemData(bean.getKeyWord());
                    }
                }
            });
        }
    }

    private void convertSearchSuggestion(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SearchSuggestionEntity) {
            SearchSuggestionEntity entity = (SearchSuggestionEntity) item;
            // The header is found by a numeric view id, and its font name comes from a string
            // resource before the title text is set.
            CustomTextSkinView itemHeader = helper.getView(2131297477);
            itemHeader.setFontName(mContext,mContext.getResources().getString(NPFog.d(2124633673)));
            helper.setText(2131297477, entity.getTitle());
            // The clear button is always hidden in the suggestion row.
            helper.getView(R.id.search_btn_clear).setVisibility(View.GONE);
            RecyclerView suggestionRecycler = helper.getView(R.id.item_data);
            // The nested adapter is built once from the first entity's tips. Later binds only call
            // notifyDataSetChanged, so they redraw the list that adapter already holds rather than
            // taking the new entity's tips.
            if (mSearchSuggestionAdapter == null) {
                mSearchSuggestionAdapter = new SearchSuggestionAdapter(mContext, entity.getTips(), listener);
                suggestionRecycler.setLayoutManager(new CustomLinearLayoutManager(mContext));
                // The stored NIGHT_MODE value chooses the divider colour: black when it equals
                // "NIGHT_MODE", white otherwise. All other divider arguments are the same in both
                // cases.
                if (SharedPreferencesUtils.getKey(mContext,"NIGHT_MODE").equals("NIGHT_MODE")) {
                    UIUtil.setRecyclerViewDivider(suggestionRecycler, 10, 0, 0,
                            3, android.R.color.black, 1);
                } else {
                    UIUtil.setRecyclerViewDivider(suggestionRecycler, 10, 0, 0,
                            3, android.R.color.white, 1);
                }
                suggestionRecycler.setAdapter(mSearchSuggestionAdapter);
            } else {
                mSearchSuggestionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing until the history row has been bound once, because only then is mRecordsAdapter
     * set. After that it refills the shared list, tells the tag adapter, and rebinds the outer
     * list.
     */
    public void notifyRecordHistory(List<RecordBean> list) {
        if (mRecordsAdapter != null) {
            addDatas(list);
            mRecordsAdapter.setData(mRecords);
            mRecordsAdapter.notifyDataChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Joins two strings with a tab and underlines from the first string's length to the end. For
     * example, if the first string has 10 characters, the span covers index 10 onward, which is
     * the tab and the whole second string.
     */
    private void setUnderLine(CustomTextSkinView textView) {
        String content = mContext.getResources().getString(NPFog.d(2124633479));
        String content2 = content + "\t" + mContext.getResources().getString(NPFog.d(2124633406));
        textView.setText(StringUtil.getUnderLineSpannable(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the help center using a URL built from a resource id, with a title taken
                // from a string resource.
                IntentHelper.toHelpCenter(mContext, LinkApplication.getApplication().makeEntireUrl(2131821114),
                        mContext.getResources().getString(NPFog.d(2124633553)));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link colour with a resource colour and turns the underline
                // on explicitly.
                ds.setColor(mContext.getResources().getColor(NPFog.d(2125748142)));
                ds.setUnderlineText(true);
            }
        }, content2, content.length(), content2.length()));
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
