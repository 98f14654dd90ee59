/*
 * Binds SiteEntity items into one item layout showing an icon and a title; a constructor flag
 * makes icon and text smaller for non-home use.
 */
package com.brinevan.anyvid.view.site.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.SiteEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;

import java.util.List;

public class SitesAdapter extends BaseQuickAdapter<SiteEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * Defaults to true, so the two-argument constructor keeps the layout's own sizes.
     */
    private boolean mHome = true;

    public SitesAdapter(Context context, List<SiteEntity> sites) {
        super(2131493157, sites);
        mContext = context;
    }

    public SitesAdapter(Context context, List<SiteEntity> sites, boolean home) {
        super(2131493157, sites);
        mContext = context;
        mHome = home;
    }

    @Override
    protected void convert(BaseViewHolder helper, SiteEntity item) {
        CustomTextSkinView tvName = (CustomTextSkinView) helper.getView(2131297441);
        ImageView picture_width = (ImageView) helper.getView(2131296730);

        if (!mHome) {
            // Non-home rows get a 40 × 40 dp icon and 11 sp text on every bind.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) picture_width.getLayoutParams();
            lp.height = PixelUtils.dp2px(mContext, 40);
            lp.width = PixelUtils.dp2px(mContext, 40);

            picture_width.setLayoutParams(lp);

            tvName.setTextSize(11);
        }

        // A "see all" item shows a local drawable instead of loading its image URL.
        if (!item.seeAll()) {
            PicassoUtils.loadImage(mContext, item.getImgUrl(), picture_width, 2131099875);
        } else {
            picture_width.setImageResource(item.getSeeAllRes());
        }

        tvName.setText(item.getTitle());
    }


}
