/*
 * Binds recommendation entities to rows that show a logo, loaded through PicassoUtils with
 * station_default_logo as the placeholder color, and a display name. The row layout comes from the
 * caller, so it must contain iv_logo and tv_product_name.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.view.search.ProductRecommendEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProductRecommendAdapter extends BaseQuickAdapter<ProductRecommendEntity, BaseViewHolder> {


    public ProductRecommendAdapter(int layoutResId, List<ProductRecommendEntity> data, Context context) {
        super(layoutResId, data);
        // Assigns the inherited mContext, which convert passes to PicassoUtils for image loading.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRecommendEntity entity) {
        ImageView imageView = helper.getView(R.id.iv_logo);
        TextView textView = helper.getView(R.id.tv_product_name);
        // The logo URL and display name come from the entity's getters.
        PicassoUtils.loadImage(mContext, entity.getLogo_url(), imageView, R.color.station_default_logo);
        textView.setText(entity.getDisplay_name());
    }
}
