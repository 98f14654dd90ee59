/*
 * Binds search-suggestion rows, each a TipsBean holding a title, a type and a list of ContentBean
 * entries. A row whose type is "keyword" shows its entries as tags in a TagFlowLayout. Every other
 * row shows them in a nested vertical list backed by SearchSuggestionItemAdapter. In both cases,
 * tapping an entry passes that entry's tip to the onItemDataListener given at construction, when
 * one is set. Each nested list gets its layout manager, divider, adapter and click handler once;
 * after that it is only fed the new row's content.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.flow.FlowLayout;
import com.brinevan.anyvid.custom.flow.TagAdapter;
import com.brinevan.anyvid.custom.flow.TagFlowLayout;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.entity.search.ContentBean;
import com.brinevan.anyvid.entity.search.TipsBean;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.decode.NPFog;

public class SearchSuggestionAdapter extends BaseQuickAdapter<TipsBean, BaseViewHolder> {
    private Context mContext;
    private onItemDataListener listener;
    private SearchSuggestionItemAdapter mSearchSuggestionItemAdapter;

    /**
     * Receives the tip of the tapped ContentBean; both callers in this adapter pass getTip(),
     * although the parameter is typed Object.
     */
    public interface onItemDataListener {
        void onItemData(Object object);
    }
    public SearchSuggestionAdapter(Context context, List<TipsBean> data, onItemDataListener listener) {
        // Every row inflates the same layout, which holds the title, content_RR, the tag flow
        // layout and the nested RecyclerView; each bind decides which of them are shown.
        super(R.layout.item_layout_search_result, data);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TipsBean item) {
        convertSearchSuggestion(helper, item);
    }


    private void convertSearchSuggestion(BaseViewHolder helper, TipsBean item) {
        if (item instanceof TipsBean) {
            helper.setText(R.id.tv_title, item.getTitle());

            CustomTextSkinView tv_title = (CustomTextSkinView) helper.getView(R.id.tv_title);
            // The font and the 12 text size are applied again on every bind, so recycled rows stay
            // styled the same way.
            tv_title.setFontName(mContext, mContext.getResources().getString(NPFog.d(2124633673)));
            tv_title.setTextSize(12);

            helper.getView(R.id.content_RR).setVisibility(View.GONE);

            // Only an exact, case-sensitive "keyword" type selects the tag view. Each branch also
            // hides the other view, so a recycled row never shows both.
            if (item.getType().equals("keyword")) {
                helper.getView(R.id.mloadMoreView).setVisibility(View.GONE);
                helper.getView(R.id.tagFlowLayout).setVisibility(View.VISIBLE);
                final TagFlowLayout tagFlowLayout = helper.getView(R.id.tagFlowLayout);
                // A new TagAdapter is set on every bind, so the tags always mirror this row's
                // content list. Each tag is a freshly inflated GradientTextSkinView with a
                // gradient colour read from resources.
                tagFlowLayout.setAdapter(new TagAdapter<ContentBean>(item.getContent()) {
                    @Override
                    public View getView(FlowLayout parent, int position, ContentBean contentBean) {
                        GradientTextSkinView tv = (GradientTextSkinView) LayoutInflater.from(mContext).inflate(NPFog.d(2126403162), tagFlowLayout, false);
                        tv.setGradientColor(mContext.getResources().getColor(NPFog.d(2125747865)));
                        tv.setText(contentBean.getTip());
                        return tv;
                    }
                });
                // The listener is replaced on each bind and captures this bind's item, so the
                // position indexes into the current row's content list.
                tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, int position, FlowLayout parent) {
                        ContentBean contentBean = item.getContent().get(position);
                        if (listener != null) {
                            listener.onItemData(contentBean.getTip());
                        }
                    }
                });
            } else {
                helper.getView(R.id.mloadMoreView).setVisibility(View.VISIBLE);
                helper.getView(R.id.tagFlowLayout).setVisibility(View.GONE);
                RecyclerView recyclerView = helper.getView(R.id.mloadMoreView);
                // Each nested RecyclerView gets its own adapter on its first non-keyword bind.
                // Later binds of the same view hand the current row's content to that adapter.
                if (recyclerView.getAdapter() == null) {
                    // The field keeps only the most recently created nested adapter. Each
                    // RecyclerView still holds its own adapter, which the else branch reads back.
                    mSearchSuggestionItemAdapter = new SearchSuggestionItemAdapter(mContext, item.getContent());
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(mContext));
                    // The divider is black when the stored NIGHT_MODE key equals "NIGHT_MODE" and
                    // white otherwise. It is added only here, so a nested list that already has an
                    // adapter keeps its first divider colour.
                    if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
                        UIUtil.setRecyclerViewDivider(recyclerView, 15, 0, 0, 0, android.R.color.black, 1);
                    } else {
                        UIUtil.setRecyclerViewDivider(recyclerView, 15, 0, 0, 0, android.R.color.white, 1);
                    }
                    recyclerView.setAdapter(mSearchSuggestionItemAdapter);
                    // The handler reads adapter.getData() at click time rather than this bind's
                    // item, so it still finds the right entry after setNewData has swapped in a
                    // later row's content.
                    mSearchSuggestionItemAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            ContentBean entity = (ContentBean) adapter.getData().get(position);
                            switch (view.getId()) {
                                // Only clicks on content_RL are forwarded; that is the child that
                                // SearchSuggestionItemAdapter.convert registers.
                                case R.id.content_RL:
                                    if (listener != null) {
                                        SearchSuggestionAdapter.this.listener.onItemData(entity.getTip());
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    ((SearchSuggestionItemAdapter) recyclerView.getAdapter()).setNewData(item.getContent());
                }
            }
        }
    }
}
