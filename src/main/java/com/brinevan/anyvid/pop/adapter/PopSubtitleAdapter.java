package com.brinevan.anyvid.pop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Rows of the subtitle popup, on the pop menu row layout without an icon. A row shows the
 * subtitle's name, or its language code when it has no name.
 */
public class PopSubtitleAdapter extends BaseQuickAdapter<OriginDownloadData.DataBean.SubtitlesBean, BaseViewHolder> {

    private Context mContext;

    public PopSubtitleAdapter(Context context, List<OriginDownloadData.DataBean.SubtitlesBean> data) {
        super(R.layout.view_pop_menu_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OriginDownloadData.DataBean.SubtitlesBean item) {
        String name = TextUtils.isEmpty(item.getShowname()) ? item.getAbbr() : item.getShowname();
        helper.setText(R.id.tv_title, name);
        helper.getView(R.id.img_icon).setVisibility(View.GONE);
    }
}
