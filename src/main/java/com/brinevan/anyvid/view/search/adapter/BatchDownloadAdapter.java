/*
 * Binds search results to checkable rows with title, thumbnail, a views and publish line, a
 * duration badge and a media-kind badge for two platforms. setAllSelect sets every item's
 * selection and redraws the list.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BatchDownloadAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {
    private Context mContext;

    public BatchDownloadAdapter(Context context, List<SearchResultEntity> dataList) {
        super(R.layout.item_playlist, dataList);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        RoundedImageView mImageIcon = helper.getView(R.id.image_icon);
        PicassoUtils.loadImage(mContext, item.getThumbnail(), mImageIcon,  R.color.ic_big_loading);
        // Example: a view count of "120" and publish text "last week" give "120 views . last
        // week"; if only one is non-empty it appears alone, and if both are empty the text is
        // blank.
        String fileMsg = "";
        if(!TextUtils.isEmpty(item.getViewCount())) {
            fileMsg += item.getViewCount() + " views";
        }

        if(!TextUtils.isEmpty(item.getPublishedAt())) {
            fileMsg += !TextUtils.isEmpty(item.getViewCount())?" . "+item.getPublishedAt():item.getPublishedAt();
        }
        helper.setText(R.id.tv_msg, fileMsg);
        // Both branches set an image so a recycled row never shows another item's check state.
        if (item.isSelected()) {
            helper.setImageResource(R.id.iv_check, R.drawable.ic_checkbox_smallselected);
        } else {
            helper.setImageResource(R.id.iv_check, R.drawable.ic_checkbox_checked);
        }

        if(TextUtils.isEmpty(item.getDuration())) {
            helper.getView(R.id.tv_duration).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_duration, item.getDuration());
        }

        // The badge appears only for URLs that StringUtil.isPlatform matches to either name; bit 4
        // picks the video icon and any other value the photo icon.
        if(StringUtil.isPlatform(item.getUrl(), "instagram") || StringUtil.isPlatform(item.getUrl(), "erome")) {
            helper.getView(R.id.fl_info_ins).setVisibility(View.VISIBLE);
            if(item.getBit() == 4) {
                helper.setImageResource(R.id.iv_info_ins, R.drawable.icon_instagram_instagram_video);
            }else {
                helper.setImageResource(R.id.iv_info_ins, R.drawable.icon_instagram_instagram_photo);
            }
        }else {
            helper.getView(R.id.fl_info_ins).setVisibility(View.GONE);
        }
    }

    /**
     * Marks every item, then redraws the whole list; an empty list just triggers the redraw.
     */
    public void setAllSelect(boolean isAllSelected) {
        for(SearchResultEntity item:getData()) {
            item.setSelected(isAllSelected);
        }
        notifyDataSetChanged();
    }

}
