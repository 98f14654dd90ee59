/*
 * Binds each saved RecordBean to a row showing its keyword as the title and a site icon whose
 * address StringUtil.getSiteFavIcon derives from the record's URL, loaded through PicassoUtils
 * with R.drawable.logo passed as well.
 */
package com.brinevan.anyvid.view.site.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.StringUtil;

import java.util.List;

public class SitesHistoryAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {
    private Context mContext;

    /**
     * The context is kept only for the image loading call in convert.
     */
    public SitesHistoryAdapter(Context mContext, List<RecordBean> data) {
        super(R.layout.site_details_layout, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        CustomTextSkinView titleTextView = helper.getView(R.id.title_more_item);
        ImageView siteIcon = helper.getView(R.id.image_view);
        titleTextView.setText(item.getKeyWord());
        String imgUrl = StringUtil.getSiteFavIcon(item.getUrl());
        PicassoUtils.loadImage(mContext, imgUrl, siteIcon, R.drawable.logo);
    }
}
