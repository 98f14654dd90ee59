/*
 * Lists download options, audio or video, each row showing its format note, an HD badge and a
 * selected or unselected icon. setSelect keeps at most one option selected by clearing every flag
 * before setting the chosen one, then redraws the list.
 */
package com.brinevan.anyvid.view.user.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectQualityAdapter extends BaseQuickAdapter<BaseMultiEntity, BaseViewHolder> {

    public SelectQualityAdapter(Context context, List<BaseMultiEntity> data) {
        super(R.layout.item_normal_down_option, data);
        this.mContext = context;

    }


    private void convertSelectOption(BaseViewHolder helper, BaseMultiEntity item) {
        // An item of neither bean type skips setData and keeps whatever name and badge the
        // recycled row held; only the icon below is set for it.
        if (item instanceof OriginDownloadData.DataBean.AudiosBean) {
            OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) item;
            setData(helper, audiosBean.isPro(), audiosBean.isHd(), audiosBean.getFormatNote());
        }
        if (item instanceof OriginDownloadData.DataBean.VideosBean) {
            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) item;
            setData(helper, videosBean.isPro(), videosBean.isHd(), videosBean.getFormatNote());
        }
        ImageView select = helper.getView(R.id.select_status);
        if (item.isSelected()) {
            select.setImageResource(R.drawable.ic_selected);
        } else {
            select.setImageResource(R.drawable.ic_unselect);
        }
    }

    /**
     * Only the name text and the HD badge visibility are written here.
     */
    private void setData(BaseViewHolder helper, boolean pro, boolean hd, String audios) {
        helper.setText(R.id.name, audios);
        helper.setVisible(R.id.hd, hd);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        convertSelectOption(helper, item);
    }

    /**
     * Clears every selection flag but does not redraw the list.
     */
    public void initSelect() {
        for (BaseMultiEntity baseMultiEntity : this.mData) {
            baseMultiEntity.setSelected(false);
        }
    }

    public void setSelect(int position) {
        initSelect();
        // A position of -1 leaves every option unselected and returns before the redraw below.
        if (-1 == position) {
            return;
        }
        // Example: setSelect(2) on four options clears all four, then marks only the third; a
        // position outside the list makes List.get throw.
        BaseMultiEntity selectItem = this.mData.get(position);
        selectItem.setSelected(true);
        notifyDataSetChanged();
    }
}
