/*
 * Binds a multi-type search list: a flow of past search keywords, suggestion blocks shown either
 * as keyword tags or as a two-column site grid, and a contact row with a tappable underlined link.
 * convert sends each row to one binder by its view type, 1 to 4. Each binder wires taps to the
 * shared listener, which gets a keyword String from history or a ContentBean from suggestions. The
 * history list lives in mRecords. It is filled on the first history bind and replaced later only
 * through notifyRecordHistory, which acts only after a history row has been bound. setShowMore
 * toggles the more control on site blocks and rebinds every row.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.decoration.GridSpacingItemDecoration;
import com.brinevan.anyvid.custom.flow.FlowLayout;
import com.brinevan.anyvid.custom.flow.TagAdapter;
import com.brinevan.anyvid.custom.flow.TagFlowLayout;
import com.brinevan.anyvid.custom.manager.CustomGridLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.search.ContentBean;
import com.brinevan.anyvid.entity.search.TipsBean;
import com.brinevan.anyvid.router.IntentHelper;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class SearchNewAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    /**
     * Public type ids computed at class load through NPFog.d; the constructor and convert key rows
     * by the literals 1 to 4.
     */
    public static final int TYPE_SEARCH_HISTORY = NPFog.d(28465129);
    public static final int TYPE_SEARCH_SUGGESTION_KEYWORD = NPFog.d(28465130);
    public static final int TYPE_SEARCH_SUGGESTION_SITE = NPFog.d(28465131);
    public static final int TYPE_SEARCH_CONTACT_US = NPFog.d(28465132);

    /**
     * Keywords shown in the history flow. The tag adapter and its click handler both read this
     * same list, so it is cleared and refilled in place rather than replaced.
     */
    private List<RecordBean> mRecords;

    public SearchNewAdapter(Context mContext, List<BaseMultiEntity> data, SearchSuggestionAdapter.onItemDataListener listener) {
        super(data);
        // Types 2 and 3 share one layout and one binder; type 4 uses the empty-state layout to
        // show the contact row.
        addItemType(1, R.layout.item_expand_rv);
        addItemType(2, R.layout.item_linear_rv);
        addItemType(3, R.layout.item_linear_rv);
        addItemType(4, R.layout.no_file_layout);
        this.mContext = mContext;
        this.listener = listener;
    }

    private TagAdapter mRecordsAdapter;
    private Context mContext;
    private TagFlowLayout tagFlowLayout;
    private SearchSitesAdapter homeSitesAdapter;
    private CustomGridLayoutManager homeSitesLayoutManager;
    /**
     * When true, site blocks hide their more control; it is changed only through setShowMore.
     */
    private boolean showMore;// 是否展开搜索栏
    /**
     * Gets the picked item: a keyword String from a history tag, or a ContentBean from a
     * suggestion tag or grid cell.
     */
    private SearchSuggestionAdapter.onItemDataListener listener;

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        // A type outside 1 to 4 matches no case and the row is left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                convertSearchHistory(helper, item);
                break;
            case 2:
                convertSearchSuggestion(helper, item);
                break;
            case 3:
                convertSearchSuggestion(helper, item);
                break;
            case 4:
                convertContactItem(helper);
                break;
        }
    }

    /**
     * mRecords must already exist here. Its contents are replaced in place so that the tag
     * adapter, which holds the same list, sees the change.
     */
    private void addDatas(List<RecordBean> datas) {
        mRecords.clear();
        mRecords.addAll(datas);
    }

    private void convertContactItem(BaseViewHolder helper) {
        CustomTextSkinView noResultTv = helper.getView(R.id.tv_no_files);
        // Full width with 30dp above and below centers the message in the row; setUnderLine then
        // supplies its text.
        noResultTv.setTextColor(mContext.getResources().getColor(NPFog.d(2125748035)));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) noResultTv.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.topMargin = PixelUtils.dp2px(mContext, 30);
        lp.bottomMargin = PixelUtils.dp2px(mContext, 30);
        noResultTv.setLayoutParams(lp);
        noResultTv.setGravity(Gravity.CENTER);
        setUnderLine(noResultTv);
    }

    private void convertSearchHistory(BaseViewHolder helper, BaseMultiEntity item) {
        // Routes taps on the arrow to the adapter's child-click callback rather than handling them
        // here.
        helper.addOnClickListener(R.id.iv_arrow_pic_tel);
        List<RecordBean> datas = (List<RecordBean>) item.getData();
        // Only the first history bind copies the item's list. Later binds leave mRecords as is, so
        // new history has to arrive through notifyRecordHistory.
        if (mRecords == null) {
            mRecords = new ArrayList<>();
            addDatas(datas);
        }
        // The flow layout and its adapter are set up once per view bound, and reused on later
        // binds of that view.
        if (tagFlowLayout != helper.getView(R.id.tagFlowLayout)) {
            tagFlowLayout = helper.getView(R.id.tagFlowLayout);
            mRecordsAdapter = new TagAdapter<RecordBean>(mRecords) {
                @Override
                public View getView(FlowLayout parent, int position, RecordBean s) {
                    // Each tag inflates a fresh view from the tag layout, using tagFlowLayout only
                    // for layout params without attaching to it.
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(NPFog.d(2126403162), tagFlowLayout, false);
                    tv.setText(s.getKeyWord());
                    return tv;
                }
            };

            tagFlowLayout.setAdapter(mRecordsAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public void onTagClick(View view, int position, FlowLayout parent) {
                    // position indexes mRecords, the same list the tag adapter was built from, so
                    // tag and keyword stay aligned.
                    RecordBean bean = mRecords.get(position);

                    if (listener != null) {
                        listener.onItemData(bean.getKeyWord());
                    }
                }
            });
        }

    }

    // 搜索建议
    private void convertSearchSuggestion(final BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof TipsBean) {
            // The more control is registered on every suggestion block, though it is only made
            // visible for site blocks.
            helper.addOnClickListener(R.id.more);
            final TipsBean tipsBean = (TipsBean) item;
            helper.setText(R.id.rv_title, tipsBean.getTitle());
            CustomTextSkinView title = helper.getView(R.id.rv_title);
            title.setFontName(mContext, mContext.getResources().getString(NPFog.d(2124633673)));
            title.setTextSize(15);
            // A keyword block shows tags and hides the grid; any other type shows the grid and
            // hides the tags.
            if (tipsBean.getType().equals("keyword")) {
                helper.getView(R.id.linearRv).setVisibility(View.GONE);
                helper.getView(R.id.tagFlowLayout2).setVisibility(View.VISIBLE);
                final TagFlowLayout tagFlowLayout = helper.getView(R.id.tagFlowLayout2);
                // A new tag adapter is set on each bind, so a recycled view always shows this
                // item's tips.
                tagFlowLayout.setAdapter(new TagAdapter<ContentBean>(tipsBean.getContent()) {
                    @Override
                    public View getView(FlowLayout parent, int position, ContentBean s) {
                        // The same tag layout as history is cast to GradientTextSkinView here, so
                        // its root view must be that class.
                        GradientTextSkinView tv = (GradientTextSkinView) LayoutInflater.from(mContext).inflate(NPFog.d(2126403162), tagFlowLayout, false);
                        tv.setGradientColor(mContext.getResources().getColor(NPFog.d(2125747858)));
                        tv.setText(s.getTip());
                        return tv;
                    }
                });
                tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, int position, FlowLayout parent) {
                        // Reads the list of the TipsBean captured at bind time, matching the
                        // adapter set just above.
                        ContentBean bean = tipsBean.getContent().get(position);
                        if (listener != null) {
                            listener.onItemData(bean);
                        }
                    }
                });
            } else {
                // Registers the block background for the adapter's child-click callback.
                helper.addOnClickListener(R.id.ct_bg);
                helper.getView(R.id.linearRv).setVisibility(View.VISIBLE);
                helper.getView(R.id.tagFlowLayout2).setVisibility(View.GONE);
                RecyclerView mHomeRV = helper.getView(R.id.linearRv);
                // The more control shows only while the list is collapsed.
                if (!showMore) {
                    helper.getView(R.id.more).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.more).setVisibility(View.GONE);
                }
                // The grid is configured once per view, so the spacing decoration is never stacked.
                // Later binds give that view's existing adapter the new item's content. The click
                // handler reads from the adapter's current data.
                if (mHomeRV.getAdapter() == null) {
                    homeSitesAdapter = new SearchSitesAdapter(mContext, tipsBean.getContent());
                    homeSitesLayoutManager = new CustomGridLayoutManager(mContext, 2);
                    mHomeRV.setLayoutManager(homeSitesLayoutManager);

                    // Gap of 11dp between the two columns, matching the span count of 2 in the
                    // layout manager above.
                    mHomeRV.addItemDecoration(new GridSpacingItemDecoration(2, PixelUtils.dp2px(mContext, 11), false));
                    mHomeRV.setLayoutManager(homeSitesLayoutManager);
                    mHomeRV.setAdapter(homeSitesAdapter);

                    // Side margins of 19dp are written into the view's current params in place.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHomeRV.getLayoutParams();
                    lp.leftMargin = PixelUtils.dp2px(mContext, 19);
                    lp.rightMargin = PixelUtils.dp2px(mContext, 19);

                    homeSitesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            ContentBean bean = (ContentBean) adapter.getData().get(position);
                            if (listener != null) {
                                listener.onItemData(bean);
                            }
                        }
                    });
                } else {
                    // The field is pointed at this view's own adapter before new content is
                    // pushed, so it tracks the most recently bound grid.
                    homeSitesAdapter = (SearchSitesAdapter) mHomeRV.getAdapter();
                    homeSitesAdapter.setNewData(tipsBean.getContent());
                }
            }
        }

    }

    private void setUnderLine(CustomTextSkinView noResultTv) {
        // The message is the first string, a tab, then the second string. The range given to the
        // span runs from linkTxt.length() to str.length(), covering the tab and second string. For
        // a 10-char first part and 8-char second, str has 19 chars and the span covers 10 to 19.
        String linkTxt = mContext.getResources().getString(NPFog.d(2124633479));
        String str = linkTxt + "\t" +  mContext.getResources().getString(NPFog.d(2124633406));
        noResultTv.setText(StringUtil.getUnderLineSpannable(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // 联系我们
                IntentHelper.toHelpCenter(mContext, LinkApplication.getApplication().makeEntireUrl(R.string.qHelpCenterUrl),
                        mContext.getResources().getString(NPFog.d(2124633553)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors and underlines the span's text; super sets the default link style first.
                ds.setColor(mContext.getResources().getColor(NPFog.d(2125748142)));
                ds.setUnderlineText(true);
            }
        }, str, linkTxt.length(), str.length()));
        //必须加此方法才可以跳转
        noResultTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * mRecordsAdapter exists only after a history row has been bound, so calls before that are
     * ignored. Afterwards the tags reload from the refilled mRecords and every row is rebound.
     */
    public void notifyRecordHistory(List<RecordBean> history) {
        if (mRecordsAdapter != null) {
            addDatas(history);
            mRecordsAdapter.setData(mRecords);
            mRecordsAdapter.notifyDataChanged();
            notifyDataSetChanged();
        }
    }

    /*
    展开或收缩
     */
    public void setShowMore(boolean showMore) {
        // Rebinding every row lets each site block recompute the visibility of its more control.
        this.showMore = showMore;
        notifyDataSetChanged();
    }

}
