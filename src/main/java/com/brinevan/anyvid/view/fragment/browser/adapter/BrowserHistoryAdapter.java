/*
 * Draws BrowserItems headers and BrowserItem rows by item type through the library's expandable
 * adapter: type 1 is a day header, type 2 an entry row and type 3 the empty layout. A header tap
 * calls the library's expand or collapse at its current position, which inserts or removes the
 * header's sub-items below it.
 */
package com.brinevan.anyvid.view.fragment.browser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.BrowserItems;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brimevia.lib.utils.DateTimeUtils;

import java.util.List;

import app.decode.NPFog;

public class BrowserHistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int ITEM_FIRST_LEVE = NPFog.d(28465129);
    public static final int ITEM_SECOND_LEVE = NPFog.d(28465130);
    public static final int ITEM_EMPTY = NPFog.d(28465131);

    private Context mContext;

    public BrowserHistoryAdapter(Context context, List<MultiItemEntity> list) {
        super(list);
        mContext = context;

        // The item types registered here are the literals 1, 2 and 3, and convert switches on the
        // same values, so an entity's getItemType must return one of them.
        addItemType(1, R.layout.item_time_for_title);
        addItemType(2, 2131493004);
        addItemType(3, R.layout.item_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final BrowserItems items = (BrowserItems) item;

                TextView tvTitle = (TextView) helper.getView(2131297339);
                // The header's own date is compared with now: 0 days reads "Today", 1 day
                // "Yesterday", anything else the stored title. A header built from
                // beforeDateTime(1) is one day old and reads Yesterday.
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

                // The listener stores the header and holder through init at bind time but reads
                // the position only when clicked, because expanding or collapsing groups above
                // shifts positions after binding.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    private BrowserItems items;
                    private BaseViewHolder helper;
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();

                        // An expanded group collapses and a collapsed one expands, so each tap
                        // toggles.
                        if(items.isExpanded()){
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }

                    // private View.OnClickListener init()方法调用的时候初始化同名成员变量
                    private View.OnClickListener init(BrowserItems items, BaseViewHolder helper) {
                        this.items = items;
                        this.helper = helper;
                        return this;
                    }
                }.init(items, helper));

                // The arrow is set on every bind, so it follows the header's state after each
                // expand or collapse redraw.
                if (items.isExpanded()) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_up, 0);
                } else if (!items.isExpanded()) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_down, 0);
                }
                break;
            case 2:
                final BrowserItem item2 = (BrowserItem) item;

                // Both the bottom area and the remove icon are child clicks, delivered to the
                // host's OnItemChildClickListener with this row's position.
                helper.addOnClickListener(R.id.v_bottom);

                helper.addOnClickListener(R.id.iv_remove);

                helper.setText(R.id.tv_title, item2.getTitle());
                helper.setText(R.id.tv_url, item2.getSourceUrl());
                break;
            default:
                break;
        }
    }
}
