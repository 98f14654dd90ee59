/*
 * Draws the fragment's flat list, where each element's own item type picks its layout: 1 for day
 * headers, 2 for visible entries and 3, the empty layout, for entries the fragment has collapsed.
 * Expansion is not done through the library's expand calls here; the fragment changes item types
 * and refreshes the whole list, and it handles header taps itself.
 */
package com.brinevan.anyvid.view.fragment.browser.adapter;

import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.BrowserItems2;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.DateTimeUtils;

import java.util.List;

import app.decode.NPFog;

public class BrowserHistoryAdapter2 extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    public static final int ITEM_FIRST_LEVE = NPFog.d(28465129);
    public static final int ITEM_SECOND_LEVE = NPFog.d(28465130);
    public static final int ITEM_EMPTY = NPFog.d(28465131);

    private Context mContext;

    public BrowserHistoryAdapter2(Context context, List<BaseMultiEntity> list) {
        super(list);
        mContext = context;

        addItemType(1, R.layout.item_time_for_title);
        addItemType(2, 2131493004);
        addItemType(3, R.layout.item_empty);
    }

    /**
     * The view type is read straight from the data element, so a type changed by the fragment
     * takes effect on the next notifyDataSetChanged without rebuilding the list.
     */
    @Override
    public int getItemViewType(int position) {

        return mData.get(position).getItemType();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final BrowserItems2 items = (BrowserItems2) item;

                CustomTextSkinView tvTitle = (CustomTextSkinView) helper.getView(2131297339);
                // Same labelling rule as BrowserHistoryAdapter: 0 days reads "Today", 1 day
                // "Yesterday", otherwise the stored title.
                long diff = DateTimeUtils.dayDiff(System.currentTimeMillis(), items.getDate(), "yyyy-MM-dd hh:mm:ss");

                if (diff == 0) {
                    tvTitle.setText("Today");
                    helper.getView(R.id.v_refresh).setVisibility(View.VISIBLE);
                } else if (diff == 1) {
                    tvTitle.setText("Yesterday");
                    helper.getView(R.id.v_refresh).setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setText(items.getTitle());
                    helper.getView(R.id.v_refresh).setVisibility(View.GONE);
                    helper.getView(R.id.v_refresh).setVisibility(View.VISIBLE);
                }

                // The arrow mirrors the header's isExpand flag, which the fragment sets when
                // building the list and on each header tap.
                if (items.isExpand()) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_up, 0);
                } else if (!items.isExpand()) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_down, 0);
                }
                break;
            case 2:
                final BrowserItem item2 = (BrowserItem) item;

                // Only the remove icon is a child click; a tap elsewhere on the row goes to the
                // fragment's item click listener.
                helper.addOnClickListener(R.id.iv_remove);

                helper.setText(R.id.tv_title, item2.getTitle());
                helper.setText(R.id.tv_url, item2.getSourceUrl());
                break;
            default:
                break;
        }
    }
}
