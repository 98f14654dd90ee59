/*
 * A banner adapter that shows one full-size ImageView per BroadcastEntity and loads that entity's
 * picture into it. The adjust and scaleXY flags are set through setters and read only at bind
 * time, so they affect pages bound after the change. updateData replaces the backing list in place
 * and refreshes the banner.
 */
package com.brinevan.anyvid.view.banner.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.view.banner.holder.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BroadcastEntity, ImageHolder> {
    private boolean adjust, scaleXY;
    private Callback callback;

    public ImageAdapter(List<BroadcastEntity> mDatas) {
        super(mDatas);
    }

    public void adjust(boolean adjust) {
        this.adjust = adjust;
    }

    @Override
    public void onBindView(ImageHolder holder, BroadcastEntity data, int position, int size) {
        ImageView imageView = holder.imageView;

        imageView.setAdjustViewBounds(adjust);
        // Only switched on here: turning scaleXY off later does not reset a holder that was
        // already set to FIT_XY.
        if (scaleXY) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }


        PicassoUtils.loadImage(imageView.getContext(), data.getPicture()
                , holder.imageView, android.R.color.transparent);

        ImageUtils.loadLibraryBanners(imageView.getContext(), data.getPicture(),true,false
                , imageView, android.R.color.transparent);
    }


    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both axes so each image fills its banner page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                             ViewGroup.LayoutParams.MATCH_PARENT));
        return new ImageHolder(imageView);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setScaleXY(boolean scaleXY) {
        this.scaleXY = scaleXY;
    }

    /**
     * Clears the list and then copies into it, so data must be a different list from mDatas, or
     * the banner ends up empty.
     */
    public void updateData(List<BroadcastEntity> data) {
        //更新数据
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public interface Callback {
        void loadFinish();

        void onLoad();
    }
}
