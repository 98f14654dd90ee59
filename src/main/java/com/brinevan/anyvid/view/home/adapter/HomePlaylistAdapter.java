/*
 * Binds featured playlist items to item_home_playlist rows, each showing a title and a cover
 * image.
 */
package com.brinevan.anyvid.view.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.FeaturePlaylistItem;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomePlaylistAdapter extends BaseQuickAdapter<FeaturePlaylistItem,BaseViewHolder> {
    private Context mContext;
    public HomePlaylistAdapter(Context mContext,List<FeaturePlaylistItem> list) {
        super(R.layout.item_home_playlist,list);
        this.mContext = mContext;
    }

    /**
     * Called for each bound row. The cover is loaded from the item's src through PicassoUtils,
     * with ic_music passed as the fallback drawable, and the title gets the item's text.
     */
    @Override
    protected void convert(BaseViewHolder helper, FeaturePlaylistItem item) {
        CustomTextSkinView text = helper.getView(R.id.tv_title);
        ImageView img = helper.getView(R.id.iv);
        PicassoUtils.loadImage(mContext, item.getSrc(), img,R.drawable.ic_music);
        text.setText(item.getText());
    }
}
