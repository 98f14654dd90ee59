/*
 * Binds SiteEntity items to tiles with a title and an icon, in one of two sizes. The flag given to
 * the three-argument constructor picks the size, and the two-argument constructor leaves mHome
 * true. Entries whose seeAll() is true show the local resource from getSeeAllRes(), and all others
 * load getImgUrl() through PicassoUtils.
 */
package com.brinevan.anyvid.view.site.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.SiteEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;

import java.util.List;

public class SocialSitesAdapter extends BaseQuickAdapter<SiteEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * When false, convert shrinks each icon to 40 dp square and the title to 11 sp.
     */
    private boolean mHome = true;

    public SocialSitesAdapter(Context mContext, List<SiteEntity> data, boolean home) {
        super(R.layout.item_main_view, data);
        this.mContext = mContext;
        this.mHome = home;
    }

    public SocialSitesAdapter(Context mContext, List<SiteEntity> data) {
        super(R.layout.item_main_view, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SiteEntity item) {
        CustomTextSkinView titleTextView = helper.getView(R.id.title_more_item);
        ImageView drawable = helper.getView(R.id.image_view);
        // The resize runs on every bind with fixed values, so a recycled tile gets the same size
        // whatever it showed before.
        if (!mHome) {
            ViewGroup.MarginLayoutParams drawableLayoutParams = (ViewGroup.MarginLayoutParams) drawable.getLayoutParams();
            drawableLayoutParams.height = PixelUtils.dp2px(mContext, 40f);
            drawableLayoutParams.width = PixelUtils.dp2px(mContext, 40f);
            drawable.setLayoutParams(drawableLayoutParams);
            titleTextView.setTextSize(11f);
        }
        if (!item.seeAll()) {
            PicassoUtils.loadImage(mContext, item.getImgUrl(), drawable, 2131099875);
        } else {
            drawable.setImageResource(item.getSeeAllRes());
        }
        titleTextView.setText(item.getTitle());
    }
}
