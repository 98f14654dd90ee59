/*
 * Binds each ContentBean of a non-keyword suggestion row: the tag goes to cantetn_tv1 and the tip
 * to content_RL, and content_RL is registered as a clickable child. SearchSuggestionAdapter
 * installs the child-click handler that turns those clicks into tip callbacks.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.search.ContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchSuggestionItemAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
    private Context mContext;

    public SearchSuggestionItemAdapter(Context context, List<ContentBean> data) {
        super(R.layout.item_layout_search_result2, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentBean item) {
        if (item instanceof ContentBean) {
            helper.addOnClickListener(R.id.content_RL);
            helper.setText(R.id.cantetn_tv1, item.getTag());
            helper.setText(R.id.content_RL, item.getTip());

        }
    }
}
