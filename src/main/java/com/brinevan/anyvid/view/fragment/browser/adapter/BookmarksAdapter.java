/*
 * Binds bookmark BrowserItems to item_bookmark rows, showing title, URL and a one-letter badge.
 * The remove icon is registered as a child click, so the host's OnItemChildClickListener handles
 * deletion.
 */
package com.brinevan.anyvid.view.fragment.browser.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BrowserItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookmarksAdapter extends BaseQuickAdapter <BrowserItem, BaseViewHolder>{
    private Context mContext;
    private List<BrowserItem> data;

    public BookmarksAdapter(Context context, List<BrowserItem> data) {
        super(R.layout.item_bookmark, data);
        mContext = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, BrowserItem item) {
        CustomTextSkinView tvTitle = (CustomTextSkinView) helper.getView(R.id.tv_title);
        CustomTextSkinView tvUrl = (CustomTextSkinView) helper.getView(R.id.tv_url);
        TextView tvIcon = (TextView) helper.getView(R.id.tv_icon);

        helper.addOnClickListener(R.id.iv_remove);

        tvTitle.setText(item.getTitle());
        tvUrl.setText(item.getSourceUrl());

        // The badge is reset on each bind because recycled views keep the previous drawable and
        // text.
        tvIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        tvIcon.setBackgroundResource(R.drawable.shape_facebook_icon_bg);
        tvIcon.setText("");

        // An empty title leaves the badge blank; otherwise it shows the title's first character.
        if(item.getTitle().length() > 0){
            tvIcon.setText(item.getTitle().substring(0,1));
        }
    }
}
