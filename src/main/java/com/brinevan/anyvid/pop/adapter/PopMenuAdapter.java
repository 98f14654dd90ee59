/*
 * Binds PopMenuItem rows: the title text, an icon when the item has one, and a shared title color
 * when one has been set.
 */
package com.brinevan.anyvid.pop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PopMenuAdapter extends BaseQuickAdapter<PopMenuItem, BaseViewHolder> {

    private Context mContext;

    private int mTitleColor;

    public PopMenuAdapter(Context context, List<PopMenuItem> data) {
        super(R.layout.view_pop_menu_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PopMenuItem item) {
        CustomTextSkinView title = (CustomTextSkinView) helper.getView(R.id.tv_title);
        ImageView icon = (ImageView) helper.getView(R.id.img_icon);
        title.setText(item.getTitle());
        // An icon id of 0 means no icon; GONE lets the title take the space.
        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // A color of 0 means no color has been set, so the layout's own text color stays.
        if (mTitleColor != 0)
            title.setTextColor(mTitleColor);
    }

    /**
     * Redraws every row so the new color reaches rows already bound.
     */
    public void setTitleColor(int color) {
        this.mTitleColor = color;
        notifyDataSetChanged();
    }
}
